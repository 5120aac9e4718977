/*
 * Activity whose behaviour comes entirely from AbsWXPayCallbackActivity, with nothing overridden
 * or added.
 */
package com.meldatro.wxapi;

import io.dcloud.feature.payment.weixin.AbsWXPayCallbackActivity;

public class WXPayEntryActivity extends AbsWXPayCallbackActivity {
	// 不需要做额外的处理
}
