/*
 * Lets the user pick one of several accounts handed over by LoginActivity and logs in as that
 * account. Tapping a row sends a client_login request that reuses the third-party login details
 * kept in WFSP and adds the chosen order's limit. The callbacks show progress while the request
 * runs. On success the limit is saved, the returned user is set on the application and
 * MainActivity opens; on failure a dialog is shown and the user can pick again. Leaving by the
 * back key or the title button clears the stored WFSP values.
 */
package com.jaltetro.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltetro.shop.BaseActivity;
import com.jaltetro.shop.BaseNetService;
import com.jaltetro.shop.BaseUtil;
import com.jaltetro.shop.R;
import com.jaltetro.shop.adapter.RepeatAdapter;
import com.jaltetro.shop.model.RepeatOrder;
import com.jaltetro.shop.model.User;

import java.util.ArrayList;

import whb.framework.net.WFNetTask;
import whb.framework.net.WFResponse;
import whb.framework.net.WFResponseList;
import whb.framework.util.WFFunc;
import whb.framework.util.WFSP;

public class RepeatListActivity extends BaseActivity{
	private TextView titleText;
	private ImageButton titleLeft;
	private Button titleRight;
	private ListView listView;
	private ArrayList<RepeatOrder> orders = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_repeatlist);
		super.onCreate(savedInstanceState);
		// The list is read once here, and tapped row positions index straight into this same list.
		orders = LoginActivity.getOrders();
		initAdapter();
	}
	private void initAdapter(){
		RepeatAdapter adapter = new RepeatAdapter(mContext, orders);
		listView.setAdapter(adapter);
	}
	
	/**
	 * Only limit differs between accounts; every other value comes from WFSP, and the fixed
	 * arguments are passed as they stand.
	 */
	public void Login(String limit) {
		String thirdtype = WFSP.get(mContext, "thirdtype");
		String thirduid = WFSP.get(mContext, "thirduid");
		String avatar = WFSP.get(mContext, "avatar");
		String nickname = WFSP.get(mContext, "nickname");
		String sex = WFSP.get(mContext, "sex");
		String age = WFSP.get(mContext, "age");
		String unionid = WFSP.get(mContext, "unionid");
		BaseNetService.client_login(mContext, getNetWorker(), "", "", "2",
				thirdtype, thirduid, avatar, nickname, sex, age, limit, unionid);
	}
	@Override
	protected boolean onKeyBack() {
		// Clearing here matches the title back button, so both ways out drop the stored
		// third-party values.
		BaseUtil.clearWFSP(mContext);
		return super.onKeyBack();
	}
	@Override
	protected void getExras() {
		
	}

	@Override
	protected void findView() {
		titleText=(TextView)this.findViewById(R.id.text_title);
		titleLeft=(ImageButton)this.findViewById(R.id.button_title_left);
		titleRight=(Button)this.findViewById(R.id.button_title_right);
		listView = (ListView) findViewById(R.id.repeat_order);
	}

	@Override
	protected void setListener() {
		titleText.setText("账号选择");
		titleLeft.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				BaseUtil.clearWFSP(mContext);
		     finish();			
			}
		});
		titleRight.setVisibility(View.GONE);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				RepeatOrder order = orders.get(position) ;
				Login(order.getLimit());
			}
		});
		
	}

	@Override
	public void callBackBefore(WFNetTask task) {
		super.callBackBefore(task);
		String serviceName = task.getServiceName();
		if ("client_login".equals(serviceName)) {
			showProgressDialog("正在登录");
		}
	}

	@Override
	public void callBackAfter(WFNetTask task) {
		super.callBackAfter(task);
		String serviceName = task.getServiceName();
		if ("client_login".equals(serviceName)) {
			cancelProgressDialog();
		}
	}
	
	@Override
	public void callBackServerSuccess(WFNetTask task, WFResponse wfResp) {
		super.callBackServerSuccess(task, wfResp);
		String serviceName = task.getServiceName();
		if ("client_login".equals(serviceName)) {
			// The limit is read back from the request parameters rather than a field, so it is the
			// one sent with this exact request.
			String limit = task.getParams().get("limit");
			WFSP.set(mContext, "limit", limit);
			WFSP.set(mContext, "ist", "yes");
			// The cast relies on client_login answering with a user list; only its first user is
			// used.
			WFResponseList<User> response = (WFResponseList<User>) wfResp;
			User user = response.getObjects().get(0);
			getApplicationContext().setUser(user);
			// Type 0 is passed to MainActivity as given, and finish removes this picker from the
			// back stack.
			Intent it = new Intent(this, MainActivity.class);
			it.putExtra("type", 0);
			startActivity(it);
			finish();
		}
	}
	
	@Override
	public void callBackServerFailed(WFNetTask task, WFResponse wfResp) {
		super.callBackServerFailed(task, wfResp);
		String serviceName = task.getServiceName();
		if ("client_login".equals(serviceName)) {
			// An empty or missing server message falls back to the fixed login-failed text.
			if (WFFunc.isNull(wfResp.getMsg())) {
				showTextDialog("登录失败");
			} else {
				showTextDialog(wfResp.getMsg());
			}
		}
	}

	@Override
	public void callBackFailed(WFNetTask task, int failedType) {
		super.callBackFailed(task, failedType);
		String serviceName = task.getServiceName();
		if ("client_login".equals(serviceName)) {
			// A network-level failure carries no server message, so the fixed text is shown.
			showTextDialog("登录失败");
		}
	}
}
