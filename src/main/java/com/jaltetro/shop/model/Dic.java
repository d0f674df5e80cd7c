/*
 * Holds a single name string read from a JSON object; a null object or a JSONException leaves it
 * null.
 */
package com.jaltetro.shop.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import whb.framework.util.WFFunc;

public class Dic implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;

	public Dic(JSONObject jsonObject) {
		if (jsonObject != null) {
			try {
				name = WFFunc.getStrByJson(jsonObject, "name");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public String getName() {
		return name;
	}
}
