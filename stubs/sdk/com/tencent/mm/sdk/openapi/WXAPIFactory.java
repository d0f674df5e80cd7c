package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

/**
 * Stand-in for the WeChat open SDK (old com.tencent.mm.sdk package), a billing service. There
 * is no WeChat to pay with: every pay request is answered unpaid, as cancelled by the user
 * (errCode -2), delivered like WeChat does to the app's &lt;package&gt;.wxapi.WXPayEntryActivity.
 */
public class WXAPIFactory {

	private static final String EXTRA_ERR_CODE = "wxapi_resp_errcode";
	private static final int ERR_USER_CANCEL = -2;

	public static IWXAPI createWXAPI(final Context context, String appId) {
		// The context may not be attached yet (a field initializer of an activity), so it is
		// only used when a request is sent.
		return new IWXAPI() {

			@Override
			public boolean registerApp(String appId) {
				return true;
			}

			@Override
			public boolean sendReq(PayReq req) {
				Intent it = new Intent();
				it.setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity");
				it.putExtra(EXTRA_ERR_CODE, ERR_USER_CANCEL);
				if (!(context instanceof Activity)) {
					it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				context.startActivity(it);
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
					return false;
				}
				BaseResp resp = new BaseResp();
				resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, ERR_USER_CANCEL);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
