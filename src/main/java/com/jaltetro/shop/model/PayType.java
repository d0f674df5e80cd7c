/*
 * Holds one payment option read from a JSON object: name, imgurl, payurl and type as strings, plus
 * a check flag for the chosen option. The flag is not read from JSON and starts false; only
 * setCheck changes it. A null object leaves the strings null, and a JSONException skips the reads
 * after it.
 */
package com.jaltetro.shop.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import whb.framework.util.WFFunc;

public class PayType implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String imgurl;
	private String payurl;
	private String type;
	private boolean check;

	public PayType(JSONObject jsonObject) {
		if (jsonObject != null) {
			try {
				name = WFFunc.getStrByJson(jsonObject, "name");
				imgurl = WFFunc.getStrByJson(jsonObject, "imgurl");
				payurl = WFFunc.getStrByJson(jsonObject, "payurl");
				type = WFFunc.getStrByJson(jsonObject, "type");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public String getName() {
		return name;
	}

	public String getImgurl() {
		return imgurl;
	}

	public String getPayurl() {
		return payurl;
	}

	public String getType() {
		return type;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}
}
