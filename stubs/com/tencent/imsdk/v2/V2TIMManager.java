// Stand-in for the Tencent IM SDK's V2TIMManager and its managers: the client side of the
// in-memory IMServer in this process. Calls answer their callbacks at once, but the group member
// list answers later on the main thread, as a server's reply would; the server's events reach the
// listeners on the main thread.
package com.tencent.imsdk.v2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class V2TIMManager {
    public static final int ERR_INVALID_PARAMETERS = 6017;
    public static final int ERR_SDK_NOT_INITIALIZED = 6013;
    public static final int ERR_SDK_NOT_LOGGED_IN = 6014;
    public static final int ERR_USER_SIG_INVALID = 70013;
    public static final int ERR_GROUP_NOT_FOUND = 10010;
    public static final int ERR_INVITE_NOT_FOUND = 8010;

    private static V2TIMManager instance = new V2TIMManager();

    boolean initialized;
    String loginUser;
    final List<V2TIMSimpleMsgListener> simpleMsgListeners = new CopyOnWriteArrayList<>();
    final List<V2TIMAdvancedMsgListener> advancedMsgListeners = new CopyOnWriteArrayList<>();
    final List<V2TIMSignalingListener> signalingListeners = new CopyOnWriteArrayList<>();
    V2TIMConversationListener conversationListener;
    V2TIMGroupListener groupListener;

    public static V2TIMManager getInstance() {
        return instance;
    }

    /** Drops the client's login and listeners, as a new process would (IMServer.reset). */
    static void resetClient() {
        instance = new V2TIMManager();
    }

    public static V2TIMConversationManager getConversationManager() {
        return new V2TIMConversationManager();
    }

    public static V2TIMMessageManager getMessageManager() {
        return new V2TIMMessageManager();
    }

    public static V2TIMGroupManager getGroupManager() {
        return new V2TIMGroupManager();
    }

    public static V2TIMSignalingManager getSignalingManager() {
        return new V2TIMSignalingManager();
    }

    public static V2TIMOfflinePushManager getOfflinePushManager() {
        return new V2TIMOfflinePushManager();
    }

    public boolean initSDK(Context context, int sdkAppID, V2TIMSDKConfig config) {
        initialized = sdkAppID != 0;
        return initialized;
    }

    public void login(String userID, String userSig, V2TIMCallback callback) {
        if (!initialized) {
            callback.onError(ERR_SDK_NOT_INITIALIZED, "sdk not initialized");
        } else if (userID == null || userID.isEmpty()) {
            callback.onError(ERR_INVALID_PARAMETERS, "userID is empty");
        } else if (!IMServer.checkSig(userID, userSig)) {
            callback.onError(ERR_USER_SIG_INVALID, "userSig does not match userID " + userID);
        } else {
            loginUser = userID;
            callback.onSuccess();
        }
    }

    public void logout(V2TIMCallback callback) {
        if (loginUser == null) {
            callback.onError(ERR_SDK_NOT_LOGGED_IN, "not logged in");
            return;
        }
        loginUser = null;
        callback.onSuccess();
    }

    public String getLoginUser() {
        return loginUser;
    }

    public void addSimpleMsgListener(V2TIMSimpleMsgListener listener) {
        simpleMsgListeners.add(listener);
    }

    public void removeSimpleMsgListener(V2TIMSimpleMsgListener listener) {
        simpleMsgListeners.remove(listener);
    }

    public void setGroupListener(V2TIMGroupListener listener) {
        groupListener = listener;
    }

    public void joinGroup(String groupID, String message, V2TIMCallback callback) {
        if (loginUser == null) {
            callback.onError(ERR_SDK_NOT_LOGGED_IN, "not logged in");
            return;
        }
        IMServer.joinGroup(loginUser, groupID);
        callback.onSuccess();
    }

    public void getUsersInfo(List<String> userIDList, V2TIMValueCallback<List<V2TIMUserFullInfo>> callback) {
        List<V2TIMUserFullInfo> result = new ArrayList<>();
        for (String userID : userIDList) {
            V2TIMUserFullInfo info = IMServer.profile(userID);
            if (info != null) {
                result.add(info);
            }
        }
        callback.onSuccess(result);
    }

    static boolean notLoggedIn(V2TIMCallback callback) {
        if (instance.loginUser == null) {
            callback.onError(ERR_SDK_NOT_LOGGED_IN, "not logged in");
            return true;
        }
        return false;
    }

    static <T> boolean notLoggedIn(V2TIMValueCallback<T> callback) {
        if (instance.loginUser == null) {
            callback.onError(ERR_SDK_NOT_LOGGED_IN, "not logged in");
            return true;
        }
        return false;
    }

    public static class V2TIMConversationManager {
        public void setConversationListener(V2TIMConversationListener listener) {
            instance.conversationListener = listener;
        }

        /** Pages by count, newest first; nextSeq is the offset of the next page, 0 after the last. */
        public void getConversationList(long nextSeq, int count, V2TIMValueCallback<V2TIMConversationResult> callback) {
            if (notLoggedIn(callback)) {
                return;
            }
            // Only one-to-one conversations come back here, whereas the real SDK's
            // getConversationList also returns group conversations.
            List<V2TIMConversation> all = IMServer.conversations(instance.loginUser);
            int from = (int) Math.min(nextSeq, all.size());
            int to = Math.min(from + count, all.size());
            callback.onSuccess(new V2TIMConversationResult(to < all.size() ? to : 0, new ArrayList<>(all.subList(from, to))));
        }
    }

    public static class V2TIMMessageManager {
        public void addAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
            instance.advancedMsgListeners.add(listener);
        }

        public void removeAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
            instance.advancedMsgListeners.remove(listener);
        }

        public V2TIMMessage createTextMessage(String text) {
            V2TIMMessage message = new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_TEXT);
            message.textElem = new V2TIMTextElem(text);
            return message;
        }

        public V2TIMMessage createCustomMessage(byte[] data) {
            V2TIMMessage message = new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM);
            message.customElem = new V2TIMCustomElem(data);
            return message;
        }

        /** Sends to a user (receiver) or a group (groupID); the sender is the logged-in user. */
        public String sendMessage(V2TIMMessage message, String receiver, String groupID, int priority, boolean onlineUserOnly,
                                  V2TIMOfflinePushInfo offlinePushInfo, V2TIMSendCallback<V2TIMMessage> callback) {
            if (notLoggedIn(callback)) {
                return null;
            }
            boolean toGroup = groupID != null && !groupID.isEmpty();
            if (!toGroup && IMServer.profile(receiver) == null) {
                callback.onError(ERR_INVALID_PARAMETERS, "unknown receiver " + receiver);
                return null;
            }
            IMServer.send(instance.loginUser, toGroup ? null : receiver, toGroup ? groupID : null, message);
            callback.onSuccess(message);
            return message.msgID;
        }

        /** One-to-one history with userID, newest first, older than lastMsg when it is given. */
        public void getC2CHistoryMessageList(String userID, int count, V2TIMMessage lastMsg, V2TIMValueCallback<List<V2TIMMessage>> callback) {
            if (notLoggedIn(callback)) {
                return;
            }
            List<V2TIMMessage> history = IMServer.history(instance.loginUser, userID);
            Collections.reverse(history);
            List<V2TIMMessage> page = new ArrayList<>();
            for (V2TIMMessage message : history) {
                if ((lastMsg == null || message.seq < lastMsg.seq) && page.size() < count) {
                    page.add(message);
                }
            }
            callback.onSuccess(page);
        }
    }

    public static class V2TIMGroupManager {
        /** Pages of 50 members; nextSeq is the offset of the next page, 0 after the last. */
        public void getGroupMemberList(String groupID, int filter, long nextSeq, V2TIMValueCallback<V2TIMGroupMemberInfoResult> callback) {
            if (notLoggedIn(callback)) {
                return;
            }
            List<String> members = IMServer.members(groupID);
            if (members == null) {
                callback.onError(ERR_GROUP_NOT_FOUND, "group " + groupID + " not found");
                return;
            }
            int from = (int) Math.min(nextSeq, members.size());
            int to = Math.min(from + 50, members.size());
            List<V2TIMGroupMemberFullInfo> page = new ArrayList<>();
            for (String userID : members.subList(from, to)) {
                V2TIMUserFullInfo profile = IMServer.profile(userID);
                page.add(new V2TIMGroupMemberFullInfo(userID, profile.getNickName(), profile.getFaceUrl()));
            }
            V2TIMGroupMemberInfoResult result = new V2TIMGroupMemberInfoResult(to < members.size() ? to : 0, page);
            new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(result));
        }
    }

    public static class V2TIMSignalingManager {
        public void addSignalingListener(V2TIMSignalingListener listener) {
            instance.signalingListeners.add(listener);
        }

        public void accept(String inviteID, String data, V2TIMCallback callback) {
            // The data argument is ignored and no event reaches the inviter, since only the
            // invitation's state changes; in the real SDK the inviter's signaling listener hears
            // the answer together with that data.
            answer(inviteID, IMServer.Invitation.ACCEPTED, callback);
        }

        public void reject(String inviteID, String data, V2TIMCallback callback) {
            answer(inviteID, IMServer.Invitation.REJECTED, callback);
        }

        /** Only the inviter may cancel a pending invitation. */
        public void cancel(String inviteID, String data, V2TIMCallback callback) {
            if (notLoggedIn(callback)) {
                return;
            }
            IMServer.Invitation invitation = IMServer.invitation(inviteID);
            if (invitation == null || !invitation.inviter.equals(instance.loginUser) || !IMServer.cancelInvitation(inviteID)) {
                callback.onError(ERR_INVITE_NOT_FOUND, "no pending invitation " + inviteID + " of yours");
                return;
            }
            callback.onSuccess();
        }

        private void answer(String inviteID, String state, V2TIMCallback callback) {
            if (notLoggedIn(callback)) {
                return;
            }
            IMServer.Invitation invitation = IMServer.invitation(inviteID);
            if (invitation == null || !invitation.invitees.contains(instance.loginUser)
                    || !IMServer.Invitation.PENDING.equals(invitation.state)) {
                callback.onError(ERR_INVITE_NOT_FOUND, "no pending invitation " + inviteID + " for you");
                return;
            }
            invitation.state = state;
            callback.onSuccess();
        }
    }

    public static class V2TIMOfflinePushManager {
        public void setOfflinePushConfig(V2TIMOfflinePushConfig config, V2TIMCallback callback) {
            if (notLoggedIn(callback)) {
                return;
            }
            if (config.getToken() == null || config.getToken().isEmpty()) {
                callback.onError(ERR_INVALID_PARAMETERS, "push token is empty");
                return;
            }
            IMServer.setPushToken(instance.loginUser, config.getBusinessID() + ":" + config.getToken());
            callback.onSuccess();
        }
    }

    static String newId() {
        return UUID.randomUUID().toString();
    }
}
