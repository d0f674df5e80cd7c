/*
 * Builds user data from a server JSON object: the token goes into a static field that every
 * instance and the static accessors share, while the three Android update values belong to each
 * instance. Any constructor call, and setToken, replaces the one token that getToken returns.
 */
package whb.framework.model;

import org.json.JSONException;
import org.json.JSONObject;

import whb.framework.util.WFFunc;

/**
 * 框架用户信息
 */
public class WFUser
{
    /**
     * Static, so building a WFUser from JSON or from a string replaces the token for all code that
     * calls getToken.
     */
    private static String token;// 用户令牌
    private String android_must_update;// 是否强制更新
    private String android_last_version;// 最新的android版本号
    private String android_update_url;// 软件更新地址

    /**
     * 初始化对象
     * 
     * @param json
     *            从服务器获取的json对象
     */
    public WFUser(JSONObject json)
    {
        try
        {
            // With null input the update fields stay null and the shared token keeps its earlier
            // value.
            if (json != null)
            {
                token = WFFunc.getStrByJson(json, "token");
                android_must_update = WFFunc.getStrByJson(json, "android_must_update");
                android_last_version = WFFunc.getStrByJson(json, "android_last_version");
                android_update_url = WFFunc.getStrByJson(json, "android_update_url");
            }
        }
        catch (JSONException e)
        {
            // A JSONException is only printed; values read before the failing key are kept, later
            // ones stay null.
            e.printStackTrace();
        }
    }

    /**
     * 初始化对象
     * 
     * @param Token
     *            用户令牌
     */
    public WFUser(String Token)
    {
        // Only the shared token is set; the update fields of this instance stay null.
        WFUser.token = Token;
    }

    /**
     * 获取用户令牌
     * 
     * @return
     */
    public static String getToken()
    {
        return WFUser.token;
    }

    /**
     * 设置用户令牌
     * 
     * @param Token
     */
    public static void setToken(String Token)
    {
        WFUser.token = Token;
    }

    /**
     * 获取是否强制更新
     * 
     * @return must_update
     */
    public String getAndroid_must_update()
    {
        return android_must_update;
    }

    /**
     * 获取最新的android版本号
     * 
     * @return last_version
     */
    public String getAndroid_last_version()
    {
        return android_last_version;
    }

    /**
     * 获取软件的更新地址
     * 
     * @return update_url
     */
    public String getAndroid_update_url()
    {
        return android_update_url;
    }
}
