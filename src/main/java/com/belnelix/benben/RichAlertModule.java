/*
 * Exposes IM, calling, push and live-room actions to a uni-app page through methods marked with
 * UniJSMethod. login is the entry point: it initialises the IM and push SDKs, signs the user in to
 * three services, and on IM success loads the one-to-one conversation cache, installs the
 * conversation listener, registers the offline push token, checks notification permission and
 * registers the call and message listeners. The conversation cache is shared: paging and the
 * conversation listener write it, and conversion reads it. openLive depends on the user info that
 * login stores. destroy unregisters the listeners that the last initMesListener call stored in
 * fields.
 */
package com.belnelix.benben;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.belnelix.benben.bean.ConversionInfo;
import com.belnelix.benben.bean.ProfileManager;
import com.belnelix.benben.bean.UserInfo;
import com.belnelix.benben.bean.UserModel;
import com.belnelix.benben.call.model.TRTCCalling;
import com.belnelix.benben.call.model.TRTCCallingDelegate;
import com.belnelix.benben.call.ui.BaseCallActivity;
import com.belnelix.benben.call.ui.audiocall.TRTCAudioCallActivity;
import com.belnelix.benben.call.ui.videocall.TRTCVideoCallActivity;
import com.belnelix.benben.config.ConfigInfo;
import com.belnelix.benben.ui.OpenLiveActivity;
import com.belnelix.benben.ui.OpenLiveTwoActivity;
import com.belnelix.benben.ui.StartC2CChatActivity;
import com.belnelix.benben.utils.ChangeMsgUtils;
import com.belnelix.benben.utils.GsonUtils;
import com.belnelix.benben.utils.MessageNotificationUtils;
import com.belnelix.benben.utils.MessageNotificationUtils2;
import com.belnelix.benben.utils.MessageNotificationUtils3;
import com.belnelix.benben.utils.NotificationsUtils2;
import com.orhanobut.hawk.Hawk;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationListener;
import com.tencent.imsdk.v2.V2TIMConversationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMOfflinePushConfig;
import com.tencent.imsdk.v2.V2TIMSDKConfig;
import com.tencent.imsdk.v2.V2TIMSimpleMsgListener;
import com.tencent.imsdk.v2.V2TIMUserInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.config.CustomFaceConfig;
import com.tencent.qcloud.tim.uikit.config.GeneralConfig;
import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs;
import com.tencent.trtc.TRTCCloudDef;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniDestroyableModule;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RichAlertModule extends UniDestroyableModule {

    /**
     * Cache of one-to-one conversations only. Each successful IM login clears it,
     * initConversionList fills it page by page, and the conversation listener keeps it current.
     * conversion reads it.
     */
    List<V2TIMConversation> conversationList = new ArrayList<>();
    /**
     * Rebuilt from conversationList on every conversion call, so between calls it only holds the
     * last snapshot sent to JS.
     */
    List<ConversionInfo> conversionInfoList = new ArrayList<>();
    /**
     * This field and the next two hold the exact instances registered by initMesListener, so
     * destroy can remove those same objects. They stay null until the first successful login.
     */
    private TRTCCallingDelegate mTRTCCallingDelegate;
    private V2TIMSimpleMsgListener mSimpleMsgListener;
    private V2TIMAdvancedMsgListener mAdvancedMsgListener;
    /**
     * Set only by openLive and invoked by onActivityResume. login and logout use their own
     * jsCallback parameter, which shadows this field inside them.
     */
    private UniJSCallback jsCallback;

    /**
     * The "userinfo" option is a JSON string parsed into UserInfo. The three logins are started
     * without waiting for one another, and only the TUIKit result reaches JS, as imLoginResult
     * true or false. The SDK initialisation runs first so that every login uses an initialised
     * SDK.
     */
    @UniJSMethod(uiThread = true)
    public void login(JSONObject options, UniJSCallback jsCallback) {

        initIM();
        initVIVOPush();
        // 获取uniapp传过来的参数
        UserInfo userInfo = GsonUtils.GsonToBean(options.getString("userinfo"),UserInfo.class);
        // Stored under the key "userInfo" so openLive can read the ID, signature, nickname and
        // avatar later without JS sending them again.
        Hawk.put("userInfo",userInfo);
        TRTCCalling mTRTCCalling = TRTCCalling.sharedInstance(mUniSDKInstance.getContext());
        // The result of this login is only logged and never reported to JS.
        ProfileManager.getInstance().login(userInfo.getTencent_id(),"", new ProfileManager.ActionCallback() {
            @Override
            public void onSuccess() {
                Log.i("chuyibo","ProfileManager Login onSuccess");
            }

            @Override
            public void onFailed(int code, String msg) {
                Log.i("chuyibo","ProfileManager Login onFailed");
            }
        },userInfo.getSig());

        // Uses the same app ID passed to TUIKit.init in initIM, and the calling login shares the
        // user's ID and signature.
        mTRTCCalling.login(ConfigInfo.APP_ID, userInfo.getTencent_id(),userInfo.getSig(),
                new TRTCCalling.ActionCallBack() {

                    @Override
                    public void onError(int code, String msg) {
                        Log.i("chuyibo","TRTCCalling Login onError");
                    }

                    @Override
                    public void onSuccess() {
                        Log.i("chuyibo","TRTCCalling Login onSuccess");
                    }
                });


        // This is the login whose outcome JS receives. All follow-up setup happens in its success
        // handler.
        TUIKit.login(userInfo.getTencent_id(), userInfo.getSig(), new IUIKitCallBack() {
            @Override
            public void onError(String module, final int code, final String desc) {
                Log.i("chuyibo","腾讯IM登录失败 ： "+code+"  "+desc);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("imLoginResult",false);
                jsCallback.invoke(jsonObject);
            }

            @Override
            public void onSuccess(Object data) {
                Log.i("chuyibo","腾讯IM登录成功");
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("imLoginResult",true);
                jsCallback.invoke(jsonObject);

                // initConversionList appends without checking IDs, so clearing first stops a
                // second login from adding every conversation twice.
                conversationList.clear();

                // Sequence 0 requests the first page.
                initConversionList(0);

                initConversionListener();

                // Runs only after IM login has succeeded. It reads the push registration ID that
                // initVIVOPush started obtaining.
                initOfflinePush();

                checkNotification();
                // Call and message listeners are added on each successful login, in place of
                // those of an earlier login.
                initMesListener();


            }
        });
    }

    /**
     * New conversations are merged into the cache without duplicate IDs. A changed conversation
     * replaces the cached entry with the same ID. Changes for IDs that are not cached are ignored.
     */
    private void initConversionListener() {
        V2TIMManager.getConversationManager()
                .setConversationListener(new V2TIMConversationListener() {
                    @Override
                    public void onNewConversation(List<V2TIMConversation> conversationList) {
                        super.onNewConversation(conversationList);
                        // Only one-to-one conversations whose ID is not already held are added.
                        for (int j = 0; j < conversationList.size(); j++) {
                            // held ORs the ID match over the whole cache. Example: with a cache of
                            // [A, B], a new A sets held to true and nothing is added, while a new
                            // one-to-one C is appended.
                            boolean held = false;
                            for (int i = 0; i < RichAlertModule.this.conversationList.size(); i++) {
                                held |= conversationList.get(j).getConversationID().equals(RichAlertModule.this.conversationList.get(i).getConversationID());
                            }
                            if (!held && conversationList.get(j).getType() == V2TIMConversation.V2TIM_C2C) {
                                RichAlertModule.this.conversationList.add(conversationList.get(j));
                            }
                        }

                    }

                    @Override
                    public void onConversationChanged(List<V2TIMConversation> conversationList) {
                        super.onConversationChanged(conversationList);

                        // A change is applied only to an ID that is already cached, so a
                        // conversation missed by paging is not added here.
                        for (int j = 0; j < conversationList.size(); j++) {

                            for (int i = 0; i < RichAlertModule.this.conversationList.size(); i++) {

                                if (conversationList.get(j).getConversationID()
                                        .equals(RichAlertModule.this.conversationList.get(i).getConversationID())) {

                                    // The cached entry at i is swapped for the updated object from
                                    // the event. Later comparisons in this loop still read IDs, so
                                    // the result stays correct after the swap.
                                    replaceAll(RichAlertModule.this.conversationList,RichAlertModule.this.conversationList.get(i) ,conversationList.get(j) );
                                }

                            }


                        }

                    }
                });
    }

    /**
     * Replaces every entry whose ID matches oldConversation's ID, not just the first one. The list is
     * edited in place.
     */
    private static void replaceAll(List<V2TIMConversation> list, V2TIMConversation oldConversation, V2TIMConversation newConversation) {
        // Compares by conversation ID, not by object identity, so it still matches after an
        // earlier replacement.
        for (int i = 0; i < list.size(); i++) {
            if (oldConversation.getConversationID().equals(list.get(i).getConversationID())) {
                list.set(i, newConversation);
            }
        }
    }

    /**
     * Requests up to 100 conversations starting at nextSeq. Each success handler appends its page
     * and then asks for the next one, so only one request is in flight and the pages arrive in
     * order. Example: 230 conversations served in full pages give calls for 0 and two returned
     * sequences, adding 100, 100 and then 30.
     */
    private void initConversionList(long nextSeq) {
        V2TIMManager.getConversationManager().getConversationList(nextSeq, 100, new V2TIMValueCallback<V2TIMConversationResult>() {
            @Override
            public void onSuccess(V2TIMConversationResult v2TIMConversationResult) {

                for (int i = 0; i < v2TIMConversationResult.getConversationList().size(); i++) {
                    // Only one-to-one conversations are kept here, as in onNewConversation.
                    if (v2TIMConversationResult.getConversationList().get(i).getType()==V2TIMConversation.V2TIM_C2C){
                        conversationList.add(v2TIMConversationResult.getConversationList().get(i));
                    }

                }



                // A next sequence of 0 marks the last page, read above; it ends the paging chain.
                if (v2TIMConversationResult.getNextSeq()==0){
                    return;
                }

                initConversionList(v2TIMConversationResult.getNextSeq());

            }

            // An error ends the chain quietly, and the cache keeps whatever pages were already
            // read.
            @Override
            public void onError(int i, String s) {

            }
        });
    }

    /**
     * Converts every cached conversation through ChangeMsgUtils and sends the list to JS as a JSON
     * string under "conversion", not as a JSON array, so the page must parse it.
     */
    private void backConversionInfo(UniJSCallback jsCallback) {
        // Cleared so each call reflects the current cache instead of appending to the previous
        // snapshot.
        conversionInfoList.clear();
        for (int i = 0; i < conversationList.size(); i++) {
            conversionInfoList.add(ChangeMsgUtils.changeMsg(conversationList.get(i)));
        }

        JSONObject jsonObject = new JSONObject();
        Log.i("chuyibo","会话信息： "+GsonUtils.GsonString(conversionInfoList));
        jsonObject.put("conversion",GsonUtils.GsonString(conversionInfoList));

        jsCallback.invoke(jsonObject);
    }


    /**
     * Reports the result under the same key as login, imLoginResult. Here true means the logout
     * succeeded. The cache and listeners are left unchanged.
     */
    @UniJSMethod(uiThread = true)
    public void logout(JSONObject options, UniJSCallback jsCallback) {
        TUIKit.logout(new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("imLoginResult",true);
                jsCallback.invoke(jsonObject);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("imLoginResult",false);
                jsCallback.invoke(jsonObject);
            }
        });
    }

    /**
     * Reads "Tencent_id" with a capital T and "username", then opens the one-to-one chat screen.
     * The callback is never invoked.
     */
    @UniJSMethod(uiThread = true)
    public void chart(JSONObject options, UniJSCallback jsCallback) {
        String tencent_id = options.getString("Tencent_id");
        String username = options.getString("username");
        StartC2CChatActivity.start(mUniSDKInstance.getContext(), tencent_id,username);
    }

    /**
     * Answers from the cache as it is now, so calling it before paging finishes returns only the
     * pages loaded so far.
     */
    @UniJSMethod(uiThread = true)
    public void conversion(JSONObject options, UniJSCallback jsCallback) {
        backConversionInfo(jsCallback);
    }

    /**
     * type 2 opens OpenLiveActivity and type 3 opens OpenLiveTwoActivity. Any other type opens
     * nothing, though the callback is still stored. The user comes from the Hawk entry written by
     * login, so login must have run first.
     */
    @UniJSMethod(uiThread = true)
    public void openLive(JSONObject options, UniJSCallback jsCallback) {
        // Kept so onActivityResume can tell JS when the host activity comes back to the front.
        this.jsCallback=jsCallback;
        int type= options.getIntValue("type");
        int groupId=options.getIntValue("groupId");
        int type2= options.getIntValue("type2");
        String teacher=options.getString("teacher");
        String zhujiao=options.getString("zhujiao");

        UserInfo userInfo = Hawk.get("userInfo");

        if (type==2){
            OpenLiveActivity.start(mUniSDKInstance.getContext(),userInfo.getTencent_id(),groupId,userInfo.getSig(),userInfo.getUser_nickname(),userInfo.getHead_img(),type2,zhujiao,teacher);
        }

        if (type==3){
            OpenLiveTwoActivity.start(mUniSDKInstance.getContext(),userInfo.getTencent_id(),groupId,userInfo.getSig(),userInfo.getUser_nickname(),userInfo.getHead_img(),type2,zhujiao,teacher);
        }

    }


    /**
     * Sends an empty object to the callback stored by the last openLive call on every resume.
     * Before openLive is called there is nothing to invoke.
     */
    @Override
    public void onActivityResume() {
        super.onActivityResume();
        if (jsCallback!=null){
            jsCallback.invoke(new JSONObject());
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Removes the calling delegate and both message listeners held in the fields. initMesListener
     * also calls it before it registers new ones.
     */
    @Override
    public void destroy() {
        TRTCCalling.sharedInstance(mUniSDKInstance.getContext()).removeDelegate(mTRTCCallingDelegate);
        V2TIMManager.getInstance().removeSimpleMsgListener(mSimpleMsgListener);
        V2TIMManager.getMessageManager().removeAdvancedMsgListener(mAdvancedMsgListener);
    }

    /**
     * Reads the push registration ID and gives it to the IM offline push manager. The first
     * constructor argument is a fixed number. The outcome is only logged.
     */
    private void initOfflinePush() {
        PushClient pushClient = PushClient.getInstance(mUniSDKInstance.getContext());
        String regId = pushClient.getRegId();
        Log.i("chuyibo", "vivo token : "+regId);
        V2TIMOfflinePushConfig config = new V2TIMOfflinePushConfig(18640,regId);

        V2TIMManager.getOfflinePushManager().setOfflinePushConfig(config, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                Log.i("chuyibo", "setOfflinePushToken success");
            }

            @Override
            public void onError(int i, String s) {
                Log.i("chuyibo", "setOfflinePushToken err code = " + i+"  "+s);
            }
        });

    }

    /**
     * When notifications are disabled for the app, opens its settings screen. API 9 and above use
     * the application details action with a package URI. The other branch names the settings
     * component directly and passes the package as an extra.
     */
    private void checkNotification() {
        if (!NotificationsUtils2.isNotificationEnabled(mUniSDKInstance.getContext())) {

                    Intent localIntent = new Intent();
                    // Lets the settings activity start from whatever context the instance returns,
                    // which need not be an activity.
                    localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (Build.VERSION.SDK_INT >= 9) {
                        localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        localIntent.setData(Uri.fromParts("package", mUniSDKInstance.getContext().getPackageName(), null));
                    } else if (Build.VERSION.SDK_INT <= 8) {
                        localIntent.setAction(Intent.ACTION_VIEW);
                        localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                        localIntent.putExtra("com.android.settings.ApplicationPkgName", mUniSDKInstance.getContext().getPackageName());
                    }
                    mUniSDKInstance.getContext().startActivity(localIntent);

    }
    }

    /**
     * Builds the calling delegate and the two message listeners, registers each one, and stores
     * each in its field for destroy.
     */
    private void initMesListener() {
        // Drops the listeners of an earlier login first.
        destroy();

        mTRTCCallingDelegate = new TRTCCallingDelegate() {
            @Override
            public void onError(int code, String msg) {
                Log.i("chuyibo", "onError");
            }

            @Override
            public void onInvited(String sponsor, List<String> userIdList, boolean isFromGroup, final int callType) {
                Log.i("chuyibo", "onInvited");


                // The caller's profile is looked up before anything is shown, so a failed lookup
                // only logs and the invitation produces no notification or screen.
                ProfileManager.getInstance().getUserInfoByUserId(sponsor, new ProfileManager.GetUserInfoCallback() {
                    @Override
                    public void onSuccess(UserModel model) {
                        // In the background the invitation becomes a notification. In the
                        // foreground the matching call screen opens with this user as the callee.
                        // A callType other than 1 or 2 does nothing in either case.
                        if (isBackground(mUniSDKInstance.getContext())){
                            Log.i("chuyibo", "后台运行---------------------------");
                            // 2: video call, 1: audio call
                            if (callType==2){
                                MessageNotificationUtils2.getInstance().createNotification(mUniSDKInstance.getContext(),model);
                            }

                            if (callType==1){
                                MessageNotificationUtils3.getInstance().createNotification(mUniSDKInstance.getContext(),model);

                            }


                        }else {
                            if (callType==2){
                                // self is filled from ProfileManager's current user model and
                                // remote from the looked-up caller. The audio branch below builds
                                // the same pair.
                                BaseCallActivity.UserInfo self = new BaseCallActivity.UserInfo();
                                self.userId = ProfileManager.getInstance().getUserModel().userId;
                                self.userAvatar = ProfileManager.getInstance().getUserModel().userAvatar;
                                self.userName = ProfileManager.getInstance().getUserModel().userName;
                                BaseCallActivity.UserInfo remote = new BaseCallActivity.UserInfo();
                                remote.userId = model.userId;
                                remote.userAvatar = model.userAvatar;
                                remote.userName = model.userName;
                                TRTCVideoCallActivity.startBeingCall(mUniSDKInstance.getContext(), self, remote, null);
                            }else if (callType==1){
                                BaseCallActivity.UserInfo self = new BaseCallActivity.UserInfo();
                                self.userId = ProfileManager.getInstance().getUserModel().userId;
                                self.userAvatar = ProfileManager.getInstance().getUserModel().userAvatar;
                                self.userName = ProfileManager.getInstance().getUserModel().userName;
                                BaseCallActivity.UserInfo remote = new BaseCallActivity.UserInfo();
                                remote.userId = model.userId;
                                remote.userAvatar = model.userAvatar;
                                remote.userName = model.userName;
                                TRTCAudioCallActivity.startBeingCall(mUniSDKInstance.getContext(), self, remote, null);
                            }
                        }

                    }

                    @Override
                    public void onFailed(int code, String msg) {

                        Log.i("chuyibo", "onFailed code : "+code+"  msg : "+msg);
                    }
                });
            }

            @Override
            public void onGroupCallInviteeListUpdate(List<String> userIdList) {
                Log.i("chuyibo", "onGroupCallInviteeListUpdate");
            }

            @Override
            public void onUserEnter(String userId) {
                Log.i("chuyibo", "onUserEnter");
            }

            @Override
            public void onUserLeave(String userId) {
                Log.i("chuyibo", "onUserLeave");
            }

            @Override
            public void onReject(String userId) {
                Log.i("chuyibo", "onReject");
            }

            @Override
            public void onNoResp(String userId) {
                Log.i("chuyibo", "onNoResp");
            }

            @Override
            public void onLineBusy(String userId) {
                Log.i("chuyibo", "onLineBusy");
            }

            @Override
            public void onCallingCancel() {
                Log.i("chuyibo", "onCallingCancel");
            }

            @Override
            public void onCallingTimeout() {
                Log.i("chuyibo", "onCallingTimeout");
            }

            @Override
            public void onCallEnd() {
                Log.i("chuyibo", "onCallEnd");
            }

            @Override
            public void onUserVideoAvailable(String userId, boolean isVideoAvailable) {
                Log.i("chuyibo", "onUserVideoAvailable");
            }

            @Override
            public void onUserAudioAvailable(String userId, boolean isVideoAvailable) {
                Log.i("chuyibo", "onUserAudioAvailable");
            }

            @Override
            public void onUserVoiceVolume(Map<String, Integer> volumeMap) {
                Log.i("chuyibo", "onUserVoiceVolume");
            }

            @Override
            public void onNetworkQuality(TRTCCloudDef.TRTCQuality trtcQuality, ArrayList<TRTCCloudDef.TRTCQuality> arrayList) {
                Log.i("chuyibo", "onNetworkQuality");
            }

            @Override
            public void onSwitchToAudio(boolean success, String message) {
                Log.i("chuyibo", "onSwitchToAudio");
            }
        };
        TRTCCalling.sharedInstance(mUniSDKInstance.getContext()).addDelegate(mTRTCCallingDelegate);
        // Every incoming one-to-one text message becomes a notification with the sender's ID,
        // nickname and text, whether the app is in the foreground or not.
        V2TIMManager.getInstance().addSimpleMsgListener(mSimpleMsgListener = new V2TIMSimpleMsgListener() {
            @Override
            public void onRecvC2CTextMessage(String msgID, V2TIMUserInfo sender, String text) {
                super.onRecvC2CTextMessage(msgID, sender, text);


                MessageNotificationUtils.getInstance().createNotification(mUniSDKInstance.getContext(),sender.getUserID(),sender.getNickName(),text);


            }
        });

        // Only image messages produce a notification here, with a fixed placeholder text. Text
        // messages are left to the simple listener above, so each text message gives one
        // notification, not two.
        V2TIMManager.getMessageManager().addAdvancedMsgListener(mAdvancedMsgListener = new V2TIMAdvancedMsgListener() {
            @Override
            public void onRecvNewMessage(V2TIMMessage msg) {
                super.onRecvNewMessage(msg);
                if (msg.getElemType()==V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE){
                    MessageNotificationUtils.getInstance().createNotification(mUniSDKInstance.getContext(),msg.getUserID(),msg.getNickName(),"[图片]");
                }
            }
        });


    }


    /**
     * Scans the running processes and defaults to true, so if no process has the package name the
     * app counts as in the background. Worked cases for a matching process: FOREGROUND and VISIBLE
     * give false, while CACHED, SERVICE and any other importance give true.
     */
    public static boolean isBackground(final Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        // the last process matching the package name decides the result
        boolean isBackground = true;
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(context.getPackageName())) {
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED) {
                    isBackground = true;
                } else {
                    isBackground = appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
                }
            }
        }
        return isBackground;
    }


    /**
     * Builds fresh default configs and initialises TUIKit with ConfigInfo.APP_ID. It runs on every
     * login call.
     */
    private void initIM() {
        TUIKitConfigs configs = TUIKit.getConfigs();
        configs.setSdkConfig(new V2TIMSDKConfig());
        configs.setCustomFaceConfig(new CustomFaceConfig());
        configs.setGeneralConfig(new GeneralConfig());
        TUIKit.init(mUniSDKInstance.getContext(), ConfigInfo.APP_ID,configs);
    }

    /**
     * Initialises the push client and turns push on. The reported state is ignored, so a failure
     * here only shows later as an empty or missing registration ID in initOfflinePush.
     */
    private void initVIVOPush() {
        // 初始化push SDK
        PushClient.getInstance(mUniSDKInstance.getContext()).initialize();

        PushClient.getInstance(mUniSDKInstance.getContext()).turnOnPush(new IPushActionListener() {
            @Override
            public void onStateChanged(int state) {
            }
        });
    }

}
