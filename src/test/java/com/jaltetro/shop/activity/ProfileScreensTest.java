/*
 * Drives the profile screens under Robolectric against the stub shop server. The profile tests log
 * in, build a screen, type and tap through the Screens helpers, then check the message dialogs,
 * the app's current user and what the server stored. The recorder tests share recorder(), which
 * registers a camera, a media provider and a camcorder profile before building CameraActivity. Two
 * nested shadows replace the camera and the recorder, but only in the tests that name them in
 * @Config.
 */
package com.jaltetro.shop.activity;

import static com.jaltetro.shop.activity.AfterSalesTest.*;
import static com.jaltetro.shop.activity.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Looper;
import android.provider.MediaStore.Video;
import android.widget.ListView;

import com.jaltetro.shop.BaseNetService;
import com.jaltetro.shop.R;
import com.jaltetro.shop.ShopTestCase;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaRecorder;

/** Profile edits, recharge history, video recorder. */
public class ProfileScreensTest extends ShopTestCase {

	@Test
	public void changeTheNickname() throws Exception {
		login(PHONE, "123456");
		Activity a = Robolectric.buildActivity(EditNicknameActivity.class).setup().get();
		// Two spaces count as empty: the empty-nickname message is already showing right after the
		// tap, with no waiting.
		type(a, R.id.edit_nick, "  ");
		click(a, R.id.submit_nick);
		assertTrue(shows("昵称不能为空"));
		type(a, R.id.edit_nick, "新昵称");
		click(a, R.id.submit_nick);
		// Saving goes through the server, so the test waits for the success message instead of
		// asserting straight after the tap.
		waitFor(() -> shows("保存成功"));
		// Advances the main looper by half a second of clock time so work the screen posts with a
		// delay after saving runs; the screen must then be finishing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(a.isFinishing());
		// The new nickname must reach both the app's current user and the stub server's record for
		// PHONE.
		assertEquals("新昵称", app.getCurrentUser().getNickname());
		assertEquals("新昵称", server.shop().user(PHONE).getString("nickname"));
	}

	@Test
	public void submitTheRealNameVerification() throws Exception {
		login(PHONE, "123456");
		Activity a = Robolectric.buildActivity(AuthSaveActivity.class).setup().get();
		type(a, R.id.name, "张三");
		// A ten-digit number is refused with the ID-number message; the eighteen-digit one typed
		// next is accepted.
		type(a, R.id.authcode, "1101011990");
		click(a, R.id.submit);
		assertTrue(shows("请输入正确的身份证号"));
		type(a, R.id.authcode, "110101199001011234");
		click(a, R.id.submit);
		waitFor(a::isFinishing);
		// Success ends the screen with RESULT_OK, and the current user's auth type becomes "4".
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("4", app.getCurrentUser().getAuthtype());
		assertEquals("张三", server.shop().user(PHONE).getString("realname"));
	}

	@Test
	public void changeTheBoundPhone() {
		login(PHONE, "123456");
		String phone = "13900000000";
		Activity a = Robolectric.buildActivity(ReplacePhone.class).setup().get();
		type(a, R.id.username, phone);
		click(a, R.id.sendcode);
		// The code is sent asynchronously; the stub server keeps the code it sent to each phone,
		// and the test reads it back and types it as a user would.
		waitFor(() -> server.shop().code(phone) != null);
		type(a, R.id.code, server.shop().code(phone));
		click(a, R.id.submit_sure);
		waitFor(() -> shows("修改成功"));
		// After the change, the current user and the server account both carry the new number as
		// username.
		assertEquals(phone, app.getCurrentUser().getUsername());
		assertEquals(phone, server.shop().user(phone).optString("username"));
	}

	@Test
	public void theRechargeHistoryListsOnlyPaidRecords() {
		login(PHONE, "123456");
		// Starts a 50 recharge that is never paid; the list must not show it, so its one row is
		// the +100.00 record the server already holds.
		request(w -> BaseNetService.client_feeaccount_pay(w, "50"));
		Activity a = Robolectric.buildActivity(PayListActivity.class).setup().get();
		ListView list = a.findViewById(R.id.listview);
		// The list fills after a network reply, so the adapter is awaited before counting.
		waitFor(() -> list.getAdapter() != null);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("+100.00", text(row(list, 0), R.id.total_fee));
	}

