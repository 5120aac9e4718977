/*
 * Robolectric tests check that the two WeChat callback activities are declared exported with the
 * translucent theme. They also check that a login result, a shared-message request and a payment
 * result each come back as one broadcast, limited to the app's package, whose extras rebuild the
 * same values. Each test fills an OpenSDK object into a bundle, wraps it as a WeChat-style intent
 * with fromWeChat, runs the activity through start, and reads the broadcast back through handedOn
 * and callbacks. The last test drops the token extra and expects no callback broadcast.
 */
package com.meldatro.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.meldatro.R;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelpay.PayResp;

import io.dcloud.feature.payment.weixin.AbsWXCallbackActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WXCallbackTest {
	/**
	 * Robolectric's application for the running test; its shadow records the started activities
	 * and sent broadcasts that fromWeChat and callbacks read.
	 */
	private final Application application = RuntimeEnvironment.getApplication();

	@Test
	public void bothActivitiesAreDeclaredExportedAndTranslucent() throws Exception {
		for (Class<?> activity : new Class<?>[] {WXEntryActivity.class, WXPayEntryActivity.class}) {
			// Flags of 0 are enough because exported and theme are plain ActivityInfo fields.
			ActivityInfo info = application.getPackageManager().getActivityInfo(new ComponentName(application, activity), 0);
			assertTrue(info.exported);
			assertEquals(R.style.DCloudTranslucentTheme, info.theme);
		}
	}

	@Test
	public void loginResultReachesTheApp() {
		SendAuth.Resp sent = new SendAuth.Resp();
		sent.code = "auth-code";
		sent.state = "login-state";
		Bundle bundle = new Bundle();
		sent.toBundle(bundle);

		start(WXEntryActivity.class, fromWeChat(WXEntryActivity.class, bundle));
		SendAuth.Resp handed = new SendAuth.Resp(handedOn());
		assertEquals("auth-code", handed.code);
		assertEquals("login-state", handed.state);
	}

	@Test
	public void openingFromSharedMessageReachesTheApp() {
		ShowMessageFromWX.Req sent = new ShowMessageFromWX.Req();
		WXAppExtendObject shared = new WXAppExtendObject();
		shared.extInfo = "room=42";
		sent.message = new WXMediaMessage(shared);
		sent.message.title = "shared";
		Bundle bundle = new Bundle();
		sent.toBundle(bundle);

		start(WXEntryActivity.class, fromWeChat(WXEntryActivity.class, bundle));
		ShowMessageFromWX.Req handed = new ShowMessageFromWX.Req(handedOn());
		assertEquals("shared", handed.message.title);
		assertEquals("room=42", ((WXAppExtendObject) handed.message.mediaObject).extInfo);
	}

	@Test
	public void paymentResultReachesTheApp() {
		PayResp sent = new PayResp();
		// A cancel code rather than success, so the check shows the code itself is carried
		// through.
		sent.errCode = PayResp.ErrCode.ERR_USER_CANCEL;
		sent.prepayId = "wx-prepay";
		sent.extData = "order-7";
		Bundle bundle = new Bundle();
		sent.toBundle(bundle);

		start(WXPayEntryActivity.class, fromWeChat(WXPayEntryActivity.class, bundle));
		PayResp handed = new PayResp(handedOn());
		assertEquals(PayResp.ErrCode.ERR_USER_CANCEL, handed.errCode);
		assertEquals("wx-prepay", handed.prepayId);
		assertEquals("order-7", handed.extData);
	}

	@Test
	public void intentNotFromWeChatIsRefused() {
		SendAuth.Resp sent = new SendAuth.Resp();
		sent.code = "forged";
		Bundle bundle = new Bundle();
		sent.toBundle(bundle);
		Intent intent = fromWeChat(WXEntryActivity.class, bundle);
		// With the token gone, handleIntent returns false and the activity finishes without
		// broadcasting, so start still passes while no callback appears.
		intent.removeExtra(ConstantsAPI.Token.WX_TOKEN_KEY);

		start(WXEntryActivity.class, intent);
		assertEquals(0, callbacks().size());
	}

	/** The intent WeChat starts a callback activity with. */
	private Intent fromWeChat(Class<? extends Activity> activity, Bundle bundle) {
		MMessageActV2.Args args = new MMessageActV2.Args();
		args.targetPkgName = application.getPackageName();
		args.targetClassName = activity.getName();
		// Marks the message as a response sent by WeChat.
		args.content = "weixin://sendresp";
		args.bundle = bundle;
		// Under Robolectric the activity is not launched; the intent is only recorded, and the
		// next line takes it back.
		MMessageActV2.send(application, args);
		Intent intent = shadowOf(application).getNextStartedActivity();
		// Adds the token extra that handleIntent checks, so the refusal test can remove just this
		// one extra.
		intent.putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
		return intent;
	}

	/** Starts the activity as WeChat does; it must have finished by the end of its creation. */
	private static void start(Class<? extends Activity> activity, Intent intent) {
		// create() runs only onCreate, so isFinishing is true only if finish() was called there,
		// which happens both after handing on and after a refused intent.
		assertTrue(Robolectric.buildActivity(activity, intent).create().get().isFinishing());
	}

	/** The extras of the one broadcast the app was handed, limited to its own package. */
	private Bundle handedOn() {
		List<Intent> callbacks = callbacks();
		// Exactly one broadcast: a duplicate or a missing hand-on fails here.
		assertEquals(1, callbacks.size());
		// setPackage on the broadcast limits its delivery to the app itself.
		assertEquals(application.getPackageName(), callbacks.get(0).getPackage());
		return callbacks.get(0).getExtras();
	}

	private List<Intent> callbacks() {
		List<Intent> callbacks = new ArrayList<>();
		for (Intent intent : shadowOf(application).getBroadcastIntents()) {
			// Keeps only callback broadcasts and ignores any others; the list is empty when
			// nothing was handed on.
			if (AbsWXCallbackActivity.ACTION_WX_CALLBACK.equals(intent.getAction())) {
				callbacks.add(intent);
			}
		}
		return callbacks;
	}
}
