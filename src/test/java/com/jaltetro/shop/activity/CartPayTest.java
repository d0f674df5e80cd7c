/*
 * Drives the cart tab, the order confirmation screen and the payment screen against the stub
 * server, and every test first logs in as the seed user. fillCart puts items 101 and 201 in the
 * cart through direct service calls, so the screens open on known data instead of data built by
 * tapping. Two tests start a screen inside whileServerIsDown and then act on it, to check that
 * clearing the cart or paying still behaves when the screen's first load never arrived. Results
 * are read from the drawn views, from started intents, and from the parameters the server recorded
 * for a named service.
 */
package com.jaltetro.shop.activity;

import static com.jaltetro.shop.activity.AccountTest.tapInDialog;
import static com.jaltetro.shop.activity.Screens.row;
import static com.jaltetro.shop.activity.Screens.start;
import static com.jaltetro.shop.activity.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.jaltetro.shop.BaseNetService;
import com.jaltetro.shop.R;
import com.jaltetro.shop.ShopTestCase;
import com.jaltetro.shop.adapter.OrderCartAdapter;
import com.jaltetro.shop.model.OrderShop;
import com.jaltetro.shop.model.Recharge;
import com.jaltetro.shop.wxapi.WXPayEntryActivity;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The cart, confirming an order, and paying it. */
public class CartPayTest extends ShopTestCase {

	/**
	 * Logs in, then adds one each of items 101 and 201 through BaseNetService rather than through
	 * the screen, so the cart tab opens with both items already in it.
	 */
	private void fillCart() {
		login("13800000000", "123456");
		request(w -> BaseNetService.cartAdd(w, "101", "1"));
		request(w -> BaseNetService.cartAdd(w, "201", "1"));
	}

