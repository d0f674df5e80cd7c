/*
 * Hosts a shop web page in a WebView and connects it to native screens. getExras appends a sid
 * query parameter to the incoming URL; setListener then calls bridge and initPage to load it.
 * bridge adds or removes the "androidJS" object according to the host of each page about to load,
 * and is called from link loads and back navigation. Pages use that object to reach login,
 * payment, chat links and sharing. File inputs go through a dialog, then the gallery or camera,
 * then CompressPicTask, which hands the result to the pending mUploadMessage callback.
 */
package com.jaltetro.shop.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;

import com.jaltetro.shop.BaseActivity;
import com.jaltetro.shop.BaseApplication;
import com.jaltetro.shop.BaseUtil;
import com.jaltetro.shop.R;
import com.jaltetro.shop.model.SysInitInfo;
import com.jaltetro.shop.model.User;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import whb.framework.net.WFNetBase;
import whb.framework.net.WFNetTask;
import whb.framework.net.WFResponse;
import whb.framework.util.WFFileUtil;
import whb.framework.util.WFFunc;
import whb.framework.util.WFImageUtil;
import whb.framework.util.WFSP;
import whb.framework.util.WFToast;

public class WebViewActivity extends BaseActivity {
	private TextView titleText;
	private ImageButton titleLeft;
	private LinearLayout titleRight;
	private ProgressBar progress;
	private WebView webview;
	private String url;
	/**
	 * Overwritten in getExras by the intent's "key" extra, which is null when the extra is absent.
	 */
	private String key = "0";

	/**
	 * Picks the exit route from key. A null or unmatched key, for example, fails both equals
	 * checks and just finishes.
	 */
	public void myFinish() {
		if ("1".equals(key)) {
			Intent intent = new Intent(mContext, MyOrderActivity.class);
			startActivity(intent);
			finish();
		} else if ("8".equals(key)) {
			// url already carries the appended sid, but startsWith still matches because the sid
			// is added after the query.
			if (this.url != null && this.url
					.startsWith("http://mall.example/index.php/websmall/pay/fail?appflag=1")) {
				finish();
			} else {
				BaseUtil.exit(mContext);
				Intent intent = new Intent(mContext, MainActivity.class);
				intent.putExtra("type", 3);
				startActivity(intent);
				finish();
			}

		} else {
			finish();
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_webview);
		super.onCreate(savedInstanceState);
		ShareSDK.initSDK(this);
	}

	@Override
	protected void getExras() {
		// getStringExtra returns null when the extra is missing, so url stays null and setListener
		// skips loading.
		this.url = this.getIntent().getStringExtra("url");
		this.key = this.getIntent().getStringExtra("key");
		if (!WFFunc.isNull(url)) {
			User user = BaseApplication.getInstance().getCurrentUser();
			if (user != null) {
				String sid = WFSP.get(this.mContext, "sid");
				if (WFFunc.isNull(sid)) {
					sid = "0";
				}
				if (url.contains("?")) {
					url += "&sid=" + sid;
				} else {
					url += "?sid=" + sid;
				}
			} else {
				if (url.contains("?")) {
					url += "&sid=" + "0";
				} else {
					url += "?sid=" + "0";
				}
			}

		}
	}

