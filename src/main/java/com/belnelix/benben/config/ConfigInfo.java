package com.belnelix.benben.config;

/**
 * Call settings shared by the teacher side. APP_ID is the sdkAppId used for IM and for every room
 * the teacher enters. The CUSTOM_MSG_* strings are exact message values, so both ends of a call
 * must use the same text.
 */
public class ConfigInfo {

    //IM相关配置（老师）
    public static final  int APP_ID = 1400460517;

    //一对一学生发起视频通话
    public static final String CUSTOM_MSG_STUDENT_INVITE_VIDEO_CALL = "student_invite_video_call";
    //一对一老师同意视频通话
    public static final String CUSTOM_MSG_TEACHER_AGREE_VIDEO_CALL = "teacher_agree_video_call";

    //一对一老师关闭视频
    public static final String CUSTOM_MSG_CLOSE_VIDEO = "close_video";
    //一对一老师开启视频
    public static final String CUSTOM_MSG_OPEN_VIDEO = "open_video";

    //一对一老师关闭麦克风
    public static final String CUSTOM_MSG_CLOSE_MIKE = "close_mike";
    //一对一老师开启麦克风
    public static final String CUSTOM_MSG_OPEN_MIKE = "open_mike";

    //一对一老师挂断通话
    public static final String CUSTOM_MSG_TEACHER_END_CALL = "teacher_end_call";
    //一对一学生挂断通话
    public static final String CUSTOM_MSG_STUDENT_END_CALL = "student_end_call";
    //一对一老师忙
    public static final String CUSTOM_MSG_TEACHER_BE_BUSY = "teacher_be_busy";

    //一对一学生发起语音通话
    public static final String CUSTOM_MSG_STUDENT_INVITE_VOICE_CALL = "student_invite_voice_call";
    //一对一老师同意语音通话
    public static final String CUSTOM_MSG_TEACHER_AGREE_VOICE_CALL = "teacher_agree_voice_call";

}
