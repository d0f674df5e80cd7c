/*
 * Holds a limit with a username and nickname, all copied as strings from one flat JSON object.
 * Being Serializable, it can be put into a Bundle extra.
 */
package com.jaltetro.shop.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import whb.framework.util.WFFunc;

public class RepeatOrder implements Serializable {
	private static final long serialVersionUID = 1L;
	private String limit;
	private String username;
	private String nickname;

	public RepeatOrder(JSONObject jsonObject) {
		if (jsonObject != null) {
			try {
				limit = WFFunc.getStrByJson(jsonObject, "limit");
				username = WFFunc.getStrByJson(jsonObject, "username");
				nickname = WFFunc.getStrByJson(jsonObject, "nickname");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public String getLimit() {
		return limit;
	}

	public String getUsername() {
		return username;
	}

	public String getNickname() {
		return nickname;
	}
}
