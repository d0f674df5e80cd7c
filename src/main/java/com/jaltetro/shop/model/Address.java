/*
 * Holds one address entry parsed from a JSON object, plus a checked flag for selection that is not
 * part of the JSON. The constructor reads each field as a string by key through
 * WFFunc.getStrByJson. A null object leaves every field null. A JSONException is printed: fields
 * read before it keep their values and the later ones stay null.
 */
package com.jaltetro.shop.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import whb.framework.util.WFFunc;

public class Address implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String phone;
	private String area_province;
	private String area_city;
	private String area_district;
	private String address;
	private String zipcode;
	private String typename;
	/**
	 * Kept as the raw string from the reply; nothing here converts it.
	 */
	private String defaultflag;
	/**
	 * Selection state, changed only through setChecked; starts false.
	 */
	private boolean checked;

	public Address(JSONObject jsonObject) {
		if (jsonObject != null) {
			try {
				id = WFFunc.getStrByJson(jsonObject, "id");
				name = WFFunc.getStrByJson(jsonObject, "name");
				phone = WFFunc.getStrByJson(jsonObject, "phone");
				area_province = WFFunc.getStrByJson(jsonObject, "area_province");
				area_city = WFFunc.getStrByJson(jsonObject, "area_city");
				area_district = WFFunc.getStrByJson(jsonObject, "area_district");
				address = WFFunc.getStrByJson(jsonObject, "address");
				zipcode = WFFunc.getStrByJson(jsonObject, "zipcode");
				typename = WFFunc.getStrByJson(jsonObject, "typename");
				defaultflag = WFFunc.getStrByJson(jsonObject, "defaultflag");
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

	public String getPhone() {
		return phone;
	}

	public String getArea_province() {
		return area_province;
	}

	public String getArea_city() {
		return area_city;
	}

	public String getArea_district() {
		return area_district;
	}

	public String getAddress() {
		return address;
	}

	public String getZipcode() {
		return zipcode;
	}

	public String getTypename() {
		return typename;
	}

	public String getDefaultflag() {
		return defaultflag;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
