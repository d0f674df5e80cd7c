package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Stand-in for the WeChat open SDK (old com.tencent.mm.sdk package): receives WeChat's answer
 * in the app's wxapi entry activity.
 */
public interface IWXAPIEventHandler {

	void onResp(BaseResp resp);
}
