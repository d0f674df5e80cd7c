/*
 * Hosts the shop's four main tabs (home, categories, cart, mine) in one content frame, switching
 * them through a radio group whose checks drive toogleFragment, and keeps a cart-count badge in
 * step with the server. The shared type field holds the selected tab and is seeded from the launch
 * intent. On creation the activity also starts push binding for a signed-in user and, when opened
 * from a notification, forwards to the screen that the notification's keytype names. Network
 * replies come back through the callBack methods: the cart count updates the badge, and error 99
 * starts an automatic re-login that then fetches the count again. A second back press within two
 * seconds kills the process.
 */
package com.jaltetro.shop.activity;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.jaltetro.shop.BaseApplication;
import com.jaltetro.shop.BaseFragmentActivity;
import com.jaltetro.shop.BaseNetService;
import com.jaltetro.shop.BaseUpGrade;
import com.jaltetro.shop.R;
import com.jaltetro.shop.fragment.IndexFragment;
import com.jaltetro.shop.fragment.MineInfoFragment;
import com.jaltetro.shop.fragment.ShoppingCartFragment;
import com.jaltetro.shop.fragment.TypeFragment;
import com.jaltetro.shop.model.CartGetCount;
import com.jaltetro.shop.model.Product;
import com.jaltetro.shop.model.User;
import com.jaltetro.shop.push.PushUtils;
import com.jaltetro.shop.view.MarqueeTextView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import whb.framework.net.WFNetTask;
import whb.framework.net.WFResponse;
import whb.framework.net.WFResponseList;
import whb.framework.util.WFFunc;
import whb.framework.util.WFSP;

/**
 * 
 * 主页面
 * 
 */
public class MainActivity extends BaseFragmentActivity {


	private RadioGroup radioGroup;
	// 首页，分类，购物车，我的
	private RadioButton r1, r2, r3, r4;

	/**
	 * Index of the selected tab: 0 home, 1 categories, 2 cart, 3 mine, matching changeFrg and the
	 * tab listener. getExras seeds it from the "type" extra, and onCheckedChanged overwrites it on
	 * each tab change.
	 */
	private int type = 0;
	/**
	 * Assigned only in onActivityResult, which looks the view up each time before showing a
	 * returned city.
	 */
	private MarqueeTextView textview_dingwei;
	private TextView count;

	// 购物车个数
	private CartGetCount cart;
	// 版本更新
	private BaseUpGrade upGrade;
	/**
	 * Stays null until startPush registers a receiver, which happens only for a signed-in user.
	 */
	private PushReceiver pushReceiver;

	@TargetApi(Build.VERSION_CODES.KITKAT)
	@Override
	protected void onCreate(Bundle arg0) {
		// The layout is set before super.onCreate so that view lookups during the base setup find
		// these views. changeFrg below already needs r1 to r4 and type to be in place.
		setContentView(R.layout.activity_main);
		super.onCreate(arg0);
		changeFrg(type);
		upGrade = new BaseUpGrade(this);
		
		// Marks the app as running in shared preferences. onKeyDown sets the same key to "no" on a
		// double-back exit.
		WFSP.set(mContext, "apprun", "on");
		// 百度云推送
		 startPush();
		 
		 //通知栏点击时，启动到某个页面
		 if (getIntent().getBundleExtra("bundle")!=null) {
			 // A notification tap arrives with a "bundle" extra. Its "keytype" picks the screen
			 // and "value" carries the argument, for example keytype "3" with a product id opens
			 // the product detail screen.
			 Bundle bundle=getIntent().getBundleExtra("bundle");
			 String key=bundle.getString("keytype");
			 String value=bundle.getString("value");
			 if(!WFFunc.isNull(key)){
				 goToActivity(key,value);
			}
		}
		 
		 
		
       
		
	}

