/*
 * Sends the feedback typed on this screen with advice_add once it is non-blank after trimming.
 * Every request sent here opens a "正在提交" dialog in callBackBefore and closes it in callBackAfter,
 * with no check of the service name. On success the server's message, or "提交成功", is shown and the
 * screen finishes 500 ms later. A server rejection or a network failure shows a message and leaves
 * the screen open with the text kept.
 */
package com.jaltetro.shop.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jaltetro.shop.BaseActivity;
import com.jaltetro.shop.BaseNetService;
import com.jaltetro.shop.R;

import whb.framework.net.WFNetTask;
import whb.framework.net.WFResponse;
import whb.framework.util.WFFunc;

/**
 * 意见反馈: sends the typed text with advice_add.
 */
public class AdviceActivity extends BaseActivity {
	private TextView titleText;
	private ImageButton titleLeft;
	private Button titleRight;
	private EditText content;
	private Button submit;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_advice);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void findView() {
		titleText = (TextView) findViewById(R.id.text_title);
		titleLeft = (ImageButton) findViewById(R.id.button_title_left);
		titleRight = (Button) findViewById(R.id.button_title_right);
		content = (EditText) findViewById(R.id.content);
		submit = (Button) findViewById(R.id.submit);
	}

	@Override
	protected void setListener() {
		titleText.setText("意见反馈");
		titleLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleRight.setVisibility(View.GONE);
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimming makes input of only spaces count as empty, so no request is sent for
				// it.
				String text = content.getText().toString().trim();
				if (WFFunc.isNull(text)) {
					showTextDialog("请输入反馈内容");
				} else {
					BaseNetService.advice_add(getNetWorker(), text);
				}
			}
		});
	}

	@Override
	public void callBackBefore(WFNetTask task) {
		super.callBackBefore(task);
		// No service name is checked, since advice_add is the only request this screen sends.
		showProgressDialog("正在提交");
	}

	@Override
	public void callBackAfter(WFNetTask task) {
		super.callBackAfter(task);
		cancelProgressDialog();
	}

	@Override
	public void callBackServerSuccess(WFNetTask task, WFResponse wfResp) {
		super.callBackServerSuccess(task, wfResp);
		showTextDialog(WFFunc.isNull(wfResp.getMsg()) ? "提交成功" : wfResp.getMsg());
		// finish runs 500 ms later on the looper of the thread that creates this Handler.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		}, 500);
	}

	@Override
	public void callBackServerFailed(WFNetTask task, WFResponse wfResp) {
		super.callBackServerFailed(task, wfResp);
		// Falls back to "提交失败" when the server gives no message; the typed text stays for a retry.
		showTextDialog(WFFunc.isNull(wfResp.getMsg()) ? "提交失败" : wfResp.getMsg());
	}

	@Override
	public void callBackFailed(WFNetTask task, int failedType) {
		super.callBackFailed(task, failedType);
		// The same fixed text appears whatever failedType is.
		showTextDialog("提交失败");
	}
}
