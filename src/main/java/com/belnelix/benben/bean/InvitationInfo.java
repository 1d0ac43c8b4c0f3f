/*
 * Mutable bean for an invitation: platform, version, business id, room id and call type, plus a
 * nested Data that carries a command and its own room id. Each field has a plain getter and
 * setter. Nothing here checks the values or keeps the two room ids in step.
 */
package com.belnelix.benben.bean;

public class InvitationInfo {

    private String platform;
    private String version;
    private String businessID;
    /**
     * Unset ints stay 0, so a 0 here cannot be told apart from a value that was never set.
     */
    private int room_id;
    private int call_type;
    private Data data;

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getBusinessID() {
        return businessID;
    }

    public void setBusinessID(String businessID) {
        this.businessID = businessID;
    }

    public int getRoom_id() {
        return room_id;
    }

    public void setRoom_id(int room_id) {
        this.room_id = room_id;
    }

    public int getCall_type() {
        return call_type;
    }

    public void setCall_type(int call_type) {
        this.call_type = call_type;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Data is a non-static inner class, so each instance needs an enclosing InvitationInfo to be
     * created.
     */
    public class Data {

        private String cmd;
        private int room_id;

        public String getCmd() {
            return cmd;
        }

        public void setCmd(String cmd) {
            this.cmd = cmd;
        }

        public int getRoom_id() {
            return room_id;
        }

        public void setRoom_id(int room_id) {
            this.room_id = room_id;
        }
    }

}