	/**
	 * Dispatches on keytype to one screen. An unknown keytype, or a branch that needs a value but
	 * gets a blank one, starts nothing. Keys 1 to 4 and 25 need a value, while 21 to 24 ignore it.
	 */
	private void goToActivity(String keytype, String value) {
		 if("1".equals(keytype)&&!WFFunc.isNull(value)){
			  //1=url跳转
			     
			     Intent it=new Intent(mContext,WebViewActivity.class);
     			   it.putExtra("key", "10000");
     			   it.putExtra("url",value);
     			   
   			    startActivity(it); 
			        
		  }
		  else if("2".equals(keytype)&&!WFFunc.isNull(value)){
			      //2=特殊分类跳转
			      Intent it=new Intent(mContext,ShopProductListActivity.class);
			      it.putExtra("typeid", value);
			      it.putExtra("eventtype", "2");
			      startActivity(it);
		  }
		  else if("3".equals(keytype)&&!WFFunc.isNull(value)){
			        //3=商品详情跳转
			     Intent it=new Intent(mContext,ProductionDetailActivityOld.class);
			    Product p=new Product(value, "商品详情");
			  it.putExtra("product", p);
			  startActivity(it);
			  
		  }
		  else if("4".equals(keytype)&&!WFFunc.isNull(value)){
			        //4=普通分类
			        Intent it=new Intent(mContext,ProductListActivity.class);
				      it.putExtra("typeid", value);
				      startActivity(it);
		  }
		  else if("10".equals(keytype)||"11".equals(keytype)&&!WFFunc.isNull(value)){
			        //10本地分类；11大分类
			      Intent it=new Intent(mContext,ShopProductListActivity.class);
				      it.putExtra("typeid", value); 
				      it.putExtra("eventtype", keytype);
				      // && binds tighter than ||, so keytype "10" enters this branch even with a
				      // blank value, while "11" enters only with a value. This check then keeps
				      // either from starting with a blank typeid.
				      if (!WFFunc.isNull(value)) {
				    	  startActivity(it);
					}
		  }
		  else if("21".equals(keytype)){
			    //21逛分类
			    Intent it=new Intent(mContext,MainActivity.class);
				  // getExras reads type 1 back, so the new MainActivity opens on the categories tab.
				  it.putExtra("type", 1);
				  startActivity(it);
		  }
		  else if("22".equals(keytype)){
			  // 22订单
			  Intent it=new Intent(mContext,MyOrderActivity.class);
			  startActivity(it);
		  }
		  else if("23".equals(keytype)){
			  //23优惠券
			  Intent it=new Intent(mContext,MyCouponList.class);
			  startActivity(it);
		  }
		  else if("24".equals(keytype)){
			  //24通知、消息
			  Intent it=new Intent(mContext,NoticeActivity.class);
			  startActivity(it);
		  }
		  else if("25".equals(keytype)&&!WFFunc.isNull(value)){
			       //25订单详情   
			       Intent it=new Intent(mContext,OrderInforsActivity.class);
				   it.putExtra("bill_id", value);
				   startActivity(it);
		  }
		    
		
	}

