/*
 * Lets the user choose a payment method for an order and then starts that payment. getExras reads
 * payid and type, and setListener requests the method list for payid. A pay_select_list success
 * fills the content, the total and payTypes, leaving out the balance entry when type is "3". The
 * pay button dispatches on the checked method: WeChat and Alipay first fetch signed trade data,
 * while other methods open WebViewActivity. Alipay runs on AlipayThread and reports back through
 * AlipayHandler. onResume reads a weixinpay flag and status from shared preferences to report a
 * WeChat result.
 */
package com.jaltetro.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.jaltetro.shop.BaseActivity;
import com.jaltetro.shop.BaseNetService;
import com.jaltetro.shop.R;
import com.jaltetro.shop.adapter.PayListAdapter;
import com.jaltetro.shop.alipay.Result;
import com.jaltetro.shop.dialog.WFButtonDialog;
import com.jaltetro.shop.model.AlipayTrade;
import com.jaltetro.shop.model.PayList;
import com.jaltetro.shop.model.PayType;
import com.jaltetro.shop.model.WeixinTrade;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;

import whb.framework.net.WFNetTask;
import whb.framework.net.WFResponse;
import whb.framework.net.WFResponseList;
import whb.framework.util.WFFunc;
import whb.framework.util.WFSP;
import whb.framework.view.WFListView;

public class PayOrderListActivity extends BaseActivity {

