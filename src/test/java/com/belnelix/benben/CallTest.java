/*
 * Drives incoming one-to-one calls under Robolectric. A student's IM invitation reaches
 * TRTCCalling's signaling listener, after which the host starts a ringing screen, or posts a
 * notification when the app is in the background. The screen's buttons then change the
 * invitation's state on the IM server and the teacher's place in the TRTC room. Each test starts
 * from a freshly logged-in Host. Helpers send invitations, take the next started screen, read the
 * posted notification and open the answer screen directly.
 */
package com.belnelix.benben;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnelix.benben.call.ui.audiocall.TRTCAudioCallActivity;
import com.belnelix.benben.call.ui.videocall.TRTCVideoCallActivity;
import com.belnelix.benben.config.ConfigInfo;
import com.belnelix.benben.ui.AnswerPhoneActivity;
import com.tencent.imsdk.v2.IMServer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCRooms;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class CallTest {
    /**
     * call_type 2 is a video call and 1 a voice call. Both name room 5566, which the accept checks
     * look for.
     */
    private static final String VIDEO = "{\"call_type\":2,\"room_id\":5566}";
    private static final String AUDIO = "{\"call_type\":1,\"room_id\":5566}";
    private Host host;
    private TRTCCloud cloud;

    @Before
    public void setUp() {
        // Each test gets a new Host logged in as the teacher. cloud is the shared TRTC instance
        // the room checks read.
        host = new Host();
        host.login(Host.TEACHER, "sig-t");
        cloud = TRTCCloud.sharedInstance(host.activity);
    }

    @Test
    public void videoInvitationRingsAndAcceptJoinsTheRoomUntilHangup() {
        String id = invite(VIDEO);
        Activity call = ringing(TRTCVideoCallActivity.class);
        assertEquals("小明", text(call, R.id.tv_sponsor_name));

        call.findViewById(R.id.tv_accept).performClick();
        // Checked without idling: the test expects the accept to reach the IM server and the room
        // to be entered within the click.
        assertEquals(IMServer.Invitation.ACCEPTED, IMServer.invitation(id).state);
        TRTCCloudDef.TRTCParams params = cloud.getRoomParams();
        assertEquals(5566, params.roomId);
        assertEquals(ConfigInfo.APP_ID, params.sdkAppId);
        assertEquals(Collections.singleton(Host.TEACHER), TRTCRooms.users(5566));
        assertTrue(cloud.isLocalAudioStarted());
        // The remote view shows the caller st2001 and the local view the front camera, as the
        // video screen's accept wires them.
        assertEquals("user st2001", render(call, R.id.tx_remote_view));
        assertEquals("front camera", render(call, R.id.tx_local_view));

        call.findViewById(R.id.tv_hangup).performClick();
        Host.idle();
        assertTrue(TRTCRooms.users(5566).isEmpty());
        assertTrue(call.isFinishing());
    }

    @Test
    public void audioInvitationOpensTheAudioScreenWhoseRejectAnswersIt() {
        String id = invite(AUDIO);
        Activity call = ringing(TRTCAudioCallActivity.class);
        call.findViewById(R.id.tv_reject).performClick();
        // Reject answers the invitation and closes the screen without entering any room.
        assertEquals(IMServer.Invitation.REJECTED, IMServer.invitation(id).state);
        assertTrue(call.isFinishing());
        assertFalse(cloud.isInRoom());
    }

    @Test
    public void cancelTimeoutOrTheStudentLeavingClosesTheCallScreen() {
        String id = invite(VIDEO);
        Activity cancelled = ringing(TRTCVideoCallActivity.class);
        // Cancelling the invitation on offer closes its ringing screen through onCallingCancel.
        IMServer.cancelInvitation(id);
        Host.idle();
        assertTrue(cancelled.isFinishing());

        invite(VIDEO);
        Activity unanswered = ringing(TRTCVideoCallActivity.class);
        // invite sends with a timeout of 30. After 29 s the screen still rings; 2 s more cross the
        // limit, and onCallingTimeout closes it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertFalse(unanswered.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(unanswered.isFinishing());

        invite(VIDEO);
        Activity call = ringing(TRTCVideoCallActivity.class);
        call.findViewById(R.id.tv_accept).performClick();
        // A student entering keeps the call on. The student leaving makes TRTCCalling hang up,
        // which finishes the screen and leaves the room.
        TRTCRooms.enter(5566, "st2001");
        Host.idle();
        assertFalse(call.isFinishing());
        TRTCRooms.exit(5566, "st2001");
        Host.idle();
        assertTrue(call.isFinishing());
        assertFalse(cloud.isInRoom());
    }

    @Test
    public void backgroundInvitationPostsANotificationThatOpensTheCall() {
        // Reporting the app's process as cached puts it in the background, where an invitation
        // posts a notification instead of starting a screen.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                host.activity.getPackageName(), 1, null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) host.activity.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));

        String id = invite(VIDEO);
        assertNull(shadowOf(host.activity).getNextStartedActivity());
        Intent open = notification("[1V1 视频邀请]");
        assertEquals(TRTCVideoCallActivity.class.getName(), open.getComponent().getClassName());
        Activity call = Robolectric.buildActivity(TRTCVideoCallActivity.class, open).setup().get();
        call.findViewById(R.id.tv_accept).performClick();
        assertEquals(IMServer.Invitation.ACCEPTED, IMServer.invitation(id).state);
        assertEquals(5566, cloud.getRoomParams().roomId);

        // Hanging up clears inRoom; without it the voice invitation that follows would be refused
        // as busy.
        call.findViewById(R.id.tv_hangup).performClick();
        invite(AUDIO);
        assertEquals(TRTCAudioCallActivity.class.getName(), notification("[1V1 语音邀请]").getComponent().getClassName());
    }

    @Test
    public void aSecondInvitationWhileOneRingsIsRefusedAndAcceptAnswersTheFirst() {
        String first = invite(VIDEO);
        Activity call = ringing(TRTCVideoCallActivity.class);
        // A second invitation while the first still rings is refused as busy and starts no screen.
        // The first then accepts into its own room, 5566, not 7788.
        String second = IMServer.invite("st2002", Host.TEACHER, "{\"call_type\":1,\"room_id\":7788}", 30);
        Host.idle();
        assertEquals(IMServer.Invitation.REJECTED, IMServer.invitation(second).state);
        assertNull(shadowOf(host.activity).getNextStartedActivity());
        call.findViewById(R.id.tv_accept).performClick();
        assertEquals(IMServer.Invitation.ACCEPTED, IMServer.invitation(first).state);
        assertEquals(5566, cloud.getRoomParams().roomId);
    }

    @Test
    public void signalingThatIsNotACallIsIgnored() {
        String id = invite(VIDEO);
        Activity call = ringing(TRTCVideoCallActivity.class);
        // One payload lacks call_type and the other is not JSON. Neither may start a screen or
        // disturb the invitation on offer.
        invite("{\"room_id\":7788}");
        invite("hello");
        assertNull(shadowOf(host.activity).getNextStartedActivity());
        call.findViewById(R.id.tv_accept).performClick();
        assertEquals(IMServer.Invitation.ACCEPTED, IMServer.invitation(id).state);
        assertEquals(5566, cloud.getRoomParams().roomId);
    }

    @Test
    public void answerScreenEntersTheRoomAnswersWithVideoMicAndSpeakerAndLeavesWhenClosed() {
        // The data {} carries no call type, so TRTCCalling ignores it. The next started activity
        // is then the answer screen that answer() opens.
        String id = IMServer.invite("st2001", Host.TEACHER, "{}", 0);
        ActivityController<AnswerPhoneActivity> controller = answer(id, "video");
        AnswerPhoneActivity screen = controller.get();
        // The room params come from the answer screen's start arguments; it enters the room as
        // soon as it is set up.
        assertEquals(7788, cloud.getRoomParams().roomId);
        assertEquals(1400460517, cloud.getRoomParams().sdkAppId);
        assertEquals(Host.TEACHER, cloud.getRoomParams().userId);

        screen.findViewById(R.id.ll_agree).performClick();
        assertEquals(IMServer.Invitation.ACCEPTED, IMServer.invitation(id).state);
        assertEquals("front camera", render(screen, R.id.live_cloud_view_main));
        assertEquals("user st2001", render(screen, R.id.live_cloud_view_student));
        assertTrue(cloud.isLocalAudioStarted());

        ImageView voice = screen.findViewById(R.id.iv_voice);
        // Each voice click toggles local audio mute and swaps the microphone icon to match.
        screen.findViewById(R.id.ll_voice).performClick();
        assertTrue(cloud.isLocalAudioMuted());
        assertEquals(R.mipmap.ic_mike_close, shadowOf(voice.getDrawable()).getCreatedFromResId());
        screen.findViewById(R.id.ll_voice).performClick();
        assertFalse(cloud.isLocalAudioMuted());
        assertEquals(R.mipmap.ic_mike, shadowOf(voice.getDrawable()).getCreatedFromResId());

        // The horn toggles the audio route, first to the earpiece and then back to the speaker.
        screen.findViewById(R.id.ll_horn).performClick();
        assertEquals(TRTCCloudDef.TRTC_AUDIO_ROUTE_EARPIECE, cloud.getAudioRoute());
        screen.findViewById(R.id.ll_horn).performClick();
        assertEquals(TRTCCloudDef.TRTC_AUDIO_ROUTE_SPEAKER, cloud.getAudioRoute());

        // Destroying the screen must leave the room and stop both camera preview and local audio.
        controller.destroy();
        assertFalse(cloud.isInRoom());
        assertFalse(cloud.isLocalPreviewStarted());
        assertFalse(cloud.isLocalAudioStarted());
    }

    @Test
    public void answerScreenAnswersVoiceAndRejectsTheInvitation() {
        String id = IMServer.invite("st2001", Host.TEACHER, "{}", 0);
        AnswerPhoneActivity voice = answer(id, "voice").get();
        voice.findViewById(R.id.ll_agree).performClick();
        // For a voice answer the status label changes and local audio starts; no video views are
        // checked.
        assertEquals("正在通话中", text(voice, R.id.tv_msg_flag));
        assertTrue(cloud.isLocalAudioStarted());
        assertEquals(IMServer.Invitation.ACCEPTED, IMServer.invitation(id).state);

        id = IMServer.invite("st2001", Host.TEACHER, "{}", 0);
        AnswerPhoneActivity ringing = answer(id, "voice").get();
        assertEquals("拒绝", text(ringing, R.id.tv_cancel));
        // Cancelling before answering rejects the invitation and finishes the screen.
        ringing.findViewById(R.id.ll_cancel).performClick();
        assertEquals(IMServer.Invitation.REJECTED, IMServer.invitation(id).state);
        assertTrue(ringing.isFinishing());
    }

    /**
     * Sends from st2001 to the teacher with a timeout of 30, then idles so the signaling listener
     * has run before the caller looks for a screen.
     */
    private static String invite(String data) {
        String id = IMServer.invite("st2001", Host.TEACHER, data, 30);
        Host.idle();
        return id;
    }

    private Activity ringing(Class<? extends Activity> screen) {
        // Takes the next started intent, which must target the expected screen. Building the
        // screen from that intent means it reads the extras exactly as the host passed them.
        Intent intent = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private Intent notification(String text) {
        // Reads the notification posted under id 2001 and checks its title and the given text.
        // Returns the intent that its content PendingIntent would start.
        Notification n = shadowOf((NotificationManager) host.activity.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(2001);
        assertEquals("小明", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(text, n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    private ActivityController<AnswerPhoneActivity> answer(String inviteId, String type) {
        // Starts the answer screen from the host and builds it from the intent that start
        // produced. Returns the controller so a test can destroy the screen.
        AnswerPhoneActivity.start(host.activity, Host.TEACHER, "st2001", inviteId, "s1.png", 7788, "sig-t", type);
        Intent intent = shadowOf(host.activity).getNextStartedActivity();
        return Robolectric.buildActivity(AnswerPhoneActivity.class, intent).setup();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String render(Activity a, int id) {
        return ((TXCloudVideoView) a.findViewById(id)).getRenderText();
    }
}
