/*
 * Bottom popup that lists online students, with a mute toggle and a video toggle for each student
 * and one mute-all control. Every toggle first changes the StudentInfo flags held by the adapter
 * and refreshes the list, then reports the change to OnSwitchVideoMikeListener; the popup sends
 * nothing itself. The mute-all label, its icon and allMikeSwitch are recomputed from the items
 * after each change and on showPop, so they follow item state rather than the last tap.
 * switchVideo turns off the first student found with video on before turning on the tapped one.
 */
package com.belnelix.benben.pop;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnelix.benben.R;
import com.belnelix.benben.bean.StudentInfo;
import com.belnelix.benben.ui.adapter.StudentAdapter;

import java.util.ArrayList;
import java.util.List;

import razerdp.basepopup.BasePopupWindow;

public class StudentListPop extends BasePopupWindow {
    //标题
    private TextView tvTitle;
    //全部禁言开关文字
    private TextView tvAllMikeSwitch;
    /**
     * Icon beside the mute-all label, swapped together with the label in
     * updateAllMikeSwitchStatus.
     */
    private ImageView ivMike;
    //在线同学适配器
    private StudentAdapter studentAdapter;
    //所有学员禁言开关（默认全部开启的）
    public boolean allMikeSwitch = true;

    //视频、麦克风切换监听
    private OnSwitchVideoMikeListener onSwitchVideoMikeListener;

    public StudentListPop(Context context) {
        super(context);
        // A fully transparent mask background, so the screen behind the popup is not darkened.
        setBackground(Color.parseColor("#00000000"));
        setPopupGravity(Gravity.BOTTOM);
        setContentView(onCreateContentView());
    }

    public View onCreateContentView() {
        View view = createPopupById(R.layout.pop_student_list);
        myInitView(view);
        return view;
    }

    public void myInitView(View view) {

        tvTitle = view.findViewById(R.id.tv_title);

        //学生禁言
        view.findViewById(R.id.ll_all_mike_switch).setOnClickListener(v -> {
            switchAllMike();
        });

        tvAllMikeSwitch = view.findViewById(R.id.tv_all_mike_switch);

        ivMike = view.findViewById(R.id.iv_mike);

        //关闭
        view.findViewById(R.id.iv_dismiss).setOnClickListener(v -> {
            dismiss();
        });

        //在线同学列表
        RecyclerView rlStudent = view.findViewById(R.id.rl_student);
        studentAdapter = new StudentAdapter();
        // Positions index the adapter's current list. The video area passes the student's nickname
        // along, and the close and open mike buttons both lead to the same toggle.
        studentAdapter.setOnItemChildClickListener((adapter, view1, position) -> {
            switch (view1.getId()) {
                case R.id.ll_video:
                    switchVideo(position, studentAdapter.getItem(position).getGroupMemberInfo().getNickName());
                    break;
                case R.id.tv_close:
                case R.id.tv_open:
                    switchMike(position);
                    break;
            }
        });
        rlStudent.setLayoutManager(new LinearLayoutManager(getContext()));
        rlStudent.setAdapter(studentAdapter);
    }

    //全局禁言开关
    public void switchAllMike() {
        List<String> userIds = new ArrayList<>();
        // The flag is flipped first and then written to every student. For example, if one of
        // three students has the mike on, the flag is true, becomes false, and all three are
        // muted.
        allMikeSwitch = !allMikeSwitch;
        for (int i = 0; i < studentAdapter.getItemCount(); i++) {
            studentAdapter.getItem(i).setMike(allMikeSwitch);
            userIds.add(studentAdapter.getItem(i).getGroupMemberInfo().getUserID());
        }
        studentAdapter.notifyDataSetChanged();
        // Receives every listed user id, or an empty list when no one is listed, together with the
        // new value.
        onSwitchVideoMikeListener.switchAllMike(userIds, allMikeSwitch);
        updateAllMikeSwitchStatus();
    }

    //禁言开关
    public void switchMike(int position) {
        // Reads the old flag once, so the item, the listener and the recount all use its inverse.
        boolean mike = studentAdapter.getItem(position).isMike();
        studentAdapter.getItem(position).setMike(!mike);
        studentAdapter.notifyDataSetChanged();
        onSwitchVideoMikeListener.switchMike(studentAdapter.getItem(position).getGroupMemberInfo().getUserID(), !mike);
        updateAllMikeSwitchStatus();
    }