	/**
	 * The tap raises item 101's count from 1 to 2, and the price request that follows sends idlist
	 * 1-101-2, ending in the new count. The total comes back from that request, so the test waits
	 * for it rather than reading it at once.
	 */
	@Test
	public void cartChangesACountDeletesAnItemAndClears() {
		fillCart();
		MainActivity a = start(MainActivity.class, new Intent(app, MainActivity.class).putExtra("type", 2));
		// Rows: the shop header, then its two items.
		row(a, 3, 1).findViewById(R.id.add).performClick();
		waitFor(() -> "￥118.00".equals(text(a, R.id.heji)));
		assertEquals("1-101-2", server.shop().params("cart_price_get").get("idlist"));

		// A long press on the second item, confirmed in the dialog, deletes it; the list drops
		// from three rows to two, the header and the remaining item.
		row(a, 3, 2).performLongClick();
		tapInDialog("确定");
		waitFor(() -> ((ListView) a.findViewById(R.id.listview)).getAdapter().getCount() == 2);

		// The title's right button clears the whole cart once confirmed; the test waits for both
		// the cart_clear call and the count view going GONE before it checks that the list is
		// empty.
		a.findViewById(R.id.button_title_right).performClick();
		tapInDialog("确定");
		waitFor(() -> server.shop().params("cart_clear") != null && a.findViewById(R.id.count).getVisibility() == View.GONE);
		ListView list = (ListView) a.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter().isEmpty());
	}

	/**
	 * The cart screen is opened while the server is down, so its list never loads; the second
	 * login restores the session before clearing. The wait also checks for a non-null adapter,
	 * because a list that never loaded may have none, and clearing must still leave an empty
	 * adapter in place.
	 */
	@Test
	public void clearAfterACartThatDidNotLoadEmptiesIt() throws Exception {
		login("13800000000", "123456");
		MainActivity[] a = new MainActivity[1];
		whileServerIsDown(() -> a[0] = start(MainActivity.class, new Intent(app, MainActivity.class).putExtra("type", 2)));
		login("13800000000", "123456");
		a[0].findViewById(R.id.button_title_right).performClick();
		tapInDialog("确定");
		ListView list = (ListView) a[0].findViewById(R.id.listview);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().isEmpty());
	}

	@Test
	public void confirmOrderTakesAddressPostageAndCouponThenSubmits() throws Exception {
		fillCart();
		// Saves the entry 1-101-1 before the screen opens; the screen counts as loaded once the
		// address name appears.
		request(w -> BaseNetService.cartSaveoperate(w, "1-101-1", "0"));
		ConfirmOrderActivity a = start(ConfirmOrderActivity.class, new Intent(app, ConfirmOrderActivity.class));
		waitFor(() -> "张三".equals(text(a, R.id.name)));
		assertEquals("￥69.00", text(a, R.id.heji));
		// A row that hid a shop's empty promote price shows the next shop's one.
		ListView list = (ListView) a.findViewById(R.id.listview);
		// An adapter holding one shop whose promote_price is empty draws a row that hides that
		// field. Passing that row as convertView to the screen's own adapter must show the field
		// again, with the real shop's text.
		View hid = new OrderCartAdapter(a, new ArrayList<OrderShop>(Arrays.asList(new OrderShop(new JSONObject().put("promote_price", "")))),
				null, null).getView(0, null, list);
		assertEquals(View.VISIBLE, list.getAdapter().getView(0, hid, list).findViewById(R.id.promote_price).getVisibility());
		assertEquals("满99元包邮", text(hid, R.id.promote_price));

		// Results are fed straight to onActivityResult instead of running the picker screens;
		// request code 2 returns address 1, which the screen then sends as cart_recvarea_submit.
		a.onActivityResult(2, Activity.RESULT_OK, new Intent().putExtra("addressid", "1"));
		waitFor(() -> server.shop().params("cart_recvarea_submit") != null);
		// Request code 3 returns no intent, so the postage has to be saved on the server first and
		// reach the screen from there; the total then moves from ￥69.00 to ￥79.00.
		request(w -> BaseNetService.savePostage(w, "1", "2"));
		a.onActivityResult(3, Activity.RESULT_OK, null);
		waitFor(() -> "￥79.00".equals(text(a, R.id.heji)));
		// Request code 1 returns coupon SH10 for shop 1, which takes ￥10.00 off ￥79.00 and brings
		// the total back to ￥69.00.
		a.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("code", "SH10").putExtra("shopid", "1"));
		waitFor(() -> "￥69.00".equals(text(a, R.id.heji)));

		// Submitting finishes the screen and starts the payment screen with type 1 and a non-empty
		// payid for the new order.
		a.findViewById(R.id.submit).performClick();
		waitFor(() -> a.isFinishing());
		Intent pay = shadowOf(a).getNextStartedActivity();
		assertEquals("1", pay.getStringExtra("type"));
		assertTrue(!pay.getStringExtra("payid").isEmpty());
	}

	/**
	 * A top-up of 20 through client_feeaccount_pay yields the pay id, and the same intent with
	 * type 2 then opens a fresh payment screen for each of the three method rows.
	 */
	@Test
	public void payWithWechatAlipayOrBalance() {
		login("13800000000", "123456");
		Object r = request(w -> BaseNetService.client_feeaccount_pay(w, "20"));
		String payid = ((Recharge) r).getPay_id();
		Intent it = new Intent(app, PayOrderListActivity.class).putExtra("payid", payid).putExtra("type", "2");

		// Built through a controller so the test can pause and resume it, as if coming back from
		// the payment entry screen that row 0 starts. After that return, the screen finishes, and
		// the cancel message is left as a toast.
		ActivityController<PayOrderListActivity> c = Robolectric.buildActivity(PayOrderListActivity.class, it).setup();
		PayOrderListActivity a = c.get();
		row(a, 3, 0).findViewById(R.id.allitem).performClick();
		a.findViewById(R.id.btn_pay).performClick();
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		start(WXPayEntryActivity.class, shadowOf(a).getNextStartedActivity());
		c.pause().resume();
		// The screen closes, so the message stays readable as a toast.
		assertTrue(a.isFinishing());
		assertEquals("您取消了支付!\n如需继续购买，请到我的订单支付。", ShadowToast.getTextOfLatestToast());

		// Row 1 starts a web screen on the server's fail page, and the payment screen closes.
		PayOrderListActivity b = start(PayOrderListActivity.class, it);
		row(b, 3, 1).findViewById(R.id.allitem).performClick();
		b.findViewById(R.id.btn_pay).performClick();
		waitFor(() -> shadowOf(b).peekNextStartedActivity() != null);
		assertEquals("http://mall.example/index.php/websmall/pay/fail?appflag=1",
				shadowOf(b).getNextStartedActivity().getStringExtra("url"));
		assertTrue(b.isFinishing());

		// Row 2 starts a web screen whose url contains pay_account.
		PayOrderListActivity d = start(PayOrderListActivity.class, it);
		row(d, 3, 2).findViewById(R.id.allitem).performClick();
		d.findViewById(R.id.btn_pay).performClick();
		assertTrue(shadowOf(d).getNextStartedActivity().getStringExtra("url").contains("pay_account"));
	}

	/**
	 * The screen is started while the server is down, so no method rows load, and pressing pay
	 * with nothing chosen shows the dialog asking for a payment method.
	 */
	@Test
	public void payWhenTheMethodsDidNotLoadAsksForOne() throws Exception {
		login("13800000000", "123456");
		Intent it = new Intent(app, PayOrderListActivity.class).putExtra("payid", "1").putExtra("type", "2");
		PayOrderListActivity[] a = new PayOrderListActivity[1];
		whileServerIsDown(() -> a[0] = start(PayOrderListActivity.class, it));
		a[0].findViewById(R.id.btn_pay).performClick();
		assertEquals("请选择支付方式", Screens.dialogText());
	}
}
