/*
 * Wraps an order-preview reply. After WFResponse receives the whole reply, the constructor reads
 * feepayment and buycount from infor. It builds one OrderShop per element of infor.carts, and an
 * Address from infor.address when that is present.
 */
package com.jaltetro.shop.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import whb.framework.net.WFResponse;
import whb.framework.util.WFFunc;

public class CartOrder extends WFResponse {
	private String feepayment;
	private String buycount;
	/**
	 * Empty, not null, when infor or its carts array is missing; a JSONException partway through
	 * keeps the shops parsed so far.
	 */
	private ArrayList<OrderShop> carts = new ArrayList<OrderShop>();
	/**
	 * Null when infor has no address.
	 */
	private Address address;

	/**
	 * Reads the fields from "infor"; a missing "infor" leaves them null.
	 */
	public CartOrder(JSONObject jsonObject) {
		super(jsonObject);
		if (jsonObject != null && !jsonObject.isNull("infor")) {
			try {
				JSONObject infor = jsonObject.getJSONObject("infor");
				feepayment = WFFunc.getStrByJson(infor, "feepayment");
				buycount = WFFunc.getStrByJson(infor, "buycount");
				if (!infor.isNull("carts")) {
					JSONArray array = infor.getJSONArray("carts");
					for (int i = 0; i < array.length(); i++) {
						carts.add(new OrderShop(array.getJSONObject(i)));
					}
				}
				if (!infor.isNull("address")) {
					address = new Address(infor.getJSONObject("address"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public String getFeepayment() {
		return feepayment;
	}

	public String getBuycount() {
		return buycount;
	}

	public ArrayList<OrderShop> getCarts() {
		return carts;
	}

	public Address getAddress() {
		return address;
	}
}
