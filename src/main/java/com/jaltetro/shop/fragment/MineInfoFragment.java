/*
 * Builds the personal account page: it shows either a logged-out panel or the logged-in user's
 * profile, wallet, points, coupons, messages and membership, and routes taps to other screens. On
 * each start it reads the global current user and system init info, draws the page from them at
 * once, then asks the server for fresh client data. The reply is copied into the same user object
 * and the page is redrawn. If a request fails with error code 99, it logs in again from saved
 * credentials and, on success, repeats the client request. findView must bind the views before
 * setListener, onStart or initPage use them.
 */
package com.jaltetro.shop.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltetro.shop.BaseApplication;
import com.jaltetro.shop.BaseFragment;
import com.jaltetro.shop.BaseNetService;
import com.jaltetro.shop.BaseUtil;
import com.jaltetro.shop.R;
import com.jaltetro.shop.activity.AdviceActivity;
import com.jaltetro.shop.activity.EditClientInfoActivity;
import com.jaltetro.shop.activity.FxSuccess;
import com.jaltetro.shop.activity.LoginActivity;
import com.jaltetro.shop.activity.MyAccountActivity;
import com.jaltetro.shop.activity.MyCouponList;
import com.jaltetro.shop.activity.MyLoveActivity;
import com.jaltetro.shop.activity.MyOrderActivity;
import com.jaltetro.shop.activity.NoticeActivity;
import com.jaltetro.shop.activity.RejectListActivity;
import com.jaltetro.shop.activity.ScoreDetailActivity;
import com.jaltetro.shop.activity.SetActivity;
import com.jaltetro.shop.activity.WebViewActivity;
import com.jaltetro.shop.dialog.WFButtonDialog;
import com.jaltetro.shop.model.SysInitInfo;
import com.jaltetro.shop.model.User;
import com.jaltetro.shop.model.UserInfo;
import com.jaltetro.shop.push.PushUtils;
import com.jaltetro.shop.view.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import whb.framework.net.WFNetTask;
import whb.framework.net.WFResponse;
import whb.framework.net.WFResponseList;
import whb.framework.util.WFFunc;
import whb.framework.util.WFSP;
import whb.framework.util.WFToast;

/**
 * 我的信息
 * 
 */
