/*
 * Wraps a cart reply: after WFResponse receives the whole JSON reply, the constructor reads
 * feetotal as a string from its infor object. It stays null when infor is absent or the read
 * fails.
 */
package com.jaltetro.shop.model;

import org.json.JSONException;
import org.json.JSONObject;

import whb.framework.net.WFResponse;
import whb.framework.util.WFFunc;

public class CartGet extends WFResponse {
	private String feetotal;

	/**
	 * Reads the fields from "infor"; a missing "infor" leaves them null.
	 */
	public CartGet(JSONObject jsonObject) {
		super(jsonObject);
		if (jsonObject != null && !jsonObject.isNull("infor")) {
			try {
				JSONObject infor = jsonObject.getJSONObject("infor");
				feetotal = WFFunc.getStrByJson(infor, "feetotal");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public String getFeetotal() {
		return feetotal;
	}
}
