/*
 * A singleton that registers one IM signaling listener when built and tracks a single call in two
 * fields: inviteId while an invitation is offered, and inRoom once the call is entered. A valid
 * invitation is stored and handed to every delegate. The screens then call accept, which enters
 * the invitation's TRTC room with the ids saved by login, or reject; hangup leaves the room. Any
 * invitation arriving while either field is set is refused as busy, so at most one call is handled
 * at a time.
 */
package com.belnelix.benben.call.model;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.belnelix.benben.bean.InvitationInfo;
import com.belnelix.benben.config.ConfigInfo;
import com.belnelix.benben.utils.GsonUtils;
import com.google.gson.JsonSyntaxException;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMSignalingListener;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One-to-one calls: hears invitations over IM signaling and tells the delegates; accept, reject
 * and hangup serve the call screens, and an accepted call is held in the invitation's TRTC room.
 */
public class TRTCCalling {
    private static TRTCCalling sInstance;

    /**
     * The application context is kept because the singleton outlives any single screen.
     */
    private final Context context;
    /**
     * Copy-on-write lets a delegate remove itself while the list is being iterated, as a finishing
     * screen does in onDestroy, without a ConcurrentModificationException.
     */
    private final List<TRTCCallingDelegate> delegates = new CopyOnWriteArrayList<>();
    private int sdkAppId;
    private String userId;
    private String userSig;
    // The invitation being offered, and its room.
    private String inviteId;
    /**
     * Taken from the offered invitation's data and read only when accept succeeds and the room is
     * entered.
     */
    private int roomId;
    private boolean inRoom;

