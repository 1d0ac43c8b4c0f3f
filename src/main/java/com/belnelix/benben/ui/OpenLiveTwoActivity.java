/*
 * Runs the anchor's live broadcast screen. It publishes the local camera and microphone into a
 * TRTC room, and it joins an IM group with the same numeric ID to count viewers and show chat.
 * Launch values come in as intent extras that start writes and the getters read back whenever
 * needed. onCreate sets up the views, the exit pop and the chat list, then joins the group. TRTC
 * starts at once if permissions are held, or later from onRequestPermissionsResult. IM callbacks
 * post codes to handler, which seeds and adjusts memberSize and the viewer label, and a wake lock
 * keeps the screen on between onResume and onPause.
 */
package com.belnelix.benben.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.belnelix.benben.R;
import com.belnelix.benben.bean.BulletChatMsgInfo;
import com.belnelix.benben.config.ConfigInfo;
import com.belnelix.benben.pop.EndLiveVideoPop;
import com.belnelix.benben.ui.adapter.BulletChatAdapter;
import com.belnelix.benben.utils.DensityUtil;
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
import java.util.List;

public class OpenLiveTwoActivity extends AppCompatActivity {

    private TXCloudVideoView cloudVideoViewStudent,cloudVideoView2;
    /**
     * Assigned only in initTRTC, and most other calls go straight through
     * TRTCCloud.sharedInstance. exitRoom sets this back to null before destroying the shared
     * instance.
     */
    private TRTCCloud mTRTCCloud;
    private ImageView ivCamera,ivMike,ivVideo,ivVideo2,ivMikeStudent;
    /**
     * Counts granted results within one onRequestPermissionsResult call and is reset to 0 after
     * each, so answers from separate requests never add up.
     */
    protected int mGrantedCount = 0;
    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult ignores results
     * carrying any other code.
     */
    protected static final int REQ_PERMISSION_CODE = 0x1000;
    private Context context;
    /**
     * Lens for the first startLocalPreview in initTRTC and not changed afterwards, while camera2
     * follows the switch button.
     */
    public boolean camera = BACK_CAMERA;
    public boolean camera2 = BACK_CAMERA;
    /**
     * mikeFlag and videoFlag start true because initTRTC starts audio and preview; each toggle
     * flips its flag first, then picks the SDK call and icon from the new value.
     */
    public boolean mikeFlag = true;
    public boolean videoFlag = true;
    private TextView tvTeacherName;
    private ImageView ivTeacherAvatar;
    private RecyclerView rvMsg;
    private EndLiveVideoPop endLiveVideoPop;
    private BulletChatAdapter bulletChatAdapter;
    private TextView tvAudienceSize;
    private RelativeLayout rlStudent;
    public String videoStudentId = "";
    private TXCloudVideoView cloudVideoView;
    /**
     * Viewer count shown in tvAudienceSize. It rises for each non-teacher member found by the
     * paged query and for each non-teacher join event, and falls per leave event, never below 0.
     */
    private int memberSize = 0;
    private PowerManager powerManager = null;
    /**
     * Created in changliang during onCreate and held from onResume to onPause; since it is not
     * reference-counted, one release drops it however many acquires came before.
     */
    private PowerManager.WakeLock wakeLock = null;
    /**
     * Kept so onDestroy can remove exactly the listener that joinGroup added.
     */
    private V2TIMSimpleMsgListener simpleMsgListener;

    //前置摄像头
    public static final boolean FRONT_CAMERA = true;
    //后置摄像头
    public static final boolean BACK_CAMERA = false;
    /**
     * Message codes for handler: 1 starts the paged member count, 2 adds one viewer, 3 removes
     * one.
     */
    public static final int HANDLER_TYPE_INIT_AUDIENCE = 1;

    public static final int HANDLER_TYPE_ADD_AUDIENCE = 2;

    public static final int HANDLER_TYPE_REMOVE_AUDIENCE = 3;

