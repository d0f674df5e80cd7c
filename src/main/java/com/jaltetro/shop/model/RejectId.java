/*
 * Wraps a reply whose nested "infor" object carries one rejectId string. The full object goes to
 * WFResponse first. A JSONException while reading "infor" is printed and leaves rejectId null.
 */
package com.jaltetro.shop.model;

import org.json.JSONException;
import org.json.JSONObject;

import whb.framework.net.WFResponse;
import whb.framework.util.WFFunc;

public class RejectId extends WFResponse {
	private String rejectId;

	/**
	 * Reads the fields from "infor"; a missing "infor" leaves them null.
	 */
	public RejectId(JSONObject jsonObject) {
		super(jsonObject);
		if (jsonObject != null && !jsonObject.isNull("infor")) {
			try {
				JSONObject infor = jsonObject.getJSONObject("infor");
				rejectId = WFFunc.getStrByJson(infor, "rejectId");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public String getRejectId() {
		return rejectId;
	}
}
