package com.belnelix.benben.call.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.belnelix.benben.R;
import com.belnelix.benben.call.model.TRTCCalling;
import com.belnelix.benben.call.model.TRTCCallingDelegate;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.io.Serializable;

/**
 * A screen that rings for an incoming one-to-one call. It reads the extras that startBeingCall and
 * the call notifications put: "self_info2" the logged-in user and "self_info3" the caller, each as
 * Gson JSON of UserInfo. Accept joins the call, reject and hang up end it; the caller's cancel, a
 * timeout or the call's end close the screen.
 */
public abstract class BaseCallActivity extends AppCompatActivity {
    public static final int TYPE_BEING_CALLED = 1;

    protected UserInfo mSelfModel;
    protected UserInfo mSponsorUserInfo;
    protected TRTCCalling mTRTCCalling;
    protected TextView mStatusView;

    private final TRTCCallingDelegate mTRTCCallingDelegate = new TRTCCallingDelegate() {
        @Override
        public void onError(int code, String msg) {
            finish();
        }

        @Override
        public void onCallingCancel() {
            finish();
        }

        @Override
        public void onCallingTimeout() {
            finish();
        }

        @Override
        public void onCallEnd() {
            finish();
        }
    };

    protected abstract int getLayoutId();

    /**
     * Shows the call once it is accepted.
     */
    protected abstract void onCallAccepted();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        Gson gson = new Gson();
        mSelfModel = gson.fromJson(getIntent().getStringExtra("self_info2"), UserInfo.class);
        mSponsorUserInfo = gson.fromJson(getIntent().getStringExtra("self_info3"), UserInfo.class);
        mTRTCCalling = TRTCCalling.sharedInstance(this);
        mTRTCCalling.addDelegate(mTRTCCallingDelegate);

        mStatusView = findViewById(R.id.tv_call_status);
        ((TextView) findViewById(R.id.tv_sponsor_name)).setText(mSponsorUserInfo.userName);
        Glide.with(this).load(mSponsorUserInfo.userAvatar).into((ImageView) findViewById(R.id.iv_sponsor_avatar));
        View accept = findViewById(R.id.tv_accept);
        View reject = findViewById(R.id.tv_reject);
        View hangup = findViewById(R.id.tv_hangup);
        accept.setOnClickListener(v -> {
            accept.setVisibility(View.GONE);
            reject.setVisibility(View.GONE);
            hangup.setVisibility(View.VISIBLE);
            mTRTCCalling.accept();
            onCallAccepted();
        });
        reject.setOnClickListener(v -> {
            mTRTCCalling.reject();
            finish();
        });
        hangup.setOnClickListener(v -> mTRTCCalling.hangup());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mTRTCCalling.removeDelegate(mTRTCCallingDelegate);
    }

    /**
     * The intent that opens a call screen as the one being called.
     */
    protected static Intent beingCallIntent(Context context, Class<?> screen, UserInfo selfInfo, UserInfo sponsorInfo) {
        Gson gson = new Gson();
        Intent starter = new Intent(context, screen);
        starter.putExtra("type", TYPE_BEING_CALLED);
        starter.putExtra("self_info2", gson.toJson(selfInfo)).putExtra("self_info3", gson.toJson(sponsorInfo));
        starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return starter;
    }

    public static class UserInfo implements Serializable {
        public String userId;
        public String userAvatar;
        public String userName;
    }
}
