package com.belnelix.benben.bean;

/**
 * An IM user's id, name and avatar, as ProfileManager hands them out.
 */
public class UserModel extends IMUserInfo {
}
