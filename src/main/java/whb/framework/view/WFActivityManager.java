/*
 * Keeps a static list of live activities that callers add and remove. finishAll and finish walk a
 * snapshot of the list and call finish on the matching activities.
 */
package whb.framework.view;

import android.app.Activity;

import java.util.ArrayList;

/**
 * 打开着的 Activity 的登记表；基类 Activity 在创建时登记、销毁时注销
 */
public class WFActivityManager
{
    private static ArrayList<Activity> activities = new ArrayList<Activity>();

    public static void add(Activity activity)
    {
        activities.add(activity);
    }

    public static void remove(Activity activity)
    {
        activities.remove(activity);
    }

    /**
     * 结束所有打开着的 Activity（不结束进程）
     */
    public static void finishAll()
    {
        // Looping over a copy keeps the iteration valid if finishing leads an activity to remove
        // itself from the list.
        for (Activity activity : new ArrayList<Activity>(activities))
        {
            activity.finish();
        }
    }

    /**
     * 结束该类的所有 Activity
     */
    public static void finish(Class<?> cls)
    {
        for (Activity activity : new ArrayList<Activity>(activities))
        {
            // The classes are compared exactly, so instances of subclasses of cls are not
            // finished.
            if (activity.getClass().equals(cls))
            {
                activity.finish();
            }
        }
    }
}
