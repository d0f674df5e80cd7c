/*
 * Turns an after-sales request into string fields plus an ordered list of RejectBillChild lines.
 * The public constructor passes the whole reply to WFResponse, then hands the nested "infor"
 * object to read. The protected no-argument constructor lets RejectBill call read on a list item
 * directly, with no "infor" wrapper. read is the one place in the shown code that maps JSON keys
 * to fields, so a key added there reaches both paths.
 */
package com.jaltetro.shop.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import whb.framework.net.WFResponse;
import whb.framework.util.WFFunc;

/**
 * An after-sales request: the whole reject_get reply (fields in "infor"), and, through RejectBill,
 * an item of reject_list, so that either can be shown by RejectInfoActivity.
 */
public class RejectBills extends WFResponse implements Serializable {
	private static final long serialVersionUID = 1L;
	private String shop_name;
	private String feepayment;
	private String servicetypecontent;
	private String servicecontent;
	private String totalcount;
	private String totalfee;
	private String rejectprice;
	private String billcode;
	private String regdate;
	private String rejecttype;
	private String rejectcontent;
	private String imgurl0;
	private String imgurl0big;
	private String imgurl1;
	private String imgurl1big;
	private String imgurl2;
	private String imgurl2big;
	private String imgurl3;
	private String imgurl3big;
	/**
	 * Set at declaration, so getChilds never returns null. It stays empty when childItems is
	 * absent or JSON null. read appends, so each call adds the array's items again.
	 */
	private ArrayList<RejectBillChild> childs = new ArrayList<RejectBillChild>();

	public RejectBills(JSONObject jsonObject) {
		super(jsonObject);
		// isNull is true both for a missing key and for an explicit JSON null. Either case leaves
		// every string field null and childs empty.
		if (jsonObject != null && !jsonObject.isNull("infor")) {
			try {
				read(jsonObject.getJSONObject("infor"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Used by RejectBill, which fills the fields by calling read on the list item itself.
	 */
	protected RejectBills() {
	}

	/**
	 * Throws instead of catching, so each constructor decides how to handle a bad reply. A throw
	 * partway leaves earlier fields set and later ones null, and childs keeps any items added
	 * before the failure.
	 */
	protected void read(JSONObject json) throws JSONException {
		shop_name = WFFunc.getStrByJson(json, "shop_name");
		feepayment = WFFunc.getStrByJson(json, "feepayment");
		servicetypecontent = WFFunc.getStrByJson(json, "servicetypecontent");
		servicecontent = WFFunc.getStrByJson(json, "servicecontent");
		totalcount = WFFunc.getStrByJson(json, "totalcount");
		totalfee = WFFunc.getStrByJson(json, "totalfee");
		rejectprice = WFFunc.getStrByJson(json, "rejectprice");
		billcode = WFFunc.getStrByJson(json, "billcode");
		regdate = WFFunc.getStrByJson(json, "regdate");
		rejecttype = WFFunc.getStrByJson(json, "rejecttype");
		rejectcontent = WFFunc.getStrByJson(json, "rejectcontent");
		imgurl0 = WFFunc.getStrByJson(json, "imgurl0");
		imgurl0big = WFFunc.getStrByJson(json, "imgurl0big");
		imgurl1 = WFFunc.getStrByJson(json, "imgurl1");
		imgurl1big = WFFunc.getStrByJson(json, "imgurl1big");
		imgurl2 = WFFunc.getStrByJson(json, "imgurl2");
		imgurl2big = WFFunc.getStrByJson(json, "imgurl2big");
		imgurl3 = WFFunc.getStrByJson(json, "imgurl3");
		imgurl3big = WFFunc.getStrByJson(json, "imgurl3big");
		// childItems is optional. When present it must be an array, or getJSONArray throws and no
		// children are added.
		if (!json.isNull("childItems")) {
			JSONArray array = json.getJSONArray("childItems");
			// Items keep the array's order. A null or non-object element makes getJSONObject
			// throw, which ends the loop with the earlier items kept.
			for (int i = 0; i < array.length(); i++) {
				childs.add(new RejectBillChild(array.getJSONObject(i)));
			}
		}
	}

	public String getShop_name() {
		return shop_name;
	}

	public String getFeepayment() {
		return feepayment;
	}

	public String getServicetypecontent() {
		return servicetypecontent;
	}

	public String getServicecontent() {
		return servicecontent;
	}

	public String getTotalcount() {
		return totalcount;
	}

	public String getTotalfee() {
		return totalfee;
	}

	public String getRejectprice() {
		return rejectprice;
	}

	public String getBillcode() {
		return billcode;
	}

	public String getRegdate() {
		return regdate;
	}

	public String getRejecttype() {
		return rejecttype;
	}

	public String getRejectcontent() {
		return rejectcontent;
	}

	public String getImgurl0() {
		return imgurl0;
	}

	public String getImgurl0big() {
		return imgurl0big;
	}

	public String getImgurl1() {
		return imgurl1;
	}

	public String getImgurl1big() {
		return imgurl1big;
	}

	public String getImgurl2() {
		return imgurl2;
	}

	public String getImgurl2big() {
		return imgurl2big;
	}

	public String getImgurl3() {
		return imgurl3;
	}

	public String getImgurl3big() {
		return imgurl3big;
	}

	/**
	 * Returns the live list, not a copy, so a caller that adds or removes items changes this
	 * object.
	 */
	public ArrayList<RejectBillChild> getChilds() {
		return childs;
	}
}
