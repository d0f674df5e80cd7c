package com.jaltetro.shop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltetro.shop.BaseNetService;
import com.jaltetro.shop.R;
import com.jaltetro.shop.ShopTestCase;
import com.jaltetro.shop.model.Bill;

import java.io.FileOutputStream;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import whb.framework.net.WFResponseList;

/** After-sales and reviews: a return request with photo, an order's review, a goods' reviews. */
public class AfterSalesTest extends ShopTestCase {

	/** The media store: the album's one picture, with its file path; a new video gets row 1. */
	public static class Photos extends ContentProvider {
		static String path;

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { path });
			return cursor;
		}

		public String getType(Uri uri) {
			return "image/jpeg";
		}

		public Uri insert(Uri uri, ContentValues values) {
			return Uri.withAppendedPath(uri, "1");
		}

		public int delete(Uri uri, String where, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String where, String[] args) {
			return 0;
		}
	}

	private ListView list;

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Whether a message dialog with this text is showing. */
	static boolean shows(String message) {
		return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && d instanceof AlertDialog
				&& message.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage())));
	}

	@SuppressWarnings("unchecked")
	private Bill bill(String keytype) {
		return ((WFResponseList<Bill>) request(w -> BaseNetService.bill_list(w, keytype, "1"))).getObjects().get(0);
	}

	@Test
	public void applyForAReturnWithAReasonAPhotoAndTheCheckedGoods() throws Exception {
		login("13800000000", "123456");
		Bill bill = bill("4");
		Activity chooser = Robolectric.buildActivity(AfterServiceActivity.class, new Intent().putExtra("bill", bill))
				.setup().get();
		chooser.findViewById(R.id.goods_return).performClick();
		ReturnBlogActivity a = Robolectric.buildActivity(ReturnBlogActivity.class,
				shadowOf(chooser).getNextStartedActivity()).setup().get();
		waitFor(() -> "质量问题".equals(text(a, R.id.tv_reason)));
		a.findViewById(R.id.ll_reason).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);

		Photos.path = a.getFilesDir() + "/photo.jpg";
		try (FileOutputStream out = new FileOutputStream(Photos.path)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		Robolectric.setupContentProvider(Photos.class, "media");
		a.findViewById(R.id.img_reply_1).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		waitFor(() -> a.findViewById(R.id.delete_1).getVisibility() == View.VISIBLE);

		a.findViewById(R.id.button).performClick();
		assertTrue(shows("请选择产品!"));
		ListView list = a.findViewById(R.id.listview);
		list.getAdapter().getView(0, null, list).findViewById(R.id.checkbox).performClick();
		assertTrue(((CheckBox) a.findViewById(R.id.all_check)).isChecked());
		((EditText) a.findViewById(R.id.edittext)).setText("尺码偏小");
		a.findViewById(R.id.button).performClick();
		waitFor(() -> shows("申请成功,等待客服审核"));

		Map<String, String> sent = server.shop().params("reject_add");
		assertEquals(bill.getId(), sent.get("bill_id"));
		assertEquals("1", sent.get("rejecttype"));
		assertEquals("尺码不合适", sent.get("rejectsubject"));
		assertEquals(bill.getChildItems().get(0).getId(), sent.get("productid"));
		assertTrue(sent.get("imgurl0").startsWith(server.url() + "files/"));
	}

	@Test
	public void aSubmitThatGetsNoReplyShowsItsFailure() {
		login("13800000000", "123456");
		ReturnBlogActivity a = Robolectric.buildActivity(ReturnBlogActivity.class,
				new Intent().putExtra("bill", bill("4")).putExtra("keytype", "2")).setup().get();
		waitFor(() -> "质量问题".equals(text(a, R.id.tv_reason)));
		a.findViewById(R.id.all_check).performClick();
		((EditText) a.findViewById(R.id.edittext)).setText("想换大一号");
		server.stop();
		a.findViewById(R.id.button).performClick();
		waitFor(() -> shows("提交失败"));
	}

	@Test
	public void reviewTheGoodsOfAReceivedOrder() {
		login("13800000000", "123456");
		request(w -> BaseNetService.bill_client_confirm(w, "1"));
		ReplyAddActivity a = Robolectric.buildActivity(ReplyAddActivity.class,
				new Intent().putExtra("bill", bill("5"))).setup().get();
		ListView list = a.findViewById(R.id.listview);
		View row = list.getAdapter().getView(0, null, list);
		row.findViewById(R.id.rbt1).performClick();
		((EditText) row.findViewById(R.id.edittext)).setText("还可以");
		a.findViewById(R.id.button).performClick();
		waitFor(() -> shows("添加成功"));

		View shown = reviews("2", 0);
		assertEquals("还可以", text(shown, R.id.content));
		assertEquals("中评", text(shown, R.id.replytype));
	}

	/** Opens the reviews of a goods as its detail screen does and gives the row at index. */
	private View reviews(String goods, int index) {
		ReplyListActivity a = Robolectric.buildActivity(ReplyListActivity.class, new Intent().putExtra("id", goods))
				.setup().get();
		list = a.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter() != null);
		return list.getAdapter().getView(index, null, list);
	}

	@Test
	public void theReviewsListShowsAGoodsReviewsByScore() {
		init();
		View row = reviews("1", 0);
		assertEquals("质量很好", text(row, R.id.content));
		assertEquals("好评", text(row, R.id.replytype));
		((Activity) list.getContext()).findViewById(R.id.type3).performClick();
		waitFor(() -> list.getAdapter().isEmpty());
		assertEquals("暂无相关数据!", text(list.getAdapter().getView(0, null, list), R.id.textview));
	}
}
