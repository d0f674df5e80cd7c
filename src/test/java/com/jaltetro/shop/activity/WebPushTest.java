package com.jaltetro.shop.activity;

import static com.jaltetro.shop.activity.Screens.start;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.jaltetro.shop.R;
import com.jaltetro.shop.ShopTestCase;

import org.junit.Test;

/** The web page's JavaScript bridge, and push messages opening their screens. */
public class WebPushTest extends ShopTestCase {

	@Test
	public void pageAsksForLoginAndPaysThroughTheBridge() {
		init();
		WebViewActivity a = start(WebViewActivity.class, new Intent(app, WebViewActivity.class)
				.putExtra("url", server.url() + "files/page.html").putExtra("key", "5"));
		WebView web = (WebView) a.findViewById(R.id.webview);
		assertEquals(server.url() + "files/page.html?sid=0", shadowOf(web).getLastLoadedUrl());
		WebViewActivity.JavaScriptInterface js = (WebViewActivity.JavaScriptInterface) shadowOf(web)
				.getJavascriptInterface("androidJS");
		js.jsGoLogin();
		Intent login = shadowOf(a).getNextStartedActivity();
		assertEquals("finish", login.getStringExtra("logtype"));

		login("13800000000", "123456");
		js.jsGoLogin();
		assertEquals(null, shadowOf(a).getNextStartedActivity());
		js.jsPay("77");
		Intent pay = shadowOf(a).getNextStartedActivity();
		assertEquals(".activity.PayOrderListActivity", pay.getComponent().getShortClassName());
		assertEquals("77", pay.getStringExtra("payid"));
		assertEquals("8", pay.getStringExtra("type"));
	}

	@Test
	public void pushMessagesOpenTheirScreens() {
		init();
		// A pass-through message from the push service: the receiver posts a notification.
		Intent msg = new Intent("com.baidu.android.pushservice.action.MESSAGE").setPackage(app.getPackageName())
				.putExtra("message_string", "{\"title\":\"新品\",\"description\":\"看看\",\"type\":\"2\",\"keytype\":\"4\",\"value\":\"11\"}");
		app.sendBroadcast(msg);
		waitFor(() -> shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size() == 1);
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
		MainActivity a = start(MainActivity.class, shadowOf(n.contentIntent).getSavedIntent());
		Intent opened = shadowOf(a).getNextStartedActivity();
		assertEquals(".activity.ProductListActivity", opened.getComponent().getShortClassName());
		assertEquals("11", opened.getStringExtra("typeid"));

		String[][] cases = { { "1", "http://x.example/", ".activity.WebViewActivity" },
				{ "2", "5", ".activity.ShopProductListActivity" }, { "23", "", ".activity.MyCouponList" },
				{ "24", "", ".activity.NoticeActivity" }, { "25", "9", ".activity.OrderInforsActivity" } };
		for (String[] c : cases) {
			Bundle b = new Bundle();
			b.putString("keytype", c[0]);
			b.putString("value", c[1]);
			MainActivity m = start(MainActivity.class, new Intent(app, MainActivity.class).putExtra("bundle", b));
			assertEquals(c[0], c[2], shadowOf(m).getNextStartedActivity().getComponent().getShortClassName());
		}
	}
}
