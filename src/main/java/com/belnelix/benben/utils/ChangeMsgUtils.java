/*
 * Turns an IM SDK conversation into the app's ConversionInfo: user ID, avatar, a one-line preview
 * of the last message, its timestamp, unread count, display name and conversation ID. For text
 * messages the preview is the text itself. For custom, image, sound, video, file, location and
 * face messages it is a fixed bracketed label.
 */
package com.belnelix.benben.utils;

import com.belnelix.benben.bean.ConversionInfo;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMMessage;

public class ChangeMsgUtils {
    public static ConversionInfo changeMsg(V2TIMConversation v2TIMConversation) {

        ConversionInfo conversionInfo = new ConversionInfo();
        conversionInfo.setUserId(v2TIMConversation.getUserID());
        conversionInfo.setAvatar(v2TIMConversation.getFaceUrl());
        // Each check compares the same element type against a distinct constant, so at most one
        // branch sets the preview. An element type not listed here leaves lastMsg unset.
        if (v2TIMConversation.getLastMessage().getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
            // Custom elements get a fixed label instead of their payload.
            conversionInfo.setLastMsg("[1v1课程通话]");
        }
        if (v2TIMConversation.getLastMessage().getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT) {
            conversionInfo.setLastMsg(v2TIMConversation.getLastMessage().getTextElem().getText());
        }
        if (v2TIMConversation.getLastMessage().getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE) {
            conversionInfo.setLastMsg("[图片]");
        }
        if (v2TIMConversation.getLastMessage().getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_SOUND) {
            conversionInfo.setLastMsg("[语音]");
        }
        if (v2TIMConversation.getLastMessage().getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO) {
            conversionInfo.setLastMsg("[视频]");
        }
        if (v2TIMConversation.getLastMessage().getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_FILE) {
            conversionInfo.setLastMsg("[文件]");
        }
        if (v2TIMConversation.getLastMessage().getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_LOCATION) {
            conversionInfo.setLastMsg("[位置]");
        }
        if (v2TIMConversation.getLastMessage().getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_FACE) {
            conversionInfo.setLastMsg("[表情]");
        }
        // The numeric timestamp is stored as its decimal string through string concatenation.
        conversionInfo.setTime(v2TIMConversation.getLastMessage().getMessage().getTimestamp() + "");
        conversionInfo.setUnReadCount(v2TIMConversation.getUnreadCount());
        conversionInfo.setNickname(v2TIMConversation.getShowName());
        conversionInfo.setConversionId(v2TIMConversation.getConversationID());
        return conversionInfo;

    }


}
