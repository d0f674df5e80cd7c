package com.jaltetro.shop.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import whb.framework.util.WFFunc;

/**
 * An item of the share_list reply: a user who came through the user's share.
 */
public class FenXiang implements Serializable {
	private static final long serialVersionUID = 1L;
	private String nickname;
	private String regdate;

	public FenXiang(JSONObject jsonObject) {
		if (jsonObject != null) {
			try {
				nickname = WFFunc.getStrByJson(jsonObject, "nickname");
				regdate = WFFunc.getStrByJson(jsonObject, "regdate");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public String getNickname() {
		return nickname;
	}

	public String getRegdate() {
		return regdate;
	}
}
