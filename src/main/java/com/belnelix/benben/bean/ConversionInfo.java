/*
 * A write-only holder: its seven fields are filled one by one through setters, and any field never
 * set stays null, or 0 for the unread count.
 */
package com.belnelix.benben.bean;

/**
 * One conversation as conversion() sends it to the script; the field names are the JSON keys.
 */
public class ConversionInfo {

    private String userId;
    private String avatar;
    private String lastMsg;
    private String time;
    /**
     * An int, so a conversation whose count is never set reports 0 unread.
     */
    private int unReadCount;
    private String nickname;
    private String conversionId;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setLastMsg(String lastMsg) {
        this.lastMsg = lastMsg;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setConversionId(String conversionId) {
        this.conversionId = conversionId;
    }
}
