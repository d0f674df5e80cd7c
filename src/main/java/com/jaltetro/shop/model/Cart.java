/*
 * Models one shop group in the cart: shop fields, a checked flag and its ChildItem rows. The JSON
 * constructor builds each item from the childItems array and points it back to this cart. The
 * three-string constructor leaves the list empty. getItemCount and getItem flatten the group into
 * list rows, with the cart first.
 */
package com.jaltetro.shop.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import whb.framework.util.WFFunc;

public class Cart implements Serializable {
	private static final long serialVersionUID = 1L;
	private String shop_id;
	private String shopname;
	private String promote_price;
	private boolean checked;
	private ArrayList<ChildItem> childItems = new ArrayList<ChildItem>();

	public Cart(JSONObject jsonObject) {
		if (jsonObject != null) {
			try {
				shop_id = WFFunc.getStrByJson(jsonObject, "shop_id");
				shopname = WFFunc.getStrByJson(jsonObject, "shopname");
				promote_price = WFFunc.getStrByJson(jsonObject, "promote_price");
				if (!jsonObject.isNull("childItems")) {
					JSONArray array = jsonObject.getJSONArray("childItems");
					for (int i = 0; i < array.length(); i++) {
						ChildItem item = new ChildItem(array.getJSONObject(i));
						// The back-reference lets an item reach its shop group; a JSONException
						// partway through the array keeps the items already added.
						item.setCart(this);
						childItems.add(item);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public Cart(String shop_id, String shopname, String promote_price) {
		this.shop_id = shop_id;
		this.shopname = shopname;
		this.promote_price = promote_price;
	}

	public String getShop_id() {
		return shop_id;
	}

	public String getShopname() {
		return shopname;
	}

	public String getPromote_price() {
		return promote_price;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public ArrayList<ChildItem> getChildItems() {
		return childItems;
	}

	public void setChildItems(ArrayList<ChildItem> childItems) {
		// Replaces the list without calling setCart on the new items.
		this.childItems = childItems;
	}

	/**
	 * The shop header row and one row per item.
	 */
	public int getItemCount() {
		return childItems.size() + 1;
	}

	/**
	 * Row 0 is the cart itself (the shop header); row i is item i - 1.
	 */
	public Object getItem(int position) {
		// Example: with 3 items, position 0 returns this cart and position 3 returns
		// childItems.get(2); position 4 throws IndexOutOfBoundsException.
		return position == 0 ? this : childItems.get(position - 1);
	}
}
