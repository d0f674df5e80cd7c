/*
 * Drives the account screens under Robolectric against the stub shop server and checks both sides:
 * dialogs and views in the app, parameters and stored state on the server. canLogIn is the
 * server-side check of which password now works, sent on its own worker without changing the
 * application's user.
 */
package com.jaltetro.shop.activity;

import static com.jaltetro.shop.activity.Screens.dialogText;
import static com.jaltetro.shop.activity.Screens.row;
import static com.jaltetro.shop.activity.Screens.start;
import static com.jaltetro.shop.activity.Screens.text;
import static com.jaltetro.shop.activity.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltetro.shop.BaseNetService;
import com.jaltetro.shop.R;
import com.jaltetro.shop.ShopTestCase;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

import whb.framework.net.WFResponse;
import whb.framework.util.WFSP;

/** Group B's account screens: password change and reset, favourites, third-party binds, image pager. */
public class AccountScreensTest extends ShopTestCase {
	private static final String PHONE = "13800000000";

	private boolean canLogIn(String password) {
		WFResponse reply = (WFResponse) request(w -> BaseNetService.client_login(app, w, PHONE, password, "1", "0", "",
				"", "", "", "", "", ""));
		return reply.getSuccess();
	}

	@Test
	public void passwordChangeNeedsTheOldPassword() {
		login(PHONE, "123456");
		PasswordSaveActivity a = start(PasswordSaveActivity.class, new Intent(app, PasswordSaveActivity.class));
		type(a, R.id.old_password, "000000");
		type(a, R.id.new_password, "654321");
		type(a, R.id.again_password, "654321");
		a.findViewById(R.id.submit_sure).performClick();
		// A wrong old password must leave the server's password as it was, so the old one still
		// logs in.
		waitFor(() -> "原密码不正确".equals(dialogText()));
		assertTrue(canLogIn("123456"));

		// Only the old-password field is retyped; the new and repeat fields keep 654321 from the
		// first attempt.
		type(a, R.id.old_password, "123456");
		a.findViewById(R.id.submit_sure).performClick();
		// Waiting on the stored password preference shows the change has come back before the
		// login check runs.
		waitFor(() -> "654321".equals(WFSP.get(app, "password")));
		assertTrue(canLogIn("654321"));
	}

	@Test
	public void forgottenPasswordIsResetWithTheSmsCode() {
		init();
		GetPassword0Activity a = start(GetPassword0Activity.class, new Intent(app, GetPassword0Activity.class));
		type(a, R.id.username, PHONE);
		a.findViewById(R.id.sendcode).performClick();
		// The test waits for sendcode to hide before reading the code, so the stub has issued one
		// by then.
		waitFor(() -> a.findViewById(R.id.sendcode).getVisibility() == View.GONE);
		// server.shop().code reads the code the stub server issued for this phone, so no message
		// needs to be received.
		type(a, R.id.code, server.shop().code(PHONE));
		type(a, R.id.password, "abcdef");
		a.findViewById(R.id.submit_sure).performClick();
		waitFor(() -> server.shop().params("client_password_reset") != null && "操作成功".equals(dialogText()));
		assertTrue(canLogIn("abcdef"));
	}

	@Test
	public void aFavouriteIsListedAndRemoved() {
		login(PHONE, "123456");
		// The favourite is added through the service before the screen opens, so the list shows it
		// on its first load.
		request(w -> BaseNetService.addLove(w, "", "1", "1"));
		MyLoveActivity a = start(MyLoveActivity.class, new Intent(app, MyLoveActivity.class));
		View r = row(a, 1, 0);
		assertEquals("纯棉T恤", text(r, R.id.name));
		r.findViewById(R.id.remove).performClick();
		ListView list = (ListView) a.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter().isEmpty());
		assertEquals("1", server.shop().params("love_remove").get("idList"));
	}

	@Test
	public void aThirdPartyAccountIsBoundAndUnbound() throws Exception {
		File account = File.createTempFile("account", ".properties");
		Files.write(account.toPath(), Arrays.asList("userId=qq-uid-1", "userName=qq"));
		// The property names a properties file whose userId and userName the bind flow takes as
		// the third-party account.
		System.setProperty("shop.sharesdk.account", account.getPath());
		try {
			login(PHONE, "123456");
			BindThirdCode a = start(BindThirdCode.class, new Intent(app, BindThirdCode.class));
			TextView qq = (TextView) a.findViewById(R.id.qq_state);
			waitFor(() -> "未绑定".equals(qq.getText().toString()));
			qq.performClick();
			waitFor(() -> "已绑定".equals(qq.getText().toString()));
			// The stub stores binds by key; key 2 holds the userId from the file once the qq_state
			// row is bound.
			assertEquals("qq-uid-1", server.shop().user(PHONE).getJSONObject("binds").getString("2"));
			qq.performClick();
			waitFor(() -> "未绑定".equals(qq.getText().toString()));
			assertEquals("未绑定", text(a.getWindow().getDecorView(), R.id.wechat_state));
		} finally {
			// Cleared in finally so later tests in the same JVM never see this account file.
			System.clearProperty("shop.sharesdk.account");
		}
	}

	@Test
	public void imagePagerStartsAtTheGivenImage() {
		ArrayList<String> urls = new ArrayList<String>(Arrays.asList("http://a/1.png", "http://a/2.png", "http://a/3.png"));
		ImagePagerActivity a = start(ImagePagerActivity.class,
				new Intent(app, ImagePagerActivity.class).putExtra("image_urls", urls).putExtra("image_index", 1));
		assertEquals(1, ((ViewPager) a.findViewById(R.id.viewpager)).getCurrentItem());
		// image_index counts from zero while the indicator counts from one, so index 1 of three
		// shows 2/3.
		assertEquals("2/3", text(a.getWindow().getDecorView(), R.id.indicator));
	}
}
