/*
 * Checks the start-up and sign-in screens under Robolectric against the stub shop server. It
 * covers the splash, password login, third-party login with phone binding, the two-step register,
 * and the choice between accounts that share one third-party id. Tests seed saved preferences
 * through WFSP and read SMS codes back from the server. They point third-party login at an account
 * file through the shop.sharesdk.account system property and clear it afterwards. next() pops the
 * activity a screen started, while peekNextStartedActivity lets a test wait without popping it.
 */
package com.jaltetro.shop.activity;

import static com.jaltetro.shop.activity.Screens.dialogText;
import static com.jaltetro.shop.activity.Screens.start;
import static com.jaltetro.shop.activity.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltetro.shop.BaseNetService;
import com.jaltetro.shop.R;
import com.jaltetro.shop.ShopTestCase;
import com.jaltetro.shop.db.AdDBHelper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

import whb.framework.util.WFSP;

/** Start-up, registering, log in (password and third-party, with the account choice) and binding a phone. */
public class StartLoginTest extends ShopTestCase {

	/**
	 * Pops the next activity the screen started and returns its short class name, or null when
	 * there is none; since getNextStartedActivity consumes the intent, a second call shows whether
	 * anything else was started.
	 */
	static String next(Activity a) {
		Intent it = shadowOf(a).getNextStartedActivity();
		return it == null ? null : it.getComponent().getShortClassName();
	}

	@Test
	public void splashInitsStoresAdsLogsInWithSavedAccountAndOpensMain() {
		// These saved preferences make the splash skip the introduction and log in with the stored
		// account.
		WFSP.set(app, "introductionShowed", "true");
		WFSP.set(app, "ist", "no");
		WFSP.set(app, "username", "13800000000");
		WFSP.set(app, "password", "123456");
		StartActivity a = start(StartActivity.class, new Intent(app, StartActivity.class));
		waitFor(() -> app.getCurrentUser() != null);
		// The automatic login yields user id "1", the init reply sets the web service to the stub
		// server's url, and two ads land in the ad table.
		assertEquals("1", app.getCurrentUser().getId());
		assertEquals(server.url(), app.getSysInitInfo().getSys_web_service());
		assertEquals(2, DatabaseUtils.queryNumEntries(new AdDBHelper(app).getReadableDatabase(), "ad"));
		assertEquals(".activity.MainActivity", next(a));
		// Only MainActivity was started: a second pop finds nothing.
		assertNull(next(a));
	}

	@Test
	public void firstStartShowsTheIntroduction() {
		// With no saved preferences, the introduction opens and nobody is logged in.
		StartActivity a = start(StartActivity.class, new Intent(app, StartActivity.class));
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals(".activity.IntroductionActivity", next(a));
		assertNull(app.getCurrentUser());
	}

	@Test
	public void splashStaysWithAMessageWhenInitFails() {
		// With the server down, the init request fails, so the splash shows the failure message
		// and starts nothing.
		server.stop();
		StartActivity a = start(StartActivity.class, new Intent(app, StartActivity.class));
		waitFor(() -> dialogText() != null);
		assertEquals("获取系统初始化信息失败啦\n请检查网络连接重试", dialogText());
		assertNull(next(a));
	}

	@Test
	public void splashOpensMainWhenTheAdListCannotBeReached() throws Exception {
		WFSP.set(app, "introductionShowed", "true");
		// init answers, naming a web service where nothing listens (port 1).
		byte[] reply = "{\"success\":true,\"msg\":\"\",\"error_code\":0,\"infor\":[{\"sys_web_service\":\"http://127.0.0.1:1/\"}]}"
				.getBytes(StandardCharsets.UTF_8);
		// Port 0 lets the system pick a free port, which is read back for the shop.server setting.
		HttpServer init = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		init.createContext("/", ex -> {
			ex.sendResponseHeaders(200, reply.length);
			ex.getResponseBody().write(reply);
			ex.close();
		});
		init.start();
		// The app now takes its init reply from this server instead of the stub, so its ad request
		// goes to a port where nothing listens.
		System.setProperty("shop.server", "http://127.0.0.1:" + init.getAddress().getPort() + "/");
		StartActivity a = start(StartActivity.class, new Intent(app, StartActivity.class));
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		// Stopped only after the splash has moved on, so the init reply was already served.
		init.stop(0);
		assertEquals(".activity.MainActivity", next(a));
	}

	@Test
	public void loginRefusesEmptyAndWrongThenLogsIn() {
		init();
		LoginActivity a = start(LoginActivity.class, new Intent(app, LoginActivity.class));
		// An empty form is refused at once, so the message is checked without waiting.
		a.findViewById(R.id.login).performClick();
		assertEquals("请输入账号", dialogText());
		((TextView) a.findViewById(R.id.username)).setText("13800000000");
		((TextView) a.findViewById(R.id.password)).setText("654321");
		a.findViewById(R.id.login).performClick();
		// The wrong-password reply comes back asynchronously; waiting for the first message to
		// change avoids reading too early.
		waitFor(() -> !"请输入账号".equals(dialogText()));
		assertNull(app.getCurrentUser());
		assertEquals("用户名或密码错误", dialogText());
		((TextView) a.findViewById(R.id.password)).setText("123456");
		a.findViewById(R.id.login).performClick();
		waitFor(() -> a.isFinishing());
		assertEquals("13800000000", app.getCurrentUser().getUsername());
		// A password login stores "ist" as "no" and saves the password.
		assertEquals("no", WFSP.get(app, "ist"));
		assertEquals("123456", WFSP.get(app, "password"));
	}

