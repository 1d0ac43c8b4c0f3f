package com.tencent.qcloud.tim.uikit.config;

// Stand-in for TUIKit's GeneralConfig: general UI settings; none are used here.
public class GeneralConfig {
}
