package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for Umeng analytics' MobclickAgent, an analytics service. The served
 * com.umeng.umsdk:common:9.8.9 has these calls, but its classes fail the JVM's bytecode
 * verifier (Java 7 class files without stack map frames), so they cannot run under Robolectric.
 * No statistics are collected or sent here.
 */
public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