	@Test
	public void wechatLoginSignsInTheShareSdkAccountThenBindsAPhone() {
		// Points third-party login at a stub account file; system properties are JVM-wide, so this
		// one is cleared once the screen has finished.
		System.setProperty("shop.sharesdk.account", "stubs/sharesdk-account.properties");
		init();
		LoginActivity a = start(LoginActivity.class, new Intent(app, LoginActivity.class));
		a.findViewById(R.id.wechat_login).performClick();
		waitFor(() -> a.isFinishing());
		System.clearProperty("shop.sharesdk.account");
		// Third-party login stores "ist" as "yes", sends the account's uid to client_login, and
		// then starts BindPhone.
		assertEquals("yes", WFSP.get(app, "ist"));
		assertEquals("wx_10001", server.shop().params("client_login").get("uid"));
		assertEquals("小唐", app.getCurrentUser().getNickname());
		assertEquals(".activity.BindPhone", next(a));

		// BindPhone is built with a fresh intent, not the popped one.
		BindPhone b = start(BindPhone.class, new Intent(app, BindPhone.class));
		((TextView) b.findViewById(R.id.username)).setText("13900000001");
		b.findViewById(R.id.submit_sure).performClick();
		// Submitting before asking for a code shows a prompt.
		assertEquals("请点击获取验证码", dialogText());
		b.findViewById(R.id.sendcode).performClick();
		waitFor(() -> server.shop().code("13900000001") != null);
		((TextView) b.findViewById(R.id.code)).setText(server.shop().code("13900000001"));
		b.findViewById(R.id.submit_sure).performClick();
		// Binding completes asynchronously; the current user's username becomes the phone, and the
		// server marks the account with bindflag "1".
		waitFor(() -> "13900000001".equals(app.getCurrentUser().getUsername()));
		assertEquals("1", server.shop().user("13900000001").optString("bindflag"));
	}

	@Test
	public void registerVerifiesTheSmsCodeThenAddsAndLogsInTheAccount() {
		init();
		Register0Activity a = start(Register0Activity.class, new Intent(app, Register0Activity.class));
		type(a, R.id.username, "13900000002");
		type(a, R.id.password, "abcdef");
		a.findViewById(R.id.sendcode).performClick();
		waitFor(() -> server.shop().code("13900000002") != null);
		type(a, R.id.code, server.shop().code("13900000002"));
		// The code check is asynchronous; the second step is built from the intent the first
		// screen started, so whatever it carries reaches Register2Activity.
		a.findViewById(R.id.submit_sure).performClick();
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Register2Activity b = start(Register2Activity.class, shadowOf(a).getNextStartedActivity());
		// Picks an avatar through AfterSalesTest's helper before the nickname is set.
		AfterSalesTest.pickWithNoPath(b, b.findViewById(R.id.avatar));
		type(b, R.id.nickname, "新会员");
		b.findViewById(R.id.submit_sure).performClick();
		waitFor(() -> app.getCurrentUser() != null);
		assertEquals("新会员", app.getCurrentUser().getNickname());
		assertEquals("13900000002", app.getCurrentUser().getUsername());
		assertEquals(".activity.MainActivity", next(b));
		// A fresh password login proves the account was stored with the password typed in the
		// first step.
		assertEquals("13900000002", login("13900000002", "abcdef").getUsername());
	}

	@Test
	public void aWechatIdOnTwoAccountsLogsInAsTheChosenOne() throws Exception {
		init();
		// Creates a third-party account for wx_two, then binds the same id to the phone account,
		// so two accounts share it.
		request(w -> BaseNetService.client_login(app, w, "", "", "2", "1", "wx_two", "", "微信号", "男", "20", "", ""));
		login("13800000000", "123456");
		request(w -> BaseNetService.client_other_bind(w, "1", "wx_two"));
		// The temporary account file gives the third-party login the shared id wx_two.
		File account = File.createTempFile("account", ".properties");
		Files.write(account.toPath(), Arrays.asList("userId=wx_two", "userName=wx"));
		System.setProperty("shop.sharesdk.account", account.getPath());
		LoginActivity a = start(LoginActivity.class, new Intent(app, LoginActivity.class));
		a.findViewById(R.id.wechat_login).performClick();
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		System.clearProperty("shop.sharesdk.account");
		RepeatListActivity r = start(RepeatListActivity.class, shadowOf(a).getNextStartedActivity());
		ListView list = (ListView) r.findViewById(R.id.repeat_order);
		// Both accounts are listed: the phone account first, and the third-party one second, shown
		// by its nickname.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("13800000000", Screens.text(list.getAdapter().getView(0, null, list), R.id.username));
		assertEquals("微信号", Screens.text(list.getAdapter().getView(1, null, list), R.id.nickname));
		// Choosing the second row logs in as that account, stores its id under "limit" and opens
		// MainActivity.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		waitFor(() -> shadowOf(r).peekNextStartedActivity() != null);
		assertEquals("微信号", app.getCurrentUser().getNickname());
		assertEquals(app.getCurrentUser().getId(), WFSP.get(app, "limit"));
		assertEquals(".activity.MainActivity", next(r));
	}
}
