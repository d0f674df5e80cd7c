package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the Baidu Cloud Push client's PushMessageReceiver: the base of the app's push
 * receiver, declared in the manifest for the actions ACTION_RECEIVE (bind results) and
 * ACTION_MESSAGE (pass-through messages; the stand-in's PushManager sends none).
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {

	public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
	public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";

	static final String EXTRA_METHOD = "method";
	static final String METHOD_BIND = "bind";
	static final String EXTRA_ERROR_CODE = "error_code";
	static final int ERROR_NO_API_KEY = 1;
	static final String EXTRA_APPID = "appid";
	static final String EXTRA_USER_ID = "user_id";
	static final String EXTRA_CHANNEL_ID = "channel_id";
	static final String EXTRA_REQUEST_ID = "request_id";
	private static final String EXTRA_MESSAGE = "message_string";
	private static final String EXTRA_CUSTOM_CONTENT = "custom_content_string";

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (ACTION_MESSAGE.equals(intent.getAction())) {
			onMessage(context, intent.getStringExtra(EXTRA_MESSAGE),
					intent.getStringExtra(EXTRA_CUSTOM_CONTENT));
		} else if (ACTION_RECEIVE.equals(intent.getAction())
				&& METHOD_BIND.equals(intent.getStringExtra(EXTRA_METHOD))) {
			onBind(context, intent.getIntExtra(EXTRA_ERROR_CODE, 0),
					intent.getStringExtra(EXTRA_APPID), intent.getStringExtra(EXTRA_USER_ID),
					intent.getStringExtra(EXTRA_CHANNEL_ID), intent.getStringExtra(EXTRA_REQUEST_ID));
		}
	}

	/** errorCode 0 means bound; the ids then name this device's channel. */
	public abstract void onBind(Context context, int errorCode, String appid,
			String userId, String channelId, String requestId);

	public abstract void onMessage(Context context, String message, String customContentString);
}
