package com.belnelix.benben.bean;

/**
 * One group text shown as bullet chat: the text and its sender's nick name.
 */
public class BulletChatMsgInfo {

    private String msg;
    private String nickname;

    public BulletChatMsgInfo(String msg, String nickname) {
        this.msg = msg;
        this.nickname = nickname;
    }

    public String getMsg() {
        return msg;
    }

    public String getNickname() {
        return nickname;
    }
}
