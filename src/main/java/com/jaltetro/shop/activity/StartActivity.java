/*
 * Runs the startup sequence as a chain of network replies. An "init" reply stores system settings
 * and requests the ad list; the ad reply stores the ads and moves on to checkLogin, which may send
 * a login; the login reply, or any failure, ends in toMain. The SysInitInfo and User fields start
 * from what the application object already holds and are replaced when replies arrive. Preferences
 * read through WFSP choose the login kind and whether the introduction screen still has to be
 * shown.
 */
package com.jaltetro.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.jaltetro.shop.BaseActivity;
import com.jaltetro.shop.BaseNetService;
import com.jaltetro.shop.R;
import com.jaltetro.shop.db.AdDBHelper;
import com.jaltetro.shop.db.DistrictDBManager;
import com.jaltetro.shop.model.Ad;
import com.jaltetro.shop.model.SysInitInfo;
import com.jaltetro.shop.model.User;

import java.util.ArrayList;

import whb.framework.net.WFNetTask;
import whb.framework.net.WFResponse;
import whb.framework.net.WFResponseList;
import whb.framework.util.WFFunc;
import whb.framework.util.WFSP;

public class StartActivity extends BaseActivity {

	private SysInitInfo sysInitInfo;
	private ImageView start_point;
	private User user;
	private String addaddress;
	private DistrictDBManager dbHelper;
	private AdDBHelper adDB;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_start);
		super.onCreate(savedInstanceState);
		// Kept so that getInitFailed can go on with previously stored settings when the init
		// request fails.
		sysInitInfo = getApplicationContext().getSysInitInfo();
	
		user = getApplicationContext().getCurrentUser();
		adDB = new AdDBHelper(this);

		init();
		addaddress = WFSP.get(mContext, "addaddress");
		if (WFFunc.isNull(addaddress)) {
			// 第一次运行初始化地址库信息
			dbHelper = new DistrictDBManager(this);
			// The database is opened and closed straight away; this class does not use the
			// instance afterwards.
			dbHelper.openDatabase();
			dbHelper.closeDatabase();
		}

	}

	private void init() {
		BaseNetService.init(mContext, getNetWorker());
		// 渐变展示启动屏
		Animation splashAnimation = AnimationUtils.loadAnimation(this, R.anim.splash_loading);
		splashAnimation.setInterpolator(new LinearInterpolator());
		splashAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// Only the transition is set here; the next screen is started by toMain from the
				// network callbacks.
				StartActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		start_point.setAnimation(splashAnimation);
	}

	@Override
	protected void onResume() {
		super.onResume();
		

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private void getAdlsit() {
		BaseNetService.getAdList(getNetWorker());
		
	}

	@Override
	protected void findView() {
		start_point = (ImageView) findViewById(R.id.start_point);
		
	}

	@Override
	protected void getExras() {
		
	}


	@Override
	protected void setListener() {
	}

	@Override
	public void callBackBefore(WFNetTask task) {
		
	}

	@Override
	public void callBackAfter(WFNetTask task) {
		
	}
	
	@Override
	public void callBackFailed(WFNetTask task, int failedType) {
		super.callBackFailed(task, failedType);
		String serviceName = task.getServiceName();
		// Login or ad-list failures do not stop startup; the main screen opens without them.
		if ("init".equals(serviceName)) {
			getInitFailed();

		} 
		else if ("client_login".equals(serviceName)) {
			toMain();
		} 
		else if ("ad_list".equals(serviceName)) {
			toMain();
		}
	}


	@Override
	public void callBackServerSuccess(WFNetTask task, WFResponse wfResp) {
		super.callBackServerSuccess(task, wfResp);
		String serviceName = task.getServiceName();

		if ("init".equals(serviceName)) {
			
			WFResponseList<SysInitInfo> response = (WFResponseList<SysInitInfo>) wfResp;
			// Only the first object in the reply is used as the settings.
			sysInitInfo = response.getObjects().get(0);
			getApplicationContext().setSysInitInfo(sysInitInfo);
			getAdlsit();
			
		}

		if ("client_login".equals(serviceName)) {
			WFResponseList<User> response = (WFResponseList<User>) wfResp;
			
			user = response.getObjects().get(0);
			getApplicationContext().setUser(user);
			
			// The stored "ist" flag follows the login kind just sent: keytype "2" records "yes"
			// and anything else records "no". checkLogin reads this flag on the next start.
			String type =  task.getParams().get("keytype");
			
			if ("2".equals(type)) {
				
				WFSP.set(mContext, "ist", "yes");
			}else {
				WFSP.set(mContext, "ist", "no");
			}
			toMain();
		}
		
		if ("ad_list".equals(serviceName)) {
			// Stored ads are cleared before inserting, so the table holds only this reply's ads,
			// and a null list leaves it empty.
			adDB.clear();
			WFResponseList<Ad> response = (WFResponseList<Ad>) wfResp;
			
			if (response != null && response.getObjects() !=null) 
			{
				ArrayList<Ad> ads = response.getObjects();
				
				int size = ads.size();
				
				for (int i = 0; i < size; i++) {
					
					adDB.insert(ads.get(i));
					
				}
			}
			checkLogin();
		}
		
	}

	@Override
	public void callBackServerFailed(WFNetTask task, WFResponse wfResp) {
		super.callBackServerFailed(task, wfResp);
		String serviceName = task.getServiceName();
		if ("init".equals(serviceName)) {
			getInitFailed();
		} 
		if ("client_login".equals(serviceName)) {
			toMain();
		}
		
		if ("ad_list".equals(serviceName)) {
			toMain();
		}
	}
	
	private void checkLogin() {
		// Password login runs only when ist is "no" and both username and password are stored.
		// Third-party login runs only when ist is "yes" and a thirduid is stored.
		if (isAutoLogin()) { // 自动登录
			String ist = WFSP.get(this, "ist");
			if ("no".equals(ist)) {
				String username = WFSP.get(this, "username");
				String password = WFSP.get(this, "password");
				if (!WFFunc.isNull(username) && !WFFunc.isNull(password)) {
					
					BaseNetService.client_login(mContext, getNetWorker(), username, password, "1"
							, "0", "", "", "", "", "", "", "");
					return;
				}
			}else if ("yes".equals(ist)) {
				String thirdtype = WFSP.get(mContext, "thirdtype");
				String thirduid = WFSP.get(mContext, "thirduid");
				String avatar =  WFSP.get(mContext, "avatar");
				String nickname =  WFSP.get(mContext, "nickname");
				String sex =  WFSP.get(mContext, "sex");
				String age =  WFSP.get(mContext, "age");
				String limit =  WFSP.get(mContext, "limit");
				String unionid =  WFSP.get(mContext, "unionid");
				
				if (!WFFunc.isNull(thirduid)) {
					
					BaseNetService.client_login(mContext, getNetWorker(), "", "", "2", thirdtype, thirduid, avatar, nickname, sex, age, limit, unionid);
					return;
				}
				
			}
		} 
		// Without a login request the main screen opens now; otherwise its reply opens it.
		toMain();
		
	}



	/**
	 * 根据用户配置确定是否用户自动登陆.
	 * 
	 * @return
	 */
	private boolean isAutoLogin() {
		boolean autoLogin = false;
		String autoLoginTxt = WFSP.get(mContext, "autoLogin");
		// Only the stored value "no" turns auto-login off; a missing value counts as on.
		if ("no".equals(autoLoginTxt)) {
			autoLogin = false;
		} else {
			autoLogin = true;
		}
		return autoLogin;
	}

	/**
	 * 请求展示信息失败.
	 */
	private void getInitFailed() {
		// Goes on to login with the settings held at startup if there are any. Otherwise only the
		// dialog is shown and startup goes no further.
		if (sysInitInfo != null) {
			checkLogin();
		} 
		else {
			showTextDialog("获取系统初始化信息失败啦\n请检查网络连接重试");
		}
	}



	/**
	 * 转到主页.
	 */
	private void toMain() {
			
			// 是否显示过功能简介.
		boolean showed = !WFFunc.isNull(WFSP.get(mContext, "introductionShowed"));
			
			// Any non-empty "introductionShowed" value skips the introduction; finish removes the
			// start screen from the back stack.
			Intent it = new Intent(StartActivity.this, showed ? MainActivity.class : IntroductionActivity.class);
			startActivity(it);
			finish();
			
			
	}

}
