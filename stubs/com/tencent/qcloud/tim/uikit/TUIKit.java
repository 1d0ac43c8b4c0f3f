// Stand-in for TUIKit's TUIKit entry point: initialises, logs in and logs out through the IM SDK
// stand-in (V2TIMManager), reporting to IUIKitCallBack with module "TUIKit" on errors.
package com.tencent.qcloud.tim.uikit;

import android.content.Context;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs;

/**
 * Forwards init, login and logout to V2TIMManager; init passes on only the given configs' SDK
 * config and keeps none of them, so getConfigs always returns its own instance.
 */
public class TUIKit {
    private static final TUIKitConfigs configs = new TUIKitConfigs();

    public static TUIKitConfigs getConfigs() {
        return configs;
    }

    public static void init(Context context, int sdkAppID, TUIKitConfigs configs) {
        V2TIMManager.getInstance().initSDK(context.getApplicationContext(), sdkAppID, configs == null ? null : configs.getSdkConfig());
    }

    public static void login(String userid, String usersig, IUIKitCallBack callback) {
        V2TIMManager.getInstance().login(userid, usersig, toV2(callback));
    }

    public static void logout(IUIKitCallBack callback) {
        V2TIMManager.getInstance().logout(toV2(callback));
    }

    private static V2TIMCallback toV2(final IUIKitCallBack callback) {
        return new V2TIMCallback() {
            @Override
            public void onSuccess() {
                callback.onSuccess(null);
            }

            @Override
            public void onError(int code, String desc) {
                callback.onError("TUIKit", code, desc);
            }
        };
    }
}