    public static synchronized TRTCCalling sharedInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TRTCCalling(context.getApplicationContext());
        }
        return sInstance;
    }

    private TRTCCalling(Context context) {
        this.context = context;
        V2TIMManager.getSignalingManager().addSignalingListener(new V2TIMSignalingListener() {
            @Override
            public void onReceiveNewInvitation(String inviteID, String inviter, String groupID, List<String> inviteeList, String data) {
                InvitationInfo info;
                try {
                    // Data that does not parse as InvitationInfo is dropped without any reply.
                    info = GsonUtils.GsonToBean(data, InvitationInfo.class);
                } catch (JsonSyntaxException e) {
                    return;
                }
                // Signaling that carries no call type is not a call.
                if (info == null || info.getCall_type() == 0) {
                    return;
                }
                // While one invitation is offered or a call is on, a new one is refused as busy.
                if (inviteId != null || inRoom) {
                    // Refuses using the incoming id, so the invitation already on offer and its
                    // stored room stay untouched.
                    reject(inviteID, ConfigInfo.CUSTOM_MSG_TEACHER_BE_BUSY);
                    return;
                }
                inviteId = inviteID;
                roomId = info.getRoom_id();
                for (TRTCCallingDelegate delegate : delegates) {
                    // isFromGroup is true when the signaling carried a non-empty group id.
                    delegate.onInvited(inviter, inviteeList, !TextUtils.isEmpty(groupID), info.getCall_type());
                }
            }

            @Override
            public void onInvitationCancelled(String inviteID, String inviter, String data) {
                // Only the invitation on offer counts. Cancels for any other id, such as one
                // already refused as busy, are ignored.
                if (inviteID.equals(inviteId)) {
                    inviteId = null;
                    for (TRTCCallingDelegate delegate : delegates) {
                        delegate.onCallingCancel();
                    }
                }
            }

            @Override
            public void onInvitationTimeout(String inviteID, List<String> inviteeList) {
                if (inviteID.equals(inviteId)) {
                    inviteId = null;
                    for (TRTCCallingDelegate delegate : delegates) {
                        delegate.onCallingTimeout();
                    }
                }
            }
        });
    }

    /**
     * Keeps the app and user that calls enter their rooms with.
     */
    public void login(int sdkAppId, String userId, String userSig, ActionCallBack callback) {
        // Only stores the values and reports success at once; they are read later, when a call
        // enters its room.
        this.sdkAppId = sdkAppId;
        this.userId = userId;
        this.userSig = userSig;
        callback.onSuccess();
    }

    public void addDelegate(TRTCCallingDelegate delegate) {
        delegates.add(delegate);
    }

    public void removeDelegate(TRTCCallingDelegate delegate) {
        delegates.remove(delegate);
    }

    public void accept() {
        // inviteId is cleared only after accept succeeds. On an error it stays set, so later
        // invitations are still refused as busy.
        V2TIMManager.getSignalingManager().accept(inviteId, "", new V2TIMCallback() {
            @Override
            public void onSuccess() {
                inviteId = null;
                enterRoom();
            }

            @Override
            public void onError(int code, String desc) {
                for (TRTCCallingDelegate delegate : delegates) {
                    delegate.onError(code, desc);
                }
            }
        });
    }

    public void reject() {
        // Clears the offer whatever the signaling result, so the next invitation is not refused as
        // busy.
        reject(inviteId, "");
        inviteId = null;
    }

    private void reject(String inviteID, String data) {
        // Results are ignored either way; nothing waits on a reject.
        V2TIMManager.getSignalingManager().reject(inviteID, data, new V2TIMCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
    }

    /**
     * Leaves the call's room and tells the delegates the call is over.
     */
    public void hangup() {
        // Makes hangup repeatable: a second call, such as the button pressed after the other side
        // has left, does nothing and tells no delegate twice.
        if (!inRoom) {
            return;
        }
        inRoom = false;
        TRTCCloud trtcCloud = TRTCCloud.sharedInstance(context);
        trtcCloud.stopLocalPreview();
        trtcCloud.stopLocalAudio();
        trtcCloud.exitRoom();
        // Detaches the room listener so events after the exit no longer reach the delegates.
        trtcCloud.setListener(null);
        for (TRTCCallingDelegate delegate : delegates) {
            delegate.onCallEnd();
        }
    }

    public void openCamera(boolean isFrontCamera, TXCloudVideoView view) {
        TRTCCloud.sharedInstance(context).startLocalPreview(isFrontCamera, view);
    }

    public void startRemoteView(String userId, TXCloudVideoView view) {
        TRTCCloud.sharedInstance(context).startRemoteView(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, view);
    }

    private void enterRoom() {
        TRTCCloud trtcCloud = TRTCCloud.sharedInstance(context);
        // Installed before enterRoom so errors and user events during the entry are heard.
        trtcCloud.setListener(new TRTCCloudListener() {
            @Override
            public void onError(int errCode, String errMsg, Bundle extraInfo) {
                for (TRTCCallingDelegate delegate : delegates) {
                    delegate.onError(errCode, errMsg);
                }
            }

            @Override
            public void onRemoteUserEnterRoom(String userId) {
                for (TRTCCallingDelegate delegate : delegates) {
                    delegate.onUserEnter(userId);
                }
            }

            @Override
            public void onRemoteUserLeaveRoom(String userId, int reason) {
                for (TRTCCallingDelegate delegate : delegates) {
                    delegate.onUserLeave(userId);
                }
                // In a one-to-one call the other side leaving ends the call.
                hangup();
            }
        });
        TRTCCloudDef.TRTCParams params = new TRTCCloudDef.TRTCParams();
        params.sdkAppId = sdkAppId;
        params.userId = userId;
        params.userSig = userSig;
        params.roomId = roomId;
        // The anchor role in the video-call scene sends as well as receives. Audio starts at once
        // with speech quality; the camera starts only through openCamera.
        params.role = TRTCCloudDef.TRTCRoleAnchor;
        trtcCloud.enterRoom(params, TRTCCloudDef.TRTC_APP_SCENE_VIDEOCALL);
        trtcCloud.startLocalAudio(TRTCCloudDef.TRTC_AUDIO_QUALITY_SPEECH);
        // Set after the room is entered. From here hangup acts, and new invitations are refused.
        inRoom = true;
    }

    public interface ActionCallBack {
        void onError(int code, String msg);

        void onSuccess();
    }
}
