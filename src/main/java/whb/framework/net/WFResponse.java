package whb.framework.net;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 响应对象 响应： { success : "true", //是否成功 msg : "相应的信息" error_code : "0" //错误代码 }
 */
public class WFResponse
{
    private boolean success;// 是否成功
    private String msg;// 相应的信息
    private int error_code;// 错误代码

    /**
     * 生成对象
     * 
     * @param jsonObject
     *            json对象
     */
    public WFResponse(JSONObject jsonObject)
    {
        try
        {
            if (jsonObject != null)
            {
                // success and msg are required; if one is missing the exception is caught and the
                // remaining fields keep their defaults.
                this.success = jsonObject.getBoolean("success");
                this.msg = jsonObject.getString("msg");
                // 错误代码
                if (!jsonObject.isNull("error_code"))
                {
                    // error_code stays 0 when the key is absent or null.
                    this.error_code = jsonObject.getInt("error_code");
                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Leaves success false, msg null and error_code 0.
     */
    public WFResponse()
    {
        
    }

    /**
     * 请求是否会成功
     * 
     * @return boolean success
     */
    public boolean getSuccess()
    {
        return this.success;
    }

    /**
     * 获得响应信息
     * 
     * @return String message
     */
    public String getMsg()
    {
        return this.msg;
    }

    /**
     * 获得错误代码
     * 
     * @return int error_code
     */
    public int getError_code()
    {
        return this.error_code;
    }
}
