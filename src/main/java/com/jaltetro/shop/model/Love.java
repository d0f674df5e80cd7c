/*
 * Parses one entry into goods_id, name, imgurl and price, all kept as strings, so price is not
 * turned into a number here. A null object leaves every field null; a JSONException is printed and
 * the reads after it are skipped.
 */
package com.jaltetro.shop.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import whb.framework.util.WFFunc;

/**
 * An item of the love_goods_list reply: a goods the user follows.
 */
public class Love implements Serializable {
	private static final long serialVersionUID = 1L;
	private String goods_id;
	private String name;
	private String imgurl;
	private String price;

	public Love(JSONObject jsonObject) {
		if (jsonObject != null) {
			try {
				goods_id = WFFunc.getStrByJson(jsonObject, "goods_id");
				name = WFFunc.getStrByJson(jsonObject, "name");
				imgurl = WFFunc.getStrByJson(jsonObject, "imgurl");
				price = WFFunc.getStrByJson(jsonObject, "price");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public String getGoods_id() {
		return goods_id;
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
}
