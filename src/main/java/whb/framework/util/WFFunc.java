package whb.framework.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 常用方法
 */
public class WFFunc
{
    private static Context appContext;// msgToast 使用的 Context

    /**
     * Keeps the application context that msgToast shows its toasts with.
     */
    public static void init(Context context)
    {
        appContext = context.getApplicationContext();
    }

    /**
     * True for null and "".
     */
    public static boolean isNull(String str)
    {
        return str == null || str.length() == 0;
    }

    /**
     * True for null and for a string of blanks only.
     */
    public static boolean isEmpty(String str)
    {
        return str == null || str.trim().length() == 0;
    }

    /**
     * A missing or null key gives null.
     */
    public static String getStrByJson(JSONObject json, String key) throws JSONException
    {
        return json.isNull(key) ? null : json.getString(key);
    }

    /**
     * A missing or empty key gives 0; a number sent as a string is read too.
     */
    public static int getIntByJson(JSONObject json, String key) throws JSONException
    {
        return isEmpty(getStrByJson(json, key)) ? 0 : json.getInt(key);
    }

    public static JSONObject getJsonByStr(String str) throws JSONException
    {
        return new JSONObject(str);
    }

    /**
     * 是否有网络
     * 
     * @param showToast
     *            无网络时是否提示
     */
    public static boolean isNetWork(boolean showToast, Context context)
    {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        boolean connected = info != null && info.isConnected();
        if (!connected && showToast)
        {
            Toast.makeText(context, "网络不可用", Toast.LENGTH_SHORT).show();
        }
        return connected;
    }

    /**
     * Shows a short toast from any thread, on the main looper.
     */
    public static void msgToast(final String msg)
    {
        if (appContext == null)
        {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static String getAppVersionName(Context context) throws PackageManager.NameNotFoundException
    {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }

    public static int getAppVersionCode(Context context) throws PackageManager.NameNotFoundException
    {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
    }

    public static String getDeviceID(Context context)
    {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * Reformats a server time "yyyy-MM-dd HH:mm:ss" into pattern; a time in another form is
     * returned as it is.
     */
    public static String getFormatTime(String time, String pattern)
    {
        try
        {
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time);
            return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
        }
        catch (Exception e)
        {
            return time;
        }
    }

    /**
     * Masks the middle of a string: with type 1 (a phone number) the four digits after the first
     * three become "****".
     */
    public static String getHideStr(String str, int type)
    {
        if (str == null || str.length() < 7)
        {
            return str;
        }
        return str.substring(0, 3) + "****" + str.substring(7);
    }

    public static int getScreenWidth(Context context)
    {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dip2px(Context context, float dip)
    {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static String getTempFileDir(Context context)
    {
        return WFFileUtil.getTempFileDir(context);
    }

    /**
     * 当前时间串，用作文件名
     */
    public static String getTimeStr2()
    {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
    }
}
