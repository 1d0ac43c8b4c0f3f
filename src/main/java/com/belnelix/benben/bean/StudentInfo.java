/*
 * Wraps a Tencent IM SDK group member with two per-student flags, mike and video, which this class
 * only stores.
 */
package com.belnelix.benben.bean;

import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;

public class StudentInfo {

    private V2TIMGroupMemberInfo groupMemberInfo;
    /**
     * A new student starts with mike on and video off.
     */
    private boolean mike=true;
    private boolean video=false;

    /**
     * The member reference is kept as given, not copied, and null is accepted.
     */
    public StudentInfo(V2TIMGroupMemberInfo groupMemberInfo) {
        this.groupMemberInfo = groupMemberInfo;
    }

    public V2TIMGroupMemberInfo getGroupMemberInfo() {
        return groupMemberInfo;
    }

    public void setGroupMemberInfo(V2TIMGroupMemberInfo groupMemberInfo) {
        this.groupMemberInfo = groupMemberInfo;
    }

    public boolean isMike() {
        return mike;
    }

    public void setMike(boolean mike) {
        this.mike = mike;
    }

    public boolean isVideo() {
        return video;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }
}