	private static ActivityController<CameraActivity> recorder() {
		// Registers camera 0 so the screen finds a camera when it opens one.
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		// Registers the Photos provider under the media authority, where the recorded video gets
		// its content URI.
		Robolectric.setupContentProvider(Photos.class, "media");
		// Adds a low-quality profile for camera 0 so the recorder has settings to configure itself
		// with; the figures are fixed test data.
		ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_LOW, ShadowCamcorderProfile.createProfile(8,
				CamcorderProfile.QUALITY_LOW, 2, 2, 192000, 15, 176, 144, 3, 12200, 8000, 1));
		return Robolectric.buildActivity(CameraActivity.class).setup();
	}

	@Test
	public void recordAVideoAndReturnIt() {
		CameraActivity a = recorder().get();
		click(a, R.id.button_capture);
		// The first tap starts recording and relabels the button; the second tap stops it.
		assertEquals("停止", text(a, R.id.button_capture));
		click(a, R.id.button_capture);
		click(a, R.id.button_ok);
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		// No looper time passes between the two taps, and the returned recording time must read
		// "0".
		assertEquals("0", shadowOf(a).getResultIntent().getStringExtra("recordTime"));
		// The video is the first row the provider holds, so its URI ends in /1.
		assertEquals(Video.Media.EXTERNAL_CONTENT_URI + "/1", shadowOf(a).getResultIntent().getData().toString());
	}

	@Test
	public void leavingTheRecorderEndsTheRecordingAndTheCameraOpensAgainOnReturn() {
		ActivityController<CameraActivity> c = recorder();
		// A pause and resume before recording checks that the camera opens again when the screen
		// returns.
		c.pause().resume();
		click(c.get(), R.id.button_capture);
		assertEquals("停止", text(c.get(), R.id.button_capture));
		// Pausing while recording must end the recording, so the later OK tap still returns the
		// saved video.
		c.pause().resume();
		// Runs nine seconds of queued main-looper work, delayed tasks included, before OK is
		// tapped.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
		click(c.get(), R.id.button_ok);
		assertEquals(Activity.RESULT_OK, shadowOf(c.get()).getResultCode());
		assertEquals(Video.Media.EXTERNAL_CONTENT_URI + "/1", shadowOf(c.get()).getResultIntent().getData().toString());
	}

	/** A camera in use by another app. */
	@Implements(Camera.class)
	public static class BusyCamera extends ShadowCamera {
		@Implementation
		protected static Camera open() {
			throw new RuntimeException("Fail to connect to camera service");
		}
	}

	/** A recorder stopped before its first frame, which throws as a device's does. */
	@Implements(MediaRecorder.class)
	public static class EmptyRecorder extends ShadowMediaRecorder {
		/**
		 * Makes MediaRecorder.stop throw in the tests that name this shadow.
		 */
		@Implementation
		protected void stop() {
			throw new RuntimeException("stop failed.");
		}
	}

	@Test
	@Config(shadows = BusyCamera.class)
	public void aBusyCameraRecordsNothing() {
		CameraActivity a = recorder().get();
		click(a, R.id.button_capture);
		// With no camera, the tap leaves the button on its start label, so nothing records.
		assertEquals("开始", text(a, R.id.button_capture));
	}

	@Test
	@Config(shadows = EmptyRecorder.class)
	public void aRecordingStoppedAtOnceReturnsNoVideo() {
		CameraActivity a = recorder().get();
		click(a, R.id.button_capture);
		click(a, R.id.button_capture);
		click(a, R.id.button_ok);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		// Stop throws, yet OK still returns RESULT_OK, only with no video URI in the result.
		assertNull(shadowOf(a).getResultIntent().getData());
	}
}
