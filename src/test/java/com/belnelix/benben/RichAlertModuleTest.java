/*
 * Robolectric tests that drive the module held by host.module against the in-memory IMServer, with
 * a fresh Host built before each test. Each test logs in through host.login and reads the module's
 * answers from host.results or host.last(). IMServer hands its events to listeners by posting them
 * to the main looper. Tests therefore call Host.idle() after acting as another user and before
 * checking what those events caused.
 */
package com.belnelix.benben;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.belnelix.benben.bean.ProfileManager;
import com.belnelix.benben.bean.UserInfo;
import com.belnelix.benben.call.ui.videocall.TRTCVideoCallActivity;
import com.belnelix.benben.utils.GsonUtils;
import com.orhanobut.hawk.Hawk;
import com.tencent.imsdk.v2.IMServer;
import com.vivo.push.PushClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RichAlertModuleTest {
    private Host host;

    @Before
    public void setUp() {
        host = new Host();
    }

    @Test
    public void loginKeepsTheTeacherAndHandsThePushIdToTheIm() {
        // With notifications turned off, the login is expected to open this app's details settings
        // screen, which is checked at the end of the test.
        shadowOf((NotificationManager) host.activity.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);

        // The whole answer is compared as a string, so the answer may carry no key other than
        // imLoginResult.
        assertEquals("{\"imLoginResult\":true}", host.login(Host.TEACHER, "sig-t").toJSONString());

        assertEquals(1, host.results.size());
        assertEquals(Host.TEACHER, Hawk.<UserInfo>get("userInfo").getTencent_id());
        assertEquals("王老师", ProfileManager.getInstance().getUserModel().userName);
        // setOfflinePushConfig stores the token as businessID + ":" + token, so 18640 is the
        // business ID the module passes and the rest is the vivo registration id.
        assertEquals("18640:" + PushClient.getInstance(host.activity).getRegId(), IMServer.pushToken(Host.TEACHER));
        Intent settings = shadowOf(host.activity).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:" + host.activity.getPackageName(), settings.getDataString());
    }

    @Test
    public void aSecondLoginTellsAnInvitationOnceAndDestroyStopsMessageNotifications() {
        host.login(Host.TEACHER, "sig-t");
        // Logging in twice must not register the invitation listener twice: the one invitation
        // below has to start exactly one call activity.
        host.login(Host.TEACHER, "sig-t");
        IMServer.invite("st2001", Host.TEACHER, "{\"call_type\":2,\"room_id\":5566}", 30);
        Host.idle();
        assertEquals(TRTCVideoCallActivity.class.getName(), shadowOf(host.activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(host.activity).getNextStartedActivity());

        // After destroy, a text from st2002 must raise no notification; the test expects id 2002
        // for notifications of messages from that user.
        host.module.destroy();
        IMServer.sendText("st2002", Host.TEACHER, "在吗");
        Host.idle();
        assertNull(shadowOf((NotificationManager) host.activity.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(2002));
    }

    @Test
    public void gsonToListGivesBeansOfTheClass() {
        assertEquals("st2001", GsonUtils.GsonToList("[{\"tencent_id\":\"st2001\"}]", UserInfo.class).get(0).getTencent_id());
    }

    @Test
    public void loginFailsForAWrongSigOrAnEmptyId() {
        // A wrong sig fails IMServer.checkSig, and an empty id fails the userID check in
        // V2TIMManager.login. Each failed login still answers once and starts no activity.
        assertEquals(false, host.login(Host.TEACHER, "sig-x").getBoolean("imLoginResult"));
        assertEquals(false, host.login("", "sig-t").getBoolean("imLoginResult"));
        assertEquals(2, host.results.size());
        assertNull(shadowOf(host.activity).getNextStartedActivity());
    }

    @Test
    public void logoutAnswersTrueAfterLoginAndFalseWhenNotLoggedIn() {
        host.login(Host.TEACHER, "sig-t");
        host.module.logout(new JSONObject(), host.callback);
        assertEquals(true, host.last().getBoolean("imLoginResult"));
        // The first logout cleared loginUser, so this one gets ERR_SDK_NOT_LOGGED_IN and the
        // module answers false.
        host.module.logout(new JSONObject(), host.callback);
        assertEquals(false, host.last().getBoolean("imLoginResult"));
    }

    @Test
    public void conversionAnswersEveryConversationWithItsLastMessage() {
        // Nobody is logged in yet, so toUser drops these events, but IMServer still records the
        // conversations that the module reads after login.
        IMServer.sendText("st2001", Host.TEACHER, "老师好");
        IMServer.sendImage("st2002", Host.TEACHER);
        IMServer.sendText("st2002", Host.TEACHER, "在吗");
        IMServer.sendImage("st2002", Host.TEACHER);
        host.login(Host.TEACHER, "sig-t");

        // IMServer sorts by the last message's seq, newest first. st2002's last message has seq 4
        // and st2001's has seq 1, so st2002 comes first with three unread messages.
        JSONArray list = conversion();
        assertEquals(2, list.size());
        JSONObject image = list.getJSONObject(0);
        assertEquals("st2002", image.getString("userId"));
        assertEquals("[图片]", image.getString("lastMsg"));
        assertEquals(3, image.getIntValue("unReadCount"));
        assertEquals("小红", image.getString("nickname"));
        assertEquals("c2c_st2002", image.getString("conversionId"));
        JSONObject text = list.getJSONObject(1);
        assertEquals("老师好", text.getString("lastMsg"));
        assertEquals(IMServer.history("st2001", Host.TEACHER).get(0).getTimestamp() + "", text.getString("time"));

        // These sends get seq 5 and seq 6, and the server would now order st2001, st2003, st2002.
        // The expected answer keeps st2001 in place with its unread count raised to 2 and adds
        // st2003 at the end.
        IMServer.sendText("st2003", Host.TEACHER, "新同学");
        IMServer.sendText("st2001", Host.TEACHER, "作业做完了");
        Host.idle();
        list = conversion();
        assertEquals(3, list.size());
        assertEquals("新同学", list.getJSONObject(2).getString("lastMsg"));
        assertEquals("作业做完了", list.getJSONObject(1).getString("lastMsg"));
        assertEquals(2, list.getJSONObject(1).getIntValue("unReadCount"));
    }

    /**
     * Asks the module for its conversation list and parses the "conversion" string of the latest
     * answer as a JSON array.
     */
    private JSONArray conversion() {
        host.module.conversion(new JSONObject(), host.callback);
        return JSON.parseArray(host.last().getString("conversion"));
    }
}
