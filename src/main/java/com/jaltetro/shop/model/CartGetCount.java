/*
 * Wraps the cart count reply: after WFResponse receives the whole JSON reply, buycount is read as
 * a string from infor. The setter lets callers change the stored count after parsing.
 */
package com.jaltetro.shop.model;

import org.json.JSONException;
import org.json.JSONObject;

import whb.framework.net.WFResponse;
import whb.framework.util.WFFunc;

public class CartGetCount extends WFResponse {
	private String buycount;

	/**
	 * Reads the fields from "infor"; a missing "infor" leaves them null.
	 */
	public CartGetCount(JSONObject jsonObject) {
		super(jsonObject);
		if (jsonObject != null && !jsonObject.isNull("infor")) {
			try {
				JSONObject infor = jsonObject.getJSONObject("infor");
				buycount = WFFunc.getStrByJson(infor, "buycount");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public String getBuycount() {
		return buycount;
	}

	public void setBuycount(String buycount) {
		this.buycount = buycount;
	}
}
