/*
 * Adds a video layout and an extra listing the other invitees to the base ringing screen. On
 * accept it wires the local and remote video views.
 */
package com.belnelix.benben.call.ui.videocall;

import android.content.Context;
import android.content.Intent;

import com.belnelix.benben.R;
import com.belnelix.benben.call.ui.BaseCallActivity;

import java.io.Serializable;
import java.util.List;

/**
 * Incoming one-to-one video call: once accepted, the own camera shows small and the caller's
 * stream large.
 */
public class TRTCVideoCallActivity extends BaseCallActivity {

    public static void startBeingCall(Context context, UserInfo selfInfo, UserInfo sponsorInfo, List<UserInfo> otherInvitingUserInfo) {
        Intent starter = beingCallIntent(context, TRTCVideoCallActivity.class, selfInfo, sponsorInfo);
        // The list is wrapped in a Serializable holder so it can travel as a single intent extra.
        starter.putExtra("other_inviting_user_model", new IntentParams(otherInvitingUserInfo));
        context.startActivity(starter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_trtc_video_call;
    }

    @Override
    protected void onCallAccepted() {
        // The front camera previews into the small local view.
        mTRTCCalling.openCamera(true, findViewById(R.id.tx_local_view));
        // Uses the caller's id read from the self_info3 extra, with the big stream type.
        mTRTCCalling.startRemoteView(mSponsorUserInfo.userId, findViewById(R.id.tx_remote_view));
    }

    public static class IntentParams implements Serializable {
        public List<UserInfo> mUserInfos;

        public IntentParams(List<UserInfo> userInfos) {
            mUserInfos = userInfos;
        }
    }
}
