/*
 * Holds one reply entry read from a flat JSON object: avatar, nickname, date, reply type, text
 * content and four image slots. Every value stays a string, so parsing the date or type is left to
 * the caller. A null jsonObject yields an object with every field null.
 */
package com.jaltetro.shop.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import whb.framework.util.WFFunc;

public class Reply implements Serializable {
	private static final long serialVersionUID = 1L;
	private String avatar;
	private String nickname;
	private String regdate;
	private String replytype;
	private String content;
	/**
	 * Images come in four numbered slots, each with a normal and a "big" URL read from matching
	 * keys, imgurl0 with imgurl0big and so on.
	 */
	private String imgurl0;
	private String imgurl0big;
	private String imgurl1;
	private String imgurl1big;
	private String imgurl2;
	private String imgurl2big;
	private String imgurl3;
	private String imgurl3big;

	public Reply(JSONObject jsonObject) {
		if (jsonObject != null) {
			try {
				avatar = WFFunc.getStrByJson(jsonObject, "avatar");
				nickname = WFFunc.getStrByJson(jsonObject, "nickname");
				regdate = WFFunc.getStrByJson(jsonObject, "regdate");
				replytype = WFFunc.getStrByJson(jsonObject, "replytype");
				content = WFFunc.getStrByJson(jsonObject, "content");
				imgurl0 = WFFunc.getStrByJson(jsonObject, "imgurl0");
				imgurl0big = WFFunc.getStrByJson(jsonObject, "imgurl0big");
				imgurl1 = WFFunc.getStrByJson(jsonObject, "imgurl1");
				imgurl1big = WFFunc.getStrByJson(jsonObject, "imgurl1big");
				imgurl2 = WFFunc.getStrByJson(jsonObject, "imgurl2");
				imgurl2big = WFFunc.getStrByJson(jsonObject, "imgurl2big");
				imgurl3 = WFFunc.getStrByJson(jsonObject, "imgurl3");
				imgurl3big = WFFunc.getStrByJson(jsonObject, "imgurl3big");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public String getAvatar() {
		return avatar;
	}

	public String getNickname() {
		return nickname;
	}

	public String getRegdate() {
		return regdate;
	}

	public String getReplytype() {
		return replytype;
	}

	public String getContent() {
		return content;
	}

	public String getImgurl0() {
		return imgurl0;
	}

	public String getImgurl0big() {
		return imgurl0big;
	}

	public String getImgurl1() {
		return imgurl1;
	}

	public String getImgurl1big() {
		return imgurl1big;
	}

	public String getImgurl2() {
		return imgurl2;
	}

	public String getImgurl2big() {
		return imgurl2big;
	}

	public String getImgurl3() {
		return imgurl3;
	}

	public String getImgurl3big() {
		return imgurl3big;
	}
}
