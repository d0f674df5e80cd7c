/*
 * Shows the addresses loaded by recvarea_list and loads them again on every resume and after each
 * successful recvarea_remove or recvarea_default. Callbacks are routed by service name: the list
 * load ends by hiding the inline progress bar, and the other requests open and close a modal
 * dialog. The adapter is built on the first freshData call from the shared addresses list, the net
 * worker, this activity and keytype, so later loads only refill that list and notify the adapter.
 */
package com.jaltetro.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaltetro.shop.BaseActivity;
import com.jaltetro.shop.BaseNetService;
import com.jaltetro.shop.R;
import com.jaltetro.shop.adapter.AddressAdapter;
import com.jaltetro.shop.model.Address;

import java.util.ArrayList;

import whb.framework.net.WFNetTask;
import whb.framework.net.WFResponse;
import whb.framework.net.WFResponseList;
import whb.framework.util.WFFunc;
import whb.framework.view.WFListView;

/**
 * 收货地址列表. Started with "type" = "1" (from the order confirmation) a tap picks the address and
 * returns its id as "addressid"; otherwise a tap opens the edit/delete/set-default menu.
 */
public class AddressListActivity extends BaseActivity {
	private TextView titleText;
	private ImageButton titleLeft;
	private Button titleRight;
	private ProgressBar progressBar;
	private WFListView listView;
	private AddressAdapter addressAdapter;
	/**
	 * The adapter holds this same list object, so it is refilled in place and never replaced.
	 */
	private ArrayList<Address> addresses = new ArrayList<Address>();
	/**
	 * Stays 0 unless the "type" extra is "1"; it is read only when the adapter is first built.
	 */
	private int keytype = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_addresslist);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every return, so an address added or edited in EditAddressActivity shows.
		BaseNetService.recvarea_list(getNetWorker());
	}

	@Override
	protected void getExras() {
		// Calling equals on the literal keeps a missing extra from throwing; null or any other
		// value leaves keytype at 0.
		if ("1".equals(mIntent.getStringExtra("type"))) {
			keytype = 1;
		}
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
		titleText.setText("收货地址");
		titleLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleRight.setText("新增");
		titleRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext, EditAddressActivity.class));
			}
		});
	}

	/**
	 * Select mode: hands the picked address back to the caller.
	 */
	public void setAddress(Address address) {
		Intent it = new Intent();
		// The caller reads the chosen id from the result data under "addressid", paired with
		// RESULT_OK.
		it.putExtra("addressid", address.getId());
		setResult(RESULT_OK, it);
		finish();
	}

	/**
	 * Called when the row menu closes without a request: redraws the rows.
	 */
	public void setType() {
		freshData();
	}

	@Override
	public void callBackBefore(WFNetTask task) {
		super.callBackBefore(task);
		String serviceName = task.getServiceName();
		// The list load opens no dialog; only remove and set-default block the screen.
		if (serviceName.equals("recvarea_remove")) {
			showProgressDialog("正在删除");
		} else if (serviceName.equals("recvarea_default")) {
			showProgressDialog("正在设置");
		}
	}

	@Override
	public void callBackAfter(WFNetTask task) {
		super.callBackAfter(task);
		String serviceName = task.getServiceName();
		// Mirrors callBackBefore: a list load hides the progress bar, and every other request
		// cancels the dialog.
		if (serviceName.equals("recvarea_list")) {
			progressBar.setVisibility(View.GONE);
		} else {
			cancelProgressDialog();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void callBackServerSuccess(WFNetTask task, WFResponse wfResp) {
		super.callBackServerSuccess(task, wfResp);
		String serviceName = task.getServiceName();
		if (serviceName.equals("recvarea_list")) {
			// Clearing first makes each load replace the rows rather than append to them.
			addresses.clear();
			addresses.addAll(((WFResponseList<Address>) wfResp).getObjects());
			freshData();
		} else if (serviceName.equals("recvarea_remove") || serviceName.equals("recvarea_default")) {
			// The list is fetched again rather than edited locally, so the rows match the server
			// after the change.
			BaseNetService.recvarea_list(getNetWorker());
		}
	}

	@Override
	public void callBackServerFailed(WFNetTask task, WFResponse wfResp) {
		super.callBackServerFailed(task, wfResp);
		String serviceName = task.getServiceName();
		if (serviceName.equals("recvarea_list")) {
			// A failed load still runs freshData, so the adapter exists and can show its empty
			// text.
			freshData();
		} else {
			// Falls back to "操作失败" when the server sends no message.
			showTextDialog(WFFunc.isNull(wfResp.getMsg()) ? "操作失败" : wfResp.getMsg());
		}
	}

	@Override
	public void callBackFailed(WFNetTask task, int failedType) {
		super.callBackFailed(task, failedType);
		if (task.getServiceName().equals("recvarea_list")) {
			freshData();
		} else {
			showTextDialog("操作失败");
		}
	}

	/**
	 * The first call creates the adapter and attaches it; each later call only notifies it of
	 * changes to addresses.
	 */
	private void freshData() {
		if (addressAdapter == null) {
			addressAdapter = new AddressAdapter(getNetWorker(), this, mContext, addresses, keytype);
			addressAdapter.setEmptyString("收货地址为空");
			listView.setAdapter(addressAdapter);
		} else {
			addressAdapter.notifyDataSetChanged();
		}
	}
}
