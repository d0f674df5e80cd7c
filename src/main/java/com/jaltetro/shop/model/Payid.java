/*
 * Wraps a reply carrying a payid: after WFResponse receives the whole JSON reply, payid is read as
 * a string from infor. It stays null when infor is absent or the read fails.
 */
package com.jaltetro.shop.model;

import org.json.JSONException;
import org.json.JSONObject;

import whb.framework.net.WFResponse;
import whb.framework.util.WFFunc;

public class Payid extends WFResponse {
	private String payid;

	/**
	 * Reads the fields from "infor"; a missing "infor" leaves them null.
	 */
	public Payid(JSONObject jsonObject) {
		super(jsonObject);
		if (jsonObject != null && !jsonObject.isNull("infor")) {
			try {
				JSONObject infor = jsonObject.getJSONObject("infor");
				payid = WFFunc.getStrByJson(infor, "payid");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public String getPayid() {
		return payid;
	}
}