	private WFListView listView;
	private PayListAdapter adapter;
	private ProgressBar progressBar;
	/**
	 * These fields are static so that the static AlipayHandler can read type. type must be a
	 * numeric string because ButtonListener parses it.
	 */
	private static String payid;
	private static String type;
	private TextView titleText;
	private ImageButton titleLeft;
	private TextView pay_content;
	private PayList paylist;
	private TextView total;
	/**
	 * Records which trade request is in flight, because WeChat and Alipay responses arrive through
	 * the same success branch.
	 */
	private boolean isWeixin = true;
	private Button btn_pay;
	private Button titleRight;
	private WFButtonDialog buttonDialog;
	private ArrayList<PayType> payTypes = new ArrayList<PayType>();
	IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_payorder);

		super.onCreate(savedInstanceState);

		// 微信
		msgApi.registerApp("YOUR_WEIXIN_APP_ID");
	}

	private void getList(String shopid) {
		BaseNetService.getPayList(getNetWorker(), shopid);
	}

	@Override
	protected boolean onKeyBack() {
		showButtonDialog("亲,取消本次付款?", type);
		return false;
	}

	@Override
	protected void getExras() {
		payid = getIntent().getStringExtra("payid");
		type = getIntent().getStringExtra("type");
	}
	@Override
	protected void onResume() {
		// The flag is reset to "0" before reporting, so a later resume does not report the same
		// result again.
		String weixinpay = WFSP.get(mContext, "weixinpay");
		if (weixinpay != null && weixinpay.equals("1")) {
			WFSP.set(mContext, "weixinpay", "0");
			String status = WFSP.get(mContext, "status");
			// "-1" means failure and "-2" means cancelled; any other status, including null, is
			// treated as success.
			if ("-1".equals(status)) {
				showTextDialog("支付失败!\n如需继续购买，请到我的订单支付。");
				Intent it = new Intent(mContext, WebViewActivity.class);
				it.putExtra("key", type);
				it.putExtra("url",
						"http://mall.example/index.php/websmall/pay/fail?appflag=1");
				startActivity(it);
				finish();
			} else if ("-2".equals(status)) {
				finish();
				showTextDialog("您取消了支付!\n如需继续购买，请到我的订单支付。");
			} else {
				showTextDialog("支付成功");
				// The one-second delay keeps the success dialog on screen before the activity
				// closes.
				titleText.postDelayed(new Runnable() {

					@Override
					public void run() {
						finish();
					}
				}, 1000);
			}
		}
		
		super.onResume();
	}
	@Override
	protected void findView() {

		titleText = (TextView) findViewById(R.id.text_title);
		titleLeft = (ImageButton) findViewById(R.id.button_title_left);
		titleRight = (Button) findViewById(R.id.button_title_right);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		listView = (WFListView) findViewById(R.id.listview);
		total = (TextView) findViewById(R.id.fukuanjine);
		btn_pay = (Button) findViewById(R.id.btn_pay);
	}

	@Override
	protected void setListener() {

		titleText.setText("支付订单");
		titleLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				showButtonDialog("亲,取消本次付款?", type);
			}
		});
		titleRight.setVisibility(View.GONE);

		pay_content = (TextView) findViewById(R.id.pay_content);

		btn_pay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// The adapter is made only once the method list has come back.
				PayType pay = adapter == null ? null : adapter.getChecked();
				if (pay != null) {

					// The method's type is checked before its name, so a WeChat or Alipay entry
					// never reaches the balance branch.
					if ("weixin".equals(pay.getType())) {
						isWeixin = true;
						BaseNetService.getWeiXinPay(getNetWorker(),
								pay.getPayurl());
					} else if ("alipay".equals(pay.getType())) {
						isWeixin = false;
						BaseNetService.getAlipy(getNetWorker(), pay.getPayurl());
					} else if ("森豪账户余额".equals(pay.getName())) {
						Intent it = new Intent(PayOrderListActivity.this,
								WebViewActivity.class);
						it.putExtra("url", pay.getPayurl());
						it.putExtra("key", type);
						startActivity(it);
						finish();
					} else {
						Intent it = new Intent(PayOrderListActivity.this,
								WebViewActivity.class);
						it.putExtra("title", pay.getName());
						it.putExtra("url", pay.getPayurl());
						it.putExtra("key", type);
						startActivity(it);
						finish();
					}
				} else {
					showTextDialog("请选择支付方式");
				}
			}
		});
		// With no payid, nothing is requested and the list stays without an adapter.
		if (payid != null)
			getList(payid);
	}

	@Override
	public void callBackBefore(WFNetTask netTask) {
		if (netTask.getServiceName().equals("pay_select_list")) {
			showProgressDialog("正在加载数据");
		} else {
			// Every request other than the list load is a trade request, so it gets the processing
			// message.
			showProgressDialog("正在处理");
		}
	}

	@Override
	public void callBackAfter(WFNetTask netTask) {
		if (netTask.getServiceName().equals("pay_select_list")) {
			progressBar.setVisibility(View.GONE);
			cancelProgressDialog();
		} else {
			cancelProgressDialog();
		}
	}

	@Override
	public void callBackServerSuccess(WFNetTask netTask, WFResponse wfResp) {
		if (netTask.getServiceName().equals("pay_select_list")) {
			paylist = (PayList) wfResp;
			pay_content.setText(paylist.getContent());
			// The total is shown after the yuan sign, for example "￥12.50".
			total.setText("￥" + paylist.getTotal_fee());

			ArrayList<PayType> pays = paylist.getChildItems();
			ArrayList<PayType> withoutBalance = new ArrayList<PayType>();
			// For type "3", the balance entry is dropped by name. For example, four methods
			// including the balance leave three shown.
			if ("3".equals(type)) {
				for (PayType payType : pays) {
					if (!"森豪账户余额".equals(payType.getName())) {
						withoutBalance.add(payType);
					}
				}
				// payTypes is refilled in place because the adapter was created over this same
				// list.
				payTypes.clear();
				payTypes.addAll(withoutBalance);
			} else {
				payTypes.clear();
				payTypes.addAll(pays);
			}
			freshData();
		} else {
			// The response is cast according to isWeixin, and only the first trade object is used.
			if (!isWeixin) {
				WFResponseList<AlipayTrade> res = (WFResponseList<AlipayTrade>) wfResp;
				AlipayTrade alipayTrade = res.getObjects().get(0);
				String orderInfo = alipayTrade.getAlipaysign();
				// PayTask.pay blocks until the payment ends, so it runs on its own thread.
				new AlipayThread(orderInfo).start();
			} else {
				WFResponseList<WeixinTrade> bResult = (WFResponseList<WeixinTrade>) wfResp;
				WeixinTrade weixinTrade = bResult.getObjects().get(0);
				goWeixin(weixinTrade);
			}
		}
	}

	private void goWeixin(WeixinTrade trade) {
		msgApi.registerApp("YOUR_WEIXIN_APP_ID");
		// Each field of the server's trade is copied into the PayReq, which sendReq hands to
		// WeChat.
		PayReq request = new PayReq();
		request.appId = trade.getAppid();
		request.partnerId = trade.getPartnerid();
		request.prepayId = trade.getPrepayid();
		request.packageValue = trade.getPackageValue();
		request.nonceStr = trade.getNoncestr();
		request.timeStamp = trade.getTimestamp();
		request.sign = trade.getSign();
		msgApi.sendReq(request);
	}

	@SuppressWarnings("unchecked")
	private void freshData() {
		if (adapter == null) {
			adapter = new PayListAdapter(PayOrderListActivity.this, payTypes);
			adapter.setEmptyString("暂无信息!");
			listView.setAdapter(adapter);
		} else {
			adapter.setEmptyString("暂无信息!");
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void callBackServerFailed(WFNetTask netTask, WFResponse wfResp) {
		if (netTask.getServiceName().equals("pay_select_list")) {
			// The server's message is shown only when it is non-empty; the list is refreshed
			// either way.
			if (!WFFunc.isNull(wfResp.getMsg()))
				showTextDialog(wfResp.getMsg());
			freshData();
		}
	}

	@Override
	public void callBackFailed(WFNetTask netTask, int failedType) {
		if (netTask.getServiceName().equals("pay_select_list")) {
			showTextDialog("获取数据失败");
		}
	}

	private void showButtonDialog(String msg, String keytype) {
		// The dialog is built once and reused. Its listener is replaced on every show, so the
		// current type governs what the confirm button does.
		if (buttonDialog == null) {
			buttonDialog = new WFButtonDialog(mContext);
			buttonDialog.setText(msg);
			buttonDialog.setLeftButtonText("取消");
			buttonDialog.setRightButtonText("确定");
		} else {
			buttonDialog.setText(msg);
		}
		buttonDialog.setButtonListener(new ButtonListener(keytype));
		buttonDialog.show();
	}

	private class ButtonListener implements WFButtonDialog.OnButtonListener {
		private int keytype;

		public ButtonListener(String keytype) {
			this.keytype = Integer.parseInt(keytype);
		}

		@Override
		public void onLeftButtonClick(WFButtonDialog dialog) {
			dialog.cancel();
		}

		@Override
		public void onRightButtonClick(WFButtonDialog dialog) {
			dialog.cancel();
			// Types 2, 3 and 8 only close the screen. Any other type opens MyOrderActivity before
			// closing.
			switch (keytype) {
			case 2:
				finish();
				break;
			case 3:
				finish();
				break;
			case 8:
				finish();
				break;
			default:
				Intent it;
				it = new Intent(PayOrderListActivity.this, MyOrderActivity.class);
				startActivity(it);
				finish();
				break;
			}
		}
	}

	/**
	 * A Handler built with no looper argument binds to the looper of the thread that constructs
	 * it. AlipayThread creates this handler in its constructor, so the handler is not bound to the
	 * worker thread.
	 */
	static class AlipayHandler extends Handler {
		
		PayOrderListActivity activity;
		private View titleText;

		public AlipayHandler(PayOrderListActivity activity,
				View titleText) {
			this.activity = activity;
			this.titleText = titleText;
		}

		@Override
		public void handleMessage(Message msg) {
			Result result = new Result((String) msg.obj);
			int status = result.getResultStatus();
			// Only status 9000 takes the success branch; every other status opens the failure
			// page.
			switch (status) {
			case 9000:
				activity.showTextDialog("支付成功");
				titleText.postDelayed(new Runnable() {

					@Override
					public void run() {
						activity.finish();
					}
				}, 1000);
				break;
			default:
				Intent it = new Intent(activity, WebViewActivity.class);
				it.putExtra("url",
						"http://mall.example/index.php/websmall/pay/fail?appflag=1");
				// This reads the outer class's static type, since this nested class holds no type
				// of its own.
				it.putExtra("key", type);
				activity.startActivity(it);
				activity.showTextDialog("支付失败!\n如需继续购买，请到我的订单支付。");
				activity.finish();
				break;
			}

		}
	}

	private class AlipayThread extends Thread {

		String orderInfo;
		AlipayHandler alipayHandler;

		public AlipayThread(String orderInfo) {
			this.orderInfo = orderInfo;
			alipayHandler = new AlipayHandler(PayOrderListActivity.this, 
					titleText);
		}

		@Override
		public void run() {
			PayTask alipay = new PayTask(PayOrderListActivity.this);
			// 调用支付接口，获取支付结果
			String result = alipay.pay(orderInfo);
			

			Message msg = new Message();
			msg.obj = result;
			// The result is handed to the handler, so the dialogs and navigation run on its looper
			// rather than on this worker thread.
			alipayHandler.sendMessage(msg);

			// The activity is finished right after the message is posted; the handler keeps its
			// own reference to the activity to act on the result.
			PayOrderListActivity.this.finish();
		}

	}
}