public class MineInfoFragment extends BaseFragment implements View.OnClickListener 
{
	/**
	 * Read from the application on each onStart. Null means logged out, which switches both the
	 * page and the click handling to the logged-out path. initUser writes into this same object.
	 */
	private User user  ;		//全局变量的用户
	/**
	 * Also read on each onStart. initPage and the call dialog read the service phone from it, so
	 * it must be non-null before either runs.
	 */
	private SysInitInfo initInfo;  //系统初始化，因为要需要获取客服电话
	private BaseApplication application;
	private FrameLayout fl_logged;		//登录后显示的内容的activity的框架
	private FrameLayout fl_logged_no;   //没有登录的时候显示的框架
	private TextView my_order ,my_love ,couponcount ,score ,message,fx_number,account_number,tuan;		//订单,我的关注,优惠券,积分,消息
	private ImageButton titleLeft, titleRight;   //左右的图标导航栏
	private Button btn_gologin;			//去登陆按钮
	private TextView titleText,telephone ,advice,manager_text,nickname;
	private ImageView auth,vip_img,vip_divider;			
	private RoundedImageView avatar;		//用户头像
	private LinearLayout vip_time;			//会员到期，钻石的图片
	private TextView vipday,erweima;		//会员到期时间
	private RelativeLayout account,fx_success;		//账户,分销成功
	private LinearLayout contact,ll_score,ll_couponcount,ll_notice  ;
	/**
	 * Built on first use in showContactDialog and reused after that.
	 */
	private WFButtonDialog contactDialog;
	private TextView hy_zhuqnqu;
	private TextView my_back;//我的需求去退货列表

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		setContentView(R.layout.activity_mine_info);
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * 初始化 显示相关数据(可在请求不同数据的时候回调)
	 */
	private void initPage()
	{
		// Runs on every redraw, logged in or not, so the logged-out page also shows the service
		// phone.
		telephone.setText(initInfo.getSys_service_phone());		//设置客服电话 对应底部按钮
		
		if (user != null)	//判断用户是否登录
		{
			fl_logged_no.setVisibility(View.GONE);
			fl_logged.setVisibility(View.VISIBLE);
			// The membership row and divider start hidden here. The row is shown again below only
			// for a viptype other than "0".
			vip_time.setVisibility(View.GONE);
			vip_divider.setVisibility(View.GONE);
			manager_text.setVisibility(View.VISIBLE);
			// getAuthtype must be non-null here. Only "4" shows the badge. Any other value hides
			// it but keeps its space (INVISIBLE).
			if(user.getAuthtype().equals("4")){
				auth.setVisibility(View.VISIBLE);
			}else
			{
				
				auth.setVisibility(View.INVISIBLE);
			} 
			ImageLoader.getInstance().displayImage(user.getAvatar(), avatar,
					BaseApplication.getInstance().getOptions(R.drawable.moreny));
			// An empty or null nickname leaves the previous text in place rather than clearing it.
			if(!WFFunc.isNull(user.getNickname())){
				nickname.setText(user.getNickname());
			}
			fx_number.setText(user.getShareCount());
			account_number.setText("￥"+user.getFeeaccount());
			score.setText(user.getScore());
			// An empty count from the server is shown as "0". Any other value is shown as
			// received.
			if("".equals(user.getUnuseCouponCount())){
				couponcount.setText("0");
			}else{
				couponcount.setText(user.getUnuseCouponCount());
			}
			if("".equals(user.getUnreadNoticeCount())){
				message.setText("0");
			}else{
				message.setText(user.getUnreadNoticeCount());
			}
			
			// A null viptype also passes this test, because "0".equals(null) is false; the null
			// check below then skips the image switch. Example: viptype "2" with an end date shows
			// the row with the text from getRegDate and the vip_2 image. With no end date, the row
			// is blank but keeps its space.
			if(!"0".equals(user.getViptype())){		//会员类型不为0时显示会员信息
				vip_img.setVisibility(View.VISIBLE);
				vip_time.setVisibility(View.VISIBLE);
			if(user.getVipenddate()!=null){		
			String days = BaseUtil.getRegDate(user.getVipenddate());
			vipday.setText(days);
			
			}else{
				vip_time.setVisibility(View.INVISIBLE);
			}
			//根据vip等级切换图片
			if(user.getViptype()!=null){ 	
				// Values outside "1" to "4" leave whatever image vip_img already had.
				switch (user.getViptype()) {
				case "1":
					vip_img.setImageResource(R.drawable.vip_1);
					break;
				case "2":
					vip_img.setImageResource(R.drawable.vip_2);
					break;
				case "3":
					vip_img.setImageResource(R.drawable.vip_3);
					break;
				case "4":
					vip_img.setImageResource(R.drawable.vip_4);
					break;
				}
			}
		
			}
		}
		else	//未登录时显示默认内容
		{
			// Logged-out state resets the counters to "0" and clears the wallet and share text, so
			// values shown for an earlier user do not stay on screen.
			fl_logged_no.setVisibility(View.VISIBLE);
			fl_logged.setVisibility(View.GONE);
			vip_time.setVisibility(View.GONE);
			vip_divider.setVisibility(View.VISIBLE);
			account_number.setText("");
			couponcount.setText("0");
			message.setText("0");
			score.setText("0");
			fx_number.setText("");
		}
	}
	/**
	 * 请求MineInfo数据
	 */
	private void clientGet() 
	{
		// Does nothing when logged out. The reply is handled in callBackServerSuccess under
		// "client_get".
		if (user != null)
		{
			BaseNetService.client_get(getNetWorker(),user.getId());
		}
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
		// Dispatches on the finished task's service name. Successful replies for any other service
		// are ignored.
		String serviceName = task.getServiceName();				//服务接口名
		//---------------------------client_get---------------------------------------
		if ("client_get".equals(serviceName))	
		{
			// Only the first UserInfo of a non-empty list is used. An empty list leaves the page
			// as it is.
			WFResponseList<UserInfo> list = (WFResponseList<UserInfo>) wfResp;
			if (list != null && list.getObjects().size() > 0) 
			{
				initUser(list.getObjects().get(0));		
			}
		}
		//---------------------------client_login---------------------------------------
		else if ("client_login".equals(serviceName))		//登陆
		{
			WFResponseList<User> response = (WFResponseList<User>) wfResp;
			// Reached after the re-login sent from callBackServerFailed. getObjects must then hold
			// at least one entry for get(0).
			if (response != null&&response.getObjects()!=null)			//判断获取回来的数据
			{			
				// This local variable shadows the field. The field keeps the object read in
				// onStart, and clientGet below sends that object's id.
				User user = response.getObjects().get(0);	//获取user数据对象 
				BaseApplication.getInstance().setUser(user);	//设置全局变量
				// The saved "ist" flag decides which kind of login callBackServerFailed repeats
				// later: "yes" after keytype "2", "no" after any other keytype.
				String type = task.getParams().get("keytype");		//登录方式
				if ("2".equals(type))					//第三方登录
				{
					WFSP.set(getActivity(), "ist", "yes");
				}
				else
				{
					WFSP.set(getActivity(), "ist", "no");
				}
			
				// Refetches client data once the session is restored, which leads back to initUser
				// and a redraw.
				clientGet();				//添加获取数据
			}
		}
	}
	/**
	 * 用获取到的数据更新user并刷新页面
	 * 
	 * @param u
	 */
	private void initUser(UserInfo u) 
	{
		// Copies the server fields into the existing user object in place, so the object got from
		// the application in onStart is updated rather than replaced. user must be non-null, which
		// holds when the request was sent by clientGet.
		user.setAge(u.getAge());
		user.setAuthcode(u.getAuthcode());
		user.setFeeaccount(u.getFeeaccount());
		user.setShareCount(u.getShareCount());
		user.setAvatar(u.getAvatar());
		user.setUnreadNoticeCount(u.getUnreadNoticeCount());
		user.setScore(u.getScore());
		user.setSex(u.getSex());
		user.setRealname(u.getRealname());
		user.setNickname(u.getNickname());
		user.setUnuseCouponCount(u.getUnuseCouponCount());
		user.setViptype(u.getViptype());
		user.setVipenddate(u.getVipenddate());
		user.setAuthtype(u.getAuthtype());
		user.setFormalflag(u.getFormalflag());
		user.setBindflag(u.getBindflag());
		initPage();
	}
	

