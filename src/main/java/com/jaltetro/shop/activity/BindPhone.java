/*
 * Binds a phone number to the signed-in account in two steps. Sending calls code_get for a
 * validated number and, on success, starts a TimeThread that counts down 60 seconds through
 * TimeHandler. Submitting needs ischeck set and a four-digit code before client_bind_mobile is
 * sent with the number saved at send time. A successful bind stores the returned user and
 * credentials, then opens MainActivity with type 3. The title back button, the skip link and the
 * back key reach the same screen after BaseUtil.exit.
 */
package com.jaltetro.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jaltetro.shop.BaseActivity;
import com.jaltetro.shop.BaseNetService;
import com.jaltetro.shop.BaseUtil;
import com.jaltetro.shop.R;
import com.jaltetro.shop.model.User;

import whb.framework.net.WFNetTask;
import whb.framework.net.WFResponse;
import whb.framework.net.WFResponseList;
import whb.framework.util.WFFunc;
import whb.framework.util.WFSP;

public class BindPhone extends BaseActivity {

	private TextView titleText;
	private ImageButton titleLeft;
	private Button titleRight;
	private EditText phoneEditText, codeEditText;
	private TextView textView,secondTextView,bind_false;
	private Button sendButton, nextButton;
	private TimeThread timeThread;
	private boolean ischeck=false;
	public String username;

	/**
	 * Turns counter messages into view changes: what = -1 means the countdown ended and shows the
	 * button as "重新发送". Any other value is the seconds left, shown in secondTextView while the
	 * button is hidden. It runs on the looper of the thread that created it, not on the counting
	 * thread.
	 */
	private static class TimeHandler extends Handler {
		BindPhone activity;

