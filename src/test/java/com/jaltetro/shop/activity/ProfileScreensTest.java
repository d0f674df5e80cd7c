package com.jaltetro.shop.activity;

import static com.jaltetro.shop.activity.AfterSalesTest.*;
import static com.jaltetro.shop.activity.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.os.Looper;
import android.provider.MediaStore.Video;
import android.widget.ListView;

import com.jaltetro.shop.BaseNetService;
import com.jaltetro.shop.R;
import com.jaltetro.shop.ShopTestCase;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;

/** Profile edits, recharge history, video recorder. */
public class ProfileScreensTest extends ShopTestCase {

	@Test
	public void changeTheNickname() throws Exception {
		login(PHONE, "123456");
		Activity a = Robolectric.buildActivity(EditNicknameActivity.class).setup().get();
		type(a, R.id.edit_nick, "  ");
		click(a, R.id.submit_nick);
		assertTrue(shows("昵称不能为空"));
		type(a, R.id.edit_nick, "新昵称");
		click(a, R.id.submit_nick);
		waitFor(() -> shows("保存成功"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(a.isFinishing());
		assertEquals("新昵称", app.getUser_2().getNickname());
		assertEquals("新昵称", server.shop().user(PHONE).getString("nickname"));
	}

	@Test
	public void submitTheRealNameVerification() throws Exception {
		login(PHONE, "123456");
		Activity a = Robolectric.buildActivity(AuthSaveActivity.class).setup().get();
		type(a, R.id.name, "张三");
		type(a, R.id.authcode, "1101011990");
		click(a, R.id.submit);
		assertTrue(shows("请输入正确的身份证号"));
		type(a, R.id.authcode, "110101199001011234");
		click(a, R.id.submit);
		waitFor(a::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("4", app.getUser_2().getAuthtype());
		assertEquals("张三", server.shop().user(PHONE).getString("realname"));
	}

	@Test
	public void changeTheBoundPhone() {
		login(PHONE, "123456");
		String phone = "13900000000";
		Activity a = Robolectric.buildActivity(ReplacePhone.class).setup().get();
		type(a, R.id.username, phone);
		click(a, R.id.sendcode);
		waitFor(() -> server.shop().code(phone) != null);
		type(a, R.id.code, server.shop().code(phone));
		click(a, R.id.submit_sure);
		waitFor(() -> shows("修改成功"));
		assertEquals(phone, app.getUser_2().getUsername());
		assertEquals(phone, server.shop().user(phone).optString("username"));
	}

	@Test
	public void theRechargeHistoryListsOnlyPaidRecords() {
		login(PHONE, "123456");
		request(w -> BaseNetService.client_feeaccount_pay(w, "50"));
		Activity a = Robolectric.buildActivity(PayListActivity.class).setup().get();
		ListView list = a.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("+100.00", text(row(list, 0), R.id.total_fee));
	}

	@Test
	public void recordAVideoAndReturnIt() {
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		Robolectric.setupContentProvider(Photos.class, "media");
		ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_LOW, ShadowCamcorderProfile.createProfile(8,
				CamcorderProfile.QUALITY_LOW, 2, 2, 192000, 15, 176, 144, 3, 12200, 8000, 1));
		CameraActivity a = Robolectric.buildActivity(CameraActivity.class).setup().get();
		click(a, R.id.button_capture);
		assertEquals("停止", text(a, R.id.button_capture));
		click(a, R.id.button_capture);
		click(a, R.id.button_ok);
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("0", shadowOf(a).getResultIntent().getStringExtra("recordTime"));
		assertEquals(Video.Media.EXTERNAL_CONTENT_URI + "/1", shadowOf(a).getResultIntent().getData().toString());
	}
}
