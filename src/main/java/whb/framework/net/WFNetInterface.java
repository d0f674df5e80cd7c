package whb.framework.net;

/**
 * 网络接口
 */
public interface WFNetInterface
{
    /**
     * task请求之前的操作
     * 
     * @param netWorker
     *            whb.framework.net.WFNetWorker 网络工作者对象
     * @param task
     *            whb.framework.net.WFNetTask task任务
     */
    public void onRequestBefore(WFNetWorker netWorker, WFNetTask task);

    /**
     * 成功接收服务器响应之后的操作
     * 
     * @param netWorker
     *            whb.framework.net.WFNetWorker 网络工作者对象
     * @param task
     *            whb.framework.net.WFNetTask task任务
     * @param result
     *            object 解析过后的结果
     */
    public void onRequestSuccess(WFNetWorker netWorker, WFNetTask task, Object result);

    /**
     * 接收服务器响应之后的操作
     * 
     * @param netWorker
     *            whb.framework.net.WFNetWorker 网络工作者对象
     * @param task
     *            whb.framework.net.WFNetTask task任务
     */
    public void onRequestAfter(WFNetWorker netWorker, WFNetTask task);

    /**
     * 请求或者解析失败之后的操作
     * 
     * @param netWorker
     *            网络工作者对象
     * @param task
     *            网络工作任务
     * @param error_code
     *            int 错误代号 没网： -4 请求失败： -2 解析失败： -3
     */
    public void onRequestFailed(WFNetWorker netWorker, WFNetTask task, int error_code);
}
