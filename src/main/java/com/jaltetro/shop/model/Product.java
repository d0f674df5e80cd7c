package com.jaltetro.shop.model;

import java.io.Serializable;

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

	public Product(JSONObject jsonObject) {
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
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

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
}
