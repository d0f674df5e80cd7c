package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the WeChat open SDK (old com.tencent.mm.sdk package): WeChat's answer to a
 * request. errCode 0 is success, -1 failure, -2 cancelled by the user.
 */
public class BaseResp {

	public int errCode;
}
