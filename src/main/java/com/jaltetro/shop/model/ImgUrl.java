/*
 * Wraps an image reply: after WFResponse receives the whole JSON reply, the constructor reads
 * imgurlsmall and imgurlbig as strings from its infor object. Both stay null when infor is absent,
 * and a JSONException leaves any field not yet read null.
 */
package com.jaltetro.shop.model;

import org.json.JSONException;
import org.json.JSONObject;

import whb.framework.net.WFResponse;
import whb.framework.util.WFFunc;

public class ImgUrl extends WFResponse {
	private String imgurlsmall;
	private String imgurlbig;

	/**
	 * Reads the fields from "infor"; a missing "infor" leaves them null.
	 */
	public ImgUrl(JSONObject jsonObject) {
		super(jsonObject);
		if (jsonObject != null && !jsonObject.isNull("infor")) {
			try {
				JSONObject infor = jsonObject.getJSONObject("infor");
				imgurlsmall = WFFunc.getStrByJson(infor, "imgurlsmall");
				imgurlbig = WFFunc.getStrByJson(infor, "imgurlbig");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public String getImgurlsmall() {
		return imgurlsmall;
	}

	public String getImgurlbig() {
		return imgurlbig;
	}
}
