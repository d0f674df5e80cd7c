/*
 * Stores push binding state, push ids and per-type unread flags as strings through WFSP, and reads
 * application meta-data from the manifest. Booleans are written as "1" or "0" and read back by
 * comparing with "1", so any other stored value, or none, reads as false.
 */
package com.jaltetro.shop.push;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import whb.framework.util.WFSP;

/**
 * 百度云推送的绑定信息与未读标记，存于 WFSP
 */
public class PushUtils {

	private static final String KEY_BIND = "push_bind";
	private static final String KEY_USER_ID = "push_userid";
	private static final String KEY_CHANNEL_ID = "push_channelid";
	/**
	 * Prefix for unread flags, with the message type appended: type "order" uses key
	 * "push_msgflag_order". A null type becomes "push_msgflag_null" through string concatenation.
	 */
	private static final String KEY_MSG_FLAG = "push_msgflag_";

	public static boolean hasBind(Context context) {
		return "1".equals(WFSP.get(context, KEY_BIND));
	}

	public static void setBind(Context context, boolean flag) {
		WFSP.set(context, KEY_BIND, flag ? "1" : "0");
	}

	/** 保存绑定返回的 userId 与 channelId */
	public static void setIds(Context context, String userId, String channelId) {
		WFSP.set(context, KEY_USER_ID, userId);
		WFSP.set(context, KEY_CHANNEL_ID, channelId);
	}

	public static String getUserId(Context context) {
		return WFSP.get(context, KEY_USER_ID);
	}

	public static String getChannelId(Context context) {
		return WFSP.get(context, KEY_CHANNEL_ID);
	}

	/** 读取 manifest 中 application 的 meta-data，没有时返回 null */
	public static String getMetaValue(Context context, String metaKey) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			// metaData is null when the application declares no meta-data. A bundle without
			// metaKey, or with a non-string value there, also yields null from getString.
			if (ai.metaData != null) {
				return ai.metaData.getString(metaKey);
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		// Reached when there is no meta-data bundle or the package lookup fails.
		return null;
	}

	/** 某类推送是否有未读 */
	public static boolean getmsgreadflag(Context context, String type) {
		return "1".equals(WFSP.get(context, KEY_MSG_FLAG + type));
	}

	public static void savemsgreadflag(Context context, boolean flag, String type) {
		// Clearing writes "0" rather than removing the key, and either value makes getmsgreadflag
		// return false unless it is "1".
		WFSP.set(context, KEY_MSG_FLAG + type, flag ? "1" : "0");
	}
}
