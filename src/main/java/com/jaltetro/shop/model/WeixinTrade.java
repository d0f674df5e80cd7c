/*
 * Holds seven strings read unchanged from one flat JSON object, exposed by getters only. Each
 * field uses a JSON key identical to its own name. No value is converted, combined or checked
 * here.
 */
package com.jaltetro.shop.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import whb.framework.util.WFFunc;

public class WeixinTrade implements Serializable {
	private static final long serialVersionUID = 1L;
	private String appid;
	private String partnerid;
	private String prepayid;
	/**
	 * The JSON key is "packageValue", the same as the field name, like every other key in this
	 * class.
	 */
	private String packageValue;
	private String noncestr;
	/**
	 * timestamp stays a string, so it is kept exactly as received, with no conversion to a number.
	 */
	private String timestamp;
	private String sign;

	public WeixinTrade(JSONObject jsonObject) {
		if (jsonObject != null) {
			try {
				appid = WFFunc.getStrByJson(jsonObject, "appid");
				partnerid = WFFunc.getStrByJson(jsonObject, "partnerid");
				prepayid = WFFunc.getStrByJson(jsonObject, "prepayid");
				packageValue = WFFunc.getStrByJson(jsonObject, "packageValue");
				noncestr = WFFunc.getStrByJson(jsonObject, "noncestr");
				timestamp = WFFunc.getStrByJson(jsonObject, "timestamp");
				sign = WFFunc.getStrByJson(jsonObject, "sign");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public String getAppid() {
		return appid;
	}

	public String getPartnerid() {
		return partnerid;
	}

	public String getPrepayid() {
		return prepayid;
	}

	public String getPackageValue() {
		return packageValue;
	}

	public String getNoncestr() {
		return noncestr;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getSign() {
		return sign;
	}
}
