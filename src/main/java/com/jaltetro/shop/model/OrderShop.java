/*
 * Holds one shop group of an order preview: shop fields, fee, postage and coupon descriptions, a
 * buy count and the goods lines. The constructor reads the string fields, then builds one
 * ChildItem per element of the childItems array. Unlike Cart, it does not call setCart on those
 * items and has no checked flag.
 */
package com.jaltetro.shop.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import whb.framework.util.WFFunc;

public class OrderShop implements Serializable {
	private static final long serialVersionUID = 1L;
	private String shop_id;
	private String shopname;
	private String promote_price;
	private String feepayment;
	private String postagedesc;
	private String coupondesc;
	private String buycount;
	/**
	 * Empty when childItems is missing or null; a JSONException partway through keeps the items
	 * already added.
	 */
	private ArrayList<ChildItem> childItems = new ArrayList<ChildItem>();

	public OrderShop(JSONObject jsonObject) {
		if (jsonObject != null) {
			try {
				shop_id = WFFunc.getStrByJson(jsonObject, "shop_id");
				shopname = WFFunc.getStrByJson(jsonObject, "shopname");
				promote_price = WFFunc.getStrByJson(jsonObject, "promote_price");
				// Fee and count values stay strings; no arithmetic is done on them here.
				feepayment = WFFunc.getStrByJson(jsonObject, "feepayment");
				postagedesc = WFFunc.getStrByJson(jsonObject, "postagedesc");
				coupondesc = WFFunc.getStrByJson(jsonObject, "coupondesc");
				buycount = WFFunc.getStrByJson(jsonObject, "buycount");
				if (!jsonObject.isNull("childItems")) {
					JSONArray array = jsonObject.getJSONArray("childItems");
					for (int i = 0; i < array.length(); i++) {
						childItems.add(new ChildItem(array.getJSONObject(i)));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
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

	public String getFeepayment() {
		return feepayment;
	}

	public String getPostagedesc() {
		return postagedesc;
	}

	public String getCoupondesc() {
		return coupondesc;
	}

	public String getBuycount() {
		return buycount;
	}

	public ArrayList<ChildItem> getChildItems() {
		return childItems;
	}
}
