/*
 * Covers after-sales returns, reviews and the review list against the stub server, with photo
 * slots fed through Photos, a content provider for the media authority whose static path decides
 * what a query returns. pickWithNoPath and the camera test replay activity results by hand,
 * including across a recreated form, and the submit tests read back the parameters the server
 * recorded. row builds adapter views directly, so each call reads the adapter's current state
 * rather than a view on screen.
 */
package com.jaltetro.shop.activity;

import static com.jaltetro.shop.activity.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.*;

import com.jaltetro.shop.BaseNetService;
import com.jaltetro.shop.R;
import com.jaltetro.shop.ShopTestCase;
import com.jaltetro.shop.model.Bill;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import whb.framework.net.WFResponseList;

/** After-sales requests and reviews. */
public class AfterSalesTest extends ShopTestCase {
	static final String PHONE = "13800000000";

	/** The media store: the album's one photo, or, with no path, no file path at all; a new video is row 1. */
	public static class Photos extends ContentProvider {
		/**
		 * Static so a test sets it before registering the provider; null makes every query answer
		 * with no columns.
		 */
		static String path;
		/**
		 * The last cursor returned; the tests take its closing as the sign the screen has finished
		 * reading it.
		 */
		static Cursor last;

		public boolean onCreate() { return true; }

		public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
			// With a null path there is no DATA column, so a lookup of that column finds none and
			// the cursor has no rows.
			MatrixCursor cursor = new MatrixCursor(path == null ? new String[0] : new String[] { MediaStore.Images.Media.DATA });
			if (path != null) {
				cursor.addRow(new Object[] { path });
			}
			return last = cursor;
		}

		public String getType(Uri uri) { return null; }

		public Uri insert(Uri uri, ContentValues values) { return Uri.withAppendedPath(uri, "1"); }

		public int delete(Uri uri, String where, String[] args) { return 0; }