	private void initTitle() {
		// This is a substring test on the whole URL, not a host check. The dialog it opens is
		// dismissed by the one-second delayed task in setListener.
		if (url != null && !url.contains("mallsite.example")) {
			this.showProgressDialog("客官，即将进入第三方电商平台，请稍候");
		}
		progress.setVisibility(View.GONE);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initPage() {
		webview.setVisibility(View.VISIBLE);
		webview.getSettings().setSupportMultipleWindows(true);
		CookieManager.getInstance().setAcceptCookie(true);
		webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webview.getSettings().setAllowFileAccess(true);
		webview.getSettings().setAppCacheEnabled(true);
		webview.getSettings().setDomStorageEnabled(true);
		webview.getSettings().setDatabaseEnabled(true);
		webview.setWebChromeClient(new WebChromeClient());
		webview.setWebViewClient(new WFWebViewClient());
		// Runs after setListener has called bridge(url), so the JavaScript object is registered
		// before this first page loads.
		webview.loadUrl(this.url);
	}

	@Override
	protected void findView() {
		titleText = (TextView) findViewById(R.id.text_title);
		titleLeft = (ImageButton) findViewById(R.id.button_title_left);
		titleRight = (LinearLayout) findViewById(R.id.button_title_right);
		progress = (ProgressBar) findViewById(R.id.progressbar);
		webview = (WebView) findViewById(R.id.webview);
		tv_err = (TextView) findViewById(R.id.tv_err);
		titleText.setText("示例商城");

	}

	// 停止分享(分享结束)
	@Override
	protected void onDestroy() {
		ShareSDK.stopSDK(this);
		super.onDestroy();
	}

	// 分享回调
	private Handler handler = new Handler() {
		@Override
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// 失败
				WFToast.showShortToast(WebViewActivity.this, "分享失败");
				break;
			case 2:
				// 取消
				WFToast.showShortToast(WebViewActivity.this, "取消分享");
				break;
			case 3:
				// 完成
				WFToast.showShortToast(WebViewActivity.this, "分享成功");
				break;
			}
		};
	};
    private TextView tv_err;
	/**
	 * Exposed to page scripts as "androidJS", but only while bridge has registered it for the
	 * page's host.
	 */
	public class JavaScriptInterface {
		// webview与JS的交互接口"androidJS"
		JavaScriptInterface() {
		}

		@JavascriptInterface
		public void gotoPrevView() {// 返回上一页面
			myFinish();
		}

		@JavascriptInterface
		public void jsGoLogin() {// 需要登录
			User user = BaseApplication.getInstance().getCurrentUser();
			// Does nothing when a user is already logged in.
			if (user == null) {
				Intent it = new Intent(WebViewActivity.this, LoginActivity.class);
				it.putExtra("logtype", "finish");
				startActivity(it);
			}
		}

		@JavascriptInterface
		public void jsPay(String payid) {// 支付
			User user = BaseApplication.getInstance().getCurrentUser();
			if (user == null) {
				Intent it = new Intent(WebViewActivity.this, LoginActivity.class);
				it.putExtra("logtype", "finish");
				startActivity(it);
			} else {
				if (WFFunc.isNull(payid)) {
					// The bridge is called on the WebView's own thread; dialogs need the UI thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							WebViewActivity.this.showTextDialog("获取失败");
						}
					});
				} else {
					Intent it = new Intent(WebViewActivity.this, PayOrderListActivity.class);
					it.putExtra("payid", payid + "");
					it.putExtra("type", "8");
					startActivity(it);
				}
			}
		}

		@JavascriptInterface
		public void jsGoQQ(String qq) {// 跳转qq对话
			String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq;
			// The URI is built before the check, but it is only used when qq is non-empty. The
			// resolveActivity check skips the launch when no app handles the scheme, instead of
			// throwing.
			if (!WFFunc.isNull(qq)) {
				Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				if (it.resolveActivity(getPackageManager()) != null) {
					startActivity(it);
				}
			}

		}

		@JavascriptInterface
		public void jsGoShare(final String title, final String content, final String imgurl,
				final String linkurl) {
			// Bridge calls do not arrive on the UI thread, and share builds and shows dialogs, so
			// it is posted there.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					share(title, content, imgurl, linkurl);
				}
			});
		}

		private void share(String title, String content, String imgurl,
				String linkurl) {
			OnekeyShare oks = new OnekeyShare();
			WebViewActivity.this.showProgressDialog("正在初始化分享");
			// 标题
			oks.setTitle(title);
			// 标题链接
			oks.setTitleUrl(linkurl);
			// 分享文本
			oks.setText(content);
			// 网络图片
			oks.setImageUrl(imgurl);

			// 分享链接
			oks.setUrl(linkurl);
			// 评论
			oks.setComment("给力，相当给力！");
			// 设置对话框主题
			oks.setTheme(OnekeyShareTheme.CLASSIC);
			// 以对话框形式显示
			oks.setDialogMode();
			// 设置分享事件回调
			oks.setCallback(new PlatformActionListener() {
				@Override
				// 失败
				public void onError(Platform arg0, int arg1, Throwable arg2) {
					handler.sendEmptyMessage(1);
				}

				// 取消
				@Override
				public void onCancel(Platform arg0, int arg1) {
					handler.sendEmptyMessage(2);
				}

				// 完成
				@Override
				public void onComplete(Platform platform, int action,
						HashMap<String, Object> hashMap) {
					handler.sendEmptyMessage(3);

				}
			});
			// The progress dialog is dismissed before show, so it only covers building the share
			// configuration.
			WebViewActivity.this.cancelProgressDialog();
			oks.show(mContext);

		}
	}

	public class WebChromeClient extends android.webkit.WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// The progress bar is shown on every partial update and hidden at 100. The page title
			// is copied into the title bar through the private setTitle(String).
			if (newProgress == 100) {
				if (!WFFunc.isNull(view.getTitle())) {
					setTitle(view.getTitle() + "");
				}
				progress.setVisibility(View.GONE);
			} else {
				if (progress.getVisibility() == View.GONE) {
					progress.setVisibility(View.VISIBLE);
				}
			}
			super.onProgressChanged(view, newProgress);
			if (!WFFunc.isNull(view.getTitle())) {
				setTitle(view.getTitle() + "");
			}
		}

		/**
		 * Not an override; the three openFileChooser forms all end here. If a chooser is already
		 * pending, the new callback is ignored and the first one is kept.
		 */
		public void openFileChooser(ValueCallback<Uri> uploadMsg,
				String acceptType) {
			if (mUploadMessage != null)
				return;
			mUploadMessage = uploadMsg;
			show();
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg) {
			openFileChooser(uploadMsg, "");
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg,
				String acceptType, String capture) {
			openFileChooser(uploadMsg, acceptType);
		}

	}

	/**
	 * The pending file-chooser callback. The paths that finish a choice deliver a value or null
	 * and then clear it.
	 */
	ValueCallback<Uri> mUploadMessage;
	/**
	 * AlertDialog.Builder
	 **/
	private AlertDialog.Builder mBuilder;
	public static final int FILECHOOSER_RESULTCODE = 1;
	/**
	 * request code: take a photo
	 **/
	private static final int REQ_CAMERA = 2;
	/**
	 * request code: choose photos
	 **/
	private static final int REQ_CHOOSE = 3;

	/**
	 * The builder is created once, with items from R.array.imgway. The cancel listener is set
	 * again on each call, and it answers the pending callback with null.
	 */
	public void show() {
		if (mBuilder == null) {
			mBuilder = new AlertDialog.Builder(mContext);
			mBuilder.setTitle("请选择");
			mBuilder.setItems(R.array.imgway,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							click(which);
						}
					});
		}
		mBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// 返回键或点在框外
				if (mUploadMessage != null) {
					mUploadMessage.onReceiveValue(null);
				}
				mUploadMessage = null;
			}
		});
		mBuilder.show();
	}

	private void click(int which) {
		// Item 0 opens the gallery, 1 opens the camera, and 2 answers the chooser with null.
		switch (which) {
		case 0:
			album();
			break;
		case 1:
			goCamera();
			break;
		case 2:
			if (mUploadMessage != null) {
				mUploadMessage.onReceiveValue(null);
			}
			mUploadMessage = null;
			break;
		}
	}

	public void album() {
		Intent it = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		mContext.startActivityForResult(it, REQ_CHOOSE);
	}

	private String imagePathByCamera;

	public void goCamera() {
		// The target path is remembered in imagePathByCamera because the capture result is written
		// to EXTRA_OUTPUT. camera() compresses that path after the result arrives.
		String imageName = WFFunc.getTimeStr2() + ".jpg";
		Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		String imageDir = WFFunc.getTempFileDir(mContext);
		imagePathByCamera = imageDir + imageName;
		File file = new File(imageDir);
		if (!file.exists()) {
			// mkdir creates only the last directory level.
			file.mkdir();
		}
		File out = new File(file, imageName);
		Uri uri = Uri.fromFile(out);
		it.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		mContext.startActivityForResult(it, REQ_CAMERA);
	}

	private void camera() {
		new CompressPicTask().execute(imagePathByCamera);
	}

	private void album(Intent data) {
		if (data != null) {
			Uri selectedImageUri = data.getData();
			String[] proj = { MediaStore.Images.Media.DATA };
			final CursorLoader loader = new CursorLoader(mContext);
			loader.setUri(selectedImageUri);
			loader.setProjection(proj);
			// The path is read from the DATA column of the first row of the selected image's
			// cursor once the loader finishes, and compression starts from there.
			loader.registerListener(0, new Loader.OnLoadCompleteListener<Cursor>() {
				@Override
				public void onLoadComplete(Loader<Cursor> arg0, Cursor c) {
					int column_index = c
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					c.moveToFirst();
					String imagepath = c.getString(column_index);
					new CompressPicTask().execute(imagepath);
					loader.stopLoading();
					c.close();
				}
			});
			loader.startLoading();
		}
	}
	/**
	 * 获取缓存文件夹路径
	 * 
	 * 
	 * */
	public static final String getTempFileDir(Context context) {
		// Prefers app-specific external storage when it is mounted. The returned path ends in
		// "/temp/", so a file name can be appended directly.
		String URL = "";
		if (isExternalMemoryAvailable()) {
			URL = context.getExternalFilesDir(null).getPath() + "/temp/";
		} else {
			URL = context.getFilesDir().getPath() + "/temp/";
		}
		File file = new File(URL);
		if (!file.exists())
			file.mkdirs();
		return URL;
	}
	/**
	 * 检测SDcard是否存在
	 * 
	 * */
	public static final boolean isExternalMemoryAvailable() {
		return android.os.Environment.MEDIA_MOUNTED
				.equals(android.os.Environment.getExternalStorageState());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// Results are ignored unless a chooser callback is waiting. A result code other than OK
		// answers it with null right away.
		if (mUploadMessage != null) {
			if (resultCode != RESULT_OK) {
				mUploadMessage.onReceiveValue(null);
				mUploadMessage = null;
			} else {
				if (requestCode == REQ_CAMERA) {
					camera();
				} else if (requestCode == REQ_CHOOSE) {
					album(intent);
				}
				super.onActivityResult(requestCode, resultCode, intent);
			}
		}
	}

	/**
	 * Compresses the image at params[0] into the temp directory. It returns 0 with compressPath
	 * set, or 1 on IOException.
	 */
	private class CompressPicTask extends AsyncTask<String, Void, Integer> {
		String compressPath;

		@Override
		protected Integer doInBackground(String... params) {
			try {
				String path = params[0];
				String savedir = WFFileUtil.getTempFileDir(mContext);
				compressPath = WFImageUtil.compressPictureWithSaveDir(path,
						500, 600, 100, savedir, mContext);
			} catch (IOException e) {
				return 1;
			}
			return 0;
		}

		@Override
		protected void onPreExecute() {
			showProgressDialog("正在压缩图片");
		}

		@Override
		protected void onPostExecute(Integer result) {
			cancelProgressDialog();
			// Either way the callback is answered once and then cleared, so the next file input
			// can open the chooser again.
			switch (result) {
			case 0:
				// 压缩成功
				Uri uri = Uri.fromFile(new File(compressPath));
				if (mUploadMessage != null) {
					mUploadMessage.onReceiveValue(uri);
				}
				mUploadMessage = null;
				break;
			case 1:
				// 压缩失败
				if (mUploadMessage != null) {
					mUploadMessage.onReceiveValue(null);
				}
				mUploadMessage = null;
				showTextDialog("图片压缩失败");
				break;
			}
		}
	}

	@Override
	protected void setListener() {
		// Order matters here: initTitle shows the notice, bridge registers for the initial URL,
		// and initPage loads it.
		initTitle();
		bridge(url);
		titleText.setText("");
		titleRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myFinish();
			}
		});
		titleLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (webview.canGoBack()) {
					goBack();// 返回前一个页面
				} else {
					myFinish();
				}
			}
		});
		if (url != null) {
			initPage();
		}

		// Dismisses the progress dialog from initTitle one second later, whether or not the page
		// has loaded.
		this.titleText.postDelayed(new Runnable() {

			@Override
			public void run() {
				WebViewActivity.this.cancelProgressDialog();
			}
		}, 1000);
	}

	/** The shop's own pages that the app opens itself, besides those on the web service's host. */
	private static final List<String> OWN_HOSTS = Arrays.asList("shop.example", "store.example", "mall.example");

	/** Gives androidJS to the shop's own pages alone: added before one of them loads, removed before any other. */
	private void bridge(String url) {
		String host = url == null ? null : Uri.parse(url).getHost();
		SysInitInfo info = getApplicationContext().getSysInitInfo();
		if (host != null && (OWN_HOSTS.contains(host)
				|| info != null && host.equals(Uri.parse(info.getSys_web_service()).getHost()))) {
			webview.addJavascriptInterface(new JavaScriptInterface(), "androidJS");
		} else {
			webview.removeJavascriptInterface("androidJS");
		}
	}

	/** Goes back a page, with androidJS set for the page it goes back to. */
	private void goBack() {
		// Only called after canGoBack is true, so the entry at currentIndex - 1 exists. The bridge
		// is set for that entry before goBack loads it.
		WebBackForwardList history = webview.copyBackForwardList();
		bridge(history.getItemAtIndex(history.getCurrentIndex() - 1).getUrl());
		webview.goBack();
	}

	/**
	 * An overload taking String. Calls with a String argument land here and update the title bar
	 * text, not the window title.
	 */
	private void setTitle(String name) {
		titleText.setText(name);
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
		super.callBackServerSuccess(task, wfResp);
	}

	@Override
	public void callBackServerFailed(WFNetTask task, WFResponse wfResp) {
		super.callBackServerFailed(task, wfResp);
	}

	@Override
	public void callBackFailed(WFNetTask task, int failedType) {
		super.callBackFailed(task, failedType);
	}

	@Override
	protected boolean onKeyBack() {
		// A pending file chooser is answered with null before navigation, so the page is not left
		// waiting.
		if (mUploadMessage != null) {
			mUploadMessage.onReceiveValue(null);
			mUploadMessage = null;
		}
		if (webview.canGoBack()) {
			goBack();
		} else {
			myFinish();
		}
		return true;
	}

	private class WFWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// 电话、QQ、支付宝链接交给系统处理
			if (url.startsWith("tel:") || url.startsWith("mqqwpa:")
					|| url.startsWith("alipays:")) {
				Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				if (it.resolveActivity(getPackageManager()) != null) {
					startActivity(it);
				}
			} else if (url.startsWith("taobao:")||url.startsWith("tmall:")) {
				// 淘宝、天猫链接不加载
			}else {
				WFNetBase.synCookies(WebViewActivity.this.mContext, url);
				bridge(url);
				view.loadUrl(url);

			}
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// Any load error replaces the page with tv_err. Only the host-lookup error sets
			// tv_err's text here.
			WebViewActivity.this.webview.setVisibility(View.GONE);
			if (WebViewClient.ERROR_HOST_LOOKUP == errorCode) {
				WebViewActivity.this.tv_err
						.setText("你的网络链接不给力，请重试");
			}
			WebViewActivity.this.tv_err.setVisibility(View.VISIBLE);
		}
	}
}
