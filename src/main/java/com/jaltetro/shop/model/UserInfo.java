/*
 * Holds a user's profile fields from a flat JSON object: the same keys as User minus id, sid and
 * username, declared and read in alphabetical order. It is a plain Serializable snapshot with no
 * base class and no setters. Each value is the string getStrByJson returns, or null if jsonObject
 * was null.
 */
package com.jaltetro.shop.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import whb.framework.util.WFFunc;

public class UserInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Fields are read in this same alphabetical order, which decides which values survive a failed
	 * read.
	 */
	private String age;
	private String authcode;
	private String authtype;
	private String avatar;
	private String bindflag;
	private String feeaccount;
	private String formalflag;
	private String nickname;
	private String realname;
	private String score;
	private String sex;
	private String shareCount;
	private String unreadNoticeCount;
	private String unuseCouponCount;
	private String vipenddate;
	private String viptype;

	public UserInfo(JSONObject jsonObject) {
		if (jsonObject != null) {
			try {
				age = WFFunc.getStrByJson(jsonObject, "age");
				authcode = WFFunc.getStrByJson(jsonObject, "authcode");
				authtype = WFFunc.getStrByJson(jsonObject, "authtype");
				avatar = WFFunc.getStrByJson(jsonObject, "avatar");
				bindflag = WFFunc.getStrByJson(jsonObject, "bindflag");
				feeaccount = WFFunc.getStrByJson(jsonObject, "feeaccount");
				formalflag = WFFunc.getStrByJson(jsonObject, "formalflag");
				nickname = WFFunc.getStrByJson(jsonObject, "nickname");
				realname = WFFunc.getStrByJson(jsonObject, "realname");
				score = WFFunc.getStrByJson(jsonObject, "score");
				sex = WFFunc.getStrByJson(jsonObject, "sex");
				shareCount = WFFunc.getStrByJson(jsonObject, "shareCount");
				unreadNoticeCount = WFFunc.getStrByJson(jsonObject, "unreadNoticeCount");
				unuseCouponCount = WFFunc.getStrByJson(jsonObject, "unuseCouponCount");
				vipenddate = WFFunc.getStrByJson(jsonObject, "vipenddate");
				viptype = WFFunc.getStrByJson(jsonObject, "viptype");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Nothing here can change after construction, so seeing newer values needs a new UserInfo
	 * built from fresh JSON.
	 */
	public String getAge() {
		return age;
	}

	public String getAuthcode() {
		return authcode;
	}

	public String getAuthtype() {
		return authtype;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getBindflag() {
		return bindflag;
	}

	public String getFeeaccount() {
		return feeaccount;
	}

	public String getFormalflag() {
		return formalflag;
	}

	public String getNickname() {
		return nickname;
	}

	public String getRealname() {
		return realname;
	}

	public String getScore() {
		return score;
	}

	public String getSex() {
		return sex;
	}

	public String getShareCount() {
		return shareCount;
	}

	public String getUnreadNoticeCount() {
		return unreadNoticeCount;
	}

	public String getUnuseCouponCount() {
		return unuseCouponCount;
	}

	public String getVipenddate() {
		return vipenddate;
	}

	public String getViptype() {
		return viptype;
	}
}
