/*
 * Drives the chat side of the module under Robolectric with a fresh Host per test and the
 * in-memory IMServer as the other end. Messages sent through IMServer come back as chat lines, as
 * notifications posted under an id matching the sender account's digits (st2001 gives 2001), as
 * push-receiver log lines, or as the conversation list handed to the callback. The text helper
 * sends one message, runs the main looper, reads the notification and then cancels everything, so
 * each check starts with nothing posted.
 */
package com.belnelix.benben;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belnelix.benben.ui.StartC2CChatActivity;
import com.belnelix.benben.utils.MessageNotificationUtils;
import com.belnelix.benben.wxapi.WXEntryActivity;
import com.tencent.imsdk.v2.IMServer;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    private Host host;
    private NotificationManager manager;

    @Before
    public void setUp() {
        host = new Host();
        // Taken from the host activity so that shadowOf(manager) can later look up what the app
        // posted by id.
        manager = (NotificationManager) host.activity.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void chartOpensTheChatAndMutesOnlyThePartnerWhileTheScreenIsOn() {
        // Sent before login, so the chat screen can only show this line by loading history; it
        // becomes the first line checked below.
        IMServer.sendText("st2001", Host.TEACHER, "老师好");
        host.login(Host.TEACHER, "sig-t");
        host.module.chart(Host.options("Tencent_id", "st2001", "username", "小明"), host.callback);
        // Robolectric records the Intent that chart started but never launches it, so the chat
        // screen is built by hand from that Intent.
        ActivityController<StartC2CChatActivity> chat = Robolectric.buildActivity(StartC2CChatActivity.class,
                shadowOf(host.activity).getNextStartedActivity()).setup();
        ChatLayout layout = chat.get().findViewById(R.id.chat_layout);
        assertEquals("小明", layout.getTitleText());
        assertEquals(Arrays.asList("小明: 老师好"), layout.getMessageLines());

        // With the st2001 chat open and the screen on, a message from that partner posts no
        // notification and is added as the second chat line, while a message from another student
        // still notifies.
        assertNull(text("st2001", "在吗", 2001));
        assertEquals("你好", text("st2002", "你好", 2002));
        assertEquals("小明: 在吗", layout.getMessageLines().get(1));

        layout.getInputView().setText("在的");
        layout.getSendButton().performClick();
        List<V2TIMMessage> history = IMServer.history("st2001", Host.TEACHER);
        assertEquals("在的", history.get(history.size() - 1).getTextElem().getText());

        // After the screen-off broadcast, messages from the open partner notify again; after the
        // chat is destroyed they notify as well.
        host.activity.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        Host.idle();
        assertEquals("锁屏了", text("st2001", "锁屏了", 2001));
        chat.destroy();
        assertEquals("再见", text("st2001", "再见", 2001));
        // A second screen-off after the chat is gone must leave notifySelf false.
        host.activity.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        Host.idle();
        assertFalse(MessageNotificationUtils.getInstance().notifySelf);
    }

    @Test
    public void messagesPostNotificationsThatOpenTheSendersChat() {
        host.login(Host.TEACHER, "sig-t");
        IMServer.sendText("st2001", Host.TEACHER, "作业做完了");
        // An image message has no text, so its notification shows the "[图片]" label in place of the
        // body.
        IMServer.sendImage("st2002", Host.TEACHER);
        Host.idle();

        Notification first = shadowOf(manager).getNotification(2001);
        assertEquals("小明", first.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("作业做完了", first.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The notification's PendingIntent must open the chat with the sender, carrying both the
        // id and the display name.
        Intent open = shadowOf(first.contentIntent).getSavedIntent();
        assertEquals(StartC2CChatActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("st2001", open.getStringExtra("userId"));
        assertEquals("小明", open.getStringExtra("userName"));
        Notification image = shadowOf(manager).getNotification(2002);
        assertEquals("小红", image.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("[图片]", image.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void pushReceiverLogsTheRegIdAndAClick() {
        host.login(Host.TEACHER, "sig-t");
        // Login alone registers for push, which leaves exactly one log line under the receiver's
        // tag.
        assertEquals(Arrays.asList("onReceiveRegId"), pushLogs());

        // The receiver picks its callback from the method-name extra, and the broadcast is limited
        // to this app's package.
        Intent click = new Intent(OpenClientPushMessageReceiver.ACTION).setPackage(host.activity.getPackageName())
                .putExtra(OpenClientPushMessageReceiver.EXTRA_METHOD, "onNotificationMessageClicked")
                .putExtra(OpenClientPushMessageReceiver.EXTRA_MESSAGE, new UPSNotificationMessage());
        host.activity.sendBroadcast(click);
        Host.idle();
        assertEquals(Arrays.asList("onReceiveRegId", "onNotificationMessageClicked"), pushLogs());
    }

    @Test
    public void wxEntryIsDeclaredAndClosesAtOnce() throws Exception {
        // The entry activity has to be exported, and it finishes during setup without any user
        // action.
        assertTrue(host.activity.getPackageManager().getActivityInfo(
                new ComponentName(host.activity, WXEntryActivity.class), 0).exported);
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class).setup().get().isFinishing());
    }

    @Test
    public void conversionLabelsACustomLastMessageAsACall() {
        // Stored before login, so the conversation's last message is this custom JSON body, which
        // the list labels as a call.
        IMServer.sendCustom("st2001", Host.TEACHER, "{\"call\":1}");
        host.login(Host.TEACHER, "sig-t");
        host.module.conversion(new JSONObject(), host.callback);
        assertEquals("[1v1课程通话]",
                JSON.parseArray(host.last().getString("conversion")).getJSONObject(0).getString("lastMsg"));
    }

    /**
     * Returns null when nothing was posted under id; cancelAll afterwards stops a later call from
     * reading an older notification with the same id.
     */
    private String text(String from, String text, int id) {
        IMServer.sendText(from, Host.TEACHER, text);
        Host.idle();
        Notification posted = shadowOf(manager).getNotification(id);
        manager.cancelAll();
        return posted == null ? null : posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    private List<String> pushLogs() {
        // Messages logged under the receiver's tag, in the order they were logged.
        return ShadowLog.getLogsForTag("wangwu").stream().map(l -> l.msg).collect(Collectors.toList());
    }
}
