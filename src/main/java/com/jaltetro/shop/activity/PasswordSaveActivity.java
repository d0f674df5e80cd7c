/*
 * Changes the login password. The submit button checks the three inputs locally and only then
 * sends client_password_save with the old and new passwords. The callbacks show and close a
 * progress dialog around the request. On success the new password is stored in shared preferences,
 * and the screen closes shortly after showing the server's message.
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
import whb.framework.util.WFSP;

/**
 * 修改登录密码
 */
public class PasswordSaveActivity extends BaseActivity {
	private TextView titleText;
	private ImageButton titleLeft;
	private Button titleRight;
	private EditText oldEditText;
	private EditText newEditText;
	private EditText againEditText;
	private Button submit_sure;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_password_save);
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
		oldEditText = (EditText) findViewById(R.id.old_password);
		newEditText = (EditText) findViewById(R.id.new_password);
		againEditText = (EditText) findViewById(R.id.again_password);
		submit_sure = (Button) findViewById(R.id.submit_sure);
	}

	@Override
	protected void setListener() {
		titleText.setText("修改密码");
		titleLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleRight.setVisibility(View.GONE);
		submit_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// All three inputs are trimmed first, so spaces at either end are neither counted
				// nor sent.
				String oldPassword = oldEditText.getText().toString().trim();
				String newPassword = newEditText.getText().toString().trim();
				String again = againEditText.getText().toString().trim();
				// Checks run in order and stop at the first failure: old password present, new
				// password 6 to 16 characters, confirmation equal. For example, "abc12" fails the
				// length check before the match is tested.
				if (oldPassword.length() < 1) {
					showTextDialog("请输入原密码");
				} else if (newPassword.length() < 6 || newPassword.length() > 16) {
					showTextDialog("密码输入不正确,请输入6-16位密码");
				} else if (!newPassword.equals(again)) {
					showTextDialog("两次输入的密码不一致");
				} else {
					BaseNetService.password_save(getNetWorker(), "1", oldPassword, newPassword);
				}
			}
		});
	}

	/**
	 * Only this request's name is matched, so other tasks passing through the base handlers get no
	 * dialog here.
	 */
	@Override
	public void callBackBefore(WFNetTask task) {
		super.callBackBefore(task);
		if ("client_password_save".equals(task.getServiceName())) {
			showProgressDialog("正在修改密码");
		}
	}

	@Override
	public void callBackAfter(WFNetTask task) {
		super.callBackAfter(task);
		if ("client_password_save".equals(task.getServiceName())) {
			cancelProgressDialog();
		}
	}

	@Override
	public void callBackServerSuccess(WFNetTask task, WFResponse wfResp) {
		super.callBackServerSuccess(task, wfResp);
		if ("client_password_save".equals(task.getServiceName())) {
			showTextDialog(wfResp.getMsg());
			// The silent re-login reads the stored password, so it follows the new one.
			WFSP.set(mContext, "password", task.getParams().get("new_password"));
			// The 1500 ms delay keeps the result dialog on screen before finish closes the
			// activity.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					finish();
				}
			}, 1500);
		}
	}

	@Override
	public void callBackServerFailed(WFNetTask task, WFResponse wfResp) {
		super.callBackServerFailed(task, wfResp);
		if ("client_password_save".equals(task.getServiceName())) {
			// Uses the server's message when it is not null, otherwise a fixed failure text.
			if (wfResp.getMsg() != null) {
				showTextDialog(wfResp.getMsg());
			} else {
				showTextDialog("修改密码失败");
			}
		}
	}

	@Override
	public void callBackFailed(WFNetTask task, int failedType) {
		super.callBackFailed(task, failedType);
		if ("client_password_save".equals(task.getServiceName())) {
			showTextDialog("修改密码失败");
		}
	}
}
