/*
 * A lazily created singleton that keeps the logged-in user's model and fetches single profiles
 * through the IM SDK's getUsersInfo, mapping the first result to a UserModel. login stores a model
 * at once and completes it from that same lookup.
 */
package com.belnelix.benben.bean;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.Collections;
import java.util.List;

/**
 * Holds the logged-in user and looks up users' names and avatars in their IM profiles.
 */
public class ProfileManager {
    private static ProfileManager instance;
    private UserModel userModel;

    /**
     * Synchronized so concurrent first calls still create only one instance.
     */
    public static synchronized ProfileManager getInstance() {
        if (instance == null) {
            instance = new ProfileManager();
        }
        return instance;
    }

    /**
     * Keeps userId as the logged-in user at once; name and avatar follow from the IM profile.
     */
    public void login(String userId, String token, ActionCallback callback, String sig) {
        UserModel model = new UserModel();
        model.userId = userId;
        // Stored before the lookup returns, so getUserModel meanwhile gives a model whose name and
        // avatar are null. After a failure they stay null.
        userModel = model;
        getUserInfoByUserId(userId, new GetUserInfoCallback() {
            @Override
            public void onSuccess(UserModel profile) {
                // Fills the same object already stored, so anyone holding it sees the name and
                // avatar without asking again.
                model.userName = profile.userName;
                model.userAvatar = profile.userAvatar;
                callback.onSuccess();
            }

            @Override
            public void onFailed(int code, String msg) {
                callback.onFailed(code, msg);
            }
        });
    }

    public UserModel getUserModel() {
        return userModel;
    }

    public void getUserInfoByUserId(String userId, GetUserInfoCallback callback) {
        V2TIMManager.getInstance().getUsersInfo(Collections.singletonList(userId), new V2TIMValueCallback<List<V2TIMUserFullInfo>>() {
            @Override
            public void onSuccess(List<V2TIMUserFullInfo> infos) {
                // An empty result is reported as failure code -1 naming the requested id.
                if (infos.isEmpty()) {
                    callback.onFailed(-1, "no user " + userId);
                    return;
                }
                UserModel model = new UserModel();
                // Only the first entry is read, since the request asks for a single id.
                model.userId = infos.get(0).getUserID();
                model.userName = infos.get(0).getNickName();
                model.userAvatar = infos.get(0).getFaceUrl();
                callback.onSuccess(model);
            }

            @Override
            public void onError(int code, String desc) {
                callback.onFailed(code, desc);
            }
        });
    }

    public interface ActionCallback {
        void onSuccess();

        void onFailed(int code, String msg);
    }

    public interface GetUserInfoCallback {
        void onSuccess(UserModel model);

        void onFailed(int code, String msg);
    }
}
