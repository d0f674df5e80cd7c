package whb.framework.net;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 网络任务类
 */
public abstract class WFNetTask
{
    private String requestURL;// 请求网址
    private HashMap<String, String> params;// 请求的参数
    private String serviceName;// 业务名字
    /**
     * Null means a plain POST of params; any non-null map, even an empty one, sends the task
     * through the file upload path.
     */
    private HashMap<String, String> files;// 要上传的文件（默认为无，若有则为POST上传）

    /**
     * 创建一个网络任务
     * 
     * @param serviceName
     *            String 业务名称
     * @param requestURL
     *            String 网络请求网址
     * @param params
     *            HashMap<String, String> 请求参数
     */
    public WFNetTask(String serviceName, String requestURL, HashMap<String, String> params)
    {
        this.serviceName = serviceName;
        this.requestURL = requestURL;
        // The map is kept as passed, so changes the caller makes to it before the task runs reach
        // the request.
        this.params = params;
    }

    /**
     * 创建一个网络任务
     * 
     * @param serviceName
     *            String 业务名称
     * @param requestURL
     *            String 网络请求网址
     * @param params
     *            HashMap<String, String> 请求参数
     * @param files
     *            HashMap<String, String> 要上传的文件
     */
    public WFNetTask(String serviceName, String requestURL, HashMap<String, String> params, HashMap<String, String> files)
    {
        this(serviceName, requestURL, params);
        // Files are set after the other constructor, so a task built this way takes the upload
        // path whenever files is not null.
        this.files = files;
    }

    /**
     * 获取服务名称
     * 
     * @return String 返回服务名称
     */
    public String getServiceName()
    {
        return serviceName;
    }

    /**
     * 获取网络请求参数
     * 
     * @return HashMap<String,String> 返回请求的参数
     */
    public HashMap<String, String> getParams()
    {
        // Returns the stored map itself, not a copy.
        return params;
    }

    /**
     * 获取请求的网址
     * 
     * @return String 返回网络请求网址
     */
    public String getRequestURL()
    {
        return requestURL;
    }

    /**
     * 获取要上传的文件
     * 
     * @return HashMap<String, String> 返回要上传的文件
     */
    public HashMap<String, String> getFiles()
    {
        return files;
    }

    /**
     * 将服务器返回的JSONObject对象解析为结果对象
     * 
     * @param json
     *            json对象
     */
    public abstract Object parse(JSONObject json) throws Exception;
}
