/*
 * Resets a forgotten password through three chained requests. Sending a code (code_get) needs a
 * valid phone number, stores it in username and, once accepted, starts a 60-second countdown that
 * hides the send button. Submitting checks the code and new password locally and then calls
 * code_verify. That call's success yields a temporary token, which is sent with the new password
 * to the reset request. The reset's success shows the server message and closes the screen after
 * 1.5 seconds.
 */
package com.jaltetro.shop.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jaltetro.shop.BaseActivity;
import com.jaltetro.shop.BaseNetService;
import com.jaltetro.shop.BaseUtil;
import com.jaltetro.shop.R;

import whb.framework.net.WFNetTask;
import whb.framework.net.WFResponse;
import whb.framework.net.WFResponseList;
import whb.framework.util.WFFunc;

/**
 * 忘记密码：手机号收取验证码，验证后重置登录密码
 */
public class GetPassword0Activity extends BaseActivity {
	private TextView titleText;
	private ImageButton titleLeft;
	private Button titleRight;
	private EditText usernameEditText;
	private EditText codeEditText;
	private EditText passwordEditText;
	private TextView secondTextView;
	private Button sendButton;
	private Button submit_sure;
	/**
	 * Countdown that hides the resend button. It is cancelled in onDestroy so it stops with the
	 * screen.
	 */
	private CountDownTimer timer;
	/** The number the code was sent to; the reset is for this number. */
	private String username;
	/**
	 * New password kept from submit until code_verify succeeds, when it is sent with the token.
	 */
	private String password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_getpassword0);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void findView() {
		titleText = (TextView) findViewById(R.id.text_title);
		titleLeft = (ImageButton) findViewById(R.id.button_title_left);
		titleRight = (Button) findViewById(R.id.button_title_right);
		usernameEditText = (EditText) findViewById(R.id.username);
		codeEditText = (EditText) findViewById(R.id.code);
		passwordEditText = (EditText) findViewById(R.id.password);
		secondTextView = (TextView) findViewById(R.id.second);
		sendButton = (Button) findViewById(R.id.sendcode);
		submit_sure = (Button) findViewById(R.id.submit_sure);
	}

	@Override
	protected void setListener() {
		titleText.setText("找回密码");
		titleLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleRight.setVisibility(View.GONE);
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String mobile = usernameEditText.getText().toString().trim();
				if (WFFunc.isNull(mobile)) {
					showTextDialog("请输入正确手机号");
				} else if (!BaseUtil.isCellphone(mobile)) {
					showTextDialog("您输入的手机号不正确");
				} else {
					// Stored only after the number passes both checks. Later edits to the field do
					// not change the number used for the reset.
					username = mobile;
					BaseNetService.code_get(getNetWorker(), username);
				}
			}
		});
		submit_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String code = codeEditText.getText().toString().trim();
				password = passwordEditText.getText().toString().trim();
				// username is set only once a valid number was sent, so null means no code has
				// been requested yet.
				if (username == null) {
					showTextDialog("请点击获取验证码");
				} else if (!code.matches("\\d{4}")) {
					showTextDialog("请输入正确验证码");
				} else if (password.length() < 6 || password.length() > 16) {
					showTextDialog("密码输入不正确,请输入6-16位密码");
				} else {
					BaseNetService.code_verify(getNetWorker(), username, code);
				}
			}
		});
	}

	private void startTimer() {
		sendButton.setVisibility(View.GONE);
		// Runs 60 s in 1 s steps, and each tick shows whole seconds left, so 59400 ms shows "59".
		// At the end the button comes back labelled for resending.
		timer = new CountDownTimer(60000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				secondTextView.setText("" + (millisUntilFinished / 1000));
			}

			@Override
			public void onFinish() {
				secondTextView.setText("");
				sendButton.setText("重新发送");
				sendButton.setVisibility(View.VISIBLE);
			}
		}.start();
	}

	@Override
	public void callBackBefore(WFNetTask task) {
		super.callBackBefore(task);
		String serviceName = task.getServiceName();
		if ("code_get".equals(serviceName)) {
			showProgressDialog("正在获取验证码");
		} else if ("code_verify".equals(serviceName)) {
			showProgressDialog("正在验证");
		} else if ("client_password_reset".equals(serviceName)) {
			showProgressDialog("正在重置密码");
		}
	}

	@Override
	public void callBackAfter(WFNetTask task) {
		super.callBackAfter(task);
		cancelProgressDialog();
	}

	@Override
	public void callBackServerSuccess(WFNetTask task, WFResponse wfResp) {
		super.callBackServerSuccess(task, wfResp);
		String serviceName = task.getServiceName();
		// The countdown starts only after the server has accepted the send request.
		if ("code_get".equals(serviceName)) {
			startTimer();
		}
		if ("code_verify".equals(serviceName)) {
			@SuppressWarnings("unchecked")
			WFResponseList<String> response = (WFResponseList<String>) wfResp;
			// The first object of the verify response is the token the reset request needs.
			String tempToken = response.getObjects().get(0);
			BaseNetService.password_reset(getNetWorker(), tempToken, password, "1");
		}
		// The reset request reports itself under the service name client_password_reset.
		if ("client_password_reset".equals(serviceName)) {
			showTextDialog(wfResp.getMsg());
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
		// Shows the server message whenever it is non-null, otherwise the default text for the
		// service.
		if (wfResp.getMsg() != null) {
			showTextDialog(wfResp.getMsg());
		} else {
			showFailed(task.getServiceName());
		}
	}

	@Override
	public void callBackFailed(WFNetTask task, int failedType) {
		super.callBackFailed(task, failedType);
		showFailed(task.getServiceName());
	}

	private void showFailed(String serviceName) {
		if ("code_get".equals(serviceName)) {
			showTextDialog("获取验证码失败");
		} else if ("code_verify".equals(serviceName)) {
			showTextDialog("验证码验证失败");
		} else if ("client_password_reset".equals(serviceName)) {
			showTextDialog("重置密码失败");
		}
	}
}
