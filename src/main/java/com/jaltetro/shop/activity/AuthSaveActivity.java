/*
 * Lets the current user confirm a real name and ID number. Both fields are pre-filled from the
 * user held by the application context. The submit button checks them locally and sends
 * authcode_verify, with a progress dialog shown before the request and cancelled after it. On
 * server success the entered values are written into that same user object, which is stored back,
 * and the screen returns RESULT_OK; server or network failures only show a dialog.
 */
package com.jaltetro.shop.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jaltetro.shop.BaseActivity;
import com.jaltetro.shop.BaseNetService;
import com.jaltetro.shop.R;
import com.jaltetro.shop.model.User;

import whb.framework.net.WFNetTask;
import whb.framework.net.WFResponse;
import whb.framework.util.WFFunc;

public class AuthSaveActivity extends BaseActivity {

	private TextView titleText;
	private ImageButton titleLeft;
	private Button titleRight;
	private Button submit;

	private TextView tv_name, tv_authcode;
	private String name;
	private String authcode;
	private User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_auth_save);
		super.onCreate(savedInstanceState);
		
		user = getApplicationContext().getCurrentUser();
		// initPage reads tv_name and tv_authcode, so it relies on findView having run inside
		// super.onCreate, and user must be non-null here.
		initPage();
	}

	private void initPage() {
		if (!WFFunc.isNull(user.getRealname())) {
			tv_name.setText(user.getRealname());
			name = user.getRealname();
		}
		if (!WFFunc.isNull(user.getAuthcode())) {
			authcode = user.getAuthcode();
			tv_authcode.setText(user.getAuthcode());
		}
	}

	@Override
	protected void findView() {
		titleText = (TextView) findViewById(R.id.text_title);
		titleLeft = (ImageButton) findViewById(R.id.button_title_left);
		titleRight = (Button) findViewById(R.id.button_title_right);
		// The fields are typed as TextView but hold EditText views; getText and setText work the
		// same through either type.
		tv_name = (EditText) findViewById(R.id.name);
		tv_authcode = (EditText) findViewById(R.id.authcode);
		submit = (Button) findViewById(R.id.submit);
	}

	@Override
	protected void getExras() {

	}

	@Override
	protected void setListener() {
		titleText.setText("身份验证");
		titleLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleRight.setVisibility(View.GONE);

		submit.setOnClickListener(new SubmitListener());
	}

	private class SubmitListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			name = tv_name.getText().toString();
			authcode = tv_authcode.getText().toString();
			// Only length is checked: any 15- or 18-character string passes whatever its
			// characters, while a 16-character one fails, as does an empty name.
			if (name.length() > 0
					&& (authcode.length() == 15 || authcode.length() == 18)) {
				BaseNetService.authcode_verify(getNetWorker(), name, authcode);
			} else {
				showTextDialog("请输入正确的身份证号");
			}

		}

	}

	@Override
	public void callBackBefore(WFNetTask task) {
		if (task.getServiceName().equals("authcode_verify")) {
			showProgressDialog("正在保存信息");
		}
	}

	@Override
	public void callBackAfter(WFNetTask task) {
		if (task.getServiceName().equals("authcode_verify")) {
			cancelProgressDialog();
		}
	}

	@Override
	public void callBackServerSuccess(WFNetTask task, WFResponse wfResp) {
		if (task.getServiceName().equals("authcode_verify")) {
			// The values saved are the name and authcode fields captured at submit time, not
			// anything read from wfResp.
			user.setAuthcode(authcode);
			user.setRealname(name);
			user.setAuthtype("4");
			getApplicationContext().setUser(user);
			
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void callBackServerFailed(WFNetTask task, WFResponse wfResp) {
		if (task.getServiceName().equals("authcode_verify")) {
			showTextDialog(wfResp.getMsg());
		}
	}

	@Override
	public void callBackFailed(WFNetTask task, int failedType) {
		if (task.getServiceName().equals("authcode_verify")) {
			showTextDialog("信息保存失败");
		}
	}
}
