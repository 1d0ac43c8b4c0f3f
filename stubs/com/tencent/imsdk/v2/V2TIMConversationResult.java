// Stand-in for the Tencent IM SDK (V2TIM) type of this name: one page of conversations; nextSeq 0
// on the last page.
package com.tencent.imsdk.v2;

import java.util.List;

public class V2TIMConversationResult {
    private final long nextSeq;
    private final List<V2TIMConversation> conversationList;

    V2TIMConversationResult(long nextSeq, List<V2TIMConversation> conversationList) {
        this.nextSeq = nextSeq;
        this.conversationList = conversationList;
    }

    public long getNextSeq() {
        return nextSeq;
    }

    public boolean isFinished() {
        return nextSeq == 0;
    }

    public List<V2TIMConversation> getConversationList() {
        return conversationList;
    }
}
