/*
 * Records one video switch: the previous user id with its on/off state, the current user id with
 * its state, and a student name. All fields are package-private and also have getters and setters,
 * so code in the same package can bypass the accessors.
 */
package com.belnelix.benben.bean;

public class SwitchVideoInfo {
    String preUserId;
    boolean preSwitch;
    String nowUserId;
    boolean nowSwitch;

    String studentName;

    /**
     * Arguments go in this order: previous id, previous state, current id, current state, then
     * name. Swapping the two booleans still compiles, so the order matters.
     */
    public SwitchVideoInfo(String preUserId, boolean preSwitch, String nowUserId, boolean nowSwitch,String studentName) {
        this.preUserId = preUserId;
        this.preSwitch = preSwitch;
        this.nowUserId = nowUserId;
        this.nowSwitch = nowSwitch;
        this.studentName = studentName;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getPreUserId() {
        return preUserId;
    }

    public void setPreUserId(String preUserId) {
        this.preUserId = preUserId;
    }

    public boolean isPreSwitch() {
        return preSwitch;
    }

    public void setPreSwitch(boolean preSwitch) {
        this.preSwitch = preSwitch;
    }

    public String getNowUserId() {
        return nowUserId;
    }

    public void setNowUserId(String nowUserId) {
        this.nowUserId = nowUserId;
    }

    public boolean isNowSwitch() {
        return nowSwitch;
    }

    public void setNowSwitch(boolean nowSwitch) {
        this.nowSwitch = nowSwitch;
    }
}
