/*
 * Holds one goods entry read from a flat JSON object. It carries goods and shop ids, a name and
 * image, an avatar, nickname and content, five price strings, a return flag with its price, and
 * four link strings. Every value is copied as a string with no parsing or checks. A null
 * jsonObject leaves all eighteen fields null.
 */
package com.jaltetro.shop.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import whb.framework.util.WFFunc;

public class SHTuijian implements Serializable {
	private static final long serialVersionUID = 1L;
	private String goods_id;
	private String name;
	private String imgurl;
	private String avatar;
	private String nickname;
	private String content;
	/**
	 * Prices stay as whatever string getStrByJson returns. Nothing here parses, compares or
	 * formats the five price values.
	 */
	private String price;
	private String marketprice;
	private String pricejd;
	private String pricetm;
	private String pricefirst;
	private String shop_id;
	/**
	 * returnflag and returnprice are stored separately, and nothing here ties the price to the
	 * flag's value.
	 */
	private String returnflag;
	private String returnprice;
	private String gotourl;
	/**
	 * urltm, urljd and urlfirst share suffixes with pricetm, pricejd and pricefirst, but the code
	 * itself does not link them.
	 */
	private String urltm;
	private String urljd;
	private String urlfirst;

	public SHTuijian(JSONObject jsonObject) {
		if (jsonObject != null) {
			try {
				goods_id = WFFunc.getStrByJson(jsonObject, "goods_id");
				name = WFFunc.getStrByJson(jsonObject, "name");
				imgurl = WFFunc.getStrByJson(jsonObject, "imgurl");
				avatar = WFFunc.getStrByJson(jsonObject, "avatar");
				nickname = WFFunc.getStrByJson(jsonObject, "nickname");
				content = WFFunc.getStrByJson(jsonObject, "content");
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

	public String getGoods_id() {
		return goods_id;
	}

	public String getName() {
		return name;
	}

	public String getImgurl() {
		return imgurl;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getNickname() {
		return nickname;
	}

	public String getContent() {
		return content;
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
