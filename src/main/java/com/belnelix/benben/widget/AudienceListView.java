/*
 * Displays a horizontal row of at most five round, overlapping student avatars, each student
 * unique by user ID. addAudience appends to the list and adds a child view at the matching index.
 * removeAudience uses that shared index to drop both together, then shifts the later avatars left.
 */
package com.belnelix.benben.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.belnelix.benben.bean.StudentInfo;
import com.belnelix.benben.utils.DensityUtil;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class AudienceListView extends RelativeLayout {

    /**
     * Entries in added order; position i pairs with child view i, which removeAudience relies on
     * when removing both at one index.
     */
    private List<StudentInfo> audienceInfoList = new ArrayList<>();

    public AudienceListView(Context context) {
        this(context, null);
    }

    public AudienceListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudienceListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void addAudience(StudentInfo audienceInfo) {
        // A sixth addition is dropped silently, not queued for later.
        if (audienceInfoList.size() >= 5) {
            return;
        }
        // Matching is by user ID, so adding the same student again changes nothing.
        for (int i = 0; i < audienceInfoList.size(); i++) {
            if (audienceInfoList.get(i).getGroupMemberInfo().getUserID().equals(audienceInfo.getGroupMemberInfo().getUserID())) {
                return;
            }
        }
        audienceInfoList.add(audienceInfo);
        RoundedImageView imageView = new RoundedImageView(getContext());
        imageView.setOval(true);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(getContext()).load(audienceInfo.getGroupMemberInfo().getFaceUrl()).into(imageView);
        Log.i("devlog","用户头像 ： " + audienceInfo.getGroupMemberInfo().getFaceUrl());
        int size = DensityUtil.dip2px(getContext(), 20);
        // Each avatar is 20dp wide and steps 12dp right of the previous, so neighbours overlap by
        // 8dp; the third sits at 24dp.
        int leftMargin = DensityUtil.dip2px(getContext(), 12) * (audienceInfoList.size() - 1);
        LayoutParams layoutParams = new LayoutParams(size, size);
        layoutParams.leftMargin = leftMargin;
        addView(imageView, layoutParams);
        imageView.setLayoutParams(layoutParams);
    }

    /**
     * 有观众离开直播频道
     *
     * @param removeAudienceInfo 待离开的观众信息
     * @param addAudienceInfo    可进入频道的观众信息，可为空
     */
    public void removeAudience(StudentInfo removeAudienceInfo, StudentInfo addAudienceInfo) {
        // Stays -1 when the student isn't shown; then only the optional replacement is added.
        int position = -1;
        for (int i = 0; i < audienceInfoList.size(); i++) {
            if (audienceInfoList.get(i).getGroupMemberInfo().getUserID().equals(removeAudienceInfo.getGroupMemberInfo().getUserID())) {
                position = i;
                break;
            }
        }
        if (position >= 0) {
            audienceInfoList.remove(position);
            removeViewAt(position);
            // The avatars after the gap move one step left, so the next one added lands after them.
            for (int i = position; i < getChildCount(); i++) {
                ((LayoutParams) getChildAt(i).getLayoutParams()).leftMargin = DensityUtil.dip2px(getContext(), 12) * i;
            }
            // Needed because the margins were changed in place on existing params.
            requestLayout();
        }
        if (addAudienceInfo != null) {
            // Added after the removal, so a full row of five has room for it.
            addAudience(addAudienceInfo);
        }
    }

    /**
     * Entries past five or with repeated IDs are skipped inside addAudience.
     */
    public void addAudienceList(List<StudentInfo> audienceInfoList) {
        for (int i = 0; i < audienceInfoList.size(); i++) {
            addAudience(audienceInfoList.get(i));
        }
    }

}