	@Override
	public void callBackServerFailed(WFNetTask task, WFResponse wfResp) {
		String serviceName = task.getServiceName();				//服务接口名
		// 判断登录
		if (99 == wfResp.getError_code())
		{
			String username = WFSP.get(getActivity(), "username");
			String password = WFSP.get(getActivity(), "password");
			// "no" repeats a password login with keytype "1". "yes" repeats a third-party login
			// with keytype "2". If "ist" was never saved, nothing is sent.
			if("no".equals(WFSP.get(getActivity(), "ist"))){
				BaseNetService.client_login(getActivity(), getNetWorker(),username, password, "1", "0", "", "","","","","","");
			}
			else if("yes".equals(WFSP.get(getActivity(), "ist")))
			{
				String thirdtype=WFSP.get(getActivity(), "thirdtype"); 
				String thirduid=WFSP.get(getActivity(), "thirduid");
				String avatar=WFSP.get(getActivity(), "avatar");
				String nickname=WFSP.get(getActivity(), "nickname");
				String sex=WFSP.get(getActivity(), "sex"); 
				String age=WFSP.get(getActivity(), "age");
				String limit=WFSP.get(getActivity(), "limit"); 
				String unionid=WFSP.get(getActivity(), "unionid");
				// Without a saved third-party uid, no login is attempted.
				if(!WFFunc.isNull(thirduid)){
					BaseNetService.client_login(getActivity(), getNetWorker(), "", "", "2",thirdtype,thirduid, avatar,nickname,sex,age,limit,unionid);
				}
			}
		}
		else if (serviceName.equals("client_get"))
		{
			// Other failures of client_get show the server message as a long toast, when it is
			// non-empty. Failures of other services with other codes show nothing.
			if (!WFFunc.isNull(wfResp.getMsg()))
			{
				WFToast.showLongToast(getActivity(), wfResp.getMsg() + "");
			}
		}
	}

	@Override
	public void callBackFailed(WFNetTask task, int failedType) {
		
		super.callBackFailed(task, failedType);
	}

