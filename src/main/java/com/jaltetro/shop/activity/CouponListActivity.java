/*
 * Loads the coupons the server offers for the given shop, via coupon_cart_list, once on start.
 * Success, server failure and network failure all end in freshData, so the list gets an adapter in
 * every case and shows the empty text when no coupons were loaded. A tap on a coupon row closes
 * the screen with RESULT_OK, the coupon code and the shop id.
 */
package com.jaltetro.shop.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaltetro.shop.BaseActivity;
import com.jaltetro.shop.BaseNetService;
import com.jaltetro.shop.R;
import com.jaltetro.shop.model.Youhuiquan;

import java.util.ArrayList;

import whb.framework.adapter.WFAdapter;
import whb.framework.net.WFNetTask;
import whb.framework.net.WFResponse;
import whb.framework.net.WFResponseList;
import whb.framework.view.WFListView;

/**
 * 选择优惠券: the coupons usable for the shop "shopid" at checkout (coupon_cart_list). A tap
 * returns the coupon's "code" and the "shopid"; the order confirmation saves it.
 */
public class CouponListActivity extends BaseActivity {
	private TextView titleText;
	private ImageButton titleLeft;
	private Button titleRight;
	private ProgressBar progressBar;
	private WFListView listView;
	private YouhuiquanAdapter adapter;
	/**
	 * Shared by the adapter and the click handler, and cleared and refilled on each successful
	 * load.
	 */
	private ArrayList<Youhuiquan> coupons = new ArrayList<Youhuiquan>();
	/**
	 * Taken from the "shopid" extra, sent with the request and returned in the result.
	 */
	private String shopid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_coupon_select);
		super.onCreate(savedInstanceState);
		BaseNetService.getCouponCartList(getNetWorker(), shopid, "1");
	}

	@Override
	protected void getExras() {
		shopid = mIntent.getStringExtra("shopid");
	}

	@Override
	protected void findView() {
		titleText = (TextView) findViewById(R.id.text_title);
		titleLeft = (ImageButton) findViewById(R.id.button_title_left);
		titleRight = (Button) findViewById(R.id.button_title_right);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		listView = (WFListView) findViewById(R.id.listview);
	}

	@Override
	protected void setListener() {
		titleText.setText("选择优惠券");
		titleLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleRight.setVisibility(View.GONE);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// With no coupons the adapter still reports one row, the empty placeholder. This
				// check stops a tap on it (position 0 of 0 coupons) from reading past the list.
				if (position < coupons.size()) {
					Intent it = new Intent();
					it.putExtra("code", coupons.get(position).getCode());
					it.putExtra("shopid", shopid);
					setResult(RESULT_OK, it);
					finish();
				}
			}
		});
	}

	@Override
	public void callBackAfter(WFNetTask task) {
		super.callBackAfter(task);
		// Hidden after any outcome. The request is made only once, so the bar is never shown
		// again.
		progressBar.setVisibility(View.GONE);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void callBackServerSuccess(WFNetTask task, WFResponse wfResp) {
		super.callBackServerSuccess(task, wfResp);
		// Cleared before adding so a repeated success does not duplicate rows.
		coupons.clear();
		coupons.addAll(((WFResponseList<Youhuiquan>) wfResp).getObjects());
		freshData();
	}

	@Override
	public void callBackServerFailed(WFNetTask task, WFResponse wfResp) {
		super.callBackServerFailed(task, wfResp);
		// Still builds the adapter, so the empty text replaces the spinner.
		freshData();
	}

	@Override
	public void callBackFailed(WFNetTask task, int failedType) {
		super.callBackFailed(task, failedType);
		freshData();
	}

	private void freshData() {
		if (adapter == null) {
			adapter = new YouhuiquanAdapter();
			adapter.setEmptyString("暂无可用优惠券");
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * One row per usable coupon, drawn in the coupon row layout of the coupon list.
	 */
	private class YouhuiquanAdapter extends WFAdapter {
		YouhuiquanAdapter() {
			super(CouponListActivity.this);
		}

		@Override
		public int getCount() {
			// Adds one placeholder row when the list is empty: 0 coupons gives a count of 1, and 3
			// coupons gives 3.
			return coupons.size() == 0 ? 1 : coupons.size();
		}

		@Override
		public boolean isEmpty() {
			return coupons.size() == 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The placeholder comes from WFAdapter and carries the text set with setEmptyString.
			if (isEmpty()) {
				return getEmptyView(parent);
			}
			// Reuses a recycled row when the list passes one in.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_coupon, null);
			}
			Youhuiquan coupon = coupons.get(position);
			((TextView) convertView.findViewById(R.id.name)).setText(coupon.getCouponname());
			((TextView) convertView.findViewById(R.id.affect)).setText(coupon.getAffect());
			((TextView) convertView.findViewById(R.id.regdate)).setText(coupon.getCode());
			return convertView;
		}
	}
}
