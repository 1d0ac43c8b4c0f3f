// Stand-in for the Tencent IM SDK (V2TIM) type of this name, backed by the in-memory IMServer.
package com.tencent.imsdk.v2;

public class V2TIMTextElem {
    private final String text;

    V2TIMTextElem(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
