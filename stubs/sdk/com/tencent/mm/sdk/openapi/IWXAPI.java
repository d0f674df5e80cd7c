package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelpay.PayReq;

/**
 * Stand-in for the WeChat open SDK (old com.tencent.mm.sdk package), a billing service: the
 * app's handle on WeChat. See WXAPIFactory for what it does here.
 */
public interface IWXAPI {

	boolean registerApp(String appId);

	boolean sendReq(PayReq req);

	/** Hands the response an intent carries to the handler; false when it carries none. */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
