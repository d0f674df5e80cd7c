package com.jaltetro.shop.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import whb.framework.util.WFFunc;

public class RepeatOrder implements Serializable {
	private static final long serialVersionUID = 1L;
	private String limit;

	public RepeatOrder(JSONObject jsonObject) {
		if (jsonObject != null) {
			try {
				limit = WFFunc.getStrByJson(jsonObject, "limit");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public String getLimit() {
		return limit;
	}
}
