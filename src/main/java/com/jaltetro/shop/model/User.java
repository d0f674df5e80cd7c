/*
 * Extends WFUser with a user's account fields: ids, names, avatar, profile details, auth and flag
 * strings, balance and score, counters and VIP data. The full JSON object goes to WFUser first,
 * then each field is copied as a string. Every field except id and sid has a setter, so values can
 * be changed after parsing without building the user from JSON again.
 */
package com.jaltetro.shop.model;

import org.json.JSONException;
import org.json.JSONObject;

import whb.framework.model.WFUser;
import whb.framework.util.WFFunc;

public class User extends WFUser {
	/**
	 * id and sid have getters only, so they keep the values read at construction for the object's
	 * lifetime.
	 */
	private String id;
	private String sid;
	private String username;
	private String nickname;
	private String avatar;
	private String sex;
	private String age;
	private String realname;
	private String authcode;
	private String authtype;
	private String bindflag;
	private String formalflag;
	/**
	 * Balance, score and counts are strings. Adding 1 to unreadNoticeCount, for example, means
	 * parsing it, adding, and calling the setter with the new string.
	 */
	private String feeaccount;
	private String score;
	private String shareCount;
	private String unreadNoticeCount;
	private String unuseCouponCount;
	private String viptype;
	private String vipenddate;

	public User(JSONObject jsonObject) {
		// Java requires super to run first, so WFUser receives the object before any of these
		// fields is set.
		super(jsonObject);
		if (jsonObject != null) {
			try {
				id = WFFunc.getStrByJson(jsonObject, "id");
				sid = WFFunc.getStrByJson(jsonObject, "sid");
				username = WFFunc.getStrByJson(jsonObject, "username");
				nickname = WFFunc.getStrByJson(jsonObject, "nickname");
				avatar = WFFunc.getStrByJson(jsonObject, "avatar");
				sex = WFFunc.getStrByJson(jsonObject, "sex");
				age = WFFunc.getStrByJson(jsonObject, "age");
				realname = WFFunc.getStrByJson(jsonObject, "realname");
				authcode = WFFunc.getStrByJson(jsonObject, "authcode");
				authtype = WFFunc.getStrByJson(jsonObject, "authtype");
				bindflag = WFFunc.getStrByJson(jsonObject, "bindflag");
				formalflag = WFFunc.getStrByJson(jsonObject, "formalflag");
				feeaccount = WFFunc.getStrByJson(jsonObject, "feeaccount");
				score = WFFunc.getStrByJson(jsonObject, "score");
				shareCount = WFFunc.getStrByJson(jsonObject, "shareCount");
				unreadNoticeCount = WFFunc.getStrByJson(jsonObject, "unreadNoticeCount");
				unuseCouponCount = WFFunc.getStrByJson(jsonObject, "unuseCouponCount");
				viptype = WFFunc.getStrByJson(jsonObject, "viptype");
				vipenddate = WFFunc.getStrByJson(jsonObject, "vipenddate");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public String getId() {
		return id;
	}

	public String getSid() {
		return sid;
	}

	public String getUsername() {
		return username;
	}

	/**
	 * Setters change only the field on this object. The JSONObject passed in at construction is
	 * not touched.
	 */
	public void setUsername(String username) {
		this.username = username;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getAuthcode() {
		return authcode;
	}

	public void setAuthcode(String authcode) {
		this.authcode = authcode;
	}

	public String getAuthtype() {
		return authtype;
	}

	public void setAuthtype(String authtype) {
		this.authtype = authtype;
	}

	public String getBindflag() {
		return bindflag;
	}

	public void setBindflag(String bindflag) {
		this.bindflag = bindflag;
	}

	public String getFormalflag() {
		return formalflag;
	}

	public void setFormalflag(String formalflag) {
		this.formalflag = formalflag;
	}

	public String getFeeaccount() {
		return feeaccount;
	}

	public void setFeeaccount(String feeaccount) {
		this.feeaccount = feeaccount;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getShareCount() {
		return shareCount;
	}

	public void setShareCount(String shareCount) {
		this.shareCount = shareCount;
	}

	public String getUnreadNoticeCount() {
		return unreadNoticeCount;
	}

	public void setUnreadNoticeCount(String unreadNoticeCount) {
		this.unreadNoticeCount = unreadNoticeCount;
	}

	public String getUnuseCouponCount() {
		return unuseCouponCount;
	}

	public void setUnuseCouponCount(String unuseCouponCount) {
		this.unuseCouponCount = unuseCouponCount;
	}

	public String getViptype() {
		return viptype;
	}

	public void setViptype(String viptype) {
		this.viptype = viptype;
	}

	public String getVipenddate() {
		return vipenddate;
	}

	public void setVipenddate(String vipenddate) {
		this.vipenddate = vipenddate;
	}
}
