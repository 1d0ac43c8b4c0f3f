/*
 * Runs the teacher's side of a live class. On creation it binds the views and builds the end-live
 * and student-list popups. It joins the IM group whose id is the room id and, once camera,
 * microphone and storage permissions are granted, enters the TRTC room as anchor with local
 * preview and audio running. Group events and popup actions are posted to a main-thread Handler,
 * which keeps groupMemberFullInfoList (the roster behind the student list, audience strip and
 * viewer count) in step and turns mike requests into custom messages sent to single students. One
 * remote student at a time can appear in the student video panel, tracked by videoStudentId.
 * Launch parameters travel only as Intent extras set by start, and onDestroy leaves the room and
 * detaches both IM listeners.
 */
package com.belnelix.benben.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.belnelix.benben.R;
import com.belnelix.benben.bean.BulletChatMsgInfo;
import com.belnelix.benben.bean.StudentInfo;
import com.belnelix.benben.bean.SwitchAllMikeInfo;
import com.belnelix.benben.bean.SwitchVideoInfo;
import com.belnelix.benben.config.ConfigInfo;
import com.belnelix.benben.pop.EndLiveVideoPop;
import com.belnelix.benben.pop.StudentListPop;
import com.belnelix.benben.ui.adapter.BulletChatAdapter;
import com.belnelix.benben.utils.DensityUtil;
import com.belnelix.benben.widget.AudienceListView;
import com.fondesa.recyclerviewdivider.DividerBuilder;
import com.gyf.immersionbar.ImmersionBar;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMGroupListener;
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMSimpleMsgListener;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OpenLiveActivity extends AppCompatActivity {

    /**
     * Passed as the frontCamera flag to startLocalPreview and switchCamera, so true selects the
     * front lens and false the back lens.
     */
    public static final boolean FRONT_CAMERA = true;
    public static final boolean BACK_CAMERA = false;

    private Context context;

    private TextView tvTeacherName,tvStudentName;
    private ImageView ivTeacherAvatar;
    private RecyclerView rvMsg;
    private BulletChatAdapter bulletChatAdapter;
    private ImageView ivMike;
    private ImageView ivVideo;

    private TRTCCloud mTRTCCloud;
    private TXCloudVideoView cloudVideoViewStudent;
    private TXCloudVideoView cloudVideoView;
    private RelativeLayout rlStudent;
    private ImageView ivMikeStudent;

    /**
     * Checked in onRequestPermissionsResult so that only the result of this activity's own request
     * can start TRTC.
     */
    protected static final int REQ_PERMISSION_CODE = 0x1000;
    /**
     * Counts grants within a single permission result and is reset to 0 after each one, so a later
     * result starts counting from zero.
     */
    protected int mGrantedCount = 0; // 已授予的权限个数
    public boolean camera = FRONT_CAMERA; // 默认打开前置摄像头
    public boolean camera2 = FRONT_CAMERA; // 默认打开前置摄像头

    /**
     * Both start true because initTRTC starts audio and preview unconditionally; each toggle flips
     * the flag first and then applies the new state.
     */
    public boolean mikeFlag=true;
    public boolean videoFlag=true;
    private TXCloudVideoView cloudVideoView2;

    private EndLiveVideoPop endLiveVideoPop;
    private StudentListPop studentListPop;
    /**
     * An empty string means no student is shown in the panel; the value is compared with user ids
     * on member leave and on mike switches.
     */
    public String videoStudentId="";
    /**
     * Holds every group member except the start teacher and the assistant; the same list object is
     * handed to the student popup and the audience view.
     */
    public List<StudentInfo> groupMemberFullInfoList=new ArrayList<>();
    private AudienceListView audienceListView;
    private TextView tvAudienceSize;
    /**
     * Kept in a field so onDestroy can remove exactly this listener instance.
     */
    private V2TIMSimpleMsgListener simpleMsgListener;

    /**
     * Values for Message.what on the shared handler; the payload in Message.obj differs per code
     * and is decoded in handleMessage.
     */
    public static final int HANDLER_TYPE_INIT_AUDIENCE=1;
    public static final int HANDLER_TYPE_ADD_AUDIENCE =2;
    public static final int HANDLER_TYPE_REMOVE_AUDIENCE =3;
    public static final int HANDLER_TYPE_SWITCH_MIKE =4;
    public static final int HANDLER_TYPE_SWITCH_VIDEO =5;
    public static final int HANDLER_TYPE_SWITCH_ALL_MIKE =6;

    private PowerManager powerManager = null;
    private PowerManager.WakeLock wakeLock = null;

    @SuppressLint("UseRequireInsteadOfGet")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_live);
        context=this;
        initView();
        initPop();
        initBulletChatRecyclerView();
        joinGroup();
        // When a permission is missing, checkPermission fires the system request, and initTRTC is
        // deferred to onRequestPermissionsResult.
        if (checkPermission()) {
            initTRTC();
        }

        //透明状态栏
        ImmersionBar.with(this).init();

        //保持屏幕常亮
        changliang();
    }

    /**
     * Must run in onCreate, before onResume first uses wakeLock. Because the lock is not
     * reference-counted, repeated acquire calls do not stack, and a single release in onPause
     * frees it.
     */
    private void changliang() {
        powerManager=(PowerManager) getSystemService(POWER_SERVICE);
        wakeLock=powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Lock");
        wakeLock.setReferenceCounted(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The screen stays on only while the activity is in the foreground; onPause releases the
        // lock.
        wakeLock.acquire();
    }

    @Override
    protected void onPause() {
        super.onPause();
        wakeLock.release();
    }

    /**
     * The popup callbacks do no work themselves. They pack their arguments into Messages so every
     * action goes through handleMessage, which also refreshes the viewer count afterwards.
     */
    private void initPop(){
        endLiveVideoPop=new EndLiveVideoPop(context);
        endLiveVideoPop.setOnSelectExitListener(new EndLiveVideoPop.OnSelectExitListener() {
            @Override
            public void exit(View view) {
                finish();
            }
        });

        studentListPop=new StudentListPop(context);
        studentListPop.setOnSwitchVideoMikeListener(new StudentListPop.OnSwitchVideoMikeListener() {
            @Override
            public void switchMike(String userId,boolean openClose) {
                // The payload is a two-element list: the user id at index 0 and "1" (open) or "0"
                // (close) at index 1. The handler turns index 1 back into a boolean.
                Message message=new Message();
                message.what=HANDLER_TYPE_SWITCH_MIKE;
                List<String> mikeList=new ArrayList<>();
                mikeList.add(userId);
                if (openClose) {
                    mikeList.add("1");
                }else{
                    mikeList.add("0");
                }
                message.obj=mikeList;
                handler.sendMessage(message);
            }

            @Override
            public void switchAllMike(List<String> userIds, boolean openClose) {
                SwitchAllMikeInfo switchAllMikeInfo=new SwitchAllMikeInfo(userIds,openClose);
                Message message=new Message();
                message.obj=switchAllMikeInfo;
                message.what=HANDLER_TYPE_SWITCH_ALL_MIKE;
                handler.sendMessage(message);
            }

            @Override
            public void switchVideo(String preUserId, boolean preSwitch, String nowUserId, boolean nowSwitch, String name) {
                SwitchVideoInfo switchVideoInfo=new SwitchVideoInfo(preUserId,preSwitch,nowUserId,nowSwitch,name);
                Message message=new Message();
                message.what=HANDLER_TYPE_SWITCH_VIDEO;
                message.obj=switchVideoInfo;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * Picks the student to show. The previous user counts only if preSwitch is true; the new user
     * overrides it if nowSwitch is true. Example: pre "a"/true with now "b"/false shows "a"; pre
     * "a"/true with now "b"/true shows "b"; both false leave videoStudentId empty and hide the
     * panel. The name label is set in every case.
     */
    public void switchStudentVideo(String preUserId,boolean preSwitch,String nowUserId,boolean nowSwitch,String name){
        videoStudentId="";
        tvStudentName.setText(name);
        if (preUserId!=null&&preSwitch) {
            videoStudentId=preUserId;
        }
        if (nowSwitch) {
            videoStudentId=nowUserId;
        }
        if (TextUtils.isEmpty(videoStudentId)) {
            rlStudent.setVisibility(View.GONE);
        }else{
            rlStudent.setVisibility(View.VISIBLE);
            // Plays the student's big stream in the student panel through the shared instance, not
            // through the mTRTCCloud field.
            TRTCCloud.sharedInstance(getApplicationContext()).startRemoteView(videoStudentId , TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG , cloudVideoView);
            boolean isMike=true;
            // There is no break, so the last matching roster entry decides. When the student is
            // not in the roster, isMike stays true and the open icon is shown.
            for (int i = 0; i < groupMemberFullInfoList.size(); i++) {
                if (videoStudentId.equals(groupMemberFullInfoList.get(i).getGroupMemberInfo().getUserID())) {
                    isMike=groupMemberFullInfoList.get(i).isMike();
                }
            }
            if (isMike) {
                ivMikeStudent.setImageResource(R.mipmap.ic_mike_small);
            }else{
                ivMikeStudent.setImageResource(R.mipmap.ic_mike_close_small);
            }
        }
    }

    /**
     * 退出房间，停止本地音视频采集并销毁实例
     */
    public void exitRoom() {
        // Capture stops before exitRoom, and the listener is cleared before the shared instance is
        // destroyed, so room callbacks no longer reach this activity.
        if (mTRTCCloud != null) {
            mTRTCCloud = null;
        }
        TRTCCloud.sharedInstance(getApplicationContext()).stopLocalAudio();
        TRTCCloud.sharedInstance(getApplicationContext()).stopLocalPreview();
        TRTCCloud.sharedInstance(getApplicationContext()).exitRoom();
        TRTCCloud.sharedInstance(getApplicationContext()).setListener(null);
        TRTCCloud.destroySharedInstance();
    }

    public void sendCustomMsg(String str,String studentId) {
        // The payload is str encoded with the platform default charset; the receiving side must
        // decode it the same way to match the ConfigInfo command strings.
        V2TIMMessage message=V2TIMManager.getMessageManager().createCustomMessage(str.getBytes());
        message.setExcludedFromUnreadCount(true);//不计入未读数
        message.setExcludedFromLastMessage(true);//不更新会话列表
        // The receiver is studentId and the group id is null, which makes this a one-to-one
        // message rather than a group message. All three callbacks are empty, so a failed send
        // leaves no trace.
        V2TIMManager.getMessageManager().sendMessage(message, studentId,  null, V2TIMMessage.V2TIM_PRIORITY_DEFAULT, false, null, new V2TIMSendCallback<V2TIMMessage>() {

            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onSuccess(V2TIMMessage v2TIMMessage) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        exitRoom();
        // Passing null clears the single group listener. The simple message listener is removed by
        // reference because several can be registered at once.
        V2TIMManager.getInstance().setGroupListener(null);
        V2TIMManager.getInstance().removeSimpleMsgListener(simpleMsgListener);
    }

    @SuppressLint("ResourceAsColor")
    private void initTRTC() {
        mTRTCCloud = TRTCCloud.sharedInstance(getApplicationContext());
        mTRTCCloud.setListener(new TRTCCloudListener() {
            @Override
            public void onError(int errCode, String errMsg, Bundle extraInfo) {
                super.onError(errCode, errMsg, extraInfo);
                Log.d("live_debug", "sdk callback onError");
            }

            @Override
            public void onRemoteUserEnterRoom(String userId) {
                super.onRemoteUserEnterRoom(userId);
                // Reacts only to the start teacher, and only when teacherType is 2, by revealing
                // the small window whose remote view was bound at the end of initTRTC.
                if (userId.equals(getStartTeacherId())) {
                    if (getTeacherType()==2) {
                        cloudVideoView2.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onRemoteUserLeaveRoom(String userId, int reason) {
                super.onRemoteUserLeaveRoom(userId, reason);
                if (userId.equals(getStartTeacherId())) {
                    if (getTeacherType()==2) {
                        cloudVideoView2.setVisibility(View.GONE);
                    }
                }
            }
        });
        // The integer room id also serves as the stream id and, as a string, as the IM group id in
        // joinGroup. The anchor role lets this user publish.
        TRTCCloudDef.TRTCParams params = new TRTCCloudDef.TRTCParams();
        params.sdkAppId = ConfigInfo.APP_ID; // TRTC SDKAppID
        params.userId = getTeacherId();
        params.roomId =  getRoomId();
        params.userSig =  getUserSig();
        params.streamId =""+ getRoomId();
        params.role = TRTCCloudDef.TRTCRoleAnchor;

        // Preview and audio are started before enterRoom, so capture is already running when the
        // room is joined. The preview uses camera, the starting lens.
        mTRTCCloud.startLocalPreview(camera, cloudVideoViewStudent);
        // 本地声音采集与上行
        mTRTCCloud.startLocalAudio(TRTCCloudDef.TRTC_AUDIO_QUALITY_MUSIC);

        mTRTCCloud.enterRoom(params, TRTCCloudDef.TRTC_APP_SCENE_LIVE);

        //连线，播放老师视频
        if (getTeacherType()==2) {
            // Binds the teacher's small stream right away; the enter and leave callbacks above
            // only toggle the window's visibility.
            TRTCCloud.sharedInstance(getApplicationContext()).startRemoteView(getStartTeacherId(), TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SMALL, cloudVideoView2);
        }
    }

    public void initView(){
        cloudVideoViewStudent = findViewById(R.id.live_cloud_view_main);
        cloudVideoView2 = findViewById(R.id.live_cloud_view2);
        tvTeacherName=findViewById(R.id.tv_teacher_name);
        ivTeacherAvatar=findViewById(R.id.iv_teacher_avatar);
        rvMsg=findViewById(R.id.rv_msg);
        ivMike=findViewById(R.id.iv_mike);
        ivVideo=findViewById(R.id.iv_video);
        rlStudent=findViewById(R.id.rl_student);
        cloudVideoView=findViewById(R.id.live_cloud_student);
        ivMikeStudent=findViewById(R.id.iv_mike_student);
        audienceListView=findViewById(R.id.rl_audience);
        tvAudienceSize=findViewById(R.id.tv_audience_size);
        tvStudentName=findViewById(R.id.tv_student_name);
        TextView tvBar=findViewById(R.id.tv_bar);

        ImageView ivCamera=findViewById(R.id.iv_camera);
        ivCamera.setOnClickListener(view -> {
            changeCamera();
        });

        //重置tvbar高度
        ViewGroup.LayoutParams layoutParams=tvBar.getLayoutParams();
        layoutParams.height= DensityUtil.getStatusBarHeight();
        tvBar.setLayoutParams(layoutParams);

        // Hands the popup the live roster list itself, not a copy.
        findViewById(R.id.iv_student).setOnClickListener(view -> {
            studentListPop.showPop(groupMemberFullInfoList);
        });
        ivMike.setOnClickListener(view -> {
            changeMike();
        });
        ivVideo.setOnClickListener(view -> {
            changeVideo();
        });
        Glide.with(context).load(getTeacherAvatar()).into(ivTeacherAvatar);
        tvTeacherName.setText(getTeacherName());
        // Both controls only open the confirmation popup; finish runs only from that popup's exit
        // callback.
        findViewById(R.id.iv_back).setOnClickListener(view -> {
            endLiveVideoPop.showPopupWindow();
        });
        findViewById(R.id.tv_exit).setOnClickListener(view -> {
            endLiveVideoPop.showPopupWindow();
        });
    }

    public void changeCamera(){
        // camera2 tracks the lens after each switch; camera is the starting lens, and changeVideo
        // restarts the preview on camera2.
        camera2 = !camera2;
        TRTCCloud.sharedInstance(getApplicationContext()).getDeviceManager().switchCamera(camera2);
    }

    public void changeMike(){
        // Because mikeFlag starts true, the first tap stops local audio and the second restarts it
        // at music quality.
        mikeFlag=!mikeFlag;
        if (mikeFlag) {
            TRTCCloud.sharedInstance(getApplicationContext()).startLocalAudio(TRTCCloudDef.TRTC_AUDIO_QUALITY_MUSIC);
            ivMike.setImageResource(R.mipmap.ic_circle_mike);
        }else{
            TRTCCloud.sharedInstance(getApplicationContext()).stopLocalAudio();
            ivMike.setImageResource(R.mipmap.ic_mike_close);
        }
    }

    public void changeVideo(){
        // Restarting the preview on camera2 keeps whichever lens changeCamera last chose across
        // video off and on.
        videoFlag=!videoFlag;
        if (videoFlag) {
            TRTCCloud.sharedInstance(getApplicationContext()).startLocalPreview(camera2, cloudVideoViewStudent);
            ivVideo.setImageResource(R.mipmap.ic_circle_video);
        }else{
            TRTCCloud.sharedInstance(getApplicationContext()).stopLocalPreview();
            ivVideo.setImageResource(R.mipmap.ic_video_close);
        }
    }

    private void initBulletChatRecyclerView() {
        bulletChatAdapter = new BulletChatAdapter();
        LinearLayoutManager layoutManager=new LinearLayoutManager(this);
        layoutManager.setStackFromEnd(true);
        layoutManager.setReverseLayout(true);
        rvMsg.setLayoutManager(layoutManager);
        rvMsg.setAdapter(bulletChatAdapter);

        //添加分割线
        new DividerBuilder(context)
                .size(DensityUtil.sp2px(context,5))
                .color(Color.parseColor("#00000000"))
                .build()
                .addTo(rvMsg);
    }

    private void joinGroup(){
        // Roster loading waits for a successful join, since INIT_AUDIENCE is posted only from
        // onSuccess. A failed join is only logged, and the roster stays empty.
        V2TIMManager.getInstance().joinGroup(""+getRoomId(),"", new V2TIMCallback() {
            @Override
            public void onSuccess() {
                // 获取全部群成员
                handler.sendEmptyMessage(HANDLER_TYPE_INIT_AUDIENCE);
            }

            @Override
            public void onError(int code, String desc) {
                Log.i("live_debug","进入群失败"+code+"  "+desc);
            }
        });
        // This group listener and the simple message listener are process-wide, so each callback
        // compares groupID with the room id before acting.
        V2TIMManager.getInstance().setGroupListener(new V2TIMGroupListener() {
            @Override
            public void onMemberEnter(String groupID, List<V2TIMGroupMemberInfo> memberList) {
                super.onMemberEnter(groupID, memberList);
                if (groupID.equals(""+getRoomId())) {
                    Message message=new Message();
                    message.what=HANDLER_TYPE_ADD_AUDIENCE;
                    message.obj=memberList;
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onMemberLeave(String groupID, V2TIMGroupMemberInfo member) {
                super.onMemberLeave(groupID, member);
                if (groupID.equals(""+ getRoomId())) {
                    Message message=new Message();
                    message.what=HANDLER_TYPE_REMOVE_AUDIENCE;
                    message.obj=member;
                    handler.sendMessage(message);
                }
                // The panel is hidden whenever the leaving member is the student shown, whatever
                // the group id; videoStudentId keeps its value.
                if (member.getUserID().equals(videoStudentId)) {
                    rlStudent.setVisibility(View.GONE);
                }
            }
        });
        V2TIMManager.getInstance().addSimpleMsgListener(simpleMsgListener = new V2TIMSimpleMsgListener() {
            @Override
            public void onRecvGroupTextMessage(String msgID, String groupID, V2TIMGroupMemberInfo sender, String text) {
                super.onRecvGroupTextMessage(msgID, groupID, sender, text);
                if (groupID.equals(""+ getRoomId())) {
                    // Each group text becomes a chat entry labelled with the sender's nickname,
                    // followed by a full adapter refresh.
                    bulletChatAdapter.addData(new BulletChatMsgInfo(text,sender.getNickName()));
                    bulletChatAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * A Handler created without a Looper binds to the thread that builds the activity, the main
     * thread, so every case may touch views. Every message, including unknown codes, ends with
     * updateAudienceSize.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_TYPE_INIT_AUDIENCE:
                    // initGroupMemberList clears the roster and starts an asynchronous paged
                    // fetch, so initAudience here sees the just-cleared list.
                    initGroupMemberList();
                    initAudience();
                    break;
                case HANDLER_TYPE_ADD_AUDIENCE:
                    // 移除主讲老师和助教
                    List<V2TIMGroupMemberInfo> memberList= (List<V2TIMGroupMemberInfo>) msg.obj;
                    // Each of these two loops removes at most one matching entry, breaking on the
                    // first match, and edits the list received from the SDK in place.
                    for (int j = 0; j < memberList.size(); j++) {
                        if (memberList.get(j).getUserID().equals(getStartTeacherId())) {
                            memberList.remove(j);
                            break;
                        }
                    }
                    for (int j = 0; j < memberList.size(); j++) {
                        if (memberList.get(j).getUserID().equals(getAssistant())) {
                            memberList.remove(j);
                            break;
                        }
                    }

                    // 移除列表中已存在的同一成员，避免重复
                    for (int j = 0; j < memberList.size(); j++) {
                        for (Iterator<StudentInfo> iterator=groupMemberFullInfoList.iterator();iterator.hasNext();) {
                            V2TIMGroupMemberInfo member=iterator.next().getGroupMemberInfo();
                            if (memberList.get(j).getUserID().equals(member.getUserID())) {
                                iterator.remove();
                            }
                        }
                    }

                    // 添加观众
                    addGroupMemberList(memberList);

                    List<StudentInfo> studentList=new ArrayList<>();
                    for (int i = 0; i < memberList.size(); i++) {
                        // These StudentInfo wrappers are new objects, separate from the ones
                        // addGroupMemberList just put in the roster.
                        studentList.add(new StudentInfo(memberList.get(i)));
                    }
                    addAudience(studentList);

                    break;
                case HANDLER_TYPE_REMOVE_AUDIENCE:
                    V2TIMGroupMemberInfo member= (V2TIMGroupMemberInfo)msg.obj;
                    //移除观众
                    removeGroupMember(member);
                    removeAudience(new StudentInfo(member));
                    break;
                case HANDLER_TYPE_SWITCH_MIKE:
                    List<String> mike= (List<String>)msg.obj;
                    // Anything other than "0" or "1" at index 1 leaves openClose false.
                    boolean openClose=false;
                    if (mike.get(1).equals("0")) {
                        openClose=false;
                    }else if(mike.get(1).equals("1")){
                        openClose=true;
                    }
                    switchMike(mike.get(0),openClose);
                    break;
                case HANDLER_TYPE_SWITCH_VIDEO:
                    SwitchVideoInfo switchVideoInfo= (SwitchVideoInfo)msg.obj;
                    switchStudentVideo(switchVideoInfo.getPreUserId(),switchVideoInfo.isPreSwitch(),switchVideoInfo.getNowUserId(),switchVideoInfo.isNowSwitch(),switchVideoInfo.getStudentName());
                    break;
                case HANDLER_TYPE_SWITCH_ALL_MIKE:
                    SwitchAllMikeInfo info= (SwitchAllMikeInfo)msg.obj;
                    switchAllMike(info);
                    break;
                default:
                    break;
            }
            updateAudienceSize();
        }
    };

    public void switchAllMike(SwitchAllMikeInfo info){
        // Sends one custom message per user id, all with the same open or close value.
        for (int i = 0; i < info.getUserId().size(); i++) {
            switchMike(info.getUserId().get(i),info.isOpenClose());
        }
    }

    /**
     * Sends the open or close command only to that user. The small mike icon changes only if that
     * user is the student in the panel; the roster's isMike values are not updated here.
     */
    public void switchMike(String userId,boolean openClose){
        if (openClose) {
            sendCustomMsg(ConfigInfo.CUSTOM_MSG_OPEN_MIKE,userId);
        }else{
            sendCustomMsg(ConfigInfo.CUSTOM_MSG_CLOSE_MIKE,userId);
        }
        if (userId.equals(videoStudentId)) {
            if (openClose) {
                ivMikeStudent.setImageResource(R.mipmap.ic_mike_small);
            }else{
                ivMikeStudent.setImageResource(R.mipmap.ic_mike_close_small);
            }
        }
    }

    //初始化成员列表
    public void initGroupMemberList(){
        groupMemberFullInfoList.clear();
        // Paging starts from sequence 0.
        getAllGroupMemberList(0);
    }
    //移除成员
    public void removeGroupMember(V2TIMGroupMemberInfo member){
        // Removes only the first entry with a matching user id, then stops.
        for (int i = 0; i < groupMemberFullInfoList.size(); i++) {
            if (groupMemberFullInfoList.get(i).getGroupMemberInfo().getUserID().equals(member.getUserID())) {
                groupMemberFullInfoList.remove(i);
                break;
            }
        }
    }
    //添加成员
    public void addGroupMemberList(List<V2TIMGroupMemberInfo> groupMemberInfoList){
        for (int i = 0; i < groupMemberInfoList.size(); i++) {
            groupMemberFullInfoList.add(new StudentInfo(groupMemberInfoList.get(i)));
        }
    }
    //分页查询出所有群成员列表
    public void getAllGroupMemberList(int nextSeq){
        // Requests ordinary members one page at a time. Each page is filtered of the assistant and
        // the start teacher, appended, pushed to the audience view and counted. The method calls
        // itself with the returned nextSeq, which is cast from long to int, until nextSeq is 0. An
        // error stops paging silently and keeps the pages already loaded.
        V2TIMManager.getGroupManager().getGroupMemberList(""+getRoomId(), V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_FILTER_COMMON, nextSeq, new V2TIMValueCallback<V2TIMGroupMemberInfoResult>(){
            @Override
            public void onSuccess(V2TIMGroupMemberInfoResult v2TIMGroupMemberInfoResult) {
                for (int i = 0; i < v2TIMGroupMemberInfoResult.getMemberInfoList().size(); i++) {
                    if (!v2TIMGroupMemberInfoResult.getMemberInfoList().get(i).getUserID().equals(getAssistant())
                            &&!v2TIMGroupMemberInfoResult.getMemberInfoList().get(i).getUserID().equals(getStartTeacherId())) {
                        groupMemberFullInfoList.add(new StudentInfo(v2TIMGroupMemberInfoResult.getMemberInfoList().get(i)));
                    }
                }
                // The page answers after initAudience and the first count have run, so both are
                // brought up to date here.
                initAudience();
                updateAudienceSize();
                // nextSeq 为 0 表示已是最后一页
                if (v2TIMGroupMemberInfoResult.getNextSeq() != 0) {
                    getAllGroupMemberList((int) v2TIMGroupMemberInfoResult.getNextSeq());
                }
            }

            @Override
            public void onError(int i, String s) {
            }
        });
    }

    /**
     * The only way parameters reach this activity; every getter below reads back one of these
     * extras.
     */
    public static void start(Context context,String teacherId,int roomId,String userSig,String teacherName,String teacherAvatar,int teacherType,String assistant,String startTeacherId){
        Intent intent =new Intent(context, OpenLiveActivity.class);
        intent.putExtra("teacherId",teacherId);
        intent.putExtra("roomId",roomId);
        intent.putExtra("userSig",userSig);
        intent.putExtra("teacherName",teacherName);
        intent.putExtra("teacherAvatar",teacherAvatar);
        intent.putExtra("teacherType",teacherType);
        intent.putExtra("assistant",assistant);
        intent.putExtra("startTeacherId",startTeacherId);
        context.startActivity(intent);
    }

    /**
     * The getters read the Intent on every call. A missing string extra yields null, a missing
     * teacherType yields 1, and a missing roomId yields 0, which joins IM group "0".
     */
    public String getStartTeacherId(){
        return getIntent().getStringExtra("startTeacherId");
    }

    public String getAssistant(){
        return getIntent().getStringExtra("assistant");
    }

    public int getTeacherType(){
        return getIntent().getIntExtra("teacherType",1);
    }

    public String getTeacherAvatar(){
        return getIntent().getStringExtra("teacherAvatar");
    }

    public String getTeacherName(){
        return getIntent().getStringExtra("teacherName");
    }

    public String getUserSig(){
        return getIntent().getStringExtra("userSig");
    }

    public int getRoomId(){
        return getIntent().getIntExtra("roomId",0);
    }

    public String getTeacherId(){
        return getIntent().getStringExtra("teacherId");
    }

    /**
     * 检测存储、录音、相机权限
     */
    @TargetApi(Build.VERSION_CODES.M)
    protected boolean checkPermission() {
        // Below Android M, permissions are granted at install time, so the method goes straight to
        // returning true.
        if (Build.VERSION.SDK_INT >=Build.VERSION_CODES.M){
            List<String> permissionList = new ArrayList<>();
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.CAMERA);
            }
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.RECORD_AUDIO);
            }
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            // Requests only the permissions still missing and returns false, so onCreate skips
            // initTRTC until the result arrives.
            if (permissionList.size() != 0) {
                //存在未授予的权限，发起申请
                ActivityCompat.requestPermissions(this, permissionList.toArray(new String[0]), REQ_PERMISSION_CODE);
                return false;
            }
        }
        return true;
    }

    public void initAudience(){
        // Passes the entire roster; with paging, this runs once per page that arrives.
        audienceListView.addAudienceList(groupMemberFullInfoList);
    }
    public void addAudience(List<StudentInfo> studentList){
        audienceListView.addAudienceList(studentList);
    }
    public void removeAudience(StudentInfo student){
        // When the roster still holds at least five entries, its fifth entry (index 4) is passed
        // along with the removed student; otherwise null is passed.
        if (groupMemberFullInfoList.size()>=5) {
            audienceListView.removeAudience(student,groupMemberFullInfoList.get(4));
        }else{
            audienceListView.removeAudience(student,null);
        }
    }

    public void updateAudienceSize(){
        tvAudienceSize.setText(formatAudienceSize(groupMemberFullInfoList.size())+"人观看");
    }

    /**
     * Scales the count into a float with a unit suffix. Examples: 999 gives "999", 1000 gives
     * "1.0千", 1500 gives "1.5千", 12345 gives "1.2345万", 10000000 gives "1.0千万". The BigDecimal
     * round trip returns the same float, so no rounding happens. Negative sizes fall into the
     * first branch.
     */
    public String formatAudienceSize( int size ){
        String num_str = "";

        if ( size < 1000 ){
            num_str = "" + (size);
        }

        if (size >= 1000 && size < 10000) {
            float num = size / 1000f;
            num_str = new BigDecimal(num).floatValue() + "千";
        }

        if (size >= 10000 && size < 1000000) {
            float num = size / 10000f;
            num_str = new BigDecimal(num).floatValue() + "万";
        }

        if (size >= 1000000 && size < 10000000) {
            float num = size / 1000000f;
            num_str = new BigDecimal(num).floatValue() + "百万";
        }

        if (size >= 10000000) {
            float num = size / 10000000f;
            num_str = new BigDecimal(num).floatValue() + "千万";
        }

        return num_str;
    }

    /**
     * 用户同意授权后进行业务初始化操作
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQ_PERMISSION_CODE) {
            // TRTC starts only if every permission in this request was granted; a partial grant
            // leaves the room unjoined for this launch.
            for (int ret : grantResults) {
                if (PackageManager.PERMISSION_GRANTED == ret) {
                    mGrantedCount++;
                }
            }

            //接受到了所有权限
            if (mGrantedCount == permissions.length) {
                initTRTC();
            }
            mGrantedCount = 0;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && !(endLiveVideoPop.isShowing())) {
            endLiveVideoPop.showPopupWindow();
            return false;
        }
        return false;
    }
}
