/*
 * Fills in and edits addresses, choosing each area level by really starting the ItemSelectActivity
 * the edit screen asks for and handing its result back, then checks the address list's default
 * marker and choose mode. pick returns the chosen row's text so a test can build the expected full
 * address; tapMenu presses a row-menu button by its label.
 */
package com.jaltetro.shop.activity;

import static com.jaltetro.shop.activity.Screens.dialogText;
import static com.jaltetro.shop.activity.Screens.row;
import static com.jaltetro.shop.activity.Screens.start;
import static com.jaltetro.shop.activity.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jaltetro.shop.R;
import com.jaltetro.shop.ShopTestCase;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Adding an address with its district picked in ItemSelectActivity, then managing the list. */
public class AddressScreensTest extends ShopTestCase {

	/** Taps an area field, picks row `index` in the ItemSelectActivity it opens and hands the result back. */
	private static String pick(EditAddressActivity edit, int field, int index) {
		edit.findViewById(field).performClick();
		// The intent the edit screen sent for a result both starts the picker and carries its
		// answer back, so the request code matches.
		Intent asked = shadowOf(edit).getNextStartedActivityForResult().intent;
		ItemSelectActivity select = start(ItemSelectActivity.class, asked);
		View r = row(select, ((android.widget.ListView) select.findViewById(R.id.listview)).getAdapter().getCount(), index);
		// Each picker row is itself a TextView holding the area name.
		String name = ((TextView) r).getText().toString();
		r.performClick();
		shadowOf(edit).receiveResult(asked, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		return name;
	}

	/** Taps a button of the address row's menu. */
	private static void tapMenu(String label) {
		ArrayList<View> buttons = new ArrayList<>();
		Dialog menu = ShadowDialog.getLatestDialog();
		// FIND_VIEWS_WITH_TEXT matches any text containing the label, ignoring case; the first
		// match is clicked, and no match throws IndexOutOfBoundsException.
		menu.getWindow().getDecorView().findViewsWithText(buttons, label, View.FIND_VIEWS_WITH_TEXT);
		buttons.get(0).performClick();
	}

	@Test
	public void anAddedAddressIsListedAndBecomesTheDefault() {
		login("13800000000", "123456");
		EditAddressActivity edit = start(EditAddressActivity.class, new Intent(app, EditAddressActivity.class));
		((TextView) edit.findViewById(R.id.name)).setText("李四");
		((TextView) edit.findViewById(R.id.phone)).setText("13900000000");
		((TextView) edit.findViewById(R.id.address)).setText("天河路2号");
		// Province row 0, city row 0 and district row 1 are picked in that order; their names
		// joined form the area prefix of the listed address.
		String area = pick(edit, R.id.province, 0) + pick(edit, R.id.city, 0) + pick(edit, R.id.district, 1);
		edit.findViewById(R.id.submit).performClick();
		waitFor(() -> "添加成功".equals(dialogText()));

		AddressListActivity list = start(AddressListActivity.class, new Intent(app, AddressListActivity.class));
		// The new address is the second of two rows, after the seeded one.
		View added = row(list, 2, 1);
		assertEquals(area + "天河路2号", text(added, R.id.ad_address));
		assertEquals(View.GONE, added.findViewById(R.id.ad_moren).getVisibility());
		added.findViewById(R.id.allitem).performClick();
		tapMenu("设置为默认地址");
		waitFor(() -> row(list, 2, 1).findViewById(R.id.ad_moren).getVisibility() == View.VISIBLE);
		// Making the new address the default removes the marker from the seeded one.
		assertEquals(View.GONE, row(list, 2, 0).findViewById(R.id.ad_moren).getVisibility());
	}

	@Test
	public void theSeededBeijingAddressIsEditedWithADistrictOfItsOwnCity() {
		login("13800000000", "123456");
		AddressListActivity list = start(AddressListActivity.class, new Intent(app, AddressListActivity.class));
		row(list, 1, 0).findViewById(R.id.allitem).performClick();
		tapMenu("修改");
		EditAddressActivity edit = start(EditAddressActivity.class, shadowOf(list).getNextStartedActivity());
		// District row 2 is picked within the address's own city without picking province or city
		// again.
		assertEquals("海淀区", pick(edit, R.id.district, 2));
		edit.findViewById(R.id.submit).performClick();
		waitFor(() -> "保存成功".equals(dialogText()));
		AddressListActivity again = start(AddressListActivity.class, new Intent(app, AddressListActivity.class));
		assertEquals("(家)北京市北京市海淀区建国路1号", text(row(again, 1, 0), R.id.ad_address));
	}

	@Test
	public void inChooseModeATapReturnsTheAddressId() {
		login("13800000000", "123456");
		// type 1 opens the list in choose mode, where tapping a row finishes with the address id
		// as the result.
		AddressListActivity list = start(AddressListActivity.class,
				new Intent(app, AddressListActivity.class).putExtra("type", "1"));
		row(list, 1, 0).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
		assertEquals("1", shadowOf(list).getResultIntent().getStringExtra("addressid"));
	}
}
