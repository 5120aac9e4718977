/*
 * Stand-in for the app runtime's WeChat callback activity, which no registry serves.
 * The WeChat OpenSDK parses and checks what WeChat sends; this class hands the result on to the app.
 */
package io.dcloud.feature.payment.weixin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class AbsWXCallbackActivity extends Activity implements IWXAPIEventHandler {
	/** Action of the broadcast, limited to the app's package, that carries a request or result from WeChat. */
	public static final String ACTION_WX_CALLBACK = "io.dcloud.feature.payment.weixin.WX_CALLBACK";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!WXAPIFactory.createWXAPI(this, null).handleIntent(getIntent(), this)) {
			finish();
		}
	}

	/** WeChat opens the app from a message that the app shared. */
	@Override
	public void onReq(BaseReq req) {
		Bundle extras = new Bundle();
		req.toBundle(extras);
		handOn(extras);
	}

	/** A login, share or payment result. */
	@Override
	public void onResp(BaseResp resp) {
		Bundle extras = new Bundle();
		resp.toBundle(extras);
		handOn(extras);
	}

	private void handOn(Bundle extras) {
		sendBroadcast(new Intent(ACTION_WX_CALLBACK).setPackage(getPackageName()).putExtras(extras));
		finish();
	}
}
