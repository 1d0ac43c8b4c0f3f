package com.belnelix.benben.bean;

/**
 * The logged-in teacher as the script sends it under "userinfo". login keeps it in Hawk under
 * "userInfo" and openLive reads it back.
 */
public class UserInfo {

    private String tencent_id;
    private String sig;
    private String user_nickname;
    private String head_img;

    public String getTencent_id() {
        return tencent_id;
    }

    public String getSig() {
        return sig;
    }

    public String getUser_nickname() {
        return user_nickname;
    }

    public String getHead_img() {
        return head_img;
    }
}
