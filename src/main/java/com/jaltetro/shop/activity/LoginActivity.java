/*
 * Logs a user in, either with phone number and password or through ShareSDK authorization on the
 * Wechat, QQ or SinaWeibo platforms. A password login calls client_login directly. A third-party
 * login first stores the platform profile through WFSP and calls client_repeat_check. If that
 * check returns at most one record, toLogin sends client_login with the stored profile; if more,
 * the records go into the static orders list and RepeatListActivity starts. A successful
 * client_login saves the user and the credentials, then routes by the user's formal flag and the
 * logtype extra.
 */
package com.jaltetro.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.jaltetro.shop.BaseActivity;
import com.jaltetro.shop.BaseNetService;
import com.jaltetro.shop.BaseUtil;
import com.jaltetro.shop.R;
import com.jaltetro.shop.model.RepeatOrder;
import com.jaltetro.shop.model.User;

import java.util.ArrayList;
import java.util.HashMap;

import whb.framework.net.WFNetTask;
import whb.framework.net.WFResponse;
import whb.framework.net.WFResponseList;
import whb.framework.util.WFFunc;
import whb.framework.util.WFSP;
import whb.framework.util.WFToast;

public class LoginActivity extends BaseActivity implements
		PlatformActionListener {

	private ImageButton titleLeft;
	private TextView titleText;
	private EditText usernameEditText;
	private EditText passwordEditText;
	private TextView forgeTextView;
	private TextView loginButton;

	/**
	 * Static, so the list outlives this instance. It is cleared and refilled only when
	 * client_repeat_check returns more than one record, just before RepeatListActivity starts.
	 */
	public static ArrayList<RepeatOrder> orders = new ArrayList<RepeatOrder>();

	public static ArrayList<RepeatOrder> getOrders() {
		return orders;
	}

	private ImageView iv_wechat_login;
	private ImageView iv_qq_login;
	private ImageView iv_weibo_login;

	private TextView regeist;

	/**
	 * getExras replaces this default with the "logtype" extra. When the extra is absent the field
	 * becomes null, which matches neither named case and takes the setResult path after login.
	 */
	private String loginType = "finishall";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_login);
		super.onCreate(savedInstanceState);
		// Paired with ShareSDK.stopSDK in onDestroy.
		ShareSDK.initSDK(this);
	}

	@Override
	protected boolean onKeyBack() {
		return false;
	}

	@Override
	protected boolean onKeyMenu() {
		return false;
	}

	@Override
	protected void getExras() {
		loginType = getIntent().getStringExtra("logtype");
	}

	@Override
	protected void findView() {
		titleText = (TextView) findViewById(R.id.text_title);
		titleLeft = (ImageButton) findViewById(R.id.button_title_left);
		usernameEditText = (EditText) findViewById(R.id.username);
		passwordEditText = (EditText) findViewById(R.id.password);
		forgeTextView = (TextView) findViewById(R.id.forget);
		loginButton = (TextView) findViewById(R.id.login);

		iv_wechat_login = (ImageView) findViewById(R.id.wechat_login);
		iv_qq_login = (ImageView) findViewById(R.id.qq_login);
		iv_weibo_login = (ImageView) findViewById(R.id.weibo_login);
		regeist = (TextView) findViewById(R.id.regesit);
	}

	@Override
	protected void setListener() {
		titleLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		regeist.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, Register0Activity.class);
				startActivity(it);
			}
		});

		loginButton.setOnClickListener(new OnLoginButtonListener());

		forgeTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, GetPassword0Activity.class);
				startActivity(it);
			}
		});

		// When a Wechat account is already valid it is removed first, so each tap goes through a
		// fresh authorization. showUser(null) then reports the profile to onComplete or onError.
		iv_wechat_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showProgressDialog("正在授权");
				Platform wechat = ShareSDK.getPlatform(mContext, Wechat.NAME);
				wechat.SSOSetting(false);
				if (wechat.isValid()) {
					wechat.removeAccount();
				}
				wechat.setPlatformActionListener(LoginActivity.this);
				wechat.showUser(null);
			}
		});

		// QQ and Weibo call authorize() with this activity as listener. Their results also arrive
		// in onComplete, onCancel or onError.
		iv_qq_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showProgressDialog("正在授权");
				Platform qq = ShareSDK.getPlatform(mContext, QQ.NAME);
				qq.SSOSetting(false);
				qq.setPlatformActionListener(LoginActivity.this);
				qq.authorize();
			}
		});

		iv_weibo_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showProgressDialog("正在授权");
				Platform sina = ShareSDK.getPlatform(mContext, SinaWeibo.NAME);
				sina.SSOSetting(false);
				sina.setPlatformActionListener(LoginActivity.this);
				sina.authorize();
			}
		});
	}

	private class OnLoginButtonListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			String username = usernameEditText.getText().toString().trim();
			String password = passwordEditText.getText().toString().trim();

			if (username.length() < 1) {
				showTextDialog("请输入账号");
				return;
			}
			if (password.length() < 1) {
				showTextDialog("请输入密码");
				return;
			}
			if (!BaseUtil.isCellphone(username)) {
				showTextDialog("请输入正确的账号");
				return;
			}
			if(password.length() < 6 || password.length() > 16) {
				showTextDialog("密码输入不正确,请输入6-16位密码");
				return;
			}

			// The password login passes "1" in the third string position where toLogin passes "2".
			// The success handler reads the keytype parameter to decide the stored "ist" value.
			BaseNetService.client_login(mContext, getNetWorker(), username, password,
					"1", "0",
					"", "", "", "", "", "","");
		}
	}

	@Override
	public void callBackBefore(WFNetTask task) {
		// Both requests share the same progress dialog, which callBackAfter cancels for the same
		// two service names.
		String service_name = task.getServiceName();
		if ("client_login".equals(service_name)) {
			showProgressDialog("正在登录");
		}
		if ("client_repeat_check".equals(service_name)) {
			showProgressDialog("正在登录");
		}
	}

	@Override
	public void callBackAfter(WFNetTask task) {
		String service_name = task.getServiceName();
		if ("client_login".equals(service_name)) {
			cancelProgressDialog();
		}
		if ("client_repeat_check".equals(service_name)) {
			cancelProgressDialog();
		}
	}

	@Override
	public void callBackServerSuccess(WFNetTask task, WFResponse wfResp) {
		String service_name = task.getServiceName();
		if ("client_login".equals(service_name)) {
			// keytype "1" stores "ist" as "no" and "2" stores "yes". Any other value leaves "ist"
			// unchanged.
			String keytype = task.getParams().get("keytype");
			switch (keytype) {
			case "1":
				WFSP.set(mContext, "ist", "no");
				break;
			case "2":
				WFSP.set(mContext, "ist", "yes");
				break;
			}

			// Only the first returned user is used; an empty or null list leaves the screen open
			// with no message.
			WFResponseList<User> response = (WFResponseList<User>) wfResp;
			if (response != null && response.getObjects().size() > 0) {
				User user = response.getObjects().get(0);

				getApplicationContext().setUser(user);

				// The username and password sent with the request are stored, so after a
				// third-party login both are empty strings.
				String username = task.getParams().get("username");
				String password = task.getParams().get("password");
				WFSP.set(mContext, "username", username);
				WFSP.set(mContext, "password", password);

				// A formal flag of "1" sends the user to BindPhone instead of the logtype routing.
				if ("1".equals(user.getFormalflag())) {
					Intent it = new Intent(this, BindPhone.class);
					startActivity(it);

					finish();
				} else {
					// "finishall" and "gouwuche" both call BaseUtil.exit and open MainActivity,
					// with type extra 3 and 2 respectively. Any other logtype only returns
					// RESULT_OK to the caller.
					if ("finishall".equals(loginType)) {
						BaseUtil.exit(mContext);

						Intent it = new Intent(this, MainActivity.class);
						it.putExtra("type", 3);
						startActivity(it);
					} else if ("gouwuche".equals(loginType)) {
						BaseUtil.exit(mContext);

						Intent it = new Intent(this, MainActivity.class);
						it.putExtra("type", 2);
						startActivity(it);
					} else {
						setResult(RESULT_OK);
					}

					finish();
				}
			}
		} else if ("client_repeat_check".equals(service_name)) {
			WFResponseList<RepeatOrder> order = (WFResponseList<RepeatOrder>) wfResp;
			if (order != null) {
				// Zero records or exactly one record both lead to toLogin. Only two or more
				// records go to the selection list.
				if (order.getObjects().size() > 0) {
					ArrayList<RepeatOrder> orders = order.getObjects();
					if (orders != null) {
						if (orders.size() <= 1) {
							toLogin();
						} else {
							LoginActivity.getOrders().clear();
							LoginActivity.getOrders().addAll(orders);

							Intent intent = new Intent(mContext, RepeatListActivity.class);
							startActivity(intent);
						}
					}
				} else {
					toLogin();
				}
			}
		}
	}

	/**
	 * Every value here was stored by onComplete before client_repeat_check was sent. Username and
	 * password are empty for this kind of login.
	 */
	private void toLogin() {
		String thirdtype = WFSP.get(mContext, "thirdtype");
		String thirduid = WFSP.get(mContext, "thirduid");
		String avatar = WFSP.get(mContext, "avatar");
		String nickname = WFSP.get(mContext, "nickname");
		String sex = WFSP.get(mContext, "sex");
		String age = WFSP.get(mContext, "age");
		String limit = WFSP.get(mContext, "limit");
		String unionid = WFSP.get(mContext, "unionid");
		BaseNetService.client_login(mContext, getNetWorker(), "", "",
				"2", thirdtype, thirduid,
				avatar, nickname, sex, age, limit,unionid);
	}

	@Override
	public void callBackServerFailed(WFNetTask task, WFResponse wfResp) {
		String service_name = task.getServiceName();
		if ("client_login".equals(service_name)) {
			// The server's message is shown when present, otherwise a default text for the service
			// that failed.
			if (WFFunc.isNull(wfResp.getMsg())) {
				showTextDialog("登陆失败");
			} else {
				showTextDialog(wfResp.getMsg());
			}
		} else if ("client_repeat_check".equals(service_name)) {
			if (WFFunc.isNull(wfResp.getMsg())) {
				showTextDialog("操作失败");
			} else {
				showTextDialog(wfResp.getMsg());
			}
		}
	}

	@Override
	public void callBackFailed(WFNetTask task, int failedType) {
		String service_name = task.getServiceName();
		if ("client_login".equals(service_name)) {
			showTextDialog("登录失败");
		} else if ("client_repeat_check".equals(service_name)) {
			showTextDialog("获取重复用户信息失败");
		}
	}

	@Override
	protected void onDestroy() {
		ShareSDK.stopSDK(this);
		super.onDestroy();
	}

	@Override
	public void onCancel(Platform platform, int i) {
		cancelProgressDialog();
		titleText.post(new Runnable() {
			@Override
			public void run() {
				showTextDialog("您取消了授权");
			}
		});
	}

	@Override
	public void onComplete(Platform platform, int action,
						   HashMap<String, Object> res) {
		// The unionid entry of the result map is used when present, otherwise uid stays "". It is
		// stored separately from thirduid.
		String uid = "";
		if(res != null){
			Object unionid = res.get("unionid");
			if (unionid != null) {
				uid = unionid.toString();
			}
		}

		if (uid == null) {
			uid = "";
		}
		cancelProgressDialog();
		String platName = platform.getName();
		String nickname = platform.getDb().getUserName();
		String thirduid = platform.getDb().getUserId();
		String avatar = platform.getDb().getUserIcon();
		String thirdtype = "1";
		String sex = platform.getDb().getUserGender();
		// Only "m" maps to male; any other gender value, including null, is stored as female. The
		// age is always stored as "20".
		if ("m".equals(sex)) {
			sex = "男";
		} else {
			sex = "女";
		}
		String age = "20";
		// thirdtype is "2" for QQ, "1" for Wechat and "3" for SinaWeibo, and stays "1" for any
		// other platform name.
		if (platName.equals(QQ.NAME)) {
			thirdtype = "2";
		}
		if (platName.equals(Wechat.NAME)) {
			thirdtype = "1";
		}
		if (platName.equals(SinaWeibo.NAME)) {
			thirdtype = "3";
		}

		// A platform that returns no user id is handled as an authorization error, so nothing is
		// stored and no request is sent.
		if (WFFunc.isNull(thirduid)) {
			onError(platform, action, null);
		} else {
			// These WFSP values must be written before client_repeat_check, because its success
			// handler may call toLogin, which reads them back.
			WFSP.set(mContext, "thirdtype", thirdtype);
			WFSP.set(mContext, "thirduid", thirduid);
			WFSP.set(mContext, "avatar", avatar);
			WFSP.set(mContext, "nickname", nickname);
			WFSP.set(mContext, "sex", sex);
			WFSP.set(mContext, "age", age);
			WFSP.set(mContext, "unionid", uid);
			BaseNetService.client_repeat_check(mContext, getNetWorker(), thirdtype, thirduid);
		}
	}

	@Override
	public void onError(Platform platform, int i, Throwable throwable) {
		cancelProgressDialog();
		titleText.post(new Runnable() {
			@Override
			public void run() {
				WFToast.showLongToast(mContext, "授权失败");
			}
		});
	}
}