	@Override
	protected void findView() 
	{
		// Binds every view the other methods use. It must run before setListener, initPage or
		// onClick touch them.
		titleText = (TextView) findViewById(R.id.text_title);		//导航栏名称
		titleLeft = (ImageButton) findViewById(R.id.button_title_left);
		titleRight = (ImageButton) findViewById(R.id.button_title_right);	//设置
		
		fl_logged_no = (FrameLayout) findViewById(R.id.fl_logged_no);		//没登录的框架(注册或去登陆)
		btn_gologin = (Button) findViewById(R.id.btn_gologin);
		
		fl_logged = (FrameLayout) findViewById(R.id.fl_logged);				//已登陆的框架
		auth = (ImageView) findViewById(R.id.auth);
		avatar = (RoundedImageView) findViewById(R.id.avatar);
		nickname = (TextView) findViewById(R.id.nickname);
		hy_zhuqnqu = (TextView) findViewById(R.id.hy_zhuanqu);
		fx_success = (RelativeLayout) findViewById(R.id.fx_success);
		erweima = (TextView) findViewById(R.id.erweima);
		
		vipday = (TextView) findViewById(R.id.vipday);
		score = (TextView) findViewById(R.id.score);
		message = (TextView) findViewById(R.id.message);
		couponcount = (TextView) findViewById(R.id.couponcount);
		my_order = (TextView) findViewById(R.id.my_order);
		account = (RelativeLayout) findViewById(R.id.account);
		fx_number = (TextView) findViewById(R.id.fx_number);
		account_number = (TextView) findViewById(R.id.account_number);
		my_love = (TextView) findViewById(R.id.my_love);
		contact = (LinearLayout) findViewById(R.id.contact);
		telephone = (TextView) findViewById(R.id.telephone);
		
		ll_score = (LinearLayout) findViewById(R.id.ll_score);
		ll_couponcount = (LinearLayout) findViewById(R.id.ll_couponcount);
		ll_notice = (LinearLayout) findViewById(R.id.ll_notice);
		advice = (TextView) findViewById(R.id.advice);
		vip_time = (LinearLayout) findViewById(R.id.vip_time);
		vip_img = (ImageView) findViewById(R.id.vip_img);
		my_back = (TextView) findViewById(R.id.my_back);
		tuan = (TextView) findViewById(R.id.my_tuan);
		manager_text = (TextView) findViewById(R.id.manager_text);
		vip_divider = (ImageView) findViewById(R.id.vip_divider);
	}

