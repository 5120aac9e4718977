/*
 * Stand-in for the app runtime's WeChat payment callback activity, which no registry serves.
 * A payment result (PayResp) is handed on to the app like any other result.
 */
package io.dcloud.feature.payment.weixin;

public class AbsWXPayCallbackActivity extends AbsWXCallbackActivity {
}
