package com.tencent.qcloud.tim.uikit.config;

// Stand-in for TUIKit's CustomFaceConfig: custom emoji settings; none are used here.
public class CustomFaceConfig {
}
