// Stand-in for the Tencent IM SDK (V2TIM) type of this name: member filters of getGroupMemberList.
// The in-memory groups have no roles, so every member is a common member.
package com.tencent.imsdk.v2;

public class V2TIMGroupMemberFullInfo extends V2TIMGroupMemberInfo {
    public static final int V2TIM_GROUP_MEMBER_FILTER_ALL = 0;
    public static final int V2TIM_GROUP_MEMBER_FILTER_COMMON = 4;

    V2TIMGroupMemberFullInfo(String userID, String nickName, String faceUrl) {
        super(userID, nickName, faceUrl);
    }
}
