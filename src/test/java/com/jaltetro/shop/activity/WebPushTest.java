/*
 * Checks WebViewActivity's JavaScript bridge, its title buttons and file picker, and how
 * MainActivity routes push messages to screens. Bridge methods are called through onWebViewThread,
 * while navigation and dialogs are driven through Robolectric's WebView and AlertDialog shadows.
 * The push test first sends a broadcast that posts a notification and opens MainActivity with that
 * notification's intent. It then opens MainActivity with hand-built bundles, one per keytype, and
 * checks the screen each one starts.
 */
package com.jaltetro.shop.activity;

import static com.jaltetro.shop.activity.Screens.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import com.jaltetro.shop.R;
import com.jaltetro.shop.ShopTestCase;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The web page's JavaScript bridge, and push messages opening their screens. */
public class WebPushTest extends ShopTestCase {

	/** Calls the bridge as a WebView does: on a thread of its own, not the UI thread. */
	private static void onWebViewThread(Runnable call) throws InterruptedException {
		// A one-slot array, since the lambda cannot assign a local; it carries any throwable back
		// to the test thread.
		Throwable[] thrown = new Throwable[1];
		Thread thread = new Thread(() -> {
			try {
				call.run();
			} catch (Throwable e) {
				thrown[0] = e;
			}
		});
		thread.start();
		// Joining makes the call finish before the test reads its effects.
		thread.join();
		if (thrown[0] != null) {
			// Rethrown on the test thread, because a throwable left on the other thread would not
			// fail the test.
			throw new AssertionError(thrown[0]);
		}
	}

	@Test
	public void pageAsksForLoginPaysAndSharesThroughTheBridge() throws InterruptedException {
		init();
		WebViewActivity a = start(WebViewActivity.class, new Intent(app, WebViewActivity.class)
				.putExtra("url", server.url() + "files/page.html").putExtra("key", "5"));
		WebView web = (WebView) a.findViewById(R.id.webview);
		// Before login, the page loads with sid=0 appended to its url.
		assertEquals(server.url() + "files/page.html?sid=0", shadowOf(web).getLastLoadedUrl());
		WebViewActivity.JavaScriptInterface js = (WebViewActivity.JavaScriptInterface) shadowOf(web)
				.getJavascriptInterface("androidJS");
		// With no one logged in, the bridge opens login with logtype finish.
		onWebViewThread(js::jsGoLogin);
		Intent login = shadowOf(a).getNextStartedActivity();
		assertEquals("finish", login.getStringExtra("logtype"));

		login("13800000000", "123456");
		onWebViewThread(js::jsGoLogin);
		// Once logged in, asking for login starts nothing.
		assertEquals(null, shadowOf(a).getNextStartedActivity());
		// An empty pay id shows the failure message; id 77 opens the pay list with payid 77 and
		// type 8.
		onWebViewThread(() -> js.jsPay(""));
		waitFor(() -> "获取失败".equals(Screens.dialogText()));
		onWebViewThread(() -> js.jsPay("77"));
		Intent pay = shadowOf(a).getNextStartedActivity();
		assertEquals(".activity.PayOrderListActivity", pay.getComponent().getShortClassName());
		assertEquals("77", pay.getStringExtra("payid"));
		assertEquals("8", pay.getStringExtra("type"));

		System.setProperty("shop.sharesdk.account", "stubs/sharesdk-account.properties");
		// Sharing with the stub account ends in a success toast, which is awaited because it
		// arrives later.
		onWebViewThread(() -> js.jsGoShare("新品", "看看", "", server.url()));
		waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
		System.clearProperty("shop.sharesdk.account");
	}

	@Test
	public void aThirdPartyPageGetsNoBridgeAndGoingBackGivesItAgain() {
		init();
		WebViewActivity a = start(WebViewActivity.class, new Intent(app, WebViewActivity.class)
				.putExtra("url", server.url() + "files/page.html").putExtra("key", "5"));
		WebView web = (WebView) a.findViewById(R.id.webview);
		// Records the first page in the shadow's history so that going back has somewhere to
		// return to.
		shadowOf(web).pushEntryToHistory(shadowOf(web).getLastLoadedUrl());
		// Following a link to another site loads it and removes the bridge, so that page gets no
		// androidJS interface.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://x.example/");
		shadowOf(web).pushEntryToHistory(shadowOf(web).getLastLoadedUrl());
		assertEquals("http://x.example/", shadowOf(web).getLastLoadedUrl());
		assertNull(shadowOf(web).getJavascriptInterface("androidJS"));
		// The left title button goes back, and the first page gets the bridge again.
		a.findViewById(R.id.button_title_left).performClick();
		assertNotNull(shadowOf(web).getJavascriptInterface("androidJS"));
	}

