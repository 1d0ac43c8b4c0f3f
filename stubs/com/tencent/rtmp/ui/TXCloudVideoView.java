// Stand-in for the TRTC SDK class TXCloudVideoView: instead of video, a centered label says what
// the view is rendering (e.g. "front camera" or "user 42").
package com.tencent.rtmp.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TXCloudVideoView extends FrameLayout {
    private final TextView renderText;

    public TXCloudVideoView(Context context) {
        this(context, null);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.parseColor("#333333"));
        renderText = new TextView(context);
        renderText.setTextColor(Color.WHITE);
        renderText.setGravity(Gravity.CENTER);
        addView(renderText, new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void showRendering(String what) {
        renderText.setText(TextUtils.isEmpty(what) ? "" : what);
    }

    public String getRenderText() {
        return renderText.getText().toString();
    }
}
