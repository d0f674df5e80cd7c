/*
 * Exercises the order list, the order details and the after-sales screens as the seed user, whom
 * logIn signs in before every test. Orders are created or changed through BaseNetService calls,
 * then the screens are opened and their pager pages and rows are read through page and row, which
 * wait because the lists fill after the screen starts. Server state is checked again afterwards
 * with bills and bill. The load-more tests switch the web service address in SysInitInfo to one
 * where nothing answers and then back again, so that one pull fails and the next succeeds.
 */
package com.jaltetro.shop.activity;

import static com.jaltetro.shop.activity.Screens.dialogText;
import static com.jaltetro.shop.activity.Screens.start;
import static com.jaltetro.shop.activity.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.jaltetro.shop.BaseNetService;
import com.jaltetro.shop.R;
import com.jaltetro.shop.ShopTestCase;
import com.jaltetro.shop.adapter.RejectAdapter;
import com.jaltetro.shop.model.Bill;
import com.jaltetro.shop.model.RejectBill;
import com.jaltetro.shop.model.SysInitInfo;

import java.util.ArrayList;
import java.util.stream.IntStream;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import whb.framework.net.WFResponseList;
import whb.framework.util.WFSP;

/** My orders, order details and after-sales, against the stub server's seed user and order 1 (shipped). */
public class OrderScreensTest extends ShopTestCase {

	@Before
	public void logIn() {
		login("13800000000", "123456");
	}

	/**
	 * Buying item 201 and submitting adds an unpaid order, which bills("2") returns first; tab 0
	 * then lists that order above order 1.
	 */
	@Test
	public void listsEachStateAndCancelsAnUnpaidOrder() {
		request(w -> BaseNetService.goodsBuy(w, "201", "1"));
		request(w -> BaseNetService.orderSubmit(w));
		String id = bills("2").get(0).getId();
		MyOrderActivity a = start(MyOrderActivity.class, new Intent());
		assertEquals(id, billOf(row(page(a, 0), 2, 0)).getId());
		assertEquals("1", billOf(row(page(a, 0), 2, 1)).getId());

		// Tab 3 holds only the shipped order 1, whose cancel button is hidden; tapping the order
		// passes bill_id 1 to the detail screen. Tab 4 shows no rows.
		a.findViewById(R.id.rbt3).performClick();
		View shipped = row(page(a, 3), 1, 0);
		assertEquals("待收货", text(shipped, R.id.status));
		assertEquals(View.GONE, shipped.findViewById(R.id.button_order_cancel).getVisibility());
		shipped.findViewById(R.id.allitem).performClick();
		assertEquals("1", shadowOf(a).getNextStartedActivity().getStringExtra("bill_id"));
		a.findViewById(R.id.rbt4).performClick();
		row(page(a, 4), 0, 0);

		// On the unpaid tab, pay starts the payment screen with type 2, and cancel moves the row's
		// status to 取消中 and the server's goodstype to -2.
		a.findViewById(R.id.rbt1).performClick();
		ListView unpaid = page(a, 1);
		View r = row(unpaid, 1, 0);
		r.findViewById(R.id.button_order_pay).performClick();
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals("2", shadowOf(a).getNextStartedActivity().getStringExtra("type"));
		r.findViewById(R.id.button_order_cancel).performClick();
		waitFor(() -> "取消中".equals(text(unpaid.getAdapter().getView(0, null, unpaid), R.id.status)));
		assertEquals("-2", bill(id).getGoodstype());
	}

