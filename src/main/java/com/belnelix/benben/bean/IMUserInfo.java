/*
 * Plain holder for a user's id, name and avatar, all public and mutable.
 */
package com.belnelix.benben.bean;

public class IMUserInfo {

    public String userId;
    public String userName;
    public String userAvatar;

    @Override
    public String toString() {
        // The label reads UserInfo, and null fields print as null.
        return "UserInfo{" +
                "userId='" + userId + '\'' +
                ", userName='" + userName + '\'' +
                ", userAvatar='" + userAvatar + '\'' +
                '}';
    }
}