		public TimeHandler(BindPhone activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1:
				activity.sendButton.setText("重新发送");
				activity.sendButton.setVisibility(View.VISIBLE);
				break;
			default:
				activity.sendButton.setVisibility(View.GONE);
				activity.secondTextView.setText(msg.what + "");
				break;
			}
		}
	}

	/**
	 * Counts curr down from 60, sending 60, 59, … 1 about one second apart and then -1, so the
	 * label reaches 1 before the button reappears.
	 */
	private class TimeThread extends Thread {
		private int curr;
		private TimeHandler timeHandler;

		public TimeThread(TimeHandler timeHandler) {
			this.timeHandler = timeHandler;
		}

		/**
		 * Setting curr to 0 ends the while loop at its next check, after any sleep in progress.
		 */
		void cancel() {
			curr = 0;
		}

		@Override
		public void run() {
			curr = 60;
			while (curr > 0) {
				timeHandler.sendEmptyMessage(curr);
				try {
					// An interrupt is swallowed, so it only cuts this one-second wait short.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
				}
				curr--;
			}
			timeHandler.sendEmptyMessage(-1);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_replacephone);
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void onDestroy() {
		// timeThread stays null until the first successful code_get.
		if (timeThread != null) {
			timeThread.cancel();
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
		phoneEditText = (EditText) findViewById(R.id.username);
		textView=(TextView) findViewById(R.id.bind_suggest);
		codeEditText = (EditText) findViewById(R.id.code);
		secondTextView = (TextView) findViewById(R.id.second);
		sendButton = (Button) findViewById(R.id.sendcode);
		nextButton = (Button) findViewById(R.id.submit_sure);
		bind_false=(TextView) findViewById(R.id.bind_false);
		textView.setVisibility(View.VISIBLE);//显示绑定提示
	}

	@Override
	protected void setListener() {
		titleText.setText("快捷绑定");
		titleLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same exit path as the skip link and onKeyBack: BaseUtil.exit, then MainActivity
				// with type 3, then finish.
				BaseUtil.exit(mContext);
				Intent intent = new Intent(BindPhone.this, MainActivity.class);
				intent.putExtra("type", 3);
				startActivity(intent);
				finish();
			}
		});
		titleRight.setVisibility(View.GONE);
		//不绑定手机号
		bind_false.setText("暂不绑定");
		sendButton.setOnClickListener(new SendButtonListener());
		//绑定手机号
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String code = codeEditText.getText().toString();
				// ischeck turns true once a code was requested for a number that passed validation.
				if (ischeck) {
					// matches needs the whole string to fit, so "1234" passes while "123" and
					// "12345" fail.
					String regex = "\\d{4}";
					if (!code.matches(regex)) {
						showTextDialog("请输入正确验证码");
					} else {
						// username is the number captured when the code was requested; later edits
						// to the phone field are not sent.
						BaseNetService.client_bind_mobile(getNetWorker(), username,
								code);
					}
				} else {
					showTextDialog("请点击获取验证码");
				}
			}
		});
		//不绑定手机号 跳转到首页
		this.bind_false.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseUtil.exit(mContext);
				Intent it = new Intent(BindPhone.this,MainActivity.class);
				it.putExtra("type", 3);
				startActivity(it);
				finish();
			}
		});
	}

	private class SendButtonListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			username = phoneEditText.getText().toString();
			if (WFFunc.isNull(username)) {
				showTextDialog("请输入正确手机号");
			} else if (!BaseUtil.isCellphone(username)) {
				showTextDialog("您输入的手机号不正确");
			} else {
				// Set only for a valid number, so a rejected one never unlocks the submit path.
				ischeck = true;
				BaseNetService.code_get(getNetWorker(), username);
			}
		}
	}

	@Override
	public void callBackBefore(WFNetTask task) {
		super.callBackBefore(task);
		String backServiceName = task.getServiceName();

		if (backServiceName.equals("code_get")) {
			showProgressDialog("正在获取验证码");
		} else if (backServiceName.equals("client_bind_mobile")) {
			showProgressDialog("正在绑定手机号");
		}
	}

	@Override
	protected boolean onKeyBack() {
		BaseUtil.exit(mContext);
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("type", 3);
		startActivity(intent);
		finish();
		return super.onKeyBack();
	}

	@Override
	public void callBackAfter(WFNetTask task) {
		super.callBackAfter(task);
		String backServiceName = task.getServiceName();

		if (backServiceName.equals("code_get")) {
			cancelProgressDialog();
		} else if (backServiceName.equals("client_bind_mobile")) {
			cancelProgressDialog();
		}
	}

	@Override
	public void callBackServerSuccess(WFNetTask task, WFResponse wfResp) {
		super.callBackServerSuccess(task, wfResp);
		String backServiceName = task.getServiceName();

		if (backServiceName.equals("code_get")) {
			// Each successful code_get creates and starts a new TimeThread with its own
			// TimeHandler.
			timeThread = new TimeThread(new TimeHandler(this));
			timeThread.start();
		} else if (backServiceName.equals("client_bind_mobile")) {
			showTextDialog(wfResp.getMsg());
			// The bind response is cast to a list of users, and only its first entry is used.
			WFResponseList<User> response = (WFResponseList<User>) wfResp;
			if (response.getObjects() != null
					&& response.getObjects().size() > 0) {
				User user = response.getObjects().get(0);
				if (user != null) {
					WFSP.set(mContext, "ist", "no");
					getApplicationContext().setUser(user);
					// Username and password come from the request's own parameters, not from the
					// response.
					String username = task.getParams().get("username");
					String password = task.getParams().get("password");
					WFSP.set(mContext, "username", username);
					WFSP.set(mContext, "password", password);
				}
			}
			//延时跳转到首页
			Handler handler = new Handler();
			// The jump runs 500 ms later whether or not a user came back, after the message dialog
			// above has been shown.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					Intent intent = new Intent(BindPhone.this,MainActivity.class);
					intent.putExtra("type", 3);
					startActivity(intent);
					finish();
				}
			}, 500);
		}
	}

	@Override
	public void callBackServerFailed(WFNetTask task, WFResponse wfResp) {
		super.callBackServerFailed(task, wfResp);
		String backServiceName = task.getServiceName();

		if (backServiceName.equals("code_get")) {
			// For code_get a null or empty message falls back to a fixed text; for
			// client_bind_mobile only a null message does.
			if(WFFunc.isNull(wfResp.getMsg()))
				showTextDialog("获取验证码失败");
			else
				showTextDialog(wfResp.getMsg());
		}
		if (backServiceName.equals("client_bind_mobile")) {
			if (wfResp.getMsg() != null) {
				showTextDialog(wfResp.getMsg());
			} else {
				showTextDialog("绑定失败");
			}
		}
	}

	@Override
	public void callBackFailed(WFNetTask task, int failedType) {
		super.callBackFailed(task, failedType);

		String backServiceName = task.getServiceName();

		// Network-level failures get fixed messages, since there is no server reply to show.
		if (backServiceName.equals("code_get")) {
			showTextDialog("获取验证码失败");
		} else if (backServiceName.equals("client_bind_mobile")) {
			showTextDialog("绑定失败");
		}
	}

}
