// Stand-in for TUIKit's ChatLayout: a plain one-to-one chat view with a title, the message lines
// (history, then new messages as they arrive) and an input row that sends text messages.
package com.tencent.qcloud.tim.uikit.modules.chat;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ChatLayout extends LinearLayout {
    private static final int DARK = Color.parseColor("#222222");
    private static final int LIGHT = Color.parseColor("#EEEEEE");

    private TextView title;
    private ScrollView scrollView;
    private LinearLayout lines;
    private EditText input;
    private Button sendButton;
    private ChatInfo chatInfo;
    private boolean listening;
    private final Set<String> shownMsgIds = new HashSet<>();

    private final V2TIMAdvancedMsgListener listener = new V2TIMAdvancedMsgListener() {
        @Override
        public void onRecvNewMessage(V2TIMMessage msg) {
            // Only one-to-one messages from the current peer are shown here; unlike TUIKit's
            // ChatLayout, group chats are not handled.
            if (chatInfo != null && msg.getGroupID() == null && msg.getUserID() != null
                    && msg.getUserID().equals(chatInfo.getId())) {
                addLine(msg);
            }
        }
    };

    public ChatLayout(Context context) {
        this(context, null);
    }

    public ChatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
    }

    public void initDefault() {
        removeAllViews();
        title = style(new TextView(getContext()), LIGHT);
        title.setTextSize(18);
        addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        scrollView = new ScrollView(getContext());
        lines = style(new LinearLayout(getContext()), Color.WHITE);
        lines.setOrientation(VERTICAL);
        scrollView.addView(lines, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout bottom = style(new LinearLayout(getContext()), LIGHT);
        input = style(new EditText(getContext()), Color.WHITE);
        bottom.addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        sendButton = style(new Button(getContext()), Color.parseColor("#DDDDDD"));
        sendButton.setText("发送");
        sendButton.setOnClickListener(v -> send());
        bottom.addView(sendButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(bottom, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private <T extends View> T style(T view, int background) {
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setBackgroundColor(background);
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(DARK);
        }
        return view;
    }

    public void setChatInfo(ChatInfo info) {
        if (title == null) {
            initDefault();
        }
        chatInfo = info;
        title.setText(info.getChatName());
        lines.removeAllViews();
        shownMsgIds.clear();
        if (!listening) {
            V2TIMManager.getMessageManager().addAdvancedMsgListener(listener);
            listening = true;
        }
        if (info.getId() == null) {
            return;
        }
        // History is always fetched as a one-to-one chat, whatever the chat type, and only the
        // latest 20 messages are loaded; TUIKit's ChatLayout also loads older messages as the user
        // scrolls up.
        V2TIMManager.getMessageManager().getC2CHistoryMessageList(info.getId(), 20, null,
                new V2TIMValueCallback<List<V2TIMMessage>>() {
                    @Override
                    public void onSuccess(List<V2TIMMessage> messages) {
                        for (int i = messages.size() - 1; i >= 0; i--) {
                            addLine(messages.get(i));
                        }
                    }

                    @Override
                    public void onError(int code, String desc) {
                        Log.w("ChatLayout", "history failed: " + code + " " + desc);
                    }
                });
    }

    private void send() {
        String text = input.getText().toString().trim();
        if (text.isEmpty() || chatInfo == null || chatInfo.getId() == null) {
            return;
        }
        V2TIMMessage msg = V2TIMManager.getMessageManager().createTextMessage(text);
        // Only text can be sent from this input row, while TUIKit's input also sends images, voice
        // and files.
        V2TIMManager.getMessageManager().sendMessage(msg, chatInfo.getId(), null, V2TIMMessage.V2TIM_PRIORITY_DEFAULT,
                false, null, new V2TIMSendCallback<V2TIMMessage>() {
                    @Override
                    public void onSuccess(V2TIMMessage sent) {
                        addLine(sent);
                        input.setText("");
                    }

                    @Override
                    public void onError(int code, String desc) {
                        Log.w("ChatLayout", "send failed: " + code + " " + desc);
                    }

                    @Override
                    public void onProgress(int progress) {
                    }
                });
    }

    // A message may come both from the history and from an event posted before it was loaded.
    private void addLine(V2TIMMessage msg) {
        if (lines == null || msg.getMsgID() != null && !shownMsgIds.add(msg.getMsgID())) {
            return;
        }
        String body;
        if (msg.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT && msg.getTextElem() != null) {
            body = msg.getTextElem().getText();
        } else if (msg.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE) {
            // Non-text messages become a bracketed placeholder line instead of being drawn as
            // TUIKit draws them.
            body = "[图片]";
        } else if (msg.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
            body = "[自定义消息]";
        } else {
            body = "[消息]";
        }
        String nick = msg.getNickName();
        String who = msg.isSelf() ? "我" : (nick != null && !nick.isEmpty() ? nick : msg.getSender());
        TextView line = new TextView(getContext());
        line.setTextColor(DARK);
        line.setText(who + ": " + body);
        lines.addView(line);
        scrollView.post(() -> scrollView.fullScroll(View.FOCUS_DOWN));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        V2TIMManager.getMessageManager().removeAdvancedMsgListener(listener);
        listening = false;
    }

    public String getTitleText() {
        return title.getText().toString();
    }

    public List<String> getMessageLines() {
        List<String> result = new ArrayList<>();
        for (int i = 0; i < lines.getChildCount(); i++) {
            result.add(((TextView) lines.getChildAt(i)).getText().toString());
        }
        return result;
    }

    public EditText getInputView() {
        return input;
    }

    public Button getSendButton() {
        return sendButton;
    }
}
