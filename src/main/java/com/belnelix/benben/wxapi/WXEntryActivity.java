/*
 * Handles WeChat callbacks entirely through the inherited DCloud OAuth activity.
 */
package com.belnelix.benben.wxapi;

import io.dcloud.feature.oauth.weixin.AbsWXCallbackActivity;

public class WXEntryActivity extends AbsWXCallbackActivity {

}
