package com.jaltetro.shop.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * An item of the coupon_cart_list and cart_coupon_list replies. No screen of the app reads its fields yet.
 */
public class Youhuiquan implements Serializable {
	private static final long serialVersionUID = 1L;

	public Youhuiquan(JSONObject jsonObject) {
	}
}
