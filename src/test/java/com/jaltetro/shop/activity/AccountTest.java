/*
 * Exercises the profile, settings, Mine tab and recharge screens, driving some activities through
 * Robolectric controllers and handing results back by hand so that recreated screens and camera,
 * crop and album returns can be replayed. tapInDialog and find locate a button by its exact text
 * in the latest dialog's view tree.
 */
package com.jaltetro.shop.activity;

import static com.jaltetro.shop.activity.Screens.dialogText;
import static com.jaltetro.shop.activity.Screens.start;
import static com.jaltetro.shop.activity.Screens.text;
import static com.jaltetro.shop.activity.StartLoginTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltetro.shop.R;
import com.jaltetro.shop.ShopTestCase;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import whb.framework.util.WFSP;

/** Profile, settings, the Mine tab and recharging. */
public class AccountTest extends ShopTestCase {

	/** Taps the button with this text in the latest dialog (WFButtonDialog). */
	static void tapInDialog(String text) {
		// If no view has the text, find returns null and the click throws, failing the test.
		Dialog d = ShadowDialog.getLatestDialog();
		View b = find(d.getWindow().getDecorView(), text);
		b.performClick();
	}

	/**
	 * Depth-first search that checks a view before its children and returns the first exact text
	 * match; leaves without that text and empty groups give null.
	 */
	static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), text);
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	@Test
	public void avatarUploadKeepsTheSexAndAChangedSexIsKept() throws Exception {
		login("13800000000", "123456");
		// The photo was taken while the screen was recreated; it comes back with the camera's result.
		Bundle saved = new Bundle();
		saved.putString("imagePathCamera", app.getCacheDir() + "/photo.jpg");
		// setup(saved) creates the screen as if restored, so it starts with the camera path saved
		// before recreation.
		ActivityController<EditClientInfoActivity> c = Robolectric.buildActivity(EditClientInfoActivity.class).setup(saved);
		EditClientInfoActivity a = c.get();
		// Request code 2 arrives directly with no data; the screen must use the restored path, as
		// the crop intent's data shows next.
		a.onActivityResult(2, Activity.RESULT_OK, null);
		Intent crop = shadowOf(a).getNextStartedActivity();
		assertEquals(app.getCacheDir() + "/photo.jpg", crop.getData().getPath());
		// An 8x8 JPEG is written where the crop was told to write, so the upload that follows
		// finds a real image.
		try (FileOutputStream out = new FileOutputStream(((Uri) crop.getParcelableExtra("output")).getPath())) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, null);
		waitFor(() -> !server.shop().user("13800000000").optString("avatar").isEmpty());
		waitFor(() -> dialogText() != null);
		// The avatar upload leaves the seeded sex unchanged in the application's user.
		assertEquals("男", app.getCurrentUser().getSex());

		a.findViewById(R.id.sex_item).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		waitFor(() -> "女".equals(server.shop().user("13800000000").optString("sex")));
		waitFor(() -> "女".equals(app.getCurrentUser().getSex()));
		// The label is read after a pause and resume, so it must show the changed sex once the
		// screen comes back.
		c.pause().resume();
		assertEquals("女", text(a, R.id.sex));
	}

	@Test
	public void aNewPhotoIsCroppedAfterARestoredOneAndAnAlbumPickWithNoPathIsPassedOver() {
		login("13800000000", "123456");
		Robolectric.setupContentProvider(AfterSalesTest.Photos.class, "media");
		Bundle saved = new Bundle();
		saved.putString("imagePathCamera", app.getCacheDir() + "/photo.jpg");
		EditClientInfoActivity a = Robolectric.buildActivity(EditClientInfoActivity.class).setup(saved).get();
		a.findViewById(R.id.avatar_item).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent shot = shadowOf(a).getNextStartedActivity();
		shadowOf(a).receiveResult(shot, Activity.RESULT_OK, null);
		// The crop must use the new shot's output path, not the path restored from the bundle.
		assertEquals(((Uri) shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(),
				shadowOf(a).getNextStartedActivity().getData().getPath());
		AfterSalesTest.pickWithNoPath(a, a.findViewById(R.id.avatar_item));
		// An album pick with no file path starts no crop activity.
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void settingsClearTheCacheAndLogOut() {
		login("13800000000", "123456");
		// The username is stored first so that its removal on logout can be checked.
		WFSP.set(app, "username", "13800000000");
		SetActivity a = start(SetActivity.class, new Intent(app, SetActivity.class));
		a.findViewById(R.id.cache).performClick();
		waitFor(() -> "清除完成".equals(dialogText()));
		assertEquals("0M", text(a, R.id.cacheSize));

		a.findViewById(R.id.logout).performClick();
		tapInDialog("退出");
		waitFor(() -> a.isFinishing());
		assertNull(app.getCurrentUser());
		assertNull(WFSP.get(app, "username"));
		Intent main = shadowOf(a).getNextStartedActivity();
		// Logout opens the main screen with type 3, the same extra mineTabShowsTheAccountSummary
		// uses to open the Mine tab.
		assertEquals(3, main.getIntExtra("type", 0));
	}

	@Test
	public void mineTabShowsTheAccountSummary() {
		login("13800000000", "123456");
		MainActivity a = start(MainActivity.class, new Intent(app, MainActivity.class).putExtra("type", 3));
		// Waits for both the client_get request and its coupon count, so every account field below
		// is filled.
		waitFor(() -> server.shop().params("client_get") != null && "1".equals(text(a, R.id.couponcount)));
		assertEquals("森豪用户", text(a, R.id.nickname));
		assertEquals("￥100.00", text(a, R.id.account_number));
		assertEquals("50", text(a, R.id.score));
		assertEquals("400-800-8000", text(a, R.id.telephone));
		assertEquals(View.GONE, a.findViewById(R.id.fl_logged_no).getVisibility());
	}

	@Test
	public void rechargeChecksTheAmountThenOpensPayment() {
		login("13800000000", "123456");
		ReChargeActivity a = start(ReChargeActivity.class, new Intent(app, ReChargeActivity.class));
		((TextView) a.findViewById(R.id.edittext)).setText("0.5");
		a.findViewById(R.id.button).performClick();
		// The amount checks run at the click, before any request, so the dialog is asserted
		// without waiting.
		assertEquals("请输入不小于1的金额", dialogText());
		((TextView) a.findViewById(R.id.edittext)).setText(".");
		a.findViewById(R.id.button).performClick();
		assertEquals("输入不符合规范", dialogText());
		((TextView) a.findViewById(R.id.edittext)).setText("50");
		a.findViewById(R.id.button).performClick();
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent pay = shadowOf(a).getNextStartedActivity();
		// The payment screen opens only after the pay request returns, hence the wait above; the
		// server received feeaccount 50.
		assertEquals(".activity.PayOrderListActivity", pay.getComponent().getShortClassName());
		assertEquals("3", pay.getStringExtra("type"));
		assertEquals("50", server.shop().params("client_feeaccount_pay").get("feeaccount"));
	}
}
