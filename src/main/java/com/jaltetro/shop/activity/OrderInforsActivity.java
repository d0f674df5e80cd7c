/*
 * Loads one order by the id passed as "bill_id" and shows it on a list through an
 * OrderInforsAdapter. The request starts in onCreate, and callBackBefore and callBackAfter show
 * and close a progress dialog around it. The reply builds the adapter, and a title-bar button
 * leading to the after-sale details appears only for some order types.
 */
package com.jaltetro.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jaltetro.shop.BaseActivity;
import com.jaltetro.shop.BaseNetService;
import com.jaltetro.shop.R;
import com.jaltetro.shop.adapter.OrderInforsAdapter;
import com.jaltetro.shop.model.Bill;

import whb.framework.net.WFNetTask;
import whb.framework.net.WFResponse;
import whb.framework.net.WFResponseList;
import whb.framework.util.WFFunc;
import whb.framework.view.WFListView;

/**
 * 功能：订单详情（收货人、商品、合计、单号、状态、物流）；售后中的订单可查看售后详情
 */
public class OrderInforsActivity extends BaseActivity {
	private TextView titleText;
	private ImageButton titleLeft;
	private Button titleRight;
	private WFListView listView;
	private OrderInforsAdapter adapter;
	private String billId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_orderinfors);
		super.onCreate(savedInstanceState);
		BaseNetService.bill_get(getNetWorker(), billId);
	}

	@Override
	protected void getExras() {
		billId = getIntent().getStringExtra("bill_id");
	}

	@Override
	protected void findView() {
		titleText = (TextView) findViewById(R.id.text_title);
		titleLeft = (ImageButton) findViewById(R.id.button_title_left);
		titleRight = (Button) findViewById(R.id.button_title_right);
		listView = (WFListView) findViewById(R.id.listview);
	}

	@Override
	protected void setListener() {
		titleText.setText("订单详情");
		titleLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleRight.setText("售后详情");
		// Hidden by default; callBackServerSuccess reveals it once the loaded order's goodstype
		// qualifies.
		titleRight.setVisibility(View.GONE);
		titleRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, RejectInfoActivity.class);
				// The after-sale screen receives the id under the key "billId", not the "bill_id"
				// key this screen was opened with.
				intent.putExtra("billId", billId);
				startActivity(intent);
			}
		});
	}

	@Override
	public void callBackBefore(WFNetTask task) {
		super.callBackBefore(task);
		if ("bill_get".equals(task.getServiceName())) {
			showProgressDialog("正在获取订单详情");
		}
	}

	@Override
	public void callBackAfter(WFNetTask task) {
		super.callBackAfter(task);
		if ("bill_get".equals(task.getServiceName())) {
			cancelProgressDialog();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void callBackServerSuccess(WFNetTask task, WFResponse wfResp) {
		super.callBackServerSuccess(task, wfResp);
		if ("bill_get".equals(task.getServiceName())) {
			// Expects the reply to hold at least one order and uses the first.
			Bill bill = ((WFResponseList<Bill>) wfResp).getObjects().get(0);
			// A new adapter is created for each reply and is given the list view itself.
			adapter = new OrderInforsAdapter(mContext, bill, listView);
			listView.setAdapter(adapter);
			// 售后处理中、退货完成、已处理完成的订单有售后信息
			String type = bill.getGoodstype();
			if ("9".equals(type) || "10".equals(type) || "11".equals(type)) {
				titleRight.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void callBackServerFailed(WFNetTask task, WFResponse wfResp) {
		super.callBackServerFailed(task, wfResp);
		// Not filtered by service name: bill_get is the only request this screen sends, so any
		// server failure is reported as a failed load, preferring the server's message.
		if (WFFunc.isNull(wfResp.getMsg())) {
			showTextDialog("获取订单详情失败");
		} else {
			showTextDialog(wfResp.getMsg());
		}
	}

	@Override
	public void callBackFailed(WFNetTask task, int failedType) {
		super.callBackFailed(task, failedType);
		// A network-level failure always shows the fixed text, with no server message to use.
		showTextDialog("获取订单详情失败");
	}
}
