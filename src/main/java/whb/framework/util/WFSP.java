/*
 * Stores string values in one private SharedPreferences file named by NAME, which every caller
 * shares.
 */
package whb.framework.util;

import android.content.Context;

/**
 * 持久化的字符串设置；未存过的键返回 null
 */
public class WFSP
{
    public static final String NAME = "wfsp";

    public static String get(Context context, String key)
    {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, null);
    }

    public static void set(Context context, String key, String value)
    {
        // commit writes synchronously, so a value set here is on disk before set returns.
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }
}
