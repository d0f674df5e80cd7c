/*
 * Builds the settings screen. findView looks up the views and fills in the cache size and app
 * version, and setListener wires each row. Two network calls come back through the callBack
 * methods, told apart by service name: "init" checks for an update, and "client_loginout" logs the
 * user out. The update and logout dialogs are built on first use and kept in fields, and their
 * listeners start the upgrade or the logout request. Cache clearing runs in a ClearTask off the
 * main thread, and onResume shows the logout row only while a user is logged in.
 */
package com.jaltetro.shop.activity;

import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltetro.shop.BaseActivity;
import com.jaltetro.shop.BaseApplication;
import com.jaltetro.shop.BaseNetService;
import com.jaltetro.shop.BaseUpGrade;
import com.jaltetro.shop.BaseUtil;
import com.jaltetro.shop.R;
import com.jaltetro.shop.db.UserDBHelper;
import com.jaltetro.shop.dialog.WFButtonDialog;
import com.jaltetro.shop.model.SysInitInfo;
import com.jaltetro.shop.model.User;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import whb.framework.image.WFImageCache;
import whb.framework.net.WFNetTask;
import whb.framework.net.WFResponse;
import whb.framework.net.WFResponseList;
import whb.framework.util.WFFunc;
import whb.framework.util.WFSP;
import whb.framework.util.WFToast;

