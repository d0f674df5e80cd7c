/*
 * Shows a long or short toast; like Toast.makeText itself, it must be called on a thread with a
 * Looper, normally the main one.
 */
package whb.framework.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示
 */
public class WFToast
{
    public static void showLongToast(Context context, String msg)
    {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    public static void showShortToast(Context context, String msg)
    {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
