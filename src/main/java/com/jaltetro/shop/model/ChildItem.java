/*
 * Holds one goods line inside a shop group, plus a checked flag and a link to its owning Cart. The
 * constructor reads ids, name, image, rule and price strings, counts and a tip from JSON, each
 * kept as a string. setBuycount replaces the stored count string. A null object leaves every JSON
 * field null, and a JSONException skips the reads after it.
 */
package com.jaltetro.shop.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import whb.framework.util.WFFunc;

public class ChildItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String shop_id;
	private String name;
	private String imgurl;
	private String rulelist;
	private String ruleprice;
	private String buycount;
	private String limitcount;
	private String tipdesc;
	private String tipcolor;
	/**
	 * Selection state, not read from JSON; starts false.
	 */
	private boolean checked;
	/**
	 * Set by Cart's JSON constructor; OrderShop does not set it, so getCart returns null for its
	 * items unless setCart is called.
	 */
	private Cart cart;

	public ChildItem(JSONObject jsonObject) {
		if (jsonObject != null) {
			try {
				id = WFFunc.getStrByJson(jsonObject, "id");
				shop_id = WFFunc.getStrByJson(jsonObject, "shop_id");
				name = WFFunc.getStrByJson(jsonObject, "name");
				imgurl = WFFunc.getStrByJson(jsonObject, "imgurl");
				rulelist = WFFunc.getStrByJson(jsonObject, "rulelist");
				ruleprice = WFFunc.getStrByJson(jsonObject, "ruleprice");
				buycount = WFFunc.getStrByJson(jsonObject, "buycount");
				limitcount = WFFunc.getStrByJson(jsonObject, "limitcount");
				tipdesc = WFFunc.getStrByJson(jsonObject, "tipdesc");
				tipcolor = WFFunc.getStrByJson(jsonObject, "tipcolor");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public String getId() {
		return id;
	}

	public String getShop_id() {
		return shop_id;
	}

	public String getName() {
		return name;
	}

	public String getImgurl() {
		return imgurl;
	}

	public String getRulelist() {
		return rulelist;
	}

	public String getRuleprice() {
		return ruleprice;
	}

	public String getBuycount() {
		return buycount;
	}

	public void setBuycount(String buycount) {
		this.buycount = buycount;
	}

	public String getLimitcount() {
		return limitcount;
	}

	public String getTipdesc() {
		return tipdesc;
	}

	public String getTipcolor() {
		return tipcolor;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public Cart getCart() {
		return cart;
	}

	public void setCart(Cart cart) {
		this.cart = cart;
	}
}
