/*
 * Lets the user enter a recharge amount, checks it locally and sends client_feeaccount_pay with
 * the text as entered. A progress dialog is shown for the length of the request. Success closes
 * MyAccountActivity and this screen and opens PayOrderListActivity with the returned pay id and
 * type "3". A server or network failure shows a dialog instead.
 */
package com.jaltetro.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jaltetro.shop.BaseActivity;
import com.jaltetro.shop.BaseNetService;
import com.jaltetro.shop.BaseUtil;
import com.jaltetro.shop.R;
import com.jaltetro.shop.model.Recharge;

import java.util.regex.Pattern;

import whb.framework.net.WFNetTask;
import whb.framework.net.WFResponse;
import whb.framework.util.WFFunc;
import whb.framework.view.WFActivityManage;

public class ReChargeActivity extends BaseActivity {
	private TextView titleText;
	private ImageButton titleLeft;
	private Button titleRight;
	private Button button; // 充值按钮
	private EditText editText; // 充值金额
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_recharge);
		super.onCreate(savedInstanceState);
		
	}

	@Override
	public void callBackBefore(WFNetTask task) {
		super.callBackBefore(task);
		if (task.getServiceName().equals("client_feeaccount_pay")) {
			showProgressDialog("正在获取支付方式");
		}
	}

	@Override
	public void callBackAfter(WFNetTask task) {
		super.callBackAfter(task);
		if (task.getServiceName().equals("client_feeaccount_pay")) {
			cancelProgressDialog();
		}
	}

	@Override
	public void callBackServerSuccess(WFNetTask task, WFResponse wfResp) {
		super.callBackServerSuccess(task, wfResp);
		if (task.getServiceName().equals("client_feeaccount_pay")) {
			// The response for this service is cast straight to Recharge to read its pay id.
			Recharge r = (Recharge) wfResp;
			WFActivityManage.getInstance().finishActivity(MyAccountActivity.class);
			Intent intent = new Intent(this, PayOrderListActivity.class);
			intent.putExtra("payid", r.getPay_id());
			intent.putExtra("type", "3");
			startActivity(intent);
			finish();
		}
	}

	@Override
	public void callBackServerFailed(WFNetTask task, WFResponse wfResp) {
		super.callBackServerFailed(task, wfResp);
		if (task.getServiceName().equals("client_feeaccount_pay")) {
			showTextDialog("获取失败");
		}
	}

	@Override
	public void callBackFailed(WFNetTask task, int failedType) {
		super.callBackFailed(task, failedType);

		if (task.getServiceName().equals("client_feeaccount_pay")) {
			showTextDialog("获取失败");
		}
	}

	@Override
	protected void findView() {
		titleText = (TextView) findViewById(R.id.text_title);
		titleLeft = (ImageButton) findViewById(R.id.button_title_left);
		titleRight = (Button) findViewById(R.id.button_title_right);
		editText = (EditText) findViewById(R.id.edittext);
		button = (Button) findViewById(R.id.button);
	}

	@Override
	protected void getExras() {
		
	}

	@Override
	protected void setListener() {
		titleText.setText("账户充值");
		titleLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleRight.setVisibility(View.GONE);
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String total_fee = editText.getText().toString();
				charge(total_fee);
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	private void charge(String total_fee) {

		// Accepts only digits with at most one dot, which also matches the empty string. Signs,
		// exponents and a dot without digits fail the match.
		Pattern pattern = Pattern.compile("([0-9]+\\.?[0-9]*|\\.[0-9]+)?");
		// A non-matching input is cleared from the field. Because the pattern allows at most one
		// dot and rejects a lone dot, the parseFloat call below cannot throw on a matched,
		// non-empty string.
		if (pattern.matcher(total_fee).matches()) {
			if (WFFunc.isNull(total_fee)) {
				showTextDialog("请输入充值金额");
			} else if (Float.parseFloat(total_fee) < 1) {
				showTextDialog("请输入不小于1的金额");
			} else if (total_fee
					.contains(".")
					&& total_fee
							.subSequence(
									total_fee.lastIndexOf("."),
									total_fee.length())
							.length() > 3) {
				showTextDialog("充值金额不符合规范.最多小数点后边2位");
				BaseUtil.toggle(mContext);
			} else {
				BaseNetService.client_feeaccount_pay(getNetWorker(),
						total_fee);
			}
		} else {
			showTextDialog("输入不符合规范");
			editText.setText("");
		}
	
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
}
