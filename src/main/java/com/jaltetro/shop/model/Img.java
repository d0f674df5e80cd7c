/*
 * Holds one media entry read from a JSON object: an image URL, a video URL and a name, each as a
 * string. A null object leaves all three null; a JSONException skips the reads after it.
 */
package com.jaltetro.shop.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import whb.framework.util.WFFunc;

public class Img implements Serializable {
	private static final long serialVersionUID = 1L;
	private String imgurl;
	private String videourl;
	private String name;

	public Img(JSONObject jsonObject) {
		if (jsonObject != null) {
			try {
				imgurl = WFFunc.getStrByJson(jsonObject, "imgurl");
				videourl = WFFunc.getStrByJson(jsonObject, "videourl");
				name = WFFunc.getStrByJson(jsonObject, "name");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public String getImgurl() {
		return imgurl;
	}

	public String getVideourl() {
		return videourl;
	}

	public String getName() {
		return name;
	}
}
