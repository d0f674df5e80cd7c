package com.jaltetro.shop;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.File;

import whb.framework.util.WFFunc;
import whb.framework.util.WFSP;
import whb.framework.view.WFActivityManager;

/**
 * App helpers.
 */
public class BaseUtil {
    /**
     * The login values kept in WFSP.
     */
    private static final String[] LOGIN_KEYS = {"username", "password", "ist", "thirdtype", "thirduid", "avatar",
            "nickname", "sex", "age", "unionid", "limit", "sid"};

    /**
     * Finishes every open screen; the process keeps running, so the caller can start a new one.
     */
    public static void exit(Context context) {
        WFActivityManager.finishAll();
    }

    /**
     * Removes the stored login values.
     */
    public static void clearWFSP(Context context) {
        for (String key : LOGIN_KEYS) {
            WFSP.set(context, key, null);
        }
    }

    /**
     * Bytes of all files under dir.
     */
    public static long getCacheSize(File dir) {
        long size = 0;
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File file : files) {
                size += file.isDirectory() ? getCacheSize(file) : file.length();
            }
        }
        return size;
    }

    /**
     * The date part of a server time, e.g. "2016-05-01 12:00:00" gives "2016-05-01".
     */
    public static String getRegDate(String time) {
        return WFFunc.getFormatTime(time, "yyyy-MM-dd");
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Hides the soft keyboard.
     */
    public static void hide(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Shows the soft keyboard if hidden, hides it if shown.
     */
    public static void toggle(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * A mainland mobile number: 11 digits starting with 1.
     */
    public static boolean isCellphone(String str) {
        return str != null && str.matches("1\\d{10}");
    }

    /**
     * Whether the server's version is newer than the current one, compared number by number
     * ("1.10" is newer than "1.9"). An unknown current version counts as older.
     */
    public static boolean isNeedUpDate(String current, String server) {
        if (WFFunc.isNull(server)) {
            return false;
        }
        if (WFFunc.isNull(current)) {
            return true;
        }
        String[] c = current.split("\\.");
        String[] s = server.split("\\.");
        for (int i = 0; i < Math.max(c.length, s.length); i++) {
            int cv = i < c.length ? toInt(c[i]) : 0;
            int sv = i < s.length ? toInt(s[i]) : 0;
            if (cv != sv) {
                return sv > cv;
            }
        }
        return false;
    }

    private static int toInt(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * False when videos are set to play on Wi-Fi only and the device is not on Wi-Fi.
     */
    public static boolean isNetCanLoad(Context context) {
        if (!"true".equals(WFSP.get(context, "video_onlywifi"))) {
            return true;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
