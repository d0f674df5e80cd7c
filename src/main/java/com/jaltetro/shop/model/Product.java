/*
 * Holds one goods item parsed from a JSON object: id, name, image, several price strings with
 * matching URL strings, shop and type ids, flags, a detail URL and a list of ShuXing entries. The
 * JSON constructor reads each scalar with WFFunc.getStrByJson and builds one ShuXing per element
 * of the products array. The two-argument constructor fills only id and name. Prices stay strings;
 * nothing here converts or compares them.
 */
package com.jaltetro.shop.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import whb.framework.util.WFFunc;

public class Product implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String imgurl;
	private String price;
	private String marketprice;
	private String pricejd;
	private String pricetm;
	private String pricefirst;
	private String shop_id;
	private String returnflag;
	private String returnprice;
	private String gotourl;
	private String urltm;
	private String urljd;
	private String urlfirst;
	private String loveflag;
	private String type_id;
	private String detailurl;
	/**
	 * Filled from the JSON key products; empty when that key is missing or null, and a
	 * JSONException partway through keeps the entries added so far.
	 */
	private ArrayList<ShuXing> shuXings = new ArrayList<ShuXing>();// 规格

	public Product(JSONObject jsonObject) {
		// A null object leaves every string field null and the list empty.
		if (jsonObject != null) {
			try {
				id = WFFunc.getStrByJson(jsonObject, "id");
				name = WFFunc.getStrByJson(jsonObject, "name");
				imgurl = WFFunc.getStrByJson(jsonObject, "imgurl");
				price = WFFunc.getStrByJson(jsonObject, "price");
				marketprice = WFFunc.getStrByJson(jsonObject, "marketprice");
				pricejd = WFFunc.getStrByJson(jsonObject, "pricejd");
				pricetm = WFFunc.getStrByJson(jsonObject, "pricetm");
				pricefirst = WFFunc.getStrByJson(jsonObject, "pricefirst");
				shop_id = WFFunc.getStrByJson(jsonObject, "shop_id");
				returnflag = WFFunc.getStrByJson(jsonObject, "returnflag");
				returnprice = WFFunc.getStrByJson(jsonObject, "returnprice");
				gotourl = WFFunc.getStrByJson(jsonObject, "gotourl");
				urltm = WFFunc.getStrByJson(jsonObject, "urltm");
				urljd = WFFunc.getStrByJson(jsonObject, "urljd");
				urlfirst = WFFunc.getStrByJson(jsonObject, "urlfirst");
				loveflag = WFFunc.getStrByJson(jsonObject, "loveflag");
				type_id = WFFunc.getStrByJson(jsonObject, "type_id");
				detailurl = WFFunc.getStrByJson(jsonObject, "detailurl");
				// Runs after all scalar reads, so a failure in the array never loses those fields;
				// a failure in a scalar read skips the array entirely.
				if (!jsonObject.isNull("products")) {
					JSONArray jsonList = jsonObject.getJSONArray("products");
					for (int i = 0; i < jsonList.length(); i++) {
						shuXings.add(new ShuXing(jsonList.getJSONObject(i)));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Only id and name are set; the other getters return null and getShuXings returns an empty
	 * list.
	 */
	public Product(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getImgurl() {
		return imgurl;
	}

	public String getPrice() {
		return price;
	}

	public String getMarketprice() {
		return marketprice;
	}

	public String getPricejd() {
		return pricejd;
	}

	public String getPricetm() {
		return pricetm;
	}

	public String getPricefirst() {
		return pricefirst;
	}

	public String getShop_id() {
		return shop_id;
	}

	public String getReturnflag() {
		return returnflag;
	}

	public String getReturnprice() {
		return returnprice;
	}

	public String getGotourl() {
		return gotourl;
	}

	public String getUrltm() {
		return urltm;
	}

	public String getUrljd() {
		return urljd;
	}

	public String getUrlfirst() {
		return urlfirst;
	}

	public String getLoveflag() {
		return loveflag;
	}

	public String getType_id() {
		return type_id;
	}

	public String getDetailurl() {
		return detailurl;
	}

	public ArrayList<ShuXing> getShuXings() {
		return shuXings;
	}
}
