// Stand-in for the Tencent IM SDK (V2TIM) listener of this name: IMServer's events reach its
// methods on the main thread.
package com.tencent.imsdk.v2;

public abstract class V2TIMAdvancedMsgListener {
    public void onRecvNewMessage(V2TIMMessage msg) {
    }
}
