/*
 * Wraps a payment-options reply: after WFResponse receives the whole JSON reply, the constructor
 * reads content and total_fee from infor and builds one PayType per element of infor.childItems.
 */
package com.jaltetro.shop.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import whb.framework.net.WFResponse;
import whb.framework.util.WFFunc;

public class PayList extends WFResponse {
	private String content;
	private String total_fee;
	/**
	 * Stays empty when infor or childItems is absent; a JSONException partway through keeps the
	 * entries parsed so far.
	 */
	private ArrayList<PayType> childItems = new ArrayList<PayType>();

	/**
	 * Reads the fields from "infor"; a missing "infor" leaves them null.
	 */
	public PayList(JSONObject jsonObject) {
		super(jsonObject);
		if (jsonObject != null && !jsonObject.isNull("infor")) {
			try {
				JSONObject infor = jsonObject.getJSONObject("infor");
				content = WFFunc.getStrByJson(infor, "content");
				total_fee = WFFunc.getStrByJson(infor, "total_fee");
				if (!infor.isNull("childItems")) {
					JSONArray array = infor.getJSONArray("childItems");
					for (int i = 0; i < array.length(); i++) {
						childItems.add(new PayType(array.getJSONObject(i)));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public String getContent() {
		return content;
	}

	public String getTotal_fee() {
		return total_fee;
	}

	public ArrayList<PayType> getChildItems() {
		return childItems;
	}
}
