/*
 * Shows the signed-in user's account balance, with links to recharge and to recharge history.
 * initPage reads the balance from the application's current user. It runs both during setup and on
 * every onResume, so the balance is redrawn after returning from the recharge screen. No network
 * request is made here, and the network callbacks only pass through to the base class.
 */
package com.jaltetro.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaltetro.shop.BaseActivity;
import com.jaltetro.shop.BaseApplication;
import com.jaltetro.shop.R;
import com.jaltetro.shop.model.User;

import whb.framework.net.WFNetTask;
import whb.framework.net.WFResponse;
import whb.framework.util.WFFunc;

/**
 * 我的账户
 */
public class MyAccountActivity extends BaseActivity {
	private TextView titleText,recharge_history,recharge;
	private ImageButton titleLeft;
	private TextView titleRight;

	private View allitem;
	private ProgressBar progressbar;
	private TextView tv_feeaccount;
	private User user;
	
	
	@Override
	protected void onCreate(Bundle arg0) {
		setContentView(R.layout.activity_my_account);
		super.onCreate(arg0);
	}

	
	@Override
	protected void getExras() {
	}

	@Override
	protected void findView() {
		this.titleText = (TextView) findViewById(R.id.text_title);
		this.titleLeft = (ImageButton) findViewById(R.id.button_title_left);
		this.titleRight = (TextView) findViewById(R.id.button_title_right);
		allitem=findViewById(R.id.allitem);
		tv_feeaccount=(TextView) findViewById(R.id.tv_feeaccount);
		recharge_history=(TextView)findViewById(R.id.recharge_history);
		recharge=(TextView)findViewById(R.id.recharge);
		progressbar=(ProgressBar) findViewById(R.id.progressbar);
	}

	@Override
	protected void setListener() {
		// The content is shown and the progress bar hidden right at setup. Nothing on this screen
		// shows the progress bar again.
		allitem.setVisibility(View.VISIBLE);
		progressbar.setVisibility(View.GONE);
		initPage();
		
		titleText.setText("我的账户");
		titleLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 右边图标设置不显示
		titleRight.setVisibility(View.GONE);
		
		//充值历史记录
		recharge_history.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the list of past recharges. On return, onResume redraws the balance.
				Intent intent=new Intent(mContext,PayListActivity.class);
	            startActivity(intent);
			}
		});
		
		recharge.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent rIntent=new Intent(mContext,ReChargeActivity.class);
				startActivity(rIntent);
			}
		});
		
	}



	@Override
	public void callBackBefore(WFNetTask task) {
		super.callBackBefore(task);
	}

	@Override
	public void callBackAfter(WFNetTask task) {
		super.callBackAfter(task);
	}

	@Override
	public void callBackServerSuccess(WFNetTask task, WFResponse wfResp) {
		super.callBackServerSuccess(task, wfResp);
	}

	@Override
	public void callBackServerFailed(WFNetTask task, WFResponse wfResp) {
		super.callBackServerFailed(task, wfResp);
	}

	@Override
	public void callBackFailed(WFNetTask task, int failedType) {
		super.callBackFailed(task, failedType);
	}
	
	/**
	 * Reads getFeeaccount with no null check on the user, so this screen expects a signed-in user.
	 * A blank balance shows as "￥0.0", and "12.5" shows as "￥12.5".
	 */
	private void initPage(){
		user = BaseApplication.getInstance().getCurrentUser();
		if(!WFFunc.isNull(user.getFeeaccount())){
			tv_feeaccount.setText("￥"+user.getFeeaccount());
		}else{
			tv_feeaccount.setText("￥0.0");
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Redraws the balance from the application's current user after returning from recharge or
		// history. It shows whatever that user object holds, not a fresh server value.
		initPage();
	}
	
	
}
