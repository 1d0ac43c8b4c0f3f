// Stand-in for TUIKit's CustomFaceConfig: custom emoji settings; none are used here.
package com.tencent.qcloud.tim.uikit.config;

public class CustomFaceConfig {
}
