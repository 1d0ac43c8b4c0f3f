/*
 * Gives the shared ringing screen the voice-call layout and starts it through the base intent with
 * no extra data. Accepting only changes the status line.
 */
package com.belnelix.benben.call.ui.audiocall;

import android.content.Context;

import com.belnelix.benben.R;
import com.belnelix.benben.call.ui.BaseCallActivity;

import java.util.List;

/**
 * Incoming one-to-one voice call: once accepted, it shows that the call is on.
 */
public class TRTCAudioCallActivity extends BaseCallActivity {

    public static void startBeingCall(Context context, UserInfo selfInfo, UserInfo sponsorInfo, List<UserInfo> otherInvitingUserInfo) {
        context.startActivity(beingCallIntent(context, TRTCAudioCallActivity.class, selfInfo, sponsorInfo));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_trtc_audio_call;
    }

    @Override
    protected void onCallAccepted() {
        // Only the label changes; the call's audio was started by TRTCCalling when it entered the
        // room.
        mStatusView.setText("通话中");
    }
}
