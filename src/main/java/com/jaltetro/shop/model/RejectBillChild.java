/*
 * Holds one line of an after-sales request as strings: goods id, name, image URL, purchase price,
 * count and rulelist, all read from one flat JSON object. RejectBills builds one of these for each
 * element of its childItems array and keeps them in array order.
 */
package com.jaltetro.shop.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import whb.framework.util.WFFunc;

public class RejectBillChild implements Serializable {
	private static final long serialVersionUID = 1L;
	private String goods_id;
	private String goods_name;
	private String goods_imgurl;
	private String buyprice;
	private String buycount;
	private String rulelist;

	public RejectBillChild(JSONObject jsonObject) {
		if (jsonObject != null) {
			try {
				goods_id = WFFunc.getStrByJson(jsonObject, "goods_id");
				goods_name = WFFunc.getStrByJson(jsonObject, "goods_name");
				goods_imgurl = WFFunc.getStrByJson(jsonObject, "goods_imgurl");
				buyprice = WFFunc.getStrByJson(jsonObject, "buyprice");
				buycount = WFFunc.getStrByJson(jsonObject, "buycount");
				rulelist = WFFunc.getStrByJson(jsonObject, "rulelist");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public String getGoods_id() {
		return goods_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public String getGoods_imgurl() {
		return goods_imgurl;
	}

	public String getBuyprice() {
		return buyprice;
	}

	public String getBuycount() {
		return buycount;
	}

	public String getRulelist() {
		return rulelist;
	}
}
