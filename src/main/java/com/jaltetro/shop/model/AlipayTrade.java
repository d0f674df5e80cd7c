/*
 * Wraps the alipaysign string read from a JSON object; it has no setter, so the value is fixed
 * once built.
 */
package com.jaltetro.shop.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import whb.framework.util.WFFunc;

public class AlipayTrade implements Serializable {

	private static final long serialVersionUID = 1L;

	private String alipaysign;
	
	/**
	 * A null object or a JSONException leaves alipaysign null, and the exception is dropped
	 * without logging.
	 */
	public AlipayTrade(JSONObject jsonObject) {
		if (jsonObject != null) {
			try {
				alipaysign = WFFunc.getStrByJson(jsonObject,
						"alipaysign");
			} catch (JSONException e) {
			}
		}
	}

	@Override
	public String toString() {
		return "AlipayTrade [alipaysign=" + alipaysign + "]";
	}

	public String getAlipaysign() {
		return alipaysign;
	}
}