    /**
     * The views, the pop and the chat adapter are created before joinGroup registers callbacks
     * that write into them. TRTC starts here only when checkPermission finds nothing missing;
     * otherwise onRequestPermissionsResult starts it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_live_two);
        context = this;
        initView();
        initPop();
        initBulletChatRecyclerView();

        joinGroup();
        if (checkPermission()) {
            initTRTC();
        }
        ImmersionBar.with(this).init();
        changliang();
    }

    /**
     * Creates the screen-dim wake lock; it has to exist before onResume, since onResume and
     * onPause both dereference wakeLock.
     */
    private void changliang() {
        powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        wakeLock = this.powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Lock");
        wakeLock.setReferenceCounted(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        wakeLock.acquire();
    }

    @Override
    protected void onPause() {
        super.onPause();
        wakeLock.release();
    }

    /**
     * One confirmation pop serves the back icon, the exit text and the hardware back key; only its
     * exit choice finishes the activity, after which onDestroy leaves the room.
     */
    private void initPop() {
        endLiveVideoPop = new EndLiveVideoPop(context);
        endLiveVideoPop.setOnSelectExitListener(new EndLiveVideoPop.OnSelectExitListener() {
            @Override
            public void exit(View v) {
                finish();
            }
        });
    }

    /**
     * Stops local audio and preview, leaves the room, detaches the listener so no more callbacks
     * reach this activity, and only then destroys the shared instance. Each step fetches
     * sharedInstance anew because mTRTCCloud has just been cleared.
     */
    public void exitRoom() {
        if (mTRTCCloud != null) {
            mTRTCCloud = null;
        }
        TRTCCloud.sharedInstance(getApplicationContext()).stopLocalAudio();
        TRTCCloud.sharedInstance(getApplicationContext()).stopLocalPreview();
        TRTCCloud.sharedInstance(getApplicationContext()).exitRoom();
        TRTCCloud.sharedInstance(getApplicationContext()).setListener(null);
        TRTCCloud.destroySharedInstance();
    }

    /**
     * Sends data as a custom one-to-one message to userId, with a null group ID, using bytes from
     * getBytes in the platform default charset. The message is kept out of unread counts and the
     * last-message preview, and its callbacks do nothing on progress, success or error.
     */
    public void sendCustomMsg(String data, String userId) {
        V2TIMMessage v2TIMMessage = V2TIMManager.getMessageManager().createCustomMessage(data.getBytes());
        v2TIMMessage.setExcludedFromUnreadCount(true);
        v2TIMMessage.setExcludedFromLastMessage(true);

        V2TIMManager.getMessageManager().sendMessage(v2TIMMessage, userId, null, V2TIMMessage.V2TIM_PRIORITY_DEFAULT, false, null, new V2TIMSendCallback<V2TIMMessage>() {
            @Override
            public void onProgress(int i) {

            }

            @Override
            public void onSuccess(V2TIMMessage v2TIMMessage) {
            }

            @Override
            public void onError(int i, String s) {

            }
        });

    }

    /**
     * After super, the TRTC room is left and both IM listeners registered in joinGroup are
     * removed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        exitRoom();
        V2TIMManager.getInstance().setGroupListener(null);
        V2TIMManager.getInstance().removeSimpleMsgListener(simpleMsgListener);
    }

    private void initTRTC() {
        mTRTCCloud = TRTCCloud.sharedInstance(getApplicationContext());
        mTRTCCloud.setListener(new TRTCCloudListener() {


            @Override
            public void onError(int errCode, String errMsg, Bundle extraInfo) {
                super.onError(errCode, errMsg, extraInfo);
                Log.d("DemoTag", "sdk callback onError");
            }

            //         有用户进入房间
            @Override
            public void onRemoteUserEnterRoom(String userId) {
                super.onRemoteUserEnterRoom(userId);
                // Only the user named by the "startTeacherId" extra matters here. For teacher type
                // 2, cloudVideoView2 is shown while that user is in the room and hidden again when
                // they leave.
                if (userId.equals(getStartTeacherId())) {
                    if (getTeacherType() == 2) {
                        cloudVideoView2.setVisibility(View.VISIBLE);
                    }
                }
            }

            //           有人退出了
            @Override
            public void onRemoteUserLeaveRoom(String userId, int reason) {
                super.onRemoteUserLeaveRoom(userId, reason);
                if (userId.equals(getStartTeacherId())) {
                    if (getTeacherType() == 2) {
                        cloudVideoView2.setVisibility(View.GONE);
                    }
                }
            }


        });
        // Join parameters come from the intent extras: the teacher ID as user, the room ID as
        // room, the user signature, and the anchor role in the live scene.
        TRTCCloudDef.TRTCParams trtcParams = new TRTCCloudDef.TRTCParams();
        trtcParams.sdkAppId = ConfigInfo.APP_ID;
        trtcParams.userId = getTeacherId();
        trtcParams.roomId = getRoomId();
        trtcParams.userSig = getUserSig();
        // The stream ID is the room ID as text, e.g. room 1234 gives "1234".
        trtcParams.streamId = getRoomId() + "";
        trtcParams.role = TRTCCloudDef.TRTCRoleAnchor;
        // Preview and audio start before enterRoom, so capture is already running when the anchor
        // joins, on the back camera.
        mTRTCCloud.startLocalPreview(camera, cloudVideoViewStudent);
        mTRTCCloud.startLocalAudio(TRTCCloudDef.TRTC_AUDIO_QUALITY_MUSIC);
        mTRTCCloud.enterRoom(trtcParams, TRTCCloudDef.TRTC_APP_SCENE_LIVE);
        // Teacher type 2 also pulls the small stream of the startTeacherId user into
        // cloudVideoView2; when the extra is missing the type defaults to 1 and this is skipped.
        if (getTeacherType() == 2) {
            TRTCCloud.sharedInstance(getApplicationContext()).startRemoteView(getStartTeacherId(), TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SMALL, cloudVideoView2);
        }
    }

    /**
     * Binds the views, wires the four control buttons, and fills the header with the teacher's
     * name and avatar from the intent extras.
     */
    public void initView() {
        cloudVideoViewStudent = findViewById(R.id.live_cloud_view_main);
        cloudVideoView2 = findViewById(R.id.live_cloud_view2);
        tvTeacherName = findViewById(R.id.tv_teacher_name);
        ivTeacherAvatar = findViewById(R.id.iv_teacher_avatar);
        rvMsg = findViewById(R.id.rv_msg);
        ivMike = findViewById(R.id.iv_mike);
        ivCamera = findViewById(R.id.iv_camera);
        ivVideo = findViewById(R.id.iv_video);
        rlStudent = findViewById(R.id.rl_student);
        cloudVideoView = findViewById(R.id.live_cloud_student);
        ivMikeStudent = findViewById(R.id.iv_mike_student);
        tvAudienceSize = findViewById(R.id.tv_audience_size);
        ivVideo2 = findViewById(R.id.iv_video2);
        ivVideo2.setOnClickListener(v -> changeVideo2());
        ivCamera.setOnClickListener(v -> changeCamera());
        ivMike.setOnClickListener(v -> changeMike());
        ivVideo.setOnClickListener(v -> changeVideo());
        // Spacer whose height is set to the status bar height returned by DensityUtil.
        TextView tvBar = findViewById(R.id.tv_bar);
        ViewGroup.LayoutParams params = tvBar.getLayoutParams();
        params.height = DensityUtil.getStatusBarHeight();
        tvBar.setLayoutParams(params);
        Glide.with(context)
                .load(getTeacherAvatar())
                .into(ivTeacherAvatar);
        tvTeacherName.setText(getTeacherName());

        // Neither button exits directly; both only open the confirmation pop.
        findViewById(R.id.iv_back).setOnClickListener(v -> endLiveVideoPop.showPopupWindow());
        findViewById(R.id.tv_exit).setOnClickListener(v -> endLiveVideoPop.showPopupWindow());

    }

    /**
     * Tracks ivVideo2's icon apart from videoFlag, although both buttons start and stop the same
     * local preview in cloudVideoViewStudent using camera2.
     */
    public boolean videoFlag2 = true;

    public void changeVideo2() {
        videoFlag2 = !videoFlag2;
        if (videoFlag2) {
            TRTCCloud.sharedInstance(getApplicationContext()).startLocalPreview(camera2, cloudVideoViewStudent);
            ivVideo2.setImageResource(R.mipmap.ic_video_open2);
        } else {
            TRTCCloud.sharedInstance(getApplicationContext()).stopLocalPreview();
            ivVideo2.setImageResource(R.mipmap.ic_video_close2);
        }
    }

    /**
     * camera2 is BACK_CAMERA (false) at first, so the first tap passes true and switches to the
     * front camera, and the next tap passes false again.
     */
    private void changeCamera() {
        // camera2 starts equal to camera and tracks the lens in use; restarting the preview keeps it.
        camera2 = !camera2;
        TRTCCloud.sharedInstance(getApplicationContext()).getDeviceManager().switchCamera(camera2);
    }

    /**
     * mikeFlag starts true to match the audio begun in initTRTC, so the first tap stops local
     * audio and shows the closed icon; a second tap restarts it at music quality.
     */
    public void changeMike() {
        mikeFlag = !mikeFlag;
        if (mikeFlag) {
            TRTCCloud.sharedInstance(getApplicationContext()).startLocalAudio(TRTCCloudDef.TRTC_AUDIO_QUALITY_MUSIC);
            ivMike.setImageResource(R.mipmap.ic_mike_student);
        } else {
            TRTCCloud.sharedInstance(getApplicationContext()).stopLocalAudio();
            ivMike.setImageResource(R.mipmap.ic_mike_close_student);
        }
    }

    /**
     * The preview restarts with camera2 rather than camera, so it comes back on whichever lens the
     * switch button last chose.
     */
    public void changeVideo() {
        videoFlag = !videoFlag;
        if (videoFlag) {
            TRTCCloud.sharedInstance(getApplicationContext()).startLocalPreview(camera2, cloudVideoViewStudent);
            ivVideo.setImageResource(R.mipmap.ic_circle_video);
        } else {
            TRTCCloud.sharedInstance(getApplicationContext()).stopLocalPreview();
            ivVideo.setImageResource(R.mipmap.ic_video_close);
        }
    }

    private void initBulletChatRecyclerView() {
        bulletChatAdapter = new BulletChatAdapter();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        //设置为从下向上叠加
        linearLayoutManager.setStackFromEnd(true);
        //反转布局
        linearLayoutManager.setReverseLayout(true);
        rvMsg.setLayoutManager(linearLayoutManager);
        rvMsg.setAdapter(bulletChatAdapter);
        // Transparent divider used only as 5sp of spacing between chat items, converted to pixels
        // for this device.
        new DividerBuilder(context)
                .size(DensityUtil.sp2px(context, 5))
                .color(Color.parseColor("#00000000"))
                .build()
                .addTo(rvMsg);
    }

    /**
     * The group ID is the room ID as a string, joined with an empty message; the group and text
     * listeners below accept events only for that same string.
     */
    private void joinGroup() {
        V2TIMManager.getInstance().joinGroup(getRoomId() + "", "", new V2TIMCallback() {
            @Override
            public void onSuccess() {
                // The first member count is taken only after joining the group succeeds.
                handler.sendEmptyMessage(HANDLER_TYPE_INIT_AUDIENCE);
            }


            @Override
            public void onError(int code, String desc) {
                Log.i("DemoTag", "进入群失败" + code + "  " + desc);
            }

        });
        // Each join batch posts one add per member other than the teacher, e.g. 3 entering members
        // including the teacher post two adds. Each leave posts one remove for any member, and
        // both changes go through handler rather than touching the view here.
        V2TIMManager.getInstance().setGroupListener(new V2TIMGroupListener() {
            @Override
            public void onMemberEnter(String groupID, List<V2TIMGroupMemberInfo> v2TIMGroupMemberInfoList) {
                super.onMemberEnter(groupID, v2TIMGroupMemberInfoList);
                if (groupID.equals(getRoomId() + "")) {
                    for (int i = 0; i < v2TIMGroupMemberInfoList.size(); i++) {
                        if (!v2TIMGroupMemberInfoList.get(i).getUserID().equals(getTeacherId())) {
                            handler.sendEmptyMessage(HANDLER_TYPE_ADD_AUDIENCE);
                        }
                    }
                }
            }

            @Override
            public void onMemberLeave(String groupID, V2TIMGroupMemberInfo v2TIMGroupMemberInfo) {
                super.onMemberLeave(groupID, v2TIMGroupMemberInfo);
                if (groupID.equals(getRoomId() + "")) {
                    handler.sendEmptyMessage(HANDLER_TYPE_REMOVE_AUDIENCE);
                }
            }

        });
        //监听接收的群聊信息
        V2TIMManager.getInstance().addSimpleMsgListener(simpleMsgListener = new V2TIMSimpleMsgListener() {
            // Group text for this room is appended to the chat with the sender's nickname, and the
            // whole list is redrawn.
            @Override
            public void onRecvGroupTextMessage(String msgID, String groupID, V2TIMGroupMemberInfo sender, String text) {
                super.onRecvGroupTextMessage(msgID, groupID, sender, text);

                if (groupID.equals(getRoomId() + "")) {
                    bulletChatAdapter.addData(new BulletChatMsgInfo(text, sender.getNickName()));
                    bulletChatAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * The no-argument Handler binds to the looper of the thread building the activity, the main
     * thread, so all count and label updates run there one message at a time.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case HANDLER_TYPE_INIT_AUDIENCE:
                    getAllGroupMemberList(0);
                    break;
                // The label is the count followed by the viewer suffix, e.g. 4 becomes "4人观看".
                case HANDLER_TYPE_ADD_AUDIENCE:
                    memberSize++;
                    tvAudienceSize.setText(memberSize + "人观看");
                    break;
                // The clamp holds the count at 0 when a leave arrives with nothing counted, e.g. 0
                // minus 1 is reset to 0.
                case HANDLER_TYPE_REMOVE_AUDIENCE:
                    memberSize--;
                    if (memberSize < 0) {
                        memberSize = 0;
                    }
                    tvAudienceSize.setText(memberSize + "人观看");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Counts group members page by page from sequence 0. Each page adds its non-teacher members to
     * memberSize and refreshes the label, and a non-zero next sequence fetches the following page.
     * For example, one page of 5 members including the teacher with next sequence 0 adds 4 and
     * stops, while an error ends the count with whatever earlier pages added.
     */
    public void getAllGroupMemberList(int nextSeq) {
        V2TIMManager.getGroupManager().getGroupMemberList(getRoomId() + "", V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_FILTER_COMMON, nextSeq, new V2TIMValueCallback<V2TIMGroupMemberInfoResult>() {
            @Override
            public void onSuccess(V2TIMGroupMemberInfoResult v2TIMGroupMemberInfoResult) {
                for (int i = 0; i < v2TIMGroupMemberInfoResult.getMemberInfoList().size(); i++) {
                    if (!v2TIMGroupMemberInfoResult.getMemberInfoList().get(i).getUserID().equals(getTeacherId())) {
                        memberSize++;
                    }
                }
                tvAudienceSize.setText((memberSize) + "人观看");
                // The SDK returns the next sequence as a long, which is narrowed to int for the
                // recursive call.
                if (v2TIMGroupMemberInfoResult.getNextSeq() != 0) {
                    getAllGroupMemberList((int) v2TIMGroupMemberInfoResult.getNextSeq());
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
            }
        });
    }

    /**
     * Packs every launch value as an extra under the same key that the matching getter below reads
     * back.
     */
    public static void start(Context context, String teacherId, int roomId, String userSig, String teacherName, String teacherAvatar, int teacherType, String assistant, String startTeacherId) {
        Intent starter = new Intent(context, OpenLiveTwoActivity.class);
        starter.putExtra("teacherId", teacherId);
        starter.putExtra("roomId", roomId);
        starter.putExtra("userSig", userSig);
        starter.putExtra("teacherName", teacherName);
        starter.putExtra("teacherAvatar", teacherAvatar);
        starter.putExtra("teacherType", teacherType);
        starter.putExtra("assistant", assistant);
        starter.putExtra("startTeacherId", startTeacherId);
        context.startActivity(starter);
    }

    public String getStartTeacherId() {
        return getIntent().getStringExtra("startTeacherId");
    }

    public String getAssistant() {
        return getIntent().getStringExtra("assistant");
    }

    /**
     * Defaults to 1 when the extra is absent, which skips all handling tied to type 2.
     */
    public int getTeacherType() {
        return getIntent().getIntExtra("teacherType", 1);
    }

    public String getTeacherAvatar() {
        return getIntent().getStringExtra("teacherAvatar");
    }

    public String getTeacherName() {
        return getIntent().getStringExtra("teacherName");
    }

    public String getUserSig() {
        return getIntent().getStringExtra("userSig");
    }

    /**
     * Defaults to 0. The same value names the TRTC room and, as a string, the stream and the IM
     * group.
     */
    public int getRoomId() {
        return getIntent().getIntExtra("roomId", 0);
    }

    public String getTeacherId() {
        return getIntent().getStringExtra("teacherId");
    }

    /**
     * Returns true when nothing needs asking, so onCreate starts TRTC at once. Otherwise it
     * requests only the missing ones among storage write, camera, microphone and storage read, and
     * returns false so startup waits for the result callback.
     */
    protected boolean checkPermission() {
        // Before Android 6.0 permissions are granted at install time, so nothing is checked.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        List<String> permissions = new ArrayList<>();
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.CAMERA);
        }
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.RECORD_AUDIO);
        }
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (permissions.size() == 0) {
            return true;
        } else {
            ActivityCompat.requestPermissions(this, permissions.toArray(new String[0]), REQ_PERMISSION_CODE);
            return false;
        }
    }

    /**
     * Shortens a count with a magnitude suffix by float division: 999 stays "999", 1500 gives
     * "1.5千", and 25000 gives "2.5万". The ranges do not overlap, so one branch sets the result,
     * and a negative count falls into the first.
     */
    public String formatAudienceSize(int count) {
        String countStr = "";
        if (count < 1000) {
            countStr = count + "";
        }
        if (count >= 1000 && count < 10000) {
            countStr = new BigDecimal(count / 1000f).floatValue() + "千";
        }
        if (count >= 10000 && count < 1000000) {
            countStr = new BigDecimal(count / 10000f).floatValue() + "万";
        }
        if (count >= 1000000 && count < 10000000) {
            countStr = new BigDecimal(count / 1000000f).floatValue() + "百万";
        }
        if (count >= 10000000) {
            countStr = new BigDecimal(count / 10000000f).floatValue() + "千万";
        }
        return countStr;
    }

    /**
     * TRTC starts only if every permission in this request was granted, e.g. 3 of 3, while 2 of 3
     * leaves it unstarted. An empty result, as for an interrupted request, counts 0 of 0 and also
     * starts it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQ_PERMISSION_CODE) {
            for (int ret : grantResults) {
                if (ret == PackageManager.PERMISSION_GRANTED)
                    mGrantedCount++;
            }
            if (mGrantedCount == permissions.length) {
                initTRTC();
            }
            mGrantedCount = 0;
        }
    }

    /**
     * The back key opens the exit confirmation unless it is already showing; every key returns
     * false without super being called.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!endLiveVideoPop.isShowing()) {
                endLiveVideoPop.showPopupWindow();
            }
        }
        return false;
    }
}
