/*
 * Shows which of three third-party accounts (WeChat, QQ, Weibo) are tied to the user, and binds or
 * unbinds them. On start it loads the current flags with client_bind_list, and taps are ignored
 * until that load succeeds. A tap on an unbound row runs ShareSDK authorization, and onComplete
 * sends the returned user id to client_other_bind. A tap on a bound row calls client_other_unbind.
 * Each bind or unbind success reloads the list, so the state labels are set only from the server's
 * list answer.
 */
package com.jaltetro.shop.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.jaltetro.shop.BaseActivity;
import com.jaltetro.shop.BaseNetService;
import com.jaltetro.shop.R;
import com.jaltetro.shop.model.ThirdType;

import java.util.HashMap;

import whb.framework.net.WFNetTask;
import whb.framework.net.WFResponse;
import whb.framework.util.WFFunc;

/**
 * 绑定第三方账号：微信(1)、QQ(2)、微博(3)。未绑定的点一下去授权并绑定，已绑定的点一下解绑
 */
public class BindThirdCode extends BaseActivity implements PlatformActionListener {
	private TextView titleText;
	private ImageButton titleLeft;
	private Button titleRight;
	private TextView wechatState;
	private TextView qqState;
	private TextView weiboState;
	/**
	 * Last bind-flag response. It stays null until client_bind_list succeeds, and StateListener
	 * checks for that before reading it.
	 */
	private ThirdType thirdType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_bind_third);
		super.onCreate(savedInstanceState);
		// Started here and stopped in onDestroy, so the SDK lives as long as the activity.
		ShareSDK.initSDK(this);
		BaseNetService.client_bind_list(getNetWorker());
	}

	@Override
	protected void onDestroy() {
		ShareSDK.stopSDK(this);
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
		wechatState = (TextView) findViewById(R.id.wechat_state);
		qqState = (TextView) findViewById(R.id.qq_state);
		weiboState = (TextView) findViewById(R.id.weibo_state);
	}

	@Override
	protected void setListener() {
		titleText.setText("绑定第三方账号");
		titleLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleRight.setVisibility(View.GONE);
		// The keytype strings "1", "2" and "3" are the server's account types and must match those
		// used in isBound and onComplete.
		wechatState.setOnClickListener(new StateListener("1", Wechat.NAME));
		qqState.setOnClickListener(new StateListener("2", QQ.NAME));
		weiboState.setOnClickListener(new StateListener("3", SinaWeibo.NAME));
	}

	/**
	 * Click handler for one row, holding that row's server keytype and its ShareSDK platform name.
	 */
	private class StateListener implements View.OnClickListener {
		private String keytype;
		private String platName;

		public StateListener(String keytype, String platName) {
			this.keytype = keytype;
			this.platName = platName;
		}

		@Override
		public void onClick(View v) {
			// No flags loaded yet, or the load failed, so there is nothing to decide on.
			if (thirdType == null) {
				return;
			}
			if (isBound(keytype)) {
				BaseNetService.client_other_unbind(getNetWorker(), keytype);
			} else {
				showProgressDialog("正在授权");
				Platform platform = ShareSDK.getPlatform(mContext, platName);
				platform.SSOSetting(false);
				platform.setPlatformActionListener(BindThirdCode.this);
				// The result arrives through this activity's onComplete, onError or onCancel, and
				// each of them closes the "正在授权" dialog.
				platform.authorize();
			}
		}
	}

	/**
	 * Maps a keytype to its flag, where 1 means bound. Any keytype other than "1" or "2" reads the
	 * Weibo flag.
	 */
	private boolean isBound(String keytype) {
		switch (keytype) {
		case "1":
			return thirdType.getWxflag() == 1;
		case "2":
			return thirdType.getQqflag() == 1;
		default:
			return thirdType.getWeiboflag() == 1;
		}
	}

	private void showState(TextView view, int flag) {
		view.setText(flag == 1 ? "已绑定" : "未绑定");
	}

	@Override
	public void onComplete(final Platform platform, int action, HashMap<String, Object> res) {
		// Posting to the title view runs the work on the UI thread, where the dialogs are shown
		// and the next request is made.
		titleText.post(new Runnable() {
			@Override
			public void run() {
				cancelProgressDialog();
				String platName = platform.getName();
				// Works the keytype back out from the platform name. A platform that is neither QQ
				// nor Weibo counts as WeChat ("1").
				String keytype = "1";
				if (platName.equals(QQ.NAME)) {
					keytype = "2";
				}
				if (platName.equals(SinaWeibo.NAME)) {
					keytype = "3";
				}
				String thirduid = platform.getDb().getUserId();
				// An empty user id means the authorization gave nothing usable, so no bind request
				// is sent.
				if (WFFunc.isNull(thirduid)) {
					showTextDialog("授权失败");
				} else {
					BaseNetService.client_other_bind(getNetWorker(), keytype, thirduid);
				}
			}
		});
	}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		titleText.post(new Runnable() {
			@Override
			public void run() {
				cancelProgressDialog();
				showTextDialog("授权失败");
			}
		});
	}

	@Override
	public void onCancel(Platform platform, int action) {
		titleText.post(new Runnable() {
			@Override
			public void run() {
				cancelProgressDialog();
				showTextDialog("您取消了授权");
			}
		});
	}

	@Override
	public void callBackBefore(WFNetTask task) {
		super.callBackBefore(task);
		String serviceName = task.getServiceName();
		if ("client_other_bind".equals(serviceName)) {
			showProgressDialog("正在绑定");
		}
		if ("client_other_unbind".equals(serviceName)) {
			showProgressDialog("正在解绑");
		}
	}

	@Override
	public void callBackAfter(WFNetTask task) {
		super.callBackAfter(task);
		// Closes the progress dialog after every task, including the list load, which opened none
		// here.
		cancelProgressDialog();
	}

	@Override
	public void callBackServerSuccess(WFNetTask task, WFResponse wfResp) {
		super.callBackServerSuccess(task, wfResp);
		String serviceName = task.getServiceName();
		if ("client_bind_list".equals(serviceName)) {
			thirdType = (ThirdType) wfResp;
			showState(wechatState, thirdType.getWxflag());
			showState(qqState, thirdType.getQqflag());
			showState(weiboState, thirdType.getWeiboflag());
		} else {
			showTextDialog(wfResp.getMsg());
			BaseNetService.client_bind_list(getNetWorker());
		}
	}

	@Override
	public void callBackServerFailed(WFNetTask task, WFResponse wfResp) {
		super.callBackServerFailed(task, wfResp);
		// When the server gives no message, a fixed text for the service is shown instead.
		if (WFFunc.isNull(wfResp.getMsg())) {
			showFailed(task.getServiceName());
		} else {
			showTextDialog(wfResp.getMsg());
		}
	}

	@Override
	public void callBackFailed(WFNetTask task, int failedType) {
		super.callBackFailed(task, failedType);
		showFailed(task.getServiceName());
	}

	/**
	 * Any service other than the list load or a bind is reported as an unbind failure.
	 */
	private void showFailed(String serviceName) {
		if ("client_bind_list".equals(serviceName)) {
			showTextDialog("获取绑定信息失败");
		} else if ("client_other_bind".equals(serviceName)) {
			showTextDialog("绑定失败");
		} else {
			showTextDialog("解绑失败");
		}
	}
}
