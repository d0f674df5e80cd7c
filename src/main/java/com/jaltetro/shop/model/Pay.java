/*
 * Holds one payment record read from a JSON object: payflag, paytype, regdate and total_fee, each
 * kept as the string under its key, so no date or amount parsing happens here. A null object
 * leaves all four null; a JSONException skips the reads after it.
 */
package com.jaltetro.shop.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import whb.framework.util.WFFunc;

public class Pay implements Serializable {
	private static final long serialVersionUID = 1L;
	private String payflag;
	private String paytype;
	private String regdate;
	private String total_fee;

	public Pay(JSONObject jsonObject) {
		if (jsonObject != null) {
			try {
				payflag = WFFunc.getStrByJson(jsonObject, "payflag");
				paytype = WFFunc.getStrByJson(jsonObject, "paytype");
				regdate = WFFunc.getStrByJson(jsonObject, "regdate");
				total_fee = WFFunc.getStrByJson(jsonObject, "total_fee");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public String getPayflag() {
		return payflag;
	}

	public String getPaytype() {
		return paytype;
	}

	public String getRegdate() {
		return regdate;
	}

	public String getTotal_fee() {
		return total_fee;
	}
}
