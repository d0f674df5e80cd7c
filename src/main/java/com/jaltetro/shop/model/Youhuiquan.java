/*
 * Holds a coupon's code, name and affect value, each copied as a string from a flat JSON object. A
 * null jsonObject or a failed read leaves the remaining fields null.
 */
package com.jaltetro.shop.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import whb.framework.util.WFFunc;

/**
 * An item of the coupon_cart_list and cart_coupon_list replies: a coupon the checkout can use.
 */
public class Youhuiquan implements Serializable {
	private static final long serialVersionUID = 1L;
	private String code;
	private String couponname;
	/**
	 * affect is kept as the raw string; nothing here parses or interprets it.
	 */
	private String affect;

	public Youhuiquan(JSONObject jsonObject) {
		if (jsonObject != null) {
			try {
				code = WFFunc.getStrByJson(jsonObject, "code");
				couponname = WFFunc.getStrByJson(jsonObject, "couponname");
				affect = WFFunc.getStrByJson(jsonObject, "affect");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public String getCode() {
		return code;
	}

	public String getCouponname() {
		return couponname;
	}

	public String getAffect() {
		return affect;
	}
}
