/*
 * Shows the user's recharge history in a list. onCreate sends the pay_list request once. On
 * success, only the records whose pay flag is "1" are copied into pays, and then freshData builds
 * or refreshes the adapter over that list. Refresh and load-more gestures are turned off, so this
 * request is the only load. callBackAfter hides the progress bar and reveals the list layout.
 */
package com.jaltetro.shop.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaltetro.shop.BaseActivity;
import com.jaltetro.shop.BaseNetService;
import com.jaltetro.shop.R;
import com.jaltetro.shop.adapter.PayAdapter;
import com.jaltetro.shop.model.Pay;
import com.jaltetro.shop.view.RefreshLoadmoreLayout;

import java.util.ArrayList;

import whb.framework.net.WFNetTask;
import whb.framework.net.WFResponse;
import whb.framework.net.WFResponseList;
import whb.framework.view.WFListView;

public class PayListActivity extends BaseActivity {
	private PayAdapter payAdapter;
	private TextView titleText;
	private ImageButton titleLeft;
	private Button titleRight;
	private WFListView listView;
	private RefreshLoadmoreLayout layout;
	private ProgressBar progressBar;
	private Integer currentPage = 1;
	/**
	 * Only callBackServerSuccess writes to this list, clearing and refilling it in place. It is
	 * never reassigned, so the object given to the adapter in freshData stays the one being
	 * updated.
	 */
	private ArrayList<Pay> pays = new ArrayList<Pay>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_paylist);
		super.onCreate(savedInstanceState);

		getList(currentPage.toString());
	}

	private void getList(String page) {
		BaseNetService.pay_list(getNetWorker());
	}

	@Override
	protected void getExras() {

	}
	@Override
	protected void findView() {
		titleText = (TextView) findViewById(R.id.text_title);
		titleLeft = (ImageButton) findViewById(R.id.button_title_left);
		titleRight = (Button) findViewById(R.id.button_title_right);

		layout = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		listView = (WFListView) findViewById(R.id.listview);

	}

	@Override
	protected void setListener() {
		titleText.setText("充值记录");
		titleLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		titleRight.setVisibility(View.GONE);
		// With both gestures disabled, nothing on screen can start another pay_list request.
		layout.setLoadmoreable(false);
		layout.setRefreshable(false);
	}

	@Override
	public void callBackBefore(WFNetTask netTask) {
		if (netTask.getServiceName().equals("pay_list")) {		
		}
	}

	@Override
	public void callBackAfter(WFNetTask netTask) {
		if (netTask.getServiceName().equals("pay_list")) {
			progressBar.setVisibility(View.GONE);
			layout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void callBackServerSuccess(WFNetTask netTask, WFResponse wfResp) {
		if (netTask.getServiceName().equals("pay_list")) {
			
			WFResponseList<Pay> pResult = (WFResponseList<Pay>) wfResp;
			// This local list shadows the field, so the field is written through this.pays.
			ArrayList<Pay> pays = pResult.getObjects();
			// Clearing first means a repeated success callback replaces the rows instead of
			// appending duplicates.
			this.pays.clear();
			for(Pay pay : pays){
				// The constant is compared first, so a null flag is simply skipped. For example,
				// flags "1", "0", "1" yield two rows.
				if("1".equals(pay.getPayflag())){
					this.pays.add(pay);
				}
			}
		}
		// This call sits outside the service-name check, so it runs after any successful service.
		freshData();
	}

	private void freshData() {
		// The first call creates the adapter and attaches it; later calls only notify it of
		// changes.
		if (payAdapter == null) {
			payAdapter = new PayAdapter(PayListActivity.this, pays);
			payAdapter.setEmptyString("您没有充值记录");
			listView.setAdapter(payAdapter);
		} else {
			payAdapter.setEmptyString("您没有充值记录");
			payAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void callBackServerFailed(WFNetTask netTask, WFResponse wfResp) {
		// On failure the adapter is still built, so the empty-list message appears.
		if (netTask.getServiceName().equals("pay_list")) {			
			freshData();
		}
	}

	@Override
	public void callBackFailed(WFNetTask netTask, int failedType) {
		if (netTask.getServiceName().equals("pay_list")) {
			freshData();
		}
	}
}
