/*
 * Activity whose behaviour comes entirely from AbsWXCallbackActivity, with nothing overridden or
 * added.
 */
package com.meldatro.wxapi;

import io.dcloud.feature.payment.weixin.AbsWXCallbackActivity;

public class WXEntryActivity extends AbsWXCallbackActivity {
	// 不需要做额外的处理
}
