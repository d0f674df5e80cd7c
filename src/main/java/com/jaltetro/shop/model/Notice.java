/*
 * Holds one notice entry read from a JSON object: id, looktype and content, each as the raw string
 * under its key. A null object leaves all three null, and a JSONException skips the reads that
 * follow it.
 */
package com.jaltetro.shop.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import whb.framework.util.WFFunc;

public class Notice implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String looktype;
	private String content;

	public Notice(JSONObject jsonObject) {
		if (jsonObject != null) {
			try {
				id = WFFunc.getStrByJson(jsonObject, "id");
				looktype = WFFunc.getStrByJson(jsonObject, "looktype");
				content = WFFunc.getStrByJson(jsonObject, "content");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public String getId() {
		return id;
	}

	public String getLooktype() {
		return looktype;
	}

	public String getContent() {
		return content;
	}
}