		/** A camera's file is scanned as itself. */
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
	}

	/** Taps button, picks from the album a photo its provider gives no file path for, and waits until the screen has read it. */
	static void pickWithNoPath(Activity a, View button) {
		// Both static fields are reset, since they keep their values from earlier tests.
		Photos.path = null;
		Photos.last = null;
		Robolectric.setupContentProvider(Photos.class, "media");
		button.performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		waitFor(() -> Photos.last != null && Photos.last.isClosed());
	}

	static View row(ListView list, int i) {
		// A new view is built on each call with no convertView, so two calls for one position give
		// two views, both drawn from the adapter's current state.
		return list.getAdapter().getView(i, null, list);
	}

	/** The after-sales form, once its reasons are in. */
	private ReturnBlogActivity returnForm(Intent intent) {
		ReturnBlogActivity a = Robolectric.buildActivity(ReturnBlogActivity.class, intent).setup().get();
		// The reasons come from the server; the reason label showing 质量问题 marks the form as ready.
		waitFor(() -> "质量问题".equals(text(a, R.id.tv_reason)));
		return a;
	}

	@SuppressWarnings("unchecked")
	private Bill bill(String keytype) {
		// The first bill on page 1 of the list for this keytype.
		return ((WFResponseList<Bill>) request(w -> BaseNetService.bill_list(w, keytype, "1"))).getObjects().get(0);
	}

	@Test
	public void applyForAReturnWithAReasonAPhotoAndTwoCheckedGoods() throws Exception {
		login(PHONE, "123456");
		Bill bill = bill("4");
		Activity chooser = Robolectric.buildActivity(AfterServiceActivity.class, new Intent().putExtra("bill", bill))
				.setup().get();
		click(chooser, R.id.goods_return);
		ReturnBlogActivity a = returnForm(shadowOf(chooser).getNextStartedActivity());
		click(a, R.id.ll_reason);
		// Reason item 1 is the subject that reaches the server as rejectsubject below.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);

		Photos.path = a.getFilesDir() + "/photo.jpg";
		try (FileOutputStream out = new FileOutputStream(Photos.path)) {
			// A real 40x30 JPEG, since the form uploads the picked file, as imgurl0 shows below.
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		Robolectric.setupContentProvider(Photos.class, "media");
		click(a, R.id.img_reply_1);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		waitFor(() -> a.findViewById(R.id.delete_1).getVisibility() == View.VISIBLE);

		click(a, R.id.button);
		assertTrue(shows("请选择产品!"));
		row(a.findViewById(R.id.listview), 0).findViewById(R.id.checkbox).performClick();
		row(a.findViewById(R.id.listview), 1).findViewById(R.id.checkbox).performClick();
		// Checking both rows one by one checks the select-all box, so the bill holds exactly these
		// two goods.
		assertTrue(((CheckBox) a.findViewById(R.id.all_check)).isChecked());
		type(a, R.id.edittext, "尺码偏小");
		click(a, R.id.button);
		waitFor(() -> shows("申请成功,等待客服审核"));

		Map<String, String> sent = server.shop().params("reject_add");
		assertEquals(bill.getId(), sent.get("bill_id"));
		assertEquals("1", sent.get("rejecttype"));
		assertEquals("尺码不合适", sent.get("rejectsubject"));
		// Product ids are joined with commas in the rows' order.
		assertEquals(bill.getChildItems().get(0).getId() + "," + bill.getChildItems().get(1).getId(), sent.get("productid"));
		assertTrue(sent.get("imgurl0").startsWith(server.url() + "files/"));
	}

	@Test
	public void aCameraPhotoTakenWhileTheFormWasRecreatedFillsItsSlotAndAPhotoWithNoPathIsPassedOver() throws Exception {
		login(PHONE, "123456");
		Robolectric.setupContentProvider(Photos.class, "media");
		ActivityController<ReturnBlogActivity> c = Robolectric.buildActivity(ReturnBlogActivity.class,
				new Intent().putExtra("bill", bill("4"))).setup();
		click(c.get(), R.id.img_reply_2);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		String shot = ((Uri) shadowOf(c.get()).getNextStartedActivity().getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
		try (FileOutputStream out = new FileOutputStream(shot)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// recreate builds a new form from saved state, which must still hold the camera's output
		// path for the result that follows.
		ReturnBlogActivity a = c.recreate().get();
		// Request code 2 with null data, as the camera returns; the new instance finds the shot by
		// the saved path.
		a.onActivityResult(2, Activity.RESULT_OK, null);
		waitFor(() -> a.findViewById(R.id.delete_2).getVisibility() == View.VISIBLE);
		pickWithNoPath(a, a.findViewById(R.id.img_reply_3));
		assertEquals(View.GONE, a.findViewById(R.id.delete_3).getVisibility());
	}

	@Test
	public void aSubmitThatGetsNoReplyShowsItsFailure() {
		login(PHONE, "123456");
		ReturnBlogActivity a = returnForm(new Intent().putExtra("bill", bill("4")).putExtra("keytype", "2"));
		click(a, R.id.all_check);
		type(a, R.id.edittext, "想换大一号");
		// Stopping the server after the form has loaded makes only the submit fail.
		server.stop();
		click(a, R.id.button);
		waitFor(() -> shows("提交失败"));
	}

	@Test
	public void reviewAReceivedOrderAndSeeItAmongTheGoodsReviews() throws Exception {
		login(PHONE, "123456");
		// Bill 1 is confirmed as received first, so the keytype 5 list that bill() reads has an
		// order to review.
		request(w -> BaseNetService.bill_client_confirm(w, "1"));
		ReplyAddActivity a = Robolectric.buildActivity(ReplyAddActivity.class,
				new Intent().putExtra("bill", bill("5"))).setup().get();
		View row = row(a.findViewById(R.id.listview), 0);
		// The review still goes through with its photo slot left empty.
		pickWithNoPath(a, row.findViewById(R.id.pic1));
		row.findViewById(R.id.rbt1).performClick();
		// A fresh row view is read so the checked state comes from the adapter, not from the view
		// that was clicked.
		assertTrue(((RadioButton) row(a.findViewById(R.id.listview), 0).findViewById(R.id.rbt1)).isChecked());
		((EditText) row.findViewById(R.id.edittext)).setText("还可以");
		click(a, R.id.button);
		waitFor(() -> shows("添加成功"));

		ReplyListActivity reviews = Robolectric.buildActivity(ReplyListActivity.class, new Intent().putExtra("id", "2"))
				.setup().get();
		ListView list = reviews.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter() != null);
		assertEquals("还可以", text(row(list, 0), R.id.content));
		assertEquals("中评", text(row(list, 0), R.id.replytype));
		click(reviews, R.id.type3);
		waitFor(() -> list.getAdapter().isEmpty());
		// With nothing to list the adapter is empty, yet position 0 still gives a placeholder row
		// carrying the empty-state text.
		assertEquals("暂无相关数据!", text(row(list, 0), R.id.textview));
		click(reviews, R.id.type0);
		waitFor(() -> list.getChildAt(0).findViewById(R.id.content) != null);
		// A load-more that failed while the server was down does not move the page on, so the
		// retry asks for page 2.
		assertEquals("2", pageAfterAFailedLoadmore(reviews.getWindow().getDecorView(), "goods_reply_list"));
	}

	@Test
	public void aReviewsSecondPhotoOpensThePagerAtThatPhoto() throws Exception {
		login(PHONE, "123456");
		request(w -> BaseNetService.bill_client_confirm(w, "1"));
		// Two photos, each with a small and a big url.
		JSONObject reply = new JSONObject().put("bill_id", "1").put("goods_id", "2").put("goods_score", "10")
				.put("imgurl0", server.url() + "files/a").put("imgurl0big", server.url() + "files/A")
				.put("imgurl1", server.url() + "files/b").put("imgurl1big", server.url() + "files/B");
		// reply_add takes the replies as a JSON array under reply_data.
		request(w -> BaseNetService.reply_add(w, "{\"reply_data\":[" + reply + "]}"));
		ReplyListActivity reviews = Robolectric.buildActivity(ReplyListActivity.class, new Intent().putExtra("id", "2"))
				.setup().get();
		ListView list = reviews.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter() != null);
		row(list, 0).findViewById(R.id.img1).performClick();
		// image_index counts from zero, so the second photo, img1, opens at index 1.
		assertEquals(1, shadowOf(reviews).getNextStartedActivity().getIntExtra("image_index", -1));
	}
}
