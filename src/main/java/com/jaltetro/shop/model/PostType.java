/*
 * Holds one entry read from a JSON object: id, name and content, each as the string under its key.
 * A null object leaves all three null; a JSONException skips the reads after it.
 */
package com.jaltetro.shop.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import whb.framework.util.WFFunc;

public class PostType implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String content;

	public PostType(JSONObject jsonObject) {
		if (jsonObject != null) {
			try {
				id = WFFunc.getStrByJson(jsonObject, "id");
				name = WFFunc.getStrByJson(jsonObject, "name");
				content = WFFunc.getStrByJson(jsonObject, "content");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getContent() {
		return content;
	}
}
