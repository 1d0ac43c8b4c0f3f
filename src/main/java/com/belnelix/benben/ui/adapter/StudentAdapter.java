/*
 * Binds one row per student with the nickname, the avatar loaded by Glide from the member's face
 * URL, and icons for microphone and camera state. Taps on the mike, video, close and open views go
 * to the adapter's child-click listener rather than being handled here.
 */
package com.belnelix.benben.ui.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnelix.benben.R;
import com.belnelix.benben.bean.StudentInfo;

public class StudentAdapter extends BaseQuickAdapter<StudentInfo, BaseViewHolder> {
    public StudentAdapter() {
        super(R.layout.item_student);
        // BaseQuickAdapter delivers taps to an OnItemChildClickListener only for views registered
        // here; an unlisted view gets no child-click callback.
        addChildClickViewIds( R.id.ll_mike, R.id.ll_video,R.id.tv_close,R.id.tv_open);

    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, StudentInfo studentInfo) {
        baseViewHolder.setText(R.id.tv_student_name, studentInfo.getGroupMemberInfo().getNickName());
        ImageView iv_avatar = baseViewHolder.getView(R.id.iv_avatar);
        Glide.with(getContext()).load(studentInfo.getGroupMemberInfo().getFaceUrl()).into(iv_avatar);
        // Rows are reused, so both toggle labels are hidden first and exactly one is shown below.
        // Without this, a recycled row could keep another student's label.
        baseViewHolder.setGone(R.id.tv_close, true);
        baseViewHolder.setGone(R.id.tv_open, true);
        // Mike on shows the mike icon with tv_close; mike off shows the closed-mike icon with
        // tv_open.
        if (studentInfo.isMike()) {
            baseViewHolder.setImageResource(R.id.iv_mike, R.mipmap.ic_mike_black);
            baseViewHolder.setGone(R.id.tv_close, false);
        } else {
            baseViewHolder.setImageResource(R.id.iv_mike, R.mipmap.ic_mike_close_black);
            baseViewHolder.setGone(R.id.tv_open, false);
        }
        if (studentInfo.isVideo()) {
            baseViewHolder.setImageResource(R.id.iv_video, R.mipmap.ic_video_black);
        } else {
            baseViewHolder.setImageResource(R.id.iv_video, R.mipmap.ic_video_close_black);

        }

    }
}
