/*
 * Opens the postage picker and the coupon picker for shop 1 after a buy-now of item 101, and
 * checks what each one shows and what it hands back. The postage choice is saved on the server and
 * is read back through addCartOrder, while the coupon comes back only in the picker's result
 * intent.
 */
package com.jaltetro.shop.activity;

import static com.jaltetro.shop.activity.Screens.row;
import static com.jaltetro.shop.activity.Screens.start;
import static com.jaltetro.shop.activity.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.jaltetro.shop.BaseNetService;
import com.jaltetro.shop.R;
import com.jaltetro.shop.ShopTestCase;
import com.jaltetro.shop.model.CartOrder;

import org.junit.Test;

/** The postage and coupon pickers that the order confirmation opens for one shop. */
public class CheckoutPickersTest extends ShopTestCase {

	/**
	 * Position 1 of the two postage rows is the EMS row. Choosing it finishes the picker with
	 * RESULT_OK, and the order's first cart then describes its postage as EMS ￥20.00.
	 */
	@Test
	public void postageIsSavedAndACouponIsReturnedForTheShop() {
		login("13800000000", "123456");
		request(w -> BaseNetService.goodsBuy(w, "101", "1"));

		PosteTypeListActivity post = start(PosteTypeListActivity.class,
				new Intent(app, PosteTypeListActivity.class).putExtra("shopid", "1"));
		ListView list = (ListView) post.findViewById(R.id.listview);
		assertEquals("EMS", text(row(post, 2, 1), R.id.name));
		list.performItemClick(null, 1, 0);
		waitFor(post::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(post).getResultCode());
		CartOrder order = (CartOrder) request(w -> BaseNetService.addCartOrder(w));
		assertEquals("EMS ￥20.00", order.getCarts().get(0).getPostagedesc());

		// Of the two coupons only the one not yet expired is offered.
		CouponListActivity coupons = start(CouponListActivity.class,
				new Intent(app, CouponListActivity.class).putExtra("shopid", "1"));
		ListView clist = (ListView) coupons.findViewById(R.id.listview);
		assertEquals("10元优惠券", text(row(coupons, 1, 0), R.id.name));
		// Tapping the single coupon row sets the result at once, with no wait, and the result
		// carries the coupon code SH10 and shop id 1.
		clist.performItemClick(null, 0, 0);
		Intent result = shadowOf(coupons).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(coupons).getResultCode());
		assertEquals("SH10", result.getStringExtra("code"));
		assertEquals("1", result.getStringExtra("shopid"));
	}
}
