/*
 * Connects push callbacks to the rest of the app through PushUtils. A successful bind stores the
 * ids and the bind flag. Each message updates the unread flag for its type, posts a notification,
 * then broadcasts. Both broadcasts are limited to this app's package through setPackage.
 */
package com.jaltetro.shop.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.jaltetro.shop.activity.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

import whb.framework.util.WFFunc;

/**
 * 百度云推送回调。绑定成功后保存 userId/channelId 并广播 com.jaltetro.shop.push.connect；
 * 收到透传消息 {title, description, type, keytype, value} 时记下 type 的未读标记，发出通知
 * （点击打开 MainActivity，extra "bundle" 带 keytype 与 value），并广播 com.jaltetro.shop.push.msg
 */
public class MyPushMessageReceiver extends PushMessageReceiver {

	@Override
	public void onBind(Context context, int errorCode, String appid,
			String userId, String channelId, String requestId) {
		// A non-zero errorCode leaves the stored ids and bind flag untouched and sends no
		// broadcast, so hasBind keeps its earlier value.
		if (errorCode == 0) {
			PushUtils.setIds(context, userId, channelId);
			PushUtils.setBind(context, true);
			Intent intent = new Intent("com.jaltetro.shop.push.connect");
			intent.setPackage(context.getPackageName());
			context.sendBroadcast(intent);
		}
	}

	@Override
	public void onMessage(Context context, String message, String customContentString) {
		JSONObject json;
		try {
			json = new JSONObject(message);
		} catch (JSONException e) {
			// A message that is not a JSON object is dropped, with no flag, notification or
			// broadcast.
			return;
		}
		String type = json.optString("type");
		// optString returns "" for a missing key. When WFFunc.isNull rejects type, no flag is
		// saved, but the notification and broadcast still go out.
		if (!WFFunc.isNull(type)) {
			PushUtils.savemsgreadflag(context, true, type);
		}

		Bundle bundle = new Bundle();
		// Missing keytype or value become "" through optString, so the bundle always holds both
		// keys.
		bundle.putString("keytype", json.optString("keytype"));
		bundle.putString("value", json.optString("value"));
		Intent it = new Intent(context, MainActivity.class);
		it.putExtra("bundle", bundle);
		// NEW_TASK lets a receiver context start an activity. CLEAR_TOP removes activities above a
		// MainActivity already in the task.
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Request code 0 with FLAG_UPDATE_CURRENT makes every message share one PendingIntent,
		// whose extras are replaced by the latest message.
		PendingIntent pi = PendingIntent.getActivity(context, 0, it,
				PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(android.R.drawable.stat_notify_chat)
				.setContentTitle(json.optString("title"))
				.setContentText(json.optString("description"))
				.setContentIntent(pi)
				.setAutoCancel(true)
				.build();
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification id 0 is reused, so each message replaces the previous notification instead
		// of adding another.
		manager.notify(0, notification);

		Intent intent = new Intent("com.jaltetro.shop.push.msg");
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}
}