    //更新所有的禁言开关的状态
    public void updateAllMikeSwitchStatus() {
        // Counts students whose mike is on. With none on, and also with an empty list, the control
        // shows the unmute-all text and the flag becomes false; with any on, even one, it shows
        // mute-all and the flag is true.
        int allMike = 0;
        for (int i = 0; i < studentAdapter.getItemCount(); i++) {
            if (studentAdapter.getItem(i).isMike()) {
                allMike++;
            }
        }
        if (allMike == 0) {
            tvAllMikeSwitch.setText("全部解禁");
            allMikeSwitch = false;
            ivMike.setImageResource(R.mipmap.ic_mike_close_black);
        } else {
            allMikeSwitch = true;
            tvAllMikeSwitch.setText("全部禁言");
            ivMike.setImageResource(R.mipmap.ic_mike_black);
        }
    }

    //视频开关
    public void switchVideo(int nowPosition, String name) {

        // Finds the first student with video on, or -1 if there is none.
        int videoNum = -1;
        for (int i = 0; i < studentAdapter.getItemCount(); i++) {
            if (studentAdapter.getItem(i).isVideo()) {
                videoNum = i;
                break;
            }
        }

        if (videoNum != -1) {//当前已经有视频在显示
            studentAdapter.getItem(videoNum).setVideo(!studentAdapter.getItem(videoNum).isVideo());
        }

        // Tapping the student who already has video only turns that student off, because the step
        // above already toggled them.
        if (videoNum != nowPosition) {
            studentAdapter.getItem(nowPosition).setVideo(!studentAdapter.getItem(nowPosition).isVideo());
        }

        studentAdapter.notifyDataSetChanged();

        // No video was on, so the tapped student has been turned on: the listener gets (null,
        // false, id, true).
        if (videoNum == -1) {
            onSwitchVideoMikeListener.switchVideo(null, false, studentAdapter.getItem(nowPosition).getGroupMemberInfo().getUserID(), studentAdapter.getItem(nowPosition).isVideo(), name);

        }

        // The tapped student had video on and is now off: the listener gets (null, false, id,
        // false), with no old user.
        if (videoNum != -1 && videoNum == nowPosition) {
            onSwitchVideoMikeListener.switchVideo(null, false, studentAdapter.getItem(nowPosition).getGroupMemberInfo().getUserID(), studentAdapter.getItem(nowPosition).isVideo(), name);
        }

        // For example, if student 1 had video and student 3 is tapped, student 1 goes off and
        // student 3 is toggled on: the listener gets (id1, false, id3, true).
        if (videoNum != -1 && videoNum != nowPosition) {
            onSwitchVideoMikeListener.switchVideo(studentAdapter.getItem(videoNum).getGroupMemberInfo().getUserID(), studentAdapter.getItem(videoNum).isVideo(), studentAdapter.getItem(nowPosition).getGroupMemberInfo().getUserID(), studentAdapter.getItem(nowPosition).isVideo(), name);
        }

    }

    public void showPop(List<StudentInfo> studentInfos) {
        // The count in the title is the list size at call time and is not updated by later
        // toggles.
        tvTitle.setText("在线同学（" + studentInfos.size() + "）");
        showPopupWindow();
        studentAdapter.setNewInstance(studentInfos);
        studentAdapter.notifyDataSetChanged();
        // Recomputes the mute-all control from the incoming flags, so a list where every student
        // is muted opens showing unmute-all.
        updateAllMikeSwitchStatus();
    }

    public void setOnSwitchVideoMikeListener(OnSwitchVideoMikeListener onSwitchVideoMikeListener) {
        this.onSwitchVideoMikeListener = onSwitchVideoMikeListener;
    }

    public interface OnSwitchVideoMikeListener {

        void switchAllMike(List<String> userIds, boolean status);

        void switchMike(String userId, boolean status);

        /**
         * oldUserId is null, and oldStatus false, whenever no other student was switched off by
         * the same tap.
         */
        void switchVideo(String oldUserId, boolean oldStatus, String newUserId, boolean newStatus, String name);

    }
}
