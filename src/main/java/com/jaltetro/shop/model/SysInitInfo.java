/*
 * Holds settings read from one flat JSON object: a web service address, a page size, a service
 * phone, and the latest Android version with its update URL. Only the page size is read as an int;
 * the rest stay strings.
 */
package com.jaltetro.shop.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import whb.framework.util.WFFunc;

public class SysInitInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String sys_web_service;
	/**
	 * An int field defaults to 0, not null. It stays 0 when jsonObject is null or when the read of
	 * sys_web_service throws first, so callers see 0 when the value was never read.
	 */
	private int sys_pagesize;
	private String sys_service_phone;
	private String android_last_version;
	private String android_update_url;

	public SysInitInfo(JSONObject jsonObject) {
		if (jsonObject != null) {
			try {
				sys_web_service = WFFunc.getStrByJson(jsonObject, "sys_web_service");
				sys_pagesize = WFFunc.getIntByJson(jsonObject, "sys_pagesize");
				sys_service_phone = WFFunc.getStrByJson(jsonObject, "sys_service_phone");
				android_last_version = WFFunc.getStrByJson(jsonObject, "android_last_version");
				android_update_url = WFFunc.getStrByJson(jsonObject, "android_update_url");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public String getSys_web_service() {
		return sys_web_service;
	}

	public int getSys_pagesize() {
		return sys_pagesize;
	}

	public String getSys_service_phone() {
		return sys_service_phone;
	}

	public String getAndroid_last_version() {
		return android_last_version;
	}

	public String getAndroid_update_url() {
		return android_update_url;
	}
}
