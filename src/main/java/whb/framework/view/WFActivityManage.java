/*
 * A singleton whose finishActivity passes the class to WFActivityManager.finish, so only
 * registered activities of exactly that class are finished.
 */
package whb.framework.view;

/**
 * 按类结束 Activity，用的是 WFActivityManager 的登记表
 */
public class WFActivityManage
{
    private static WFActivityManage instance = new WFActivityManage();

    public static WFActivityManage getInstance()
    {
        return instance;
    }

    /**
     * 结束该类打开着的 Activity
     */
    public void finishActivity(Class<?> cls)
    {
        WFActivityManager.finish(cls);
    }
}
