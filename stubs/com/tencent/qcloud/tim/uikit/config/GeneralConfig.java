// Stand-in for TUIKit's GeneralConfig: general UI settings; none are used here.
package com.tencent.qcloud.tim.uikit.config;

public class GeneralConfig {
}
