// Stand-in for Tencent's IM cloud: an in-memory server in this process. It keeps accounts and
// profiles, one-to-one and group messages, each user's one-to-one conversations, groups and their
// members, and call invitations. V2TIMManager is the client of the logged-in user; the public
// static methods here let a run or a test act as any other user.
package com.tencent.imsdk.v2;

import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class IMServer {
    private static final Map<String, String[]> accounts = new LinkedHashMap<>();
    private static final Map<String, String> pushTokens = new LinkedHashMap<>();
    private static final List<V2TIMMessage> messages = new ArrayList<>();
    private static final Map<String, Map<String, Conversation>> conversations = new LinkedHashMap<>();
    private static final Map<String, List<String>> groups = new LinkedHashMap<>();
    private static final Map<String, Invitation> invitations = new LinkedHashMap<>();
    private static long seq;

    private IMServer() {
    }

    public static final class Invitation {
        public static final String PENDING = "pending";
        public static final String ACCEPTED = "accepted";
        public static final String REJECTED = "rejected";
        public static final String CANCELLED = "cancelled";
        public static final String TIMEOUT = "timeout";
        public final String inviter;
        public final List<String> invitees;
        public final String data;
        public String state = PENDING;

        Invitation(String inviter, List<String> invitees, String data) {
            this.inviter = inviter;
            this.invitees = invitees;
            this.data = data;
        }
    }

    private static final class Conversation {
        V2TIMMessage lastMessage;
        int unreadCount;
    }

    /** Forgets every account, message, group and invitation, and logs the client out. */
    public static synchronized void reset() {
        accounts.clear();
        pushTokens.clear();
        messages.clear();
        conversations.clear();
        groups.clear();
        invitations.clear();
        V2TIMManager.resetClient();
    }

    public static synchronized void addAccount(String userID, String userSig, String nickName, String faceUrl) {
        accounts.put(userID, new String[]{userSig, nickName, faceUrl});
    }

    public static V2TIMMessage sendText(String from, String to, String text) {
        return send(from, to, null, V2TIMManager.getMessageManager().createTextMessage(text));
    }

    public static V2TIMMessage sendImage(String from, String to) {
        return send(from, to, null, new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE));
    }

    public static V2TIMMessage sendCustom(String from, String to, String data) {
        return send(from, to, null, V2TIMManager.getMessageManager().createCustomMessage(data.getBytes(StandardCharsets.UTF_8)));
    }

    public static V2TIMMessage sendGroupText(String from, String groupID, String text) {
        return send(from, null, groupID, V2TIMManager.getMessageManager().createTextMessage(text));
    }

    /** The one-to-one messages between a and b, oldest first. */
    public static synchronized List<V2TIMMessage> history(String a, String b) {
        List<V2TIMMessage> result = new ArrayList<>();
        for (V2TIMMessage message : messages) {
            if (message.groupID == null && (a.equals(message.sender) && b.equals(message.receiver)
                    || b.equals(message.sender) && a.equals(message.receiver))) {
                result.add(message);
            }
        }
        return result;
    }

    public static synchronized String pushToken(String userID) {
        return pushTokens.get(userID);
    }

    /** Adds a member, creating the group on its first member; the group's other members hear it. */
    public static synchronized void joinGroup(String userID, String groupID) {
        List<String> members = groups.get(groupID);
        if (members == null) {
            members = new ArrayList<>();
            groups.put(groupID, members);
        }
        if (!members.contains(userID)) {
            members.add(userID);
            final V2TIMGroupMemberInfo info = memberInfo(userID);
            toMember(groupID, userID, () -> {
                List<V2TIMGroupMemberInfo> entered = new ArrayList<>();
                entered.add(info);
                if (client().groupListener != null) {
                    client().groupListener.onMemberEnter(groupID, entered);
                }
            });
        }
    }

    public static synchronized void leaveGroup(String userID, String groupID) {
        List<String> members = groups.get(groupID);
        if (members != null && members.remove(userID)) {
            final V2TIMGroupMemberInfo info = memberInfo(userID);
            toMember(groupID, userID, () -> {
                if (client().groupListener != null) {
                    client().groupListener.onMemberLeave(groupID, info);
                }
            });
        }
    }

    /** Invites a user to a call; unanswered after timeoutSeconds (when above 0), it times out. */
    public static synchronized String invite(String from, String to, String data, int timeoutSeconds) {
        final String inviteID = V2TIMManager.newId();
        final List<String> invitees = Collections.singletonList(to);
        final Invitation invitation = new Invitation(from, invitees, data);
        invitations.put(inviteID, invitation);
        toUser(to, () -> {
            for (V2TIMSignalingListener listener : client().signalingListeners) {
                listener.onReceiveNewInvitation(inviteID, from, "", new ArrayList<>(invitees), data);
            }
        });
        if (timeoutSeconds > 0) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                if (Invitation.PENDING.equals(invitation.state)) {
                    invitation.state = Invitation.TIMEOUT;
                    toUser(to, () -> {
                        for (V2TIMSignalingListener listener : client().signalingListeners) {
                            listener.onInvitationTimeout(inviteID, new ArrayList<>(invitees));
                        }
                    });
                }
            }, timeoutSeconds * 1000L);
        }
        return inviteID;
    }

    /** The inviter withdraws a pending invitation; returns false when it is not pending. */
    public static synchronized boolean cancelInvitation(String inviteID) {
        Invitation invitation = invitations.get(inviteID);
        if (invitation == null || !Invitation.PENDING.equals(invitation.state)) {
            return false;
        }
        invitation.state = Invitation.CANCELLED;
        for (String invitee : invitation.invitees) {
            toUser(invitee, () -> {
                for (V2TIMSignalingListener listener : client().signalingListeners) {
                    listener.onInvitationCancelled(inviteID, invitation.inviter, invitation.data);
                }
            });
        }
        return true;
    }

    public static synchronized Invitation invitation(String inviteID) {
        return inviteID == null ? null : invitations.get(inviteID);
    }

    static synchronized boolean checkSig(String userID, String userSig) {
        String[] account = accounts.get(userID);
        return account != null && account[0].equals(userSig);
    }

    static synchronized V2TIMUserFullInfo profile(String userID) {
        String[] account = userID == null ? null : accounts.get(userID);
        return account == null ? null : new V2TIMUserFullInfo(userID, account[1], account[2]);
    }

    static synchronized void setPushToken(String userID, String token) {
        pushTokens.put(userID, token);
    }

    static synchronized List<String> members(String groupID) {
        List<String> members = groups.get(groupID);
        return members == null ? null : new ArrayList<>(members);
    }

    /** The owner's one-to-one conversations, the latest message first. */
    static synchronized List<V2TIMConversation> conversations(String owner) {
        List<V2TIMConversation> result = new ArrayList<>();
        Map<String, Conversation> mine = conversations.get(owner);
        if (mine != null) {
            for (String peer : mine.keySet()) {
                result.add(snapshot(owner, peer));
            }
        }
        result.sort((a, b) -> Long.compare(b.getLastMessage().seq, a.getLastMessage().seq));
        return result;
    }

    static synchronized V2TIMMessage send(String from, String to, String groupID, V2TIMMessage message) {
        V2TIMUserFullInfo sender = profile(from);
        message.msgID = V2TIMManager.newId();
        message.sender = from;
        message.nickName = sender == null ? null : sender.getNickName();
        message.faceUrl = sender == null ? null : sender.getFaceUrl();
        message.receiver = to;
        message.groupID = groupID;
        message.timestamp = System.currentTimeMillis() / 1000;
        message.seq = ++seq;
        messages.add(message);
        // Group messages return before updateConversation, so they never appear in any
        // conversation list; the real Tencent IM service keeps group conversations as well.
        if (groupID != null) {
            final V2TIMGroupMemberInfo info = memberInfo(from);
            toMember(groupID, from, () -> {
                for (V2TIMSimpleMsgListener listener : client().simpleMsgListeners) {
                    if (message.textElem != null) {
                        listener.onRecvGroupTextMessage(message.msgID, groupID, info, message.textElem.getText());
                    }
                }
                for (V2TIMAdvancedMsgListener listener : client().advancedMsgListeners) {
                    listener.onRecvNewMessage(message);
                }
            });
            return message;
        }
        if (!message.excludedFromLastMessage) {
            updateConversation(from, to, message, false);
            updateConversation(to, from, message, !message.excludedFromUnreadCount);
        }
        final V2TIMUserInfo senderInfo = new V2TIMUserInfo(from, message.nickName, message.faceUrl);
        toUser(to, () -> {
            for (V2TIMSimpleMsgListener listener : client().simpleMsgListeners) {
                if (message.textElem != null) {
                    listener.onRecvC2CTextMessage(message.msgID, senderInfo, message.textElem.getText());
                }
            }
            for (V2TIMAdvancedMsgListener listener : client().advancedMsgListeners) {
                listener.onRecvNewMessage(message);
            }
        });
        return message;
    }

    private static void updateConversation(String owner, String peer, V2TIMMessage message, boolean unread) {
        Map<String, Conversation> mine = conversations.get(owner);
        if (mine == null) {
            mine = new LinkedHashMap<>();
            conversations.put(owner, mine);
        }
        Conversation conversation = mine.get(peer);
        final boolean isNew = conversation == null;
        if (isNew) {
            conversation = new Conversation();
            mine.put(peer, conversation);
        }
        conversation.lastMessage = message;
        if (unread) {
            conversation.unreadCount++;
        }
        final List<V2TIMConversation> changed = new ArrayList<>();
        changed.add(snapshot(owner, peer));
        toUser(owner, () -> {
            V2TIMConversationListener listener = client().conversationListener;
            if (listener != null && isNew) {
                listener.onNewConversation(changed);
            } else if (listener != null) {
                listener.onConversationChanged(changed);
            }
        });
    }

    private static V2TIMConversation snapshot(String owner, String peer) {
        Conversation conversation = conversations.get(owner).get(peer);
        V2TIMUserFullInfo profile = profile(peer);
        String nickName = profile == null ? null : profile.getNickName();
        return new V2TIMConversation(peer, nickName == null || nickName.isEmpty() ? peer : nickName,
                profile == null ? null : profile.getFaceUrl(), conversation.lastMessage, conversation.unreadCount);
    }

    private static V2TIMGroupMemberInfo memberInfo(String userID) {
        V2TIMUserFullInfo profile = profile(userID);
        return new V2TIMGroupMemberInfo(userID, profile == null ? null : profile.getNickName(), profile == null ? null : profile.getFaceUrl());
    }

    private static V2TIMManager client() {
        return V2TIMManager.getInstance();
    }

    /** Runs the event on the main thread if the user is logged in on the client when it is sent. */
    private static void toUser(String userID, Runnable event) {
        if (userID != null && userID.equals(client().loginUser)) {
            new Handler(Looper.getMainLooper()).post(event);
        }
    }

    /** Runs a group event for the client's user when they are a member other than the actor. */
    private static void toMember(String groupID, String actor, Runnable event) {
        String login = client().loginUser;
        if (login != null && !login.equals(actor) && groups.get(groupID).contains(login)) {
            new Handler(Looper.getMainLooper()).post(event);
        }
    }
}
