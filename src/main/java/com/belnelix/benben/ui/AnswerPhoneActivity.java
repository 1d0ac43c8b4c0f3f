/*
 * Incoming-call screen for the teacher. start() packs the call details into intent extras, the
 * getters read them back, and onCreate enters the TRTC room in video-call scene right away, before
 * the teacher answers. Accept sends the signaling accept and then starts local audio on the
 * speaker; for a video call it also starts the local preview and shows the student's stream. The
 * refuse button chooses reject or cancel from its own label and then finishes. The microphone and
 * speaker buttons flip mAudioSwitch and mAudioRouteFlag, and onDestroy stops local media and
 * leaves the room.
 */
package com.belnelix.benben.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.belnelix.benben.R;
import com.belnelix.benben.config.ConfigInfo;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

public class AnswerPhoneActivity extends AppCompatActivity {

    //上下文
    private Context context;

    //头像
    private ImageView ivAvatar;
    //姓名
    private TextView tvNickname;
    //信息
    private TextView tvMsgFlag;

    //取消布局
    private LinearLayout llCancel;
    //取消按钮
    private TextView tvCancel;
    //接通
    private LinearLayout llAgree;

    //语音布局
    private LinearLayout llVoice;
    //扬声器布局
    private LinearLayout llHorn;

    //麦克开关状态
    private ImageView ivVoice;
    //外放开关状态
    private ImageView ivHorn;

    //当前是否麦克风开关（挂断，接听，结束）
    private boolean mAudioSwitch = true;
    //开启状态，听筒还是双扬声器
    private boolean mAudioRouteFlag = true;
    //视频窗口成员
    private TXCloudVideoView txLiveCloudViewMain;// 主画面，老师本地画面
    private TXCloudVideoView txLiveCloudViewStudent;// 次画面，学生画面

