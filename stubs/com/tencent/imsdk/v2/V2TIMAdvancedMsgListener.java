package com.tencent.imsdk.v2;

// Stand-in for the Tencent IM SDK (V2TIM) listener of this name: IMServer's events reach its
// methods on the main thread.
public abstract class V2TIMAdvancedMsgListener {
    public void onRecvNewMessage(V2TIMMessage msg) {
    }
}
