/*
 * Wraps a reply whose nested "infor" object carries a pay_id string. WFResponse gets the full
 * object first, then pay_id is read from "infor". A JSONException there is printed and leaves
 * pay_id null.
 */
package com.jaltetro.shop.model;

import org.json.JSONException;
import org.json.JSONObject;

import whb.framework.net.WFResponse;
import whb.framework.util.WFFunc;

public class Recharge extends WFResponse {
	private String pay_id;

	/**
	 * Reads the fields from "infor"; a missing "infor" leaves them null.
	 */
	public Recharge(JSONObject jsonObject) {
		super(jsonObject);
		if (jsonObject != null && !jsonObject.isNull("infor")) {
			try {
				JSONObject infor = jsonObject.getJSONObject("infor");
				pay_id = WFFunc.getStrByJson(infor, "pay_id");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public String getPay_id() {
		return pay_id;
	}
}
