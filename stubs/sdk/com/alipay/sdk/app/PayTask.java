package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay SDK's PayTask, a billing service. There is no Alipay to pay with:
 * every order is answered unpaid, as cancelled by the user (resultStatus 6001).
 */
public class PayTask {

	public PayTask(Activity activity) {
	}

	/** Blocks until Alipay answers; returns resultStatus={...};memo={...};result={...}. */
	public String pay(String orderInfo) {
		return "resultStatus={6001};memo={用户取消了支付};result={}";
	}
}
