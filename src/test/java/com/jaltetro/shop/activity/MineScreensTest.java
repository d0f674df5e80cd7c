/*
 * Runs the feedback, points, message and coupon screens of the Mine tab as the seed user, and
 * checks both the views and what reached the stub server. Server state is read either from the
 * parameters recorded for a service or by fetching the notice list again through notices(), so a
 * change on a screen can be matched against the saved data. Lists inside the coupon pager are
 * reached with OrderScreensTest's page and row helpers.
 */
package com.jaltetro.shop.activity;

import static com.jaltetro.shop.activity.AccountTest.tapInDialog;
import static com.jaltetro.shop.activity.OrderScreensTest.page;
import static com.jaltetro.shop.activity.Screens.dialogText;
import static com.jaltetro.shop.activity.Screens.row;
import static com.jaltetro.shop.activity.Screens.start;
import static com.jaltetro.shop.activity.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltetro.shop.BaseNetService;
import com.jaltetro.shop.R;
import com.jaltetro.shop.ShopTestCase;
import com.jaltetro.shop.model.Notice;

import org.junit.Test;

import whb.framework.net.WFResponseList;

/** The Mine tab's screens: feedback, points history, messages and coupons. */
public class MineScreensTest extends ShopTestCase {

	/**
	 * An empty submit is stopped before any request: the prompt appears and advice_add is never
	 * called, so its recorded parameters stay null. After text is entered, the same button sends
	 * exactly that text as content.
	 */
	@Test
	public void adviceRefusesEmptyTextAndSendsTheRest() {
		login("13800000000", "123456");
		AdviceActivity a = start(AdviceActivity.class, new Intent(app, AdviceActivity.class));
		a.findViewById(R.id.submit).performClick();
		assertEquals("请输入反馈内容", dialogText());
		assertEquals(null, server.shop().params("advice_add"));

		((TextView) a.findViewById(R.id.content)).setText("希望增加更多款式");
		a.findViewById(R.id.submit).performClick();
		waitFor(() -> "提交成功".equals(dialogText()));
		assertEquals("希望增加更多款式", server.shop().params("advice_add").get("content"));
	}

	@Test
	public void scoreDetailShowsTheTotalAndTheLog() {
		login("13800000000", "123456");
		ScoreDetailActivity a = start(ScoreDetailActivity.class,
				new Intent(app, ScoreDetailActivity.class).putExtra("score", "50"));
		// The score extra is 50, and the log holds one +50 entry, so the header and the log agree.
		assertEquals("50", ((TextView) a.findViewById(R.id.score)).getText().toString());
		View r = row(a, 1, 0);
		assertEquals("注册奖励", text(r, R.id.name));
		assertEquals("+50", text(r, R.id.score));
	}

	@Test
	public void aTappedMessageOpensAndIsSavedAsRead() throws Exception {
		login("13800000000", "123456");
		NoticeActivity a = start(NoticeActivity.class, new Intent(app, NoticeActivity.class));
		// Newest first: the welcome message, still unread, is the last of the three.
		View r = row(a, 3, 2);
		assertEquals("欢迎来到森豪商城", text(r, R.id.content));
		// looktype is the unread mark: it is visible here, and it is gone once the notice is saved
		// as read.
		assertEquals(View.VISIBLE, r.findViewById(R.id.looktype).getVisibility());
		r.performClick();

		// The tap starts the info screen with the notice as a serializable extra, and the server
		// then records that notice's id as idList.
		Intent opened = shadowOf(a).getNextStartedActivity();
		Notice notice = (Notice) opened.getSerializableExtra("notice");
		NoticeInfoActivity info = start(NoticeInfoActivity.class, opened);
		assertEquals("欢迎来到森豪商城", ((TextView) info.findViewById(R.id.textview)).getText().toString());
		// The list reloads once the server has saved the notice as read.
		waitFor(() -> row(a, 3, 2).findViewById(R.id.looktype).getVisibility() == View.GONE);
		assertEquals(notice.getId(), server.shop().params("notice_looktype_save").get("idList"));
		assertEquals("2", pageAfterAFailedLoadmore(a.getWindow().getDecorView(), "notice_list"));
	}

	/**
	 * Fetches page 1 of the notices straight from the server, to compare the stored read state and
	 * the count with what the screen shows.
	 */
	@SuppressWarnings("unchecked")
	private WFResponseList<Notice> notices() {
		return (WFResponseList<Notice>) request(w -> BaseNetService.notice_list(w, "1"));
	}

	@Test
	public void readAllLeavesNoUnreadMessageAndClearEmptiesTheList() {
		login("13800000000", "123456");
		NoticeActivity a = start(NoticeActivity.class, new Intent(app, NoticeActivity.class));
		ListView list = (ListView) a.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter() != null && !list.getAdapter().isEmpty());
		// The title's right button opens a menu dialog; the first pass picks read-all and the
		// second picks clear, each chosen by its text.
		a.findViewById(R.id.button_title_right).performClick();
		tapInDialog("全部已读");
		// Every row is drawn fresh and none may show the unread mark, and afterwards the server
		// must hold looktype 2 on each notice.
		waitFor(() -> {
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				if (list.getAdapter().getView(i, null, list).findViewById(R.id.looktype).getVisibility() == View.VISIBLE) {
					return false;
				}
			}
			return true;
		});
		for (Notice n : notices().getObjects()) {
			assertEquals("2", n.getLooktype());
		}

		a.findViewById(R.id.button_title_right).performClick();
		tapInDialog("清空");
		// Clearing must empty both the screen's list and the server's page 1.
		waitFor(() -> list.getAdapter().isEmpty());
		assertEquals(0, notices().getObjects().size());
	}

	/**
	 * The radio buttons move the pager: pages 0 and 2 each list one coupon, page 1 lists none, and
	 * page 3 lists two. The two coupons are the ones also met in the checkout picker, so page 3
	 * holds both of them.
	 */
	@Test
	public void couponPagesShowTheUsableTheExpiredAndAll() {
		login("13800000000", "123456");
		MyCouponList a = start(MyCouponList.class, new Intent(app, MyCouponList.class));
		assertEquals("10元优惠券", text(OrderScreensTest.row(page(a, 0), 1, 0), R.id.name));
		a.findViewById(R.id.rbt2).performClick();
		assertEquals("5元优惠券", text(OrderScreensTest.row(page(a, 2), 1, 0), R.id.name));
		a.findViewById(R.id.rbt1).performClick();
		OrderScreensTest.row(page(a, 1), 0, 0);
		a.findViewById(R.id.rbt3).performClick();
		OrderScreensTest.row(page(a, 3), 2, 0);
	}
}
