/*
 * Receives the WeChat pay result intent through the SDK's IWXAPI, records the result code in WFSP
 * and then closes itself.
 */
package com.jaltetro.shop.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import whb.framework.util.WFSP;

/**
 * 微信支付回调：把结果写入 WFSP（weixinpay=1 表示有待处理结果，status 为 errCode：0 成功，-1 失败，
 * -2 取消），由 PayOrderListActivity.onResume 读取
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID");
		// handleIntent returns false for an intent the SDK cannot handle; the activity then closes
		// without recording anything.
		if (!api.handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		// Status is written before the flag, and each write commits synchronously, so a reader
		// that sees the flag also finds the status.
		WFSP.set(this, "status", String.valueOf(resp.errCode));
		WFSP.set(this, "weixinpay", "1");
		finish();
	}
}
