/*
 * Displays the content of a single notice passed in the starting intent, under a fixed title with
 * the right title button hidden and a back button that finishes. It makes no network calls, so its
 * callback overrides are empty.
 */
package com.jaltetro.shop.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jaltetro.shop.BaseActivity;
import com.jaltetro.shop.R;
import com.jaltetro.shop.model.Notice;

import whb.framework.net.WFNetTask;
import whb.framework.net.WFResponse;

public class NoticeInfoActivity extends BaseActivity {
	private TextView titleText;
	private ImageButton titleLeft;
	private Button titleRight;
	private TextView textView;
	
	private Notice noticeExra;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_noticeinfo);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void getExras() {
		// Reads the Serializable extra under the key "notice"; a missing extra leaves the field
		// null.
		noticeExra = (Notice) mIntent.getSerializableExtra("notice");
	}

	@Override
	protected void findView() {
		titleText = (TextView) findViewById(R.id.text_title);
		titleLeft = (ImageButton) findViewById(R.id.button_title_left);
		titleRight = (Button) findViewById(R.id.button_title_right);
		textView = (TextView) findViewById(R.id.textview);
	}

	@Override
	protected void setListener() {
		titleText.setText("通知详情");
		titleLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleRight.setVisibility(View.GONE);
		
		// Depends on noticeExra having been filled by getExras, since getContent is called on it
		// directly.
		textView.setText(noticeExra.getContent());
	}

	/**
	 * These overrides do nothing and, unlike NoticeActivity's, do not call the super versions.
	 */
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