	/**
	 * 设置要显示的View
	 * 
	 * @param id
	 */
	private void changeFrg(int id) {
		// Any id other than 1, 2 or 3 falls back to the home tab. Each case shows the matching
		// fragment and checks exactly one of the four buttons. The cart branch of the tab listener
		// also calls this with 0 to return home.
		switch (id) {
		case 0:
			toogleFragment(IndexFragment.class);
			r1.setChecked(true);
			r2.setChecked(false);
			r3.setChecked(false);
			r4.setChecked(false);
			break;

		case 1:
			toogleFragment(TypeFragment.class);
			r2.setChecked(true);
			r1.setChecked(false);
			r3.setChecked(false);
			r4.setChecked(false);
			break;

		case 2:
			toogleFragment(ShoppingCartFragment.class);
			r3.setChecked(true);
			r2.setChecked(false);
			r1.setChecked(false);
			r4.setChecked(false);
			break;
		case 3:
			toogleFragment(MineInfoFragment.class);
			r4.setChecked(true);
			r2.setChecked(false);
			r3.setChecked(false);
			r1.setChecked(false);
			break;
		default:
			toogleFragment(IndexFragment.class);
			r1.setChecked(true);
			r2.setChecked(false);
			r3.setChecked(false);
			r4.setChecked(false);
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Refreshes the cart badge each time the screen comes back, for example after signing in
		// or after the cart changes on another screen.
		cartGet();
		if (upGrade != null) {
			upGrade.check();
		}
	}

	/**
	 * Signed in: the count arrives later in callBackServerSuccess under "cart_buycount_get" and
	 * initCart shows it. Signed out: the badge is hidden at once.
	 */
	public void cartGet() {
		User user = getApplicationContext().getCurrentUser();
		if (user != null) {
			BaseNetService.getBuyCount(getNetWorker());
		} else {
			hidCount();
		}
	}

	/**
	 * Turns the server's count string into badge visibility. A blank count becomes "0" and hides
	 * the badge, "3" shows "3", and "0" or a negative number hides it. Text that Integer.valueOf
	 * cannot parse, such as "3.5", lands in the catch and also hides it.
	 */
	private void initCart() {
		if (WFFunc.isNull(cart.getBuycount())) {
			cart.setBuycount("0");
			count.setVisibility(View.GONE);
		} else {

			try {
				Integer cartCount = Integer.valueOf(cart.getBuycount());
				if (cartCount > 0) {
					count.setVisibility(View.VISIBLE);
					count.setText(cart.getBuycount());

				} else {
					count.setVisibility(View.GONE);
				}
			} catch (Exception ex) {
				count.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();

	}

	@Override
	protected void onDestroy() {
		// Push work stops and the receiver is unregistered before the base teardown runs.
		stopPush();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void findView() {
		radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
		count = (TextView) findViewById(R.id.count);
		r1 = (RadioButton) findViewById(R.id.radiobutton0);
		r2 = (RadioButton) findViewById(R.id.radiobutton1);
		r3 = (RadioButton) findViewById(R.id.radiobutton2);
		r4 = (RadioButton) findViewById(R.id.radiobutton3);

	}

	@Override
	protected void getExras() {
		// Defaults to 0, so a launch without the extra opens the home tab.
		type = getIntent().getIntExtra("type", 0);
	}

	@Override
	protected void setListener() {
		radioGroup.setOnCheckedChangeListener(new OnTabListener());

	}

	private class OnTabListener implements RadioGroup.OnCheckedChangeListener {

		// 监听radiobutton的checkedchange事件
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Runs for taps and also for setChecked calls made in changeFrg while this listener is
			// set.
			switch (checkedId) {
			case R.id.radiobutton0:
				type = 0;
				toogleFragment(IndexFragment.class);
				break;
			case R.id.radiobutton1:
				type = 1;
				toogleFragment(TypeFragment.class);
				break;
			case R.id.radiobutton2:
				type = 2;
				// The cart tab needs a signed-in user. Without one, the login screen opens with
				// logtype "gouwuche" and changeFrg(0) switches back to home, whose setChecked call
				// fires this listener again and resets type to 0.
				User user = getApplicationContext().getCurrentUser();
				if (user == null) {
					Intent intent = new Intent(MainActivity.this,
							LoginActivity.class);
					intent.putExtra("logtype", "gouwuche");
					startActivity(intent);
					changeFrg(0);
				} else {
					toogleFragment(ShoppingCartFragment.class);
				}

				break;
			case R.id.radiobutton3:
				type = 3;
				toogleFragment(MineInfoFragment.class);
				break;
			}
		}
	}

	/**
	 * Keeps one fragment per class in content_frame, tagged with the class name. The first call
	 * for a class creates and adds it, and later calls reuse it. Every other fragment the manager
	 * holds is hidden rather than removed, so each tab keeps its state across switches.
	 */
	public void toogleFragment(Class<? extends Fragment> fragmentClass) {
		FragmentManager manager = getSupportFragmentManager();
		String tag = fragmentClass.getName();
		FragmentTransaction transaction = manager.beginTransaction();
		Fragment fragment = manager.findFragmentByTag(tag);

		if (fragment == null) {
			try {
				fragment = fragmentClass.newInstance();
				transaction.add(R.id.content_frame, fragment, tag);
			} catch (Exception e) {

			}
		}

		List<Fragment> fragments = manager.getFragments();
		if (fragments != null) {
			for (Fragment fm : fragments) {
				if (!fm.equals(fragment)) {
					transaction.hide(fm);
				}
			}
		}

		transaction.show(fragment);
		transaction.commit();
		// Run at once, so a tab listener fired right after this call finds the fragment by its tag
		// instead of adding it a second time.
		manager.executePendingTransactions();
	}

	public void hidCount() {
		count.setVisibility(View.GONE);
	}

	public void setCartCount(String num) {
		count.setText(num);
	}

	// ---------------------------百度云推送----------------------------------------
	// 开启百度云推送
	private void startPush() {
		User user = BaseApplication.getInstance().getCurrentUser();
		if (user != null) {
			// When the device is not yet bound, startWork begins binding, and saveDevice then runs
			// when the "connect" broadcast arrives. When it is already bound, the device is saved
			// at once.
			if (!PushUtils.hasBind(mContext)) {
				PushManager.startWork(getApplicationContext(),
						0,
						PushUtils.getMetaValue(this, "api_key"));
			} else {
				saveDevice();
			}

			// 注册推送回调广播
			registerPushReceiver();
		}
	}

	// 停止百度云推送
	private void stopPush() {
		PushManager.stopWork(getApplicationContext());
		// Clearing the bound flag makes the next startPush call startWork again instead of only
		// saving the device.
		PushUtils.setBind(mContext, false);
		unregisterPushReceiver();
	}

	private void registerPushReceiver() {
		// The null check keeps a repeated startPush from registering a second receiver.
		if (pushReceiver == null) {
			pushReceiver = new PushReceiver();
			IntentFilter mFilter = new IntentFilter(
					"com.jaltetro.shop.push.connect");
			mFilter.addAction("com.jaltetro.shop.push.msg");
			registerReceiver(pushReceiver, mFilter);
		}
	}

	private void unregisterPushReceiver() {
		if (pushReceiver != null) {
			unregisterReceiver(pushReceiver);
		}
	}

	private class PushReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			handleEvent(intent);
		}

		private void handleEvent(Intent intent) {
			String evt = intent.getAction();
			if ("com.jaltetro.shop.push.connect".equals(evt)) {
				saveDevice();
			} else if ("com.jaltetro.shop.push.msg".equals(evt)) {
				// A message broadcast only checks the stored read flag for "2" and logs whether
				// unread pushes exist. It changes no UI.
				boolean has_count_event = PushUtils.getmsgreadflag(mContext, "2");
				if (has_count_event) {
					log("有未读推送");
				} else {
					log("无未读推送");
				}
			}
		}
	}

	/**
	 * 保存设备信息
	 */
	public void saveDevice() {
		// Sends the push user id and channel id kept by PushUtils, with the fixed value "2". The
		// reply reaches callBackServerSuccess, which has no branch for this service.
		BaseNetService.device_save(getNetWorker(), PushUtils.getUserId(mContext), "2", PushUtils.getChannelId(mContext));
	}

	@Override
	public void callBackBefore(WFNetTask task) {
		super.callBackBefore(task);
	}

	@Override
	public void callBackAfter(WFNetTask task) {
		super.callBackAfter(task);
	}

	@Override
	public void callBackServerSuccess(WFNetTask task, WFResponse wfResp) {

		String serviceName = task.getServiceName();

		// Two services are handled: the cart count requested by cartGet, and the login that
		// callBackServerFailed starts after error 99.
		if (serviceName.equals("cart_buycount_get")) {
			cart = (CartGetCount) wfResp;
			initCart();
		} else if ("client_login".equals(serviceName)) {
			@SuppressWarnings("unchecked")
			WFResponseList<User> response = (WFResponseList<User>) wfResp;
			if (response != null && response.getObjects() != null) {

				// Only the first user in the list is used, and it becomes the application's
				// current user.
				User user = response.getObjects().get(0);
				BaseApplication.getInstance().setUser(user);

				// Records which kind of login worked. Keytype "2" stores "ist" as "yes" and
				// anything else stores "no". callBackServerFailed reads this to choose how to log
				// in next time.
				String type = task.getParams().get("keytype");
				if ("2".equals(type)) {
					WFSP.set(this, "ist", "yes");
				} else {
					WFSP.set(this, "ist", "no");
				}

				// With the session restored, the cart count is requested again. For example, error
				// 99 on cart_buycount_get leads to client_login, then to this line, then to a
				// fresh count.
				BaseNetService.getBuyCount(getNetWorker());
			}
		}

	}

	@Override
	public void callBackServerFailed(WFNetTask task, WFResponse wfResp) {
		// 99：登录失效，自动重新登录
		if (99 == wfResp.getError_code()) {
			// Error 99 is the only failure handled, and the login kind saved in "ist" picks the
			// retry. "no" replays the stored username and password with keytype "1". "yes" replays
			// the stored third-party fields with keytype "2". Any other value sends nothing.
			String username = WFSP.get(this, "username");
			String password = WFSP.get(this, "password");
			if ("no".equals(WFSP.get(this, "ist"))) {
				BaseNetService.client_login(mContext, getNetWorker(), username,
						password, "1", "0", "", "", "", "", "", "", "");
			} else if ("yes".equals(WFSP.get(this, "ist"))) {
				String thirdtype = WFSP.get(mContext, "thirdtype");
				String thirduid = WFSP.get(mContext, "thirduid");
				String avatar = WFSP.get(mContext, "avatar");
				String nickname = WFSP.get(mContext, "nickname");
				String sex = WFSP.get(mContext, "sex");
				String age = WFSP.get(mContext, "age");
				String limit = WFSP.get(mContext, "limit");
				String unionid = WFSP.get(mContext, "unionid");

				// A third-party retry needs a stored thirduid; without one no login is sent.
				if (!WFFunc.isNull(thirduid)) {
					BaseNetService.client_login(mContext, getNetWorker(), "",
							"", "2", thirdtype, thirduid, avatar, nickname,
							sex, age, limit, unionid);
				}
			}
		}
	}

	@Override
	public void callBackFailed(WFNetTask task, int failedType) {
		super.callBackFailed(task, failedType);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any returned intent with a non-blank "city" extra replaces the location label's text,
		// whatever the request or result code.
		textview_dingwei = (MarqueeTextView) findViewById(R.id.textview_dingwei);
		if (data != null) {
			String city = data.getStringExtra("city");
			if (!WFFunc.isNull(city)) {
				textview_dingwei.setText(city);
			}
		}

	}

	/**
	 * Time of the last back press that showed the exit hint. It starts at 0, so the first press
	 * always shows the hint.
	 */
	private long exitTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {

			// Two presses within 2000 ms exit. A press at t=0 shows the toast and stores the time,
			// a press at t=1500 exits, and a press at t=2500 counts as a new first press.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序",
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				NotificationManager notiManager = (NotificationManager) getSystemService(android.content.Context.NOTIFICATION_SERVICE);
				// Clears the notification with id 0 and marks the app as not running before the
				// process is killed.
				notiManager.cancel(0);
				WFSP.set(mContext, "apprun", "no");

				try {
					ActivityManager activityMgr = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
					activityMgr.killBackgroundProcesses(getPackageName());
					android.os.Process.killProcess(android.os.Process.myPid());
					finish();
					System.exit(0);
				} catch (Exception e) {
					finish();
					System.exit(0);
				}

			}
			// Back presses are consumed here, so the default back handling never runs. Other keys
			// go to the base class.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
