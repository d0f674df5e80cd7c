/*
 * Changes the phone number bound to the current account in two steps. SendButtonListener validates
 * the typed number, remembers it and requests a code with code_get. When that request succeeds, a
 * TimeThread counts down 60 seconds and posts each value through TimeHandler to the main thread,
 * which hides the send button until the count ends. The submit button then sends the remembered
 * number and a four-digit code with client_mobile_save. On success the new number is written to
 * WFSP and to the current user before the screen closes, and onDestroy stops a countdown that is
 * still running.
 */
package com.jaltetro.shop.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jaltetro.shop.BaseActivity;
import com.jaltetro.shop.BaseApplication;
import com.jaltetro.shop.BaseNetService;
import com.jaltetro.shop.BaseUtil;
import com.jaltetro.shop.R;
import com.jaltetro.shop.model.User;

import whb.framework.net.WFNetTask;
import whb.framework.net.WFResponse;
import whb.framework.util.WFFunc;
import whb.framework.util.WFSP;

/**
 * 修改绑定手机号
 * 
 */
public class ReplacePhone extends BaseActivity {
	/**
	 * Set when a code is requested for a number that passed validation. It does not mean that a
	 * code arrived.
	 */
	public boolean isCheck;
	private ImageButton titleLeft;
	private Button titleRight;
	private TimeThread timeThread;
	private TextView secondTextView;
	private TextView bind_false;
	private TextView titleText;
	private Button sendButton;
	private Button nextButton;
	private TextView suggest;
	private EditText usernameEditText ;
	private EditText codeEditText;
	/**
	 * Captured when a code is requested and reused on submit, so editing the field afterwards does
	 * not change the number sent for saving.
	 */
	public String username;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_replacephone);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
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
		titleText=(TextView)this.findViewById(R.id.text_title);
		titleLeft=(ImageButton)this.findViewById(R.id.button_title_left);
		titleRight=(Button)this.findViewById(R.id.button_title_right);
		usernameEditText = (EditText) findViewById(R.id.username);
		suggest = (TextView) findViewById(R.id.bind_suggest);
		codeEditText = (EditText) findViewById(R.id.code);
		secondTextView = (TextView) findViewById(R.id.second);
		sendButton = (Button) findViewById(R.id.sendcode);
		nextButton = (Button) findViewById(R.id.submit_sure);
		bind_false = (TextView)findViewById(R.id.bind_false);
	}

	@Override
	protected void setListener() {
		titleText.setText("修改手机号");
		titleLeft.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
		     finish();			
			}
		});
		titleRight.setVisibility(View.GONE);
		nextButton.setText("修改");
		bind_false.setVisibility(View.GONE);
		sendButton.setOnClickListener(new SendButtonListener());
		nextButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String code = codeEditText.getText().toString();
				if (isCheck) {
		            // Exactly four digits are accepted: 0123 passes, while 123 and 12345 do not.
		            if (!code.matches("\\d{4}")) {
		            	showTextDialog("请输入正确验证码");
		            }else {
		            	BaseNetService.client_mobile_save(getNetWorker(), username, code);
		            }
				} else {
					showTextDialog("请点击获取验证码");
				}
			}
		});
	}
	
	private class SendButtonListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			username = usernameEditText.getText().toString();
			if (WFFunc.isNull(username)) {
				showTextDialog("请输入正确手机号");
			} else if (!BaseUtil.isCellphone(username)) {
				showTextDialog("您输入的手机号不正确");
			} else {
				// The flag is set before the request is sent, so it stays true even if code_get
				// then fails.
				isCheck = true;
				BaseNetService.code_get(getNetWorker(), username);
			}
		}
	}

	/**
	 * Declared static so it holds no implicit outer reference; it reaches the views only through
	 * the activity it is given.
	 */
	private static class TimeHandler extends Handler {
		ReplacePhone activity;
		public TimeHandler(ReplacePhone activity) {
			this.activity = activity;
		}

		/**
		 * The message's what field carries the seconds left; -1 marks the end, since real values
		 * run from 60 down to 1.
		 */
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1:
				activity.sendButton.setText("重新发送");
				activity.sendButton.setVisibility(View.VISIBLE);
				break;
			default:
				activity.sendButton.setVisibility(View.GONE);
				activity.secondTextView.setText("" + msg.what);
				break;
			}
		}
	};

	private class TimeThread extends Thread {
		private TimeHandler timeHandler;
		private int curr;

		public TimeThread(TimeHandler timeHandler) {
			this.timeHandler = timeHandler;
		}

		/**
		 * Setting curr to 0 ends the loop after the current sleep, and run still sends -1
		 * afterwards.
		 */
		void cancel() {
			curr = 0;
		}

		@Override
		public void run() {
			// Sends 60, 59, … 1 about one second apart and then -1, which makes 61 messages over
			// roughly 60 seconds.
			curr = 60;
			while (curr > 0) {
				timeHandler.sendEmptyMessage(curr);
				try {
					sleep(1000);
				} catch (InterruptedException e) {
				}
				curr--;
			}
			timeHandler.sendEmptyMessage(-1); 
		}
	}
	
	@Override
	public void callBackBefore(WFNetTask task) {
		super.callBackBefore(task);
		String serviceName = task.getServiceName();
		if (serviceName.equals("code_get")) {
			showProgressDialog("正在获取验证码");
		}
		if (serviceName.equals("client_mobile_save")) {
			showProgressDialog("正在修改手机号");
		}
	}

	@Override
	public void callBackAfter(WFNetTask task) {
		super.callBackAfter(task);
		String serviceName = task.getServiceName();
		if (serviceName.equals("code_get")) {
			cancelProgressDialog();
		}
		if (serviceName.equals("client_mobile_save")) {
			cancelProgressDialog();
		}
	}
	
	@Override
	public void callBackServerSuccess(WFNetTask task, WFResponse wfResp) {
		super.callBackServerSuccess(task, wfResp);
		String serviceName = task.getServiceName();
		if (serviceName.equals("code_get")) {
			// The countdown starts only once the server accepts the request, so a failed request
			// leaves the send button usable at once.
			timeThread = new TimeThread(new TimeHandler(ReplacePhone.this));
			timeThread.start();
		}
		if (serviceName.equals("client_mobile_save")) {
			showTextDialog(wfResp.getMsg());
			// The new number comes from the request parameters, which hold the values the save was
			// sent with.
			String mobile = task.getParams().get("mobile");
			WFSP.set(mContext, "username", mobile);
			User user = BaseApplication.getInstance().getCurrentUser();
			user.setUsername(mobile);
			BaseApplication.getInstance().setUser(user);
			// Finishing waits 1500 ms so the success dialog stays visible briefly first.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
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
		String serviceName = task.getServiceName();
		if (serviceName.equals("code_get")) {
			showTextDialog(wfResp.getMsg());
		}
		if (serviceName.equals("client_mobile_save")) {
			// Only a null message falls back to the fixed failure text; any other server message
			// is shown as it is.
			if (wfResp.getMsg() != null) {
				showTextDialog(wfResp.getMsg());
			} else {
				showTextDialog("修改失败");
			}
		}
	}

	@Override
	public void callBackFailed(WFNetTask task, int failedType) {
		super.callBackFailed(task, failedType);
		String serviceName = task.getServiceName();
		if (serviceName.equals("code_get")) {
			showTextDialog("获取验证码失败");
		}
		if (serviceName.equals("client_mobile_save")) {
			showTextDialog("修改失败");
		}
	}
}