	/**
	 * 设置标题栏和点击监听
	 */
	@Override
	protected void setListener() 
	{
		
		titleLeft.setVisibility(View.GONE);
		titleText.setText("个人");
		titleRight.setImageResource(R.drawable.shezhi);
		// The settings button and the three listeners below it work whether or not a user is
		// logged in, unlike the taps routed through onClick.
		titleRight.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)		//设置界面
			{
				Intent it = new Intent(getActivity(),SetActivity.class);
				startActivity(it);
			}
		});
		
		//跳编辑个人信息界面
		fl_logged.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent(getActivity(),EditClientInfoActivity.class);
				startActivity(intent);
			}
		});
		
				
		// 弹出拨打电话对话框
				contact.setOnClickListener(new View.OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{
						showContactDialog();
					}
				});
		//跳登陆界面
		btn_gologin.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent(getActivity(),LoginActivity.class);
				startActivity(intent);
			}
		});
		
		// These views and the ones below all go to onClick, which first sends a logged-out user to
		// the login screen.
		account.setOnClickListener(this);
		ll_score.setOnClickListener(this);
		ll_couponcount.setOnClickListener(this);
		
		//下面点击所有监听调用onClick（）方法，在onClick（）方法中判断点击事件的id，执行操作内容
		my_love.setOnClickListener(this);
		my_order.setOnClickListener(this);
		ll_notice.setOnClickListener(this);
		hy_zhuqnqu.setOnClickListener(this);
		fx_success.setOnClickListener(this);
		erweima.setOnClickListener(this);
		advice.setOnClickListener(this);
		my_back.setOnClickListener(this);
		tuan.setOnClickListener(this);
		
	}
	
	
	
	
	/**
	 *  打开界面
	 */
	@Override
	public void onStart() 
	{
		// Reading user and initInfo on each start picks up a login or logout done on another
		// screen. The page is drawn from these values first, then refreshed through clientGet.
		application = BaseApplication.getInstance();
		user = application.getCurrentUser();			//从全局变量获取数据
		initInfo = application.getSysInitInfo();
		initPage();				//更新新的数据,显示在page里
		if (user != null)//判断user是否存在
		{
			clientGet();	
		}
		super.onStart();
	}
	
	
	
	
	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) 
	{
		//未登录时跳转登录界面
		if (user == null)
		{  
			// While logged out, any routed tap opens login with logtype "finishall" instead of the
			// tapped screen.
			Intent intent = new Intent(getActivity(),LoginActivity.class);
			intent.putExtra("logtype", "finishall");
			startActivity(intent);
		}
		else
		{
			Intent intent;
			// Each case opens one screen for one view id. Ids without a case do nothing.
			switch(v.getId())
			{
				//钱包
				case R.id.account:
					intent = new Intent(getActivity(),MyAccountActivity.class);	//跳转到对应布局
					startActivity(intent);
					break;
				//积分
				case R.id.ll_score:
					intent = new Intent(getActivity(),ScoreDetailActivity.class);		//跳转到对应布局
					// Passes the points text as currently shown, so a value not yet refreshed from
					// the server is what the next screen receives.
					intent.putExtra("score", score.getText().toString());
					startActivity(intent);
					break;
				//优惠卷
				case R.id.ll_couponcount:
					intent = new Intent(getActivity(),MyCouponList.class);		//跳转到对应布局
					startActivity(intent);
					break;
				//消息
				case R.id.ll_notice:
					intent = new Intent(getActivity(),NoticeActivity.class);		//跳转到对应布局
					startActivity(intent);
					break;
				//订单
				case R.id.my_order:
					intent = new Intent(getActivity(),MyOrderActivity.class);	//跳转到对应布局
					startActivity(intent);
					break;
				//退货
				case R.id.my_back:
					intent = new Intent(getActivity(),RejectListActivity.class);	//跳转到对应布局
					startActivity(intent);
					break;
				//我的团购
				case R.id.my_tuan:
					intent = new Intent(getActivity(),WebViewActivity.class);
					intent.putExtra("url", "http://store.example/index.php/websmall/pinkedata/group_list?appflag=1");
					startActivity(intent);
					break;
				//会员专区
				case R.id.hy_zhuanqu:
				{
					Intent hyIt = new Intent(getActivity(),WebViewActivity.class);
					// The page opens in WebViewActivity with the current user's id appended as
					// from_id, like the QR code page below.
					hyIt.putExtra("url", "http://store.example/index.php/Websmall/vip/index?appflag=1&from_id="+user.getId());
					startActivity(hyIt);
				}
					break;
				//分销二维码
				case R.id.erweima:
				{
					Intent erIt = new Intent(getActivity(),WebViewActivity.class);
					erIt.putExtra("url","http://store.example/index.php/Websmall/Index/client_qrcode?appflag=1&from_id="+user.getId());
					startActivity(erIt);
				}
					break;
				//分销人数
				case R.id.fx_success:
					intent = new Intent(getActivity(),FxSuccess.class);
					startActivity(intent);
					break;
				//我的关注
				case R.id.my_love:
					intent = new Intent(getActivity(),MyLoveActivity.class);		//跳转到对应布局
					startActivity(intent);
					break;
				//建议反馈
				case R.id.advice:
				{
					Intent it  = new Intent(getActivity(),AdviceActivity.class);
					startActivity(it);
				}
					break;
			}
		}
	}
	
	
	/**
	 * 联系电话框
	 */
	private void showContactDialog() {
		// The dialog and its text are built only on the first call, so the number shown is the one
		// current at that moment. Later calls just show it again.
		if (contactDialog == null) {
			contactDialog = new WFButtonDialog(getActivity());
			contactDialog.setText("确认呼叫电话"+"\n"+initInfo.getSys_service_phone()+"?");
			contactDialog.setLeftButtonText("取消");
			contactDialog.setRightButtonText("呼叫");
			contactDialog.setRightButtonTextColor(getResources().getColor(
					R.color.t_a));
			contactDialog.setButtonListener(new CallListener());
		}
		contactDialog.show();
	}
	// 拨打电话对话框的按钮监听：取消或呼叫客服电话
	private class CallListener implements WFButtonDialog.OnButtonListener {
		@Override
		public void onLeftButtonClick(WFButtonDialog dialog) {
			dialog.cancel();
		}

		@Override
		public void onRightButtonClick(WFButtonDialog dialog) {
			// Reads the phone again from initInfo, so the number dialled follows the current init
			// info even if the dialog text is older.
			dialog.cancel();
			
			String phone = initInfo.getSys_service_phone();
			// On Android, ACTION_CALL dials at once without the dialer's confirmation and needs
			// the CALL_PHONE permission.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
			startActivity(intent);
			
		}
	}
	
	
	
	 /**
	  * Sends the push user id and channel id from PushUtils, with the fixed type "2", through the
	  * shared network worker. callBackServerSuccess has no branch for this reply.
	  */
	 public void saveDevice()
	 {
	  BaseNetService.device_save(getNetWorker(), PushUtils.getUserId(getActivity()), "2",PushUtils.getChannelId(getActivity()));
	 }
}
