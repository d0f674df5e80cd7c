package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the Baidu Cloud Push client's PushManager, a push service. No push server is
 * reached and no message is ever sent: startWork binds at once and hands the app's
 * PushMessageReceiver the ids of this binding (onBind), which are fixed by the API key and the
 * app's package, as a device's binding is.
 */
public class PushManager {

	public static void startWork(Context context, int loginType, String apiKey) {
		Intent it = new Intent(PushMessageReceiver.ACTION_RECEIVE);
		it.setPackage(context.getPackageName());
		it.putExtra(PushMessageReceiver.EXTRA_METHOD, PushMessageReceiver.METHOD_BIND);
		if (apiKey == null || apiKey.length() == 0) {
			it.putExtra(PushMessageReceiver.EXTRA_ERROR_CODE, PushMessageReceiver.ERROR_NO_API_KEY);
		} else {
			long seed = ((long) apiKey.hashCode() << 32) ^ context.getPackageName().hashCode();
			it.putExtra(PushMessageReceiver.EXTRA_APPID, Long.toString(Math.abs(apiKey.hashCode())));
			it.putExtra(PushMessageReceiver.EXTRA_USER_ID, Long.toString(Math.abs(seed)));
			it.putExtra(PushMessageReceiver.EXTRA_CHANNEL_ID, Long.toString(Math.abs(seed * 31 + 7)));
		}
		it.putExtra(PushMessageReceiver.EXTRA_REQUEST_ID, Long.toString(System.currentTimeMillis()));
		context.sendBroadcast(it);
	}

	/** Nothing is bound on a server, so there is nothing to release. */
	public static void stopWork(Context context) {
	}
}