	/**
	 * Confirming receipt on the shipped order sets its goodstype to 3. The row is then drawn again
	 * with getView instead of being reused, so its buttons follow the new state: reply passes the
	 * bill, after-sales opens AfterServiceActivity, and remove leaves the tab with no rows and
	 * bill_list for keytype 1 empty.
	 */
	@Test
	public void confirmsReceiptThenDeletesTheOrder() {
		MyOrderActivity a = start(MyOrderActivity.class, new Intent());
		a.findViewById(R.id.rbt3).performClick();
		ListView list = page(a, 3);
		row(list, 1, 0).findViewById(R.id.button_order_confirm).performClick();
		waitFor(() -> "收货成功".equals(dialogText()));
		assertEquals("3", bill("1").getGoodstype());

		View r = list.getAdapter().getView(0, null, list);
		assertEquals(View.VISIBLE, r.findViewById(R.id.button_order_reply).getVisibility());
		r.findViewById(R.id.button_order_reply).performClick();
		assertEquals("1", ((Bill) shadowOf(a).getNextStartedActivity().getSerializableExtra("bill")).getId());
		r.findViewById(R.id.button_order_after).performClick();
		assertEquals(AfterServiceActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		r.findViewById(R.id.button_order_remove).performClick();
		waitFor(() -> "删除成功".equals(dialogText()));
		row(list, 0, 0);
		assertEquals(0, bills("1").size());
	}

	/**
	 * Order 1's details show three rows: the address, the goods line with its 198.00 total, and
	 * the status. With no after-sales request filed in this test, the title's right button stays
	 * hidden.
	 */
	@Test
	public void orderDetailsShowTheGoodsAndTotal() {
		OrderInforsActivity a = start(OrderInforsActivity.class, new Intent().putExtra("bill_id", "1"));
		ListView list = (ListView) a.findViewById(R.id.listview);
		assertEquals("张三", text(row(list, 3, 0), R.id.name));
		View goods = row(list, 3, 1);
		assertEquals("198.00", text(goods, R.id.total_fee));
		assertEquals("碎花连衣裙", text(goods, R.id.name));
		assertEquals("待收货", text(row(list, 3, 2), R.id.status));
		assertEquals(View.GONE, a.findViewById(R.id.button_title_right).getVisibility());
	}

	/**
	 * One after-sales request for order 1 is reached two ways: from its row in the reject list,
	 * and from the order detail's title button, which passes billId 1. When the detail is opened
	 * by bill id, it loads after starting, so the test waits for bill_sn to be filled before
	 * running the same checks.
	 */
	@Test
	public void afterSalesRequestIsListedAndShown() {
		request(w -> BaseNetService.rejectAdd(w, "1", "20240105100000001", "1", "质量问题", "裙子破了", "1",
				"", "", "", "", "", "", "", ""));
		RejectListActivity list = start(RejectListActivity.class, new Intent());
		View r = row(page(list, 0), 1, 0);
		assertEquals("森豪自营", text(r, R.id.brand_name));
		r.findViewById(R.id.allitem).performClick();
		checkDetail(start(RejectInfoActivity.class, shadowOf(list).getNextStartedActivity()));

		OrderInforsActivity order = start(OrderInforsActivity.class, new Intent().putExtra("bill_id", "1"));
		row((ListView) order.findViewById(R.id.listview), 3, 2);
		order.findViewById(R.id.button_title_right).performClick();
		Intent byId = shadowOf(order).getNextStartedActivity();
		assertEquals("1", byId.getStringExtra("billId"));
		RejectInfoActivity info = start(RejectInfoActivity.class, byId);
		waitFor(() -> text(info.findViewById(R.id.all), R.id.bill_sn).length() > 0);
		checkDetail(info);
	}

	/**
	 * Each screen is recreated while it shows a later tab, then sent back to tab 0, which must
	 * still list its own rows: two orders, the new one and order 1, and one return.
	 */
	@Test
	public void rebuiltOnALaterTabEachTabStillListsItsOwnOrders() {
		request(w -> BaseNetService.goodsBuy(w, "201", "1"));
		request(w -> BaseNetService.orderSubmit(w));
		returnOrder1();
		ActivityController<MyOrderActivity> orders = Robolectric.buildActivity(MyOrderActivity.class).setup();
		orders.get().findViewById(R.id.rbt3).performClick();
		orders.recreate().get().findViewById(R.id.rbt0).performClick();
		waitForAPage(orders.get(), 2);
		ActivityController<RejectListActivity> rejects = Robolectric.buildActivity(RejectListActivity.class).setup();
		rejects.get().findViewById(R.id.rbt2).performClick();
		rejects.recreate().get().findViewById(R.id.rbt0).performClick();
		waitForAPage(rejects.get(), 1);
	}

	/**
	 * Files one after-sales request for order 1, so the reject list has a row to load.
	 */
	private void returnOrder1() {
		request(w -> BaseNetService.rejectAdd(w, "1", "", "1", "质量问题", "裙子破了", "1", "", "", "", "", "", "", "", ""));
	}

	/** Waits for one of the pager's pages to list n rows. */
	private static void waitForAPage(Activity a, int n) {
		ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager);
		// Scans every child the pager holds rather than one index, so the wait does not depend on
		// which child shows the chosen tab after recreation.
		waitFor(() -> IntStream.range(0, pager.getChildCount()).mapToObj(i -> (ListView) pager.getChildAt(i).findViewById(R.id.listview))
				.anyMatch(l -> l.getAdapter() != null && !l.getAdapter().isEmpty() && l.getAdapter().getCount() == n));
	}

	/**
	 * One order and one return exist, and the page size is set to 1, so each list's first page is
	 * full and a pull can ask for more.
	 */
	@Test
	public void aFailedLoadmoreEndsAndTheNextAsksForThatPageAgain() throws Exception {
		returnOrder1();
		pageSize(server.url());
		loadmoreAfterAFailure(start(MyOrderActivity.class, new Intent()), "bill_list");
		loadmoreAfterAFailure(start(RejectListActivity.class, new Intent()), "reject_list");
	}

