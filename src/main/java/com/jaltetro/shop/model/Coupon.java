/*
 * Holds one coupon entry read from a JSON object: affect, couponname, exprietime and content, each
 * kept as the raw string under its key. A null object leaves all four null; a JSONException is
 * printed and the reads after it are skipped.
 */
package com.jaltetro.shop.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import whb.framework.util.WFFunc;

public class Coupon implements Serializable {
	private static final long serialVersionUID = 1L;
	private String affect;
	private String couponname;
	private String exprietime;
	private String content;

	public Coupon(JSONObject jsonObject) {
		if (jsonObject != null) {
			try {
				affect = WFFunc.getStrByJson(jsonObject, "affect");
				couponname = WFFunc.getStrByJson(jsonObject, "couponname");
				exprietime = WFFunc.getStrByJson(jsonObject, "exprietime");
				content = WFFunc.getStrByJson(jsonObject, "content");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public String getAffect() {
		return affect;
	}

	public String getCouponname() {
		return couponname;
	}

	public String getExprietime() {
		return exprietime;
	}

	public String getContent() {
		return content;
	}
}
