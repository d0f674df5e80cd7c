package com.tencent.mm.sdk.modelpay;

/**
 * Stand-in for the WeChat open SDK (old com.tencent.mm.sdk package): a WeChat Pay request for a
 * prepaid order.
 */
public class PayReq {

	public String appId;
	public String partnerId;
	public String prepayId;
	public String packageValue;
	public String nonceStr;
	public String timeStamp;
	public String sign;
}