	/**
	 * The page size 1 makes the first page full; at the list's end a push up loads more, and one
	 * sent while no server answers fails.
	 */
	private void loadmoreAfterAFailure(Activity a, String service) throws Exception {
		ListView list = page(a, 0);
		row(list, 1, 0);
		list.scrollListBy(list.getHeight());
		ViewGroup pull = (ViewGroup) list.getParent();
		// Child 2 of the pull layout is taken as the load-more footer; it shows while a load runs
		// and hides when the load ends, whether it failed or not.
		View footer = pull.getChildAt(2);
		// Port 1 on the loopback address is switched in before the first pull, so this load fails,
		// while the page size stays 1.
		pageSize("http://127.0.0.1:1/");
		pullUp(pull);
		assertEquals(View.VISIBLE, footer.getVisibility());
		waitFor(() -> footer.getVisibility() == View.GONE);
		// Once the real address is back, the second pull must send page 2 again, so the failed
		// load did not move the page counter on.
		pageSize(server.url());
		pullUp(pull);
		waitFor(() -> footer.getVisibility() == View.GONE);
		assertEquals("2", server.shop().params(service).get("page"));
	}

	/**
	 * Replaces the whole SysInitInfo with one built from just these two keys: the given web
	 * service address and a page size of 1.
	 */
	private void pageSize(String url) throws Exception {
		app.setSysInitInfo(new SysInitInfo(new JSONObject().put("sys_web_service", url).put("sys_pagesize", 1)));
	}

	/**
	 * A press at y 300 and a move to y 100 ten milliseconds later make a 200 pixel upward drag,
	 * which the pull layout answers by loading more.
	 */
	private static void pullUp(View pull) {
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 300, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 100, 0));
	}

	/**
	 * With ist set to no and the username and password stored in WFSP, client_loginout ends the
	 * server session before each screen opens. The order list must still show order 1, and the
	 * reject list must still reach its empty state.
	 */
	@Test
	public void anExpiredSessionLogsInAgainAndTheListsLoad() {
		WFSP.set(app, "ist", "no");
		WFSP.set(app, "username", "13800000000");
		WFSP.set(app, "password", "123456");
		request(w -> BaseNetService.client_loginout(w));
		assertEquals("1", billOf(row(page(start(MyOrderActivity.class, new Intent()), 0), 1, 0)).getId());
		request(w -> BaseNetService.client_loginout(w));
		row(page(start(RejectListActivity.class, new Intent()), 0), 0, 0);
	}

	/**
	 * Row 0 fills both amount fields. Drawing row 1 into that same view must leave both fields
	 * empty, rather than keeping row 0's values, because row 1's bill holds no amounts.
	 */
	@Test
	public void aReusedReturnRowShowsNoAmountItsBillLacks() throws Exception {
		ArrayList<RejectBill> bills = new ArrayList<RejectBill>();
		bills.add(new RejectBill(new JSONObject().put("rejecttype", "1").put("feepayment", "198.00").put("rejectprice", "129.00")));
		bills.add(new RejectBill(new JSONObject().put("rejecttype", "2")));
		RejectAdapter adapter = new RejectAdapter(app, bills);
		ListView list = new ListView(app);
		View row = adapter.getView(1, adapter.getView(0, null, list), list);
		assertEquals("", text(row, R.id.jiaoyi));
		assertEquals("", text(row, R.id.reject_fee));
	}

	/**
	 * Every field is read inside the all container, so the screen opened from the list and the
	 * screen opened by bill id are checked the same way.
	 */
	private static void checkDetail(RejectInfoActivity a) {
		assertEquals("森豪自营", text(a.findViewById(R.id.all), R.id.brand_name));
		assertEquals("仅申请退款", text(a.findViewById(R.id.all), R.id.zhuangtai));
		assertEquals("裙子破了", text(a.findViewById(R.id.all), R.id.reject_subject));
		assertEquals("129.00", text(a.findViewById(R.id.all), R.id.shipping_num));
	}

	/**
	 * Page 1 of bill_list for one keytype, fetched straight from the server.
	 */
	@SuppressWarnings("unchecked")
	private ArrayList<Bill> bills(String keytype) {
		return ((WFResponseList<Bill>) request(w -> BaseNetService.bill_list(w, keytype, "1"))).getObjects();
	}

	@SuppressWarnings("unchecked")
	private Bill bill(String id) {
		return ((WFResponseList<Bill>) request(w -> BaseNetService.bill_get(w, id))).getObjects().get(0);
	}

	/**
	 * Waits until the pager has a child view at index i, then returns that child's list; i is a
	 * child position, not an adapter position.
	 */
	static ListView page(Activity a, int i) {
		ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager);
		waitFor(() -> pager.getChildAt(i) != null);
		return (ListView) pager.getChildAt(i).findViewById(R.id.listview);
	}

	/** Waits for the list to hold n rows (0: only the empty text) and draws row i. */
	static View row(ListView list, int n, int i) {
		waitFor(() -> list.getAdapter() != null && list.getAdapter().isEmpty() == (n == 0)
				&& (n == 0 || list.getAdapter().getCount() == n));
		return list.getAdapter().getView(i, null, list);
	}

	/**
	 * Each row keeps its Bill as the tag of its allitem view, and that tag is how the tests match
	 * rows to order ids.
	 */
	private static Bill billOf(View row) {
		return (Bill) row.findViewById(R.id.allitem).getTag();
	}

}