public class SetActivity extends BaseActivity
{
	private TextView titleText;
	private ImageButton titleLeft;
	private Button titleRight;
	private CheckBox settingWifi;
	private TextView aboutus,softwareScore;
	private RelativeLayout clearCache,upgrade_rel;
	/**
	 * The logged-in user, or null when there is none; taken in onCreate and read again on each tap
	 * of the account row.
	 */
	private User user;
	private WFButtonDialog updateDialog;
	/**
	 * First record of the latest "init" response, kept so the upgrade button can hand it to
	 * BaseUpGrade after the dialog is answered.
	 */
	private SysInitInfo sysInitInfo;
	private TextView now_ver,logout,account_safe;
	private WFButtonDialog logoutDialog;
	private TextView cacheSize;
	private BaseApplication application;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The layout is set before super.onCreate; findView looks up every view in this layout, so
		// it must be in place before findView runs.
		setContentView(R.layout.activity_set);
		super.onCreate(savedInstanceState);
		application = BaseApplication.getInstance();
		user = application.getCurrentUser();
	}

	@Override
	protected void getExras()
	{

	}

	@Override
	protected void findView()
	{
		titleText = (TextView) findViewById(R.id.text_title);
		titleLeft = (ImageButton) findViewById(R.id.button_title_left);
		titleRight = (Button) findViewById(R.id.button_title_right);
		account_safe = (TextView) findViewById(R.id.account_safe);
		settingWifi = (CheckBox) findViewById(R.id.settingWifi);
		aboutus = (TextView) findViewById(R.id.aboutus);
		clearCache = (RelativeLayout) findViewById(R.id.cache);
		softwareScore = (TextView) findViewById(R.id.softwareScore);
		upgrade_rel = (RelativeLayout) findViewById(R.id.upgrade_rel);
		now_ver = (TextView) findViewById(R.id.now_ver);
		logout = (TextView) findViewById(R.id.logout);
		cacheSize = (TextView) findViewById(R.id.cacheSize);
		
		// Sums two caches in bytes: the framework image cache, then the app cache directory that
		// StorageUtils returns.
		long size = WFImageCache.getInstance(mContext).getCacheSize(); 
		size += BaseUtil.getCacheSize(StorageUtils.getCacheDirectory(this));
		
		// Integer division rounds down to whole megabytes, so 5,500,000 bytes shows as "5M" and
		// anything under 1,048,576 bytes shows as "0M".
		cacheSize.setText(String.valueOf(size/1024/1024)+"M");
		// Stays null when the package lookup throws, and that null is what gets passed to the
		// version label.
		String verstr = null;
		try
		{
			String vername = WFFunc.getAppVersionName(mContext);
			verstr = "当前版本"+vername;
		} catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		now_ver.setText(verstr);
	}

	@Override
	protected void setListener()
	{
		titleText.setText("设置");
		titleLeft.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		
		titleRight.setVisibility(View.GONE);
		
		clearCache.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A new task is made on each tap, since one AsyncTask instance can be executed
				// only once.
				new ClearTask().execute();
			}
		});
		
		account_safe.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Read again on each tap, so a login or a bind made elsewhere counts.
				user = application.getCurrentUser();
				if(user != null){
					// The password page opens only for a logged-in user whose bind flag is not
					// "0"; any other value, null included, takes the else branch.
					if("0".equals(user.getBindflag())){//没有绑定
						showTextDialog("请先绑定手机号");
					}else{
						Intent it = new Intent(SetActivity.this,PasswordSaveActivity.class);
						startActivity(it);
					}
				}else{
					showTextDialog("请先登录");
				}
				
			}
		});

		aboutus.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent it = new Intent(mContext,WebViewActivity.class);
				it.putExtra("url", "http://store.example/index.php/Websmall/help/about?appflag=1");
				startActivity(it);
			}
		});

		softwareScore.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				toScore();
			}
		});
		
		logout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showLogoutDialog();
			}
		});

		// The preference is stored as a string, so the box starts checked only when the value is
		// exactly "true".
		String htxz = WFSP.get(mContext, "video_onlywifi");
		

			settingWifi.setChecked("true".equals(htxz));
		settingWifi
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
				{
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked)
					{
						// Every toggle writes the new state back at once, so the stored value
						// always matches the box.
						if (isChecked)
							WFSP.set(mContext, "video_onlywifi", "true");
							
						else
							
							WFSP.set(mContext, "video_onlywifi", "false");
					}
				});
		upgrade_rel.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Sends the "init" request; callBackServerSuccess then chooses between the update
				// dialog and the up-to-date message.
				BaseNetService.init(mContext,getNetWorker());
			}
		});
	}

	@Override
	public void callBackBefore(WFNetTask task)
	{
		super.callBackBefore(task);
		String serviceName = task.getServiceName();

		// Only "init" and "client_loginout" get a progress dialog; other service names pass
		// through with no dialog.
		if (serviceName.equals("init"))
		{
			showProgressDialog("正在检查更新");
		}
		
		if(serviceName.equals("client_loginout")){
			showProgressDialog("正在退出登录");
		}
	}

	@Override
	public void callBackAfter(WFNetTask task)
	{
		super.callBackAfter(task);
		String serviceName = task.getServiceName();
		if (serviceName.equals("init"))
		{
			// Closes the dialog opened in callBackBefore for the same service.
			cancelProgressDialog();
		}
		else if(serviceName.equals("client_loginout")){
			cancelProgressDialog();
		}
	}

	@Override
	public void callBackServerSuccess(WFNetTask task, WFResponse wfResp)
	{
		super.callBackServerSuccess(task, wfResp);
		String serviceName = task.getServiceName();
		if (serviceName.equals("init"))
		{
			@SuppressWarnings("unchecked")
			WFResponseList<SysInitInfo> response = (WFResponseList<SysInitInfo>) wfResp;
			// A null or empty list does nothing, so the user sees no message in that case.
			if (response != null && response.getObjects().size() > 0)
			{
				sysInitInfo = response.getObjects().get(0);
				String sysVersion = sysInitInfo.getAndroid_last_version();
				String version = null;
				try
				{
					version = WFFunc.getAppVersionName(mContext);
				} catch (PackageManager.NameNotFoundException e)
				{
					e.printStackTrace();
				}
				// Compares the installed version with the newest Android version from the server;
				// version is still null here if the lookup failed.
				if (BaseUtil.isNeedUpDate(version, sysVersion))
				{
					showUpdateDialog();
				}
				else
				{
					showTextDialog("当前已经是最新版本了哦！");
				}
			}
		}
		
		else if(serviceName.equals("client_loginout")){
			// The logout request ends in logoutSuccess here, on server failure and on network
			// failure, so the local logout always completes.
			logoutSuccess();

		}

	}
	
	/**
	 * Removes every local trace of the session, then returns to MainActivity. The saved user rows,
	 * the preferences and the user in BaseApplication are all cleared before MainActivity starts.
	 */
	private void logoutSuccess(){
		UserDBHelper dbHelper = new UserDBHelper(mContext);
		dbHelper.clear();
		BaseUtil.clearWFSP(mContext);
		BaseApplication.getInstance().setUser(null);
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Cancels only the notification with id 0.
		notificationManager.cancel(0);
		BaseUtil.exit(mContext);
		Intent it = new Intent(mContext,MainActivity.class);
		// Extra "type" set to 3 tells MainActivity how it was opened.
		it.putExtra("type", 3);
		startActivity(it);
		finish();
	}

	@Override
	public void callBackServerFailed(WFNetTask task, WFResponse wfResp)
	{
		super.callBackServerFailed(task, wfResp);
		String serviceName = task.getServiceName();
		if (serviceName.equals("init"))
		{
			// Uses the server's message when it has one, else a generic failure text.
			if (WFFunc.isNull(wfResp.getMsg()))
			{
				showTextDialog("操作失败");
			}
			else
			{
				showTextDialog(wfResp.getMsg());
			}
		}
		else if(serviceName.equals("client_loginout")){
			logoutSuccess();
		}
	}

	@Override
	public void callBackFailed(WFNetTask task, int failedType)
	{
		super.callBackFailed(task, failedType);
		String serviceName = task.getServiceName();
		if (serviceName.equals("init"))
		{
			showTextDialog("检查更新失败");
		}
		else if(serviceName.equals("client_loginout")){
			// Even when the request never reaches the server, the user is still logged out
			// locally.
			logoutSuccess();
		}
	}

	private void toScore()
	{
		try
		{
			String mAddress = "market://details?id=";
			mAddress += mContext.getPackageName();
			Intent marketIntent = new Intent(Intent.ACTION_VIEW);
			marketIntent.setData(Uri.parse(mAddress));
			startActivity(marketIntent);
		} catch (ActivityNotFoundException e)
		{
			WFToast.showShortToast(mContext, "暂时没找到");
		}
	}

	@Override
	protected void onResume()
	{
		// Checked on every resume, so the logout row matches any login or logout done on another
		// screen.
		if (BaseApplication.getInstance().getCurrentUser()!= null)
		{
			logout.setVisibility(View.VISIBLE);
		}
		else
		{
			logout.setVisibility(View.GONE);
		}
		super.onResume();
	}

	public void showUpdateDialog()
	{
		// The dialog and its listener are built once and reused on each later check.
		if (updateDialog == null)
		{
			updateDialog = new WFButtonDialog(mContext);
			updateDialog.setText("有新的软件版本\n是否升级？");
			updateDialog.setLeftButtonText("取消");
			updateDialog.setRightButtonText("升级");
			updateDialog.setRightButtonTextColor(getResources().getColor(R.color.login_n));
			updateDialog.setButtonListener(new ButtonListener());
		}
		updateDialog.show();
	}
	
	private void showLogoutDialog(){
		if(logoutDialog == null){
			logoutDialog = new WFButtonDialog(mContext);
			logoutDialog.setRightButtonTextColor(getResources().getColor(R.color.t_a));
			logoutDialog.setText("您确定要退出吗？");
			logoutDialog.setLeftButtonText("取消");
			logoutDialog.setRightButtonText("退出");
			logoutDialog.setButtonListener(new ButtonLogoutListener());
		}
		logoutDialog.show();
	}

	private class ButtonListener implements WFButtonDialog.OnButtonListener
	{
		/**
		 * Created on the first upgrade tap and reused after that.
		 */
		private BaseUpGrade upGrade;

		@Override
		public void onLeftButtonClick(WFButtonDialog dialog)
		{
			dialog.cancel();
		}

		@Override
		public void onRightButtonClick(WFButtonDialog dialog)
		{
			dialog.cancel();
			if (upGrade == null)
			{
				upGrade = new BaseUpGrade(mContext);
			}

			// Reads sysInitInfo at tap time, so it uses the newest "init" response.
			upGrade.upGrade(sysInitInfo);
		}

	}
	
	private class ButtonLogoutListener implements WFButtonDialog.OnButtonListener {

		@Override
		public void onLeftButtonClick(WFButtonDialog dialog) {
			dialog.cancel();
		}

		@Override
		public void onRightButtonClick(WFButtonDialog dialog) {
			dialog.cancel();
			// Sends the logout request; the result arrives in the callBack methods, and each of
			// them ends the session through logoutSuccess.
			BaseNetService.client_loginout(getNetWorker());
		}
		
	}

	
	
	private class ClearTask extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... params) {
			// Runs on a worker thread; onPreExecute and onPostExecute run on the main thread
			// around it.
			WFImageCache.getInstance(mContext).deleteCache();//删除由WF框架缓存的图片
			ImageLoader.getInstance().clearDiskCache();//删除由ImageLoader缓存的图片
			return null;
		}
		
		@Override
		protected void onPreExecute() {
			showProgressDialog("正在清除缓存");
		}
		
		@Override
		protected void onPostExecute(Void result) {
			cancelProgressDialog();
			showTextDialog("清除完成");
			// The label is set straight to zero rather than measured again.
			cacheSize.setText("0M");

		}
		
	}
}