    //腾讯云对象
    private TRTCCloud mTRTCCloud;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer_phone);

        context = this;
        initView();
        // The click handlers set in initView use mTRTCCloud, which this call assigns; clicks can
        // only arrive after onCreate returns, so it is set by then.
        enterRoom();

        initMsgListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the preview and audio even if they were never started, which happens for a voice
        // call or an unanswered one, then exits the room and clears the listener last so no
        // callbacks reach this destroyed screen.
        mTRTCCloud.stopLocalPreview();
        mTRTCCloud.stopLocalAudio();
        mTRTCCloud.exitRoom();
        mTRTCCloud.setListener(null);
    }

    private void initMsgListener() {
    }

    private void enterRoom() {

        // The shared instance is used, so the listener set below replaces any listener set earlier
        // on the same object.
        mTRTCCloud = TRTCCloud.sharedInstance(getApplicationContext());
        mTRTCCloud.setListener(new TRTCCloudListener() {
            // Each callback only forwards to the base class, so remote video, remote audio and
            // errors have no effect on this screen.
            @Override
            public void onUserVideoAvailable(String userId, boolean available) {
                super.onUserVideoAvailable(userId, available);
            }

            @Override
            public void onUserAudioAvailable(String userId, boolean available) {
                super.onUserAudioAvailable(userId, available);
            }

            @Override
            public void onError(int errCode, String errMsg, Bundle extraInfo) {
                super.onError(errCode, errMsg, extraInfo);
            }
        });
        TRTCCloudDef.TRTCParams trtcParams = new TRTCCloudDef.TRTCParams();
        trtcParams.sdkAppId = ConfigInfo.APP_ID;                 // SDKAppID 由腾讯视频云提供
        trtcParams.userId = getTeacherId();                  // 用户ID 由您生成和维护
        trtcParams.roomId = getRoomId();                            // 房间号码
        trtcParams.userSig = getUserSig();        // 身份签名
        // The teacher joins the room here, but sends no audio or video until one of the agree
        // methods starts local media.
        mTRTCCloud.enterRoom(trtcParams, TRTCCloudDef.TRTC_APP_SCENE_VIDEOCALL);

    }

    private void initView() {
        ivAvatar = findViewById(R.id.iv_avatar);
        tvNickname = findViewById(R.id.tv_nick_name);
        tvMsgFlag = findViewById(R.id.tv_msg_flag);

        llCancel = findViewById(R.id.ll_cancel);
        tvCancel = findViewById(R.id.tv_cancel);

        llAgree = findViewById(R.id.ll_agree);

        llVoice = findViewById(R.id.ll_voice);
        llHorn = findViewById(R.id.ll_horn);

        ivVoice = findViewById(R.id.iv_voice);
        ivHorn = findViewById(R.id.iv_horn);

        txLiveCloudViewMain = findViewById(R.id.live_cloud_view_main);
        txLiveCloudViewStudent = findViewById(R.id.live_cloud_view_student);

        //麦克风
        findViewById(R.id.ll_voice).setOnClickListener(view -> {
            switchAudio();
        });

        //扬声器
        findViewById(R.id.ll_horn).setOnClickListener(view -> {
            changeAudioRoute();
        });

        tvMsgFlag.setVisibility(View.GONE);

        //拒绝按钮
        llCancel.setOnClickListener(view -> {
            teacherEndCall();
        });

        //同意按钮
        llAgree.setOnClickListener(view -> {
            // The accept signal goes out before local media starts. Its callbacks are empty, so
            // the screen switches to the in-call layout whatever the outcome; a type other than
            // the two values below gets only this signal.
            accept();
            if (getType().equals("video")){//视频通话对象
                teacherAgreeVideoCall();
            }
            if (getType().equals("voice")){//语音通话对象
                teacherAgreeVoiceCall();
            }
        });

        //加载学生头像
        Glide.with(context).load(getStudentAvatar()).into(ivAvatar);
    }

    //老师接听视频通话的具体操作
    public void teacherAgreeVideoCall() {
        //更换按钮配置
        llAgree.setVisibility(View.GONE);
        // Replaces the answer button with the microphone and speaker controls; the refuse button
        // stays visible.
        llVoice.setVisibility(View.VISIBLE);
        llHorn.setVisibility(View.VISIBLE);

        //设置模式
        mTRTCCloud.setAudioRoute(TRTCCloudDef.TRTC_AUDIO_ROUTE_SPEAKER);
        //开始上行声音
        mTRTCCloud.startLocalAudio(TRTCCloudDef.TRTC_AUDIO_QUALITY_MUSIC);
        //开始本地视频
        mTRTCCloud.startLocalPreview(true, txLiveCloudViewMain);

        //显示学生画面
        mTRTCCloud.startRemoteView(getStudentId(), TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SMALL, txLiveCloudViewStudent);
    }

    //老师接听语音通话的具体操作
    public void teacherAgreeVoiceCall() {
        //更换按钮配置
        llAgree.setVisibility(View.GONE);
        // The same layout change as for video, plus a status line, and no camera or remote view.
        llVoice.setVisibility(View.VISIBLE);
        llHorn.setVisibility(View.VISIBLE);

        //提示信息开启
        tvMsgFlag.setVisibility(View.VISIBLE);
        tvMsgFlag.setText("正在通话中");

        //设置模式
        mTRTCCloud.setAudioRoute(TRTCCloudDef.TRTC_AUDIO_ROUTE_SPEAKER);
        //开始上行声音
        mTRTCCloud.startLocalAudio(TRTCCloudDef.TRTC_AUDIO_QUALITY_MUSIC);
    }

    //扬声器切换
    public void changeAudioRoute() {
        // The flag starts true to match the speaker route set on answer, so the first tap moves
        // audio to the earpiece.
        mAudioRouteFlag = !mAudioRouteFlag;
        if (mAudioRouteFlag) {
            mTRTCCloud.setAudioRoute(TRTCCloudDef.TRTC_AUDIO_ROUTE_SPEAKER);//扬声器
            ivHorn.setImageResource(R.mipmap.ic_close_horn);
        } else {
            mTRTCCloud.setAudioRoute(TRTCCloudDef.TRTC_AUDIO_ROUTE_EARPIECE);//听筒
            ivHorn.setImageResource(R.mipmap.ic_horn);
        }
    }

    //麦克风开关
    public void switchAudio() {
        // Starts true because local audio is unmuted on answer; the first tap mutes the audio that
        // is already started rather than stopping it.
        mAudioSwitch = !mAudioSwitch;
        if (mAudioSwitch) {
            mTRTCCloud.muteLocalAudio(false); // 打开麦克风
            ivVoice.setImageResource(R.mipmap.ic_mike);
        } else {
            mTRTCCloud.muteLocalAudio(true); // 关闭麦克风
            ivVoice.setImageResource(R.mipmap.ic_mike_close);
        }
    }

    //挂断以后
    public void teacherEndCall() {
        // The action is picked by comparing the trimmed label with the reject text and the hang-up
        // text; a label matching neither only closes the screen.
        String content = tvCancel.getText().toString().trim();
        if (content.equals("拒绝")) {//拒绝邀请
            reject();
        }
        if (content.equals("挂断")) {//取消邀请
            cancel();
        }
        finish();
    }

    /*********************************************************************/
    //前端操作

    public static void start(Context context,
                             String teacherId,
                             String studentId,
                             String inviteId,
                             String studentAvatar,
                             int roomId,
                             String userSig,
                             String type) {
        // The extra keys here must match the ones the getters below read.
        Intent starter = new Intent(context, AnswerPhoneActivity.class);
        starter.putExtra("teacherId", teacherId);
        starter.putExtra("studentId", studentId);
        starter.putExtra("inviteId", inviteId);
        starter.putExtra("studentAvatar", studentAvatar);
        starter.putExtra("roomId", roomId);
        starter.putExtra("userSig", userSig);
        starter.putExtra("type", type);
        // Needed because context may not be an Activity, and starting an activity from such a
        // context requires a new task.
        starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(starter);
    }

    /*********************************************************************/
    //信令操作
    public void cancel() {
        // Success and failure are both ignored, so a failed signal leaves nothing on this screen.
        V2TIMManager.getSignalingManager().cancel(getInviteId(), "", new V2TIMCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(int i, String s) {

            }
        });
    }

    public void reject() {
        // The reason text goes to the inviter with the rejection; the result is ignored, as in
        // cancel.
        V2TIMManager.getSignalingManager().reject(getInviteId(), "老师拒绝了您的邀请", new V2TIMCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(int i, String s) {

            }
        });
    }

    public void accept() {
        // An empty data string is sent with the acceptance, and the result is ignored.
        V2TIMManager.getSignalingManager().accept(getInviteId(), "", new V2TIMCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(int i, String s) {

            }
        });
    }

    /*********************************************************************/
    //getter
    public String getStudentId() {
        return getIntent().getStringExtra("studentId");
    }

    public String getInviteId() {
        return getIntent().getStringExtra("inviteId");
    }

    public String getTeacherId() {
        return getIntent().getStringExtra("teacherId");
    }

    public String getStudentAvatar() {
        return getIntent().getStringExtra("studentAvatar");
    }

    public int getRoomId() {
        // Returns 0 when the extra is missing, and that value would then be used as the room
        // number in enterRoom.
        return getIntent().getIntExtra("roomId", 0);
    }

    public String getUserSig() {
        return getIntent().getStringExtra("userSig");
    }

    public String getType() {
        return getIntent().getStringExtra("type");
    }
}