	@Test
	public void aPickerLeftByATouchOutsideAnswersThePageSoItCanPickAgain() {
		init();
		WebViewActivity a = start(WebViewActivity.class, new Intent(app, WebViewActivity.class)
				.putExtra("url", server.url() + "files/page.html"));
		WebViewActivity.WebChromeClient chrome = (WebViewActivity.WebChromeClient) shadowOf(
				(WebView) a.findViewById(R.id.webview)).getWebChromeClient();
		// Starts as Uri.EMPTY, so a later null shows the picker answered.
		Uri[] answer = { Uri.EMPTY };
		chrome.openFileChooser(uri -> answer[0] = uri, "image/*");
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		picker.cancel(); // what a touch outside the dialog does
		// Cancelling must answer the page with null; the test then checks that a second pick
		// works.
		waitFor(() -> answer[0] == null);
		chrome.openFileChooser(uri -> answer[0] = uri, "image/*");
		// The second request shows a new picker dialog, not the cancelled one.
		assertNotSame(picker, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void closingThePayFailPageGoesBackToThePageThatPaid() {
		init();
		WebViewActivity a = start(WebViewActivity.class, new Intent(app, WebViewActivity.class).putExtra("key", "8")
				.putExtra("url", "http://mall.example/index.php/websmall/pay/fail?appflag=1"));
		// On the pay fail page with appflag=1, the right title button just closes the screen and
		// starts nothing.
		a.findViewById(R.id.button_title_right).performClick();
		assertTrue(a.isFinishing());
		assertNull(shadowOf(a).getNextStartedActivity());
		// Any other page with key 8 (also none) closes to the account tab.
		WebViewActivity b = start(WebViewActivity.class, new Intent(app, WebViewActivity.class).putExtra("key", "8"));
		b.findViewById(R.id.button_title_right).performClick();
		// Here the right button starts a screen with type 3 instead.
		assertEquals(3, shadowOf(b).getNextStartedActivity().getIntExtra("type", -1));
	}

	@Test
	public void pushMessagesOpenTheirScreens() {
		init();
		// A pass-through message from the push service: the receiver posts a notification.
		Intent msg = new Intent("com.baidu.android.pushservice.action.MESSAGE").setPackage(app.getPackageName())
				.putExtra("message_string", "{\"title\":\"新品\",\"description\":\"看看\",\"type\":\"2\",\"keytype\":\"4\",\"value\":\"11\"}");
		// Broadcasts a pass-through message; the test then waits until exactly one notification
		// has been posted.
		app.sendBroadcast(msg);
		waitFor(() -> shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size() == 1);
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
		// Opening the notification's saved intent in MainActivity routes keytype 4 with value 11
		// to the product list with typeid 11.
		MainActivity a = start(MainActivity.class, shadowOf(n.contentIntent).getSavedIntent());
		Intent opened = shadowOf(a).getNextStartedActivity();
		assertEquals(".activity.ProductListActivity", opened.getComponent().getShortClassName());
		assertEquals("11", opened.getStringExtra("typeid"));

		// Each row gives a keytype, its value and the screen MainActivity must start for it.
		String[][] cases = { { "1", "http://x.example/", ".activity.WebViewActivity" },
				{ "2", "5", ".activity.ShopProductListActivity" }, { "23", "", ".activity.MyCouponList" },
				{ "24", "", ".activity.NoticeActivity" }, { "25", "9", ".activity.OrderInforsActivity" } };
		for (String[] c : cases) {
			Bundle b = new Bundle();
			b.putString("keytype", c[0]);
			b.putString("value", c[1]);
			MainActivity m = start(MainActivity.class, new Intent(app, MainActivity.class).putExtra("bundle", b));
			// The keytype is the assertion message, so a failure names its case.
			assertEquals(c[0], c[2], shadowOf(m).getNextStartedActivity().getComponent().getShortClassName());
		}
		Bundle b = new Bundle();
		b.putString("keytype", "21");
		MainActivity m = start(MainActivity.class, new Intent(app, MainActivity.class).putExtra("bundle", b));
		// 21 browses the categories: the categories tab.
		assertEquals(1, shadowOf(m).getNextStartedActivity().getIntExtra("type", -1));
	}
}
