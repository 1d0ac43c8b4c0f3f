/*
 * Tests openLive and both live screens against the fake IM and TRTC servers. openLive picks a
 * screen from "type": 2 starts OpenLiveActivity, 3 starts OpenLiveTwoActivity and 1 starts
 * nothing. Extras come from the logged-in teacher plus the options, and the screen enters the room
 * numbered by groupId. From then on each screen follows IMServer group joins, leaves and messages,
 * and TRTCRooms entries and exits, until it is destroyed. Helpers grant permissions, join
 * students, open a screen from the started Intent, and read back popups, icons, texts and what the
 * fake video views render.
 */
package com.belnelix.benben;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnelix.benben.config.ConfigInfo;
import com.belnelix.benben.ui.OpenLiveActivity;
import com.belnelix.benben.ui.OpenLiveTwoActivity;
import com.tencent.imsdk.v2.IMServer;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCRooms;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LiveTest {
    private Host host;
    private TRTCCloud cloud;

    @Before
    public void setUp() {
        host = new Host();
        host.login(Host.TEACHER, "sig-t");
        IMServer.addAccount("zj3001", "sig-z", "李助教", "z.png");
        IMServer.addAccount("tc1002", "sig-4", "张老师", "t2.png");
        // The shared TRTC instance that Host just destroyed is created again here; tests read its
        // room params and local audio, preview and camera state.
        cloud = TRTCCloud.sharedInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void openLiveStartsTheScreenOfItsTypeAndEveryLaterResumeCallsBack() {
        // The single result so far is login's, so a resume before any openLive calls nothing back.
        // After openLive the two resumes raise the count to three, and the last reply is an empty
        // object.
        host.module.onActivityResume();
        assertEquals(1, host.results.size());
        host.module.openLive(Host.options("type", 2, "groupId", 8001, "type2", 2, "teacher", "tc1002", "zhujiao", "zj3001"), host.callback);
        Intent intent = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(OpenLiveActivity.class.getName(), intent.getComponent().getClassName());
        // Pairs of extra key and expected value: teacher id, sig, name and avatar come from login,
        // roomId from groupId, teacherType from type2, assistant from zhujiao and startTeacherId
        // from teacher.
        Object[] extras = {"teacherId", "tc1001", "roomId", 8001, "userSig", "sig-t", "teacherName", "王老师",
                "teacherAvatar", "t.png", "teacherType", 2, "assistant", "zj3001", "startTeacherId", "tc1002"};
        for (int i = 0; i < extras.length; i += 2) {
            assertEquals(extras[i + 1], intent.getExtras().get((String) extras[i]));
        }
        host.module.onActivityResume();
        host.module.onActivityResume();
        assertEquals(3, host.results.size());
        assertEquals("{}", host.last().toJSONString());

        // Type 3 opens the second screen; no zhujiao is given here.
        host.module.openLive(Host.options("type", 3, "groupId", 8002, "type2", 1, "teacher", "tc1001"), host.callback);
        intent = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(OpenLiveTwoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(8002, intent.getIntExtra("roomId", 0));
        assertEquals(1, intent.getIntExtra("teacherType", 0));
        assertEquals("tc1001", intent.getStringExtra("startTeacherId"));

        // Type 1 starts no activity at all.
        host.module.openLive(Host.options("type", 1, "groupId", 8003), host.callback);
        assertNull(shadowOf(host.activity).getNextStartedActivity());
    }

    @Test
    public void theTeacherGoesLiveToTheGroupWithoutStartTeacherAndAssistantAsAudience() {
        grant();
        join("st2001", "st2002", "st2003", "zj3001");
        OpenLiveActivity a = this.<OpenLiveActivity>open(2, 1, "tc1001").get();

        // The teacher enters as anchor with the app id and its own sig, and is the only user in
        // room 8001.
        TRTCCloudDef.TRTCParams params = cloud.getRoomParams();
        assertEquals(ConfigInfo.APP_ID, params.sdkAppId);
        assertEquals(TRTCCloudDef.TRTCRoleAnchor, params.role);
        assertEquals("sig-t", params.userSig);
        assertEquals(new HashSet<>(Arrays.asList("tc1001")), TRTCRooms.users(8001));
        assertEquals("front camera", render(a, R.id.live_cloud_view_main));
        assertTrue(cloud.isLocalAudioStarted());
        // Four members joined, but the assistant zj3001 is not counted, so the label reads 3 and
        // shows 3 avatars.
        assertAudience(a, "3人观看", 3);

        for (String id : new String[]{"st2004", "st2005", "st2006"}) {
            IMServer.addAccount(id, "sig", id, id + ".png");
        }
        IMServer.leaveGroup("zj3001", "8001");
        join("st2004", "st2005", "st2006", "zj3001");
        // Six students now watch but only five avatars appear; later leaves bring the count to 5
        // and 5, then 4 and 4. On these numbers the avatar row holds the smaller of the count and
        // five.
        assertAudience(a, "6人观看", 5);
        IMServer.leaveGroup("st2002", "8001");
        Host.idle();
        assertAudience(a, "5人观看", 5);
        IMServer.leaveGroup("st2003", "8001");
        Host.idle();
        assertAudience(a, "4人观看", 4);

        // Tags in the group text are shown as plain characters after the sender's nickname.
        IMServer.sendGroupText("st2001", "8001", "<b>老师好</b>");
        Host.idle();
        RecyclerView chat = a.findViewById(R.id.rv_msg);
        assertEquals(1, chat.getChildCount());
        assertEquals("小明 <b>老师好</b>", text(chat.getChildAt(0), R.id.tv_chat_msg));
    }

    @Test
    public void theStudentListMutesStudentsAndShowsOnesVideo() {
        grant();
        join("st2001", "st2002", "st2003");
        OpenLiveActivity a = this.<OpenLiveActivity>open(2, 1, "tc1001").get();
        // The student button opens a popup whose title carries the online count and whose rows
        // list the joined students.
        a.findViewById(R.id.iv_student).performClick();
        Host.idle();
        View pop = popup().getContentView();
        assertEquals("在线同学（3）", text(pop, R.id.tv_title));
        RecyclerView rows = pop.findViewById(R.id.rl_student);
        assertEquals("小明", text(rows.getChildAt(0), R.id.tv_student_name));
        assertEquals("麦克风", word(rows.getChildAt(0).findViewById(R.id.iv_mike)));

        // A row's close button sends the custom message "close_mike" to that student, checked
        // through lastTo, and then shows the open button in its place.
        rows.getChildAt(0).findViewById(R.id.tv_close).performClick();
        Host.idle();
        assertEquals("close_mike", lastTo("st2001"));
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.tv_open).getVisibility());
        rows.getChildAt(0).findViewById(R.id.tv_open).performClick();
        Host.idle();
        assertEquals("open_mike", lastTo("st2001"));

        // The all-mute switch sends "close_mike" to every student and changes its own label.
        pop.findViewById(R.id.ll_all_mike_switch).performClick();
        Host.idle();
        for (String id : new String[]{"st2001", "st2002", "st2003"}) {
            assertEquals("close_mike", lastTo(id));
        }
        assertEquals("全部解禁", text(pop, R.id.tv_all_mike_switch));

        // A row's video button shows that student's stream in rl_student, with the name and a mute
        // icon that follows later open and close clicks; a second click hides the panel again.
        rows.getChildAt(0).findViewById(R.id.ll_video).performClick();
        Host.idle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_student).getVisibility());
        assertEquals("user st2001", render(a, R.id.live_cloud_student));
        assertEquals("小明", text(a, R.id.tv_student_name));
        assertIcon(R.mipmap.ic_mike_close_small, a.findViewById(R.id.iv_mike_student));
        rows.getChildAt(0).findViewById(R.id.tv_open).performClick();
        Host.idle();
        assertIcon(R.mipmap.ic_mike_small, a.findViewById(R.id.iv_mike_student));
        rows.getChildAt(0).findViewById(R.id.ll_video).performClick();
        Host.idle();
        assertEquals(View.GONE, a.findViewById(R.id.rl_student).getVisibility());
    }

    @Test
    public void theButtonsToggleMikeVideoAndCameraAndTheEndPopupLeavesTheRoom() {
        grant();
        ActivityController<OpenLiveActivity> controller = open(2, 1, "tc1001");
        OpenLiveActivity a = controller.get();
        assertEquals("麦克风 视频", word(a.findViewById(R.id.iv_mike)) + " " + word(a.findViewById(R.id.iv_video)));
        a.findViewById(R.id.iv_mike).performClick();
        assertFalse(cloud.isLocalAudioStarted());
        assertIcon(R.mipmap.ic_mike_close, a.findViewById(R.id.iv_mike));
        a.findViewById(R.id.iv_mike).performClick();
        assertTrue(cloud.isLocalAudioStarted());
        assertIcon(R.mipmap.ic_circle_mike, a.findViewById(R.id.iv_mike));
        a.findViewById(R.id.iv_video).performClick();
        assertFalse(cloud.isLocalPreviewStarted());
        assertEquals("", render(a, R.id.live_cloud_view_main));
        assertIcon(R.mipmap.ic_video_close, a.findViewById(R.id.iv_video));
        a.findViewById(R.id.iv_video).performClick();
        assertEquals("front camera", render(a, R.id.live_cloud_view_main));
        assertIcon(R.mipmap.ic_circle_video, a.findViewById(R.id.iv_video));
        a.findViewById(R.id.iv_camera).performClick();
        assertFalse(cloud.isFrontCamera());
        assertEquals("back camera", render(a, R.id.live_cloud_view_main));
        a.findViewById(R.id.iv_video).performClick();
        a.findViewById(R.id.iv_video).performClick();
        assertEquals("back camera", render(a, R.id.live_cloud_view_main));
        a.findViewById(R.id.iv_camera).performClick();
        assertTrue(cloud.isFrontCamera());

        // The back key, the back button and the exit button all open the end popup, and cancel
        // hides it. Exit inside the popup finishes the screen.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Host.idle();
        PopupWindow end = popup();
        assertTrue(end.isShowing());
        for (int button : new int[]{R.id.iv_back, R.id.tv_exit}) {
            end.getContentView().findViewById(R.id.tv_cancel).performClick();
            Host.idle();
            assertFalse(end.isShowing());
            a.findViewById(button).performClick();
            Host.idle();
            assertTrue(popup().isShowing());
        }
        popup().getContentView().findViewById(R.id.tv_exit).performClick();
        assertTrue(a.isFinishing());
        // After destroy the room is empty, and later joins and messages change neither the count
        // nor the chat list.
        controller.pause().destroy();
        assertTrue(TRTCRooms.users(8001).isEmpty());
        assertFalse(TRTCCloud.sharedInstance(a).isInRoom());
        join("st2001");
        IMServer.sendGroupText("st2001", "8001", "hi");
        Host.idle();
        assertEquals("0人观看", text(a, R.id.tv_audience_size));
        assertEquals(0, ((RecyclerView) a.findViewById(R.id.rv_msg)).getAdapter().getItemCount());
    }

    @Test
    public void withTypeTwoTheStartTeachersStreamShowsWhileInRoomOnceAllPermissionsAreGranted() {
        // Without grant(), the screen asks for four permissions and stays out of the room until a
        // result comes back with every entry granted. In the first result one entry is -1; new
        // int[4] is all 0, which is PERMISSION_GRANTED.
        OpenLiveActivity a = this.<OpenLiveActivity>open(2, 2, "tc1002").get();
        ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        assertEquals(new HashSet<>(Arrays.asList(CAMERA, RECORD_AUDIO, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE)),
                new HashSet<>(Arrays.asList(request.requestedPermissions)));
        assertFalse(cloud.isInRoom());
        a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0, -1, 0, 0});
        assertFalse(cloud.isInRoom());
        a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[4]);
        assertTrue(cloud.isInRoom());

        // The start teacher's view is already bound to tc1002 but stays hidden until that user is
        // in the room; another user entering does not show it, and tc1002 leaving hides it again.
        TXCloudVideoView teacher = a.findViewById(R.id.live_cloud_view2);
        assertEquals("user tc1002", teacher.getRenderText());
        assertEquals(View.GONE, teacher.getVisibility());
        TRTCRooms.enter(8001, "st2001");
        Host.idle();
        assertEquals(View.GONE, teacher.getVisibility());
        TRTCRooms.enter(8001, "tc1002");
        Host.idle();
        assertEquals(View.VISIBLE, teacher.getVisibility());
        TRTCRooms.exit(8001, "tc1002");
        Host.idle();
        assertEquals(View.GONE, teacher.getVisibility());
    }

    @Test
    public void theSecondScreenGoesLiveCountsTheGroupAndTogglesItsButtons() {
        grant();
        // tc1002 is in the room before the screen opens, so its view is visible as soon as the
        // screen is set up.
        TRTCRooms.enter(8001, "tc1002");
        join("st2001", "st2002");
        ActivityController<OpenLiveTwoActivity> controller = open(3, 2, "tc1002");
        OpenLiveTwoActivity a = controller.get();
        assertEquals("麦克风 视频 画面", word(a.findViewById(R.id.iv_mike)) + " " + word(a.findViewById(R.id.iv_video)) + " " + word(a.findViewById(R.id.iv_video2)));
        assertEquals(ConfigInfo.APP_ID, cloud.getRoomParams().sdkAppId);
        assertEquals(TRTCCloudDef.TRTCRoleAnchor, cloud.getRoomParams().role);
        assertEquals("user tc1002", render(a, R.id.live_cloud_view2));
        assertEquals(View.VISIBLE, a.findViewById(R.id.live_cloud_view2).getVisibility());
        assertEquals("2人观看", text(a, R.id.tv_audience_size));
        join("st2003");
        assertEquals("3人观看", text(a, R.id.tv_audience_size));
        IMServer.leaveGroup("st2001", "8001");
        Host.idle();
        assertEquals("2人观看", text(a, R.id.tv_audience_size));
        IMServer.sendGroupText("st2002", "8001", "hi");
        Host.idle();
        assertEquals("小红 hi", text(((RecyclerView) a.findViewById(R.id.rv_msg)).getChildAt(0), R.id.tv_chat_msg));

        // This screen starts on the back camera, unlike the first screen.
        assertFalse(cloud.isFrontCamera());
        a.findViewById(R.id.iv_camera).performClick();
        assertTrue(cloud.isFrontCamera());
        a.findViewById(R.id.iv_mike).performClick();
        assertFalse(cloud.isLocalAudioStarted());
        assertIcon(R.mipmap.ic_mike_close_student, a.findViewById(R.id.iv_mike));
        // Both video buttons stop the local preview, each with its own closed icon; turning the
        // first back on keeps the front camera.
        a.findViewById(R.id.iv_video).performClick();
        assertFalse(cloud.isLocalPreviewStarted());
        assertIcon(R.mipmap.ic_video_close, a.findViewById(R.id.iv_video));
        a.findViewById(R.id.iv_video).performClick();
        assertTrue(cloud.isFrontCamera());
        a.findViewById(R.id.iv_video2).performClick();
        assertFalse(cloud.isLocalPreviewStarted());
        assertIcon(R.mipmap.ic_video_close2, a.findViewById(R.id.iv_video2));
        a.findViewById(R.id.iv_video2).performClick();
        assertEquals("front camera", render(a, R.id.live_cloud_view_main));
        a.findViewById(R.id.iv_camera).performClick();
        assertFalse(cloud.isFrontCamera());

        TRTCRooms.exit(8001, "tc1002");
        Host.idle();
        assertEquals(View.GONE, a.findViewById(R.id.live_cloud_view2).getVisibility());
        a.findViewById(R.id.iv_back).performClick();
        Host.idle();
        popup().getContentView().findViewById(R.id.tv_exit).performClick();
        assertTrue(a.isFinishing());
        // Once destroyed, the screen ignores later group events, so the count stays 2 and the chat
        // list keeps its single message.
        controller.pause().destroy();
        assertTrue(TRTCRooms.users(8001).isEmpty());
        IMServer.sendGroupText("st2002", "8001", "bye");
        IMServer.leaveGroup("st2002", "8001");
        Host.idle();
        assertEquals("2人观看", text(a, R.id.tv_audience_size));
        assertEquals(1, ((RecyclerView) a.findViewById(R.id.rv_msg)).getAdapter().getItemCount());
    }

    @Test
    public void audienceSizesAreShortenedToThousandsAndTenThousands() {
        OpenLiveActivity a = new OpenLiveActivity();
        assertEquals("999", a.formatAudienceSize(999));
        assertEquals("1.5千", a.formatAudienceSize(1500));
        assertEquals("2.5万", a.formatAudienceSize(25000));
        assertEquals("3.2百万", a.formatAudienceSize(3200000));
        assertEquals("2.0千万", a.formatAudienceSize(20000000));
    }

    private static void grant() {
        // Granted on the application so the screens can skip their permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA, RECORD_AUDIO, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
    }

    private static void join(String... ids) {
        for (String id : ids) {
            IMServer.joinGroup(id, "8001");
        }
        // Joins only reach the open screens once the looper runs.
        Host.idle();
    }

    private <T extends Activity> ActivityController<T> open(int type, int type2, String startTeacher) {
        // Always uses group 8001 and assistant zj3001. The screen class is chosen by the same type
        // rule that openLive applies, and it is built from the Intent openLive started.
        host.module.openLive(Host.options("type", type, "groupId", 8001, "type2", type2, "teacher", startTeacher, "zhujiao", "zj3001"), host.callback);
        Intent intent = shadowOf(host.activity).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<T> screen = (Class<T>) (type == 2 ? OpenLiveActivity.class : OpenLiveTwoActivity.class);
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        // Lets main-looper work posted during setup run before the test looks at the screen.
        Host.idle();
        return controller;
    }

    private static PopupWindow popup() {
        // The newest popup in the app; the end-popup test keeps its own reference to an earlier
        // popup to check that it hides.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static String lastTo(String student) {
        // The data of the last message the teacher sent to this student, read as a string; the
        // history must not be empty.
        List<V2TIMMessage> history = IMServer.history(Host.TEACHER, student);
        return new String(history.get(history.size() - 1).getCustomElem().getData());
    }

    private static void assertAudience(OpenLiveActivity a, String size, int avatars) {
        assertEquals(size, text(a, R.id.tv_audience_size));
        assertEquals(avatars, ((ViewGroup) a.findViewById(R.id.rl_audience)).getChildCount());
    }

    private static void assertIcon(int icon, View view) {
        // Compares the resource id the ImageView's drawable was created from, not the drawable
        // itself.
        assertEquals(icon, shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId());
    }

    private static String render(Activity a, int id) {
        // The fake video view's description of its render: "front camera", "back camera", "user "
        // plus an id, or "" when nothing is shown.
        return ((TXCloudVideoView) a.findViewById(id)).getRenderText();
    }

    // The word shown right after a button.
    private static String word(View button) {
        ViewGroup parent = (ViewGroup) button.getParent();
        return ((TextView) parent.getChildAt(parent.indexOfChild(button) + 1)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
