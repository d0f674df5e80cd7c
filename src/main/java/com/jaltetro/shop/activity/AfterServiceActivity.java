/*
 * Shows an after-sales menu for one bill and hands off to ReturnBlogActivity. The bill arrives as
 * the serializable extra "bill". Each of the three rows forwards that same bill plus a "keytype"
 * string of "1", "2" or "3", then closes this screen. The title's right button is hidden, the left
 * one just finishes, and every network callback is empty.
 */
package com.jaltetro.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltetro.shop.BaseActivity;
import com.jaltetro.shop.R;
import com.jaltetro.shop.model.Bill;

import whb.framework.net.WFNetTask;
import whb.framework.net.WFResponse;

/**
 * 售后服务
 *
 */
public class AfterServiceActivity extends BaseActivity {

	private TextView titleText;
	private ImageButton titleLeft;
	private Button titleRight;
	private LinearLayout goods_return,exchanged,goods_repair;//goods_return 退货
	private Bill bill;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_after_service);
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void getExras() {
		// Null when the launching intent has no "bill" extra; it is then forwarded as null to the
		// next screen.
		bill=(Bill)mIntent.getSerializableExtra("bill");
	}

	@Override
	protected void findView() {
		titleText=(TextView)findViewById(R.id.text_title);
		titleLeft=(ImageButton)findViewById(R.id.button_title_left);
		titleRight=(Button)findViewById(R.id.button_title_right);
		goods_return=(LinearLayout)findViewById(R.id.goods_return);
		exchanged=(LinearLayout)findViewById(R.id.exchanged);
		goods_repair=(LinearLayout)findViewById(R.id.goods_repair);
	}

	@Override
	protected void setListener() {
		titleText.setText("售后服务");
		titleLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleRight.setVisibility(View.GONE);
		// Rows map to codes as goods_return "1", exchanged "2" and goods_repair "3"; the receiving
		// screen gets them under the key "keytype".
		goods_return.setOnClickListener(new ItemClickListener("1"));
		exchanged.setOnClickListener(new ItemClickListener("2"));
		goods_repair.setOnClickListener(new ItemClickListener("3"));
	}
	
	private class ItemClickListener implements View.OnClickListener {
		private String keytype;
		
		public ItemClickListener(String keytype){
			this.keytype=keytype;
		}
		@Override
		public void onClick(View v) {
			Intent intent=new Intent(mContext, ReturnBlogActivity.class);
			intent.putExtra("bill", bill);
			intent.putExtra("keytype", keytype);
			startActivity(intent);
			// Finishing here means backing out of ReturnBlogActivity skips this menu.
			finish();
		}
		
	}
	
	@Override
	public void callBackBefore(WFNetTask task) {
		
	}

	@Override
	public void callBackAfter(WFNetTask task) {
		
	}

	@Override
	public void callBackServerSuccess(WFNetTask task, WFResponse wfResp) {
		
	}

	@Override
	public void callBackServerFailed(WFNetTask task, WFResponse wfResp) {
		
	}

	@Override
	public void callBackFailed(WFNetTask task, int failedType) {
		
	}

}
