/*
 * Holds one score record read from a flat JSON object: a name, a date and the score, all as
 * strings. Sums or comparisons need parsing by the caller.
 */
package com.jaltetro.shop.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import whb.framework.util.WFFunc;

public class Score implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String regdate;
	private String score;

	public Score(JSONObject jsonObject) {
		if (jsonObject != null) {
			try {
				name = WFFunc.getStrByJson(jsonObject, "name");
				regdate = WFFunc.getStrByJson(jsonObject, "regdate");
				score = WFFunc.getStrByJson(jsonObject, "score");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public String getName() {
		return name;
	}

	public String getRegdate() {
		return regdate;
	}

	public String getScore() {
		return score;
	}
}
