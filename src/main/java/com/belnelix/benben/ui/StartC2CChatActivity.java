/*
 * Shows a one-to-one chat, through the IM UI kit's ChatLayout, with the user named in the launch
 * intent. start records that user in MessageNotificationUtils before launching. A screen listener
 * sets its notifySelf flag when the screen turns off and clears it when the user unlocks, and
 * onDestroy unregisters the listener and resets both values.
 */
package com.belnelix.benben.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.belnelix.benben.R;
import com.belnelix.benben.utils.MessageNotificationUtils;
import com.belnelix.benben.utils.ScreenListener;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

public class StartC2CChatActivity extends AppCompatActivity {

    private ChatLayout chatLayout;
    /**
     * Kept so onDestroy can unregister the listener begun in initScreenListener.
     */
    private ScreenListener screenListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_c2_cchat);
        initView();
        initScreenListener();
    }

    /**
     * Besides logging each event, screen-off sets notifySelf and unlocking clears it, so the flag
     * stays true from screen-off until the user unlocks.
     */
    private void initScreenListener() {
        screenListener = new ScreenListener(this);

        screenListener.begin(new ScreenListener.ScreenStateListener() {
            @Override
            public void onScreenOn() {
                Log.i("DemoTag","onScreenOn");
            }

            @Override
            public void onScreenOff() {
                Log.i("DemoTag","onScreenOff");
                MessageNotificationUtils.getInstance().notifySelf=true;
            }

            @Override
            public void onUserPresent() {
                Log.i("DemoTag","onUserPresent");
                MessageNotificationUtils.getInstance().notifySelf=false;
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent is not called here, so getIntent(), getChatUserId and getUserName still return
        // the first intent's values.
        super.onNewIntent(intent);
        // Reuses the existing ChatLayout and only swaps in a C2C ChatInfo built from the new
        // intent's extras.
        String userId = intent.getStringExtra("userId");
        String userName = intent.getStringExtra("userName");
        ChatInfo chatInfo = new ChatInfo();
        // 会话类型：单聊
        chatInfo.setType(V2TIMConversation.V2TIM_C2C);
        // 会话 id：对方用户 id
        chatInfo.setId(userId);
        // 会话名称：对方用户昵称
        chatInfo.setChatName(userName);
        // 启动会话界面
        chatLayout.setChatInfo(chatInfo);
    }

    /**
     * initDefault prepares the layout before the conversation for the intent's userId and userName
     * is set on it.
     */
    private void initView() {
        chatLayout = findViewById(R.id.chat_layout);
        // 初始化会话界面
        chatLayout.initDefault();
        // 会话信息
        ChatInfo chatInfo = new ChatInfo();
        // 会话类型：单聊
        chatInfo.setType(V2TIMConversation.V2TIM_C2C);
        // 会话 id：对方用户 id
        chatInfo.setId(getChatUserId());
        // 会话名称：对方用户昵称
        chatInfo.setChatName(getUserName());
        // 启动会话界面
        chatLayout.setChatInfo(chatInfo);
    }

    /**
     * Stores the chat user ID in the notification helper before the activity starts, then passes
     * the same ID and name as extras.
     */
    public static void start(Context context, String userId, String userName) {
        MessageNotificationUtils.getInstance().setChatUserId(userId);
        Intent starter = new Intent(context, StartC2CChatActivity.class);
        starter.putExtra("userId", userId);
        starter.putExtra("userName", userName);
        context.startActivity(starter);
    }

    /**
     * Unregisters the screen listener, then resets both notification values that were set while
     * this chat was open.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        screenListener.unregisterListener();
        MessageNotificationUtils.getInstance().notifySelf=false;
        MessageNotificationUtils.getInstance().setChatUserId("");
    }

    public String getUserName() {
        return getIntent().getStringExtra("userName");
    }

    public String getChatUserId() {
        return getIntent().getStringExtra("userId");
    }
}
