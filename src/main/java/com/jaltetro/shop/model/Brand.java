/*
 * Holds one brand entry read from a JSON object: id, image URL and content, each as a string. A
 * null object leaves all three null; a JSONException is printed and skips the reads after it.
 */
package com.jaltetro.shop.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import whb.framework.util.WFFunc;

public class Brand implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String imgurl;
	private String content;

	public Brand(JSONObject jsonObject) {
		if (jsonObject != null) {
			try {
				id = WFFunc.getStrByJson(jsonObject, "id");
				imgurl = WFFunc.getStrByJson(jsonObject, "imgurl");
				content = WFFunc.getStrByJson(jsonObject, "content");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public String getId() {
		return id;
	}

	public String getImgurl() {
		return imgurl;
	}

	public String getContent() {
		return content;
	}
}
