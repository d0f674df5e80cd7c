/*
 * Adapts the raw WFNetInterface callbacks to abstract hooks that subclasses implement. Each parsed
 * reply goes to the server-success or server-failed hook according to its success flag. The
 * before, after and failed callbacks pass straight through with the same arguments, so they are
 * called in whatever order WFNetWorker uses.
 */
package whb.framework;

import whb.framework.net.WFNetInterface;
import whb.framework.net.WFNetTask;
import whb.framework.net.WFNetWorker;
import whb.framework.net.WFResponse;

/**
 * 网络任务监听器：把 WFNetInterface 的回调按服务器应答的 success 分开
 */
public abstract class WFNetTaskListener implements WFNetInterface
{
    public abstract void callBackBefore(WFNetWorker netWorker, WFNetTask task);

    public abstract void callBackAfter(WFNetWorker netWorker, WFNetTask task);

    /**
     * 服务器应答 success 为 true
     */
    public abstract void callBackServerSuccess(WFNetWorker netWorker, WFNetTask task, WFResponse wfResp);

    /**
     * 服务器应答 success 为 false（msg、error_code 由应答给出）
     */
    public abstract void callBackServerFailed(WFNetWorker netWorker, WFNetTask task, WFResponse wfResp);

    /**
     * 请求失败 -2，解析失败 -3，没网 -4
     */
    public abstract void callBackFailed(WFNetWorker netWorker, WFNetTask task, int failedType);

    @Override
    public void onRequestBefore(WFNetWorker netWorker, WFNetTask task)
    {
        callBackBefore(netWorker, task);
    }

    @Override
    public void onRequestSuccess(WFNetWorker netWorker, WFNetTask task, Object result)
    {
        // The result must be a WFResponse; any other object throws ClassCastException here, before
        // either hook runs.
        WFResponse wfResp = (WFResponse) result;
        if (wfResp.getSuccess())
        {
            callBackServerSuccess(netWorker, task, wfResp);
        }
        else
        {
            callBackServerFailed(netWorker, task, wfResp);
        }
    }

    @Override
    public void onRequestAfter(WFNetWorker netWorker, WFNetTask task)
    {
        callBackAfter(netWorker, task);
    }

    @Override
    public void onRequestFailed(WFNetWorker netWorker, WFNetTask task, int error_code)
    {
        // error_code is passed on unchanged as failedType.
        callBackFailed(netWorker, task, error_code);
    }
}
