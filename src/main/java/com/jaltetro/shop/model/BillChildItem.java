/*
 * Models one product line of an order, parsed from a JSON object into strings plus an integer
 * buycount. It also carries a Checked flag and four image slots with big variants, plus content
 * and score. The constructor only seeds these extra fields, and setters change them later. Bill
 * builds one per products entry and sums buycount across them.
 */
package com.jaltetro.shop.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import whb.framework.util.WFFunc;

public class BillChildItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Selection state that is not read from JSON; false until setChecked is called.
	 */
	private boolean Checked;
	
	private String id;
	private String bill_id;
	private String goods_id;
	private String goods_name;
	private String goods_imgurl;
	private String skucode;
	private String product_id;
	/**
	 * The only int field here; Bill.getCounts adds it up across items.
	 */
	private int buycount;
	private String buyprice;
	private String replytype;
	private String regdate;
	private String rulelist;
	private String ruledesc;
	/**
	 * These eight image fields, with content and score, are not read from JSON. The constructor
	 * gives them defaults only after parsing succeeds.
	 */
	private String imgurl1;
	private String imgurl2;
	private String imgurl3;
	private String imgurl4;
	private String imgurl1big;
	private String imgurl2big;
	private String imgurl3big;
	private String imgurl4big;
	private String content;
	private String score;

	
	public String getImgurl1big() {
		return imgurl1big;
	}



	public void setImgurl1big(String imgurl1big) {
		this.imgurl1big = imgurl1big;
	}



	public String getImgurl2big() {
		return imgurl2big;
	}



	public void setImgurl2big(String imgurl2big) {
		this.imgurl2big = imgurl2big;
	}



	public String getImgurl3big() {
		return imgurl3big;
	}



	public void setImgurl3big(String imgurl3big) {
		this.imgurl3big = imgurl3big;
	}


	public boolean isChecked() {
		return Checked;
	}



	public void setChecked(boolean checked) {
		Checked = checked;
	}



	public BillChildItem(JSONObject jsonObject) {
		// A null object leaves every string null, buycount 0 and Checked false.
		if (jsonObject != null) {
			try {
				id = WFFunc.getStrByJson(jsonObject, "id");
				bill_id = WFFunc.getStrByJson(jsonObject, "bill_id");
				goods_id = WFFunc.getStrByJson(jsonObject, "goods_id");
				goods_name = WFFunc.getStrByJson(jsonObject, "goods_name");
				goods_imgurl = WFFunc.getStrByJson(jsonObject, "goods_imgurl");
				skucode = WFFunc.getStrByJson(jsonObject, "skucode");
				product_id = WFFunc.getStrByJson(jsonObject, "product_id");
				// Integer.parseInt throws NumberFormatException for text such as "2.5" or "abc".
				// That is not a JSONException, so it is not caught here and leaves the
				// constructor.
				buycount = Integer.parseInt(WFFunc.getStrByJson(jsonObject, "buycount"));
				buyprice = WFFunc.getStrByJson(jsonObject, "buyprice");
				replytype = WFFunc.getStrByJson(jsonObject, "replytype");
				regdate = WFFunc.getStrByJson(jsonObject, "regdate");
				rulelist = WFFunc.getStrByJson(jsonObject, "rulelist");
				ruledesc = WFFunc.getStrByJson(jsonObject, "ruledesc");
				// Reached only if every JSON read above succeeds. If one throws, these fields and
				// score stay null.
				imgurl1="";
				imgurl2="";
				imgurl3="";
				imgurl4="";
				imgurl1big="";
				imgurl2big="";
				imgurl3big="";
				imgurl4big="";
				content="";
				// score starts as the text "10" and changes only through setScore.
				score="10";

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	

	public String getContent() {
		return content;
	}



	public void setContent(String content) {
		this.content = content;
	}



	public String getScore() {
		return score;
	}



	public void setScore(String score) {
		this.score = score;
	}


	

	@Override
	public String toString() {
		// Includes the JSON fields, Checked and the image fields, but not content or score.
		return "BillChildItem [id=" + id + ", bill_id=" + bill_id
				+ ", goods_id=" + goods_id + ", goods_name=" + goods_name
				+ ", goods_imgurl=" + goods_imgurl + ", skucode=" + skucode
				+ ", product_id=" + product_id + ", buyprice=" + buyprice
				+ ", buycount=" + buycount + ", replytype=" + replytype
				+ ", regdate=" + regdate + ", rulelist=" + rulelist
				+ ", ruledesc=" + ruledesc + ", Checked=" + Checked
				+ ", imgurl1=" + imgurl1 + ", imgurl2=" + imgurl2 + ", imgurl3="
				+ imgurl3 + ", imgurl4=" + imgurl4 + ", imgurl1big="
				+ imgurl1big + ", imgurl2big=" + imgurl2big + ", imgurl3big="
				+ imgurl3big + ", imgurl4big=" + imgurl4big + "]";
	}



	public String getImgurl4() {
		return imgurl4;
	}



	public void setImgurl4(String imgurl4) {
		this.imgurl4 = imgurl4;
	}



	public String getImgurl4big() {
		return imgurl4big;
	}



	public void setImgurl4big(String imgurl4big) {
		this.imgurl4big = imgurl4big;
	}



	public String getRuledesc() {
		return ruledesc;
	}



	public void setRuledesc(String ruledesc) {
		this.ruledesc = ruledesc;
	}



	public String getImgurl1() {
		return imgurl1;
	}



	public void setImgurl1(String imgurl1) {
		this.imgurl1 = imgurl1;
	}



	public String getImgurl2() {
		return imgurl2;
	}



	public void setImgurl2(String imgurl2) {
		this.imgurl2 = imgurl2;
	}



	public String getImgurl3() {
		return imgurl3;
	}



	public void setImgurl3(String imgurl3) {
		this.imgurl3 = imgurl3;
	}



	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getBill_id() {
		return bill_id;
	}

	public void setBill_id(String bill_id) {
		this.bill_id = bill_id;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getGoods_imgurl() {
		return goods_imgurl;
	}

	public void setGoods_imgurl(String goods_imgur) {
		this.goods_imgurl = goods_imgur;
	}

	public String getSkucode() {
		return skucode;
	}

	public void setSkucode(String skucode) {
		this.skucode = skucode;
	}

	public String getProduct_id() {
		return product_id;
	}

	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}

	public String getBuyprice() {
		return buyprice;
	}

	public void setBuyprice(String buyprice) {
		this.buyprice = buyprice;
	}

	public int getBuycount() {
		return buycount;
	}

	public void setBuycount(int buycount) {
		this.buycount = buycount;
	}

	public String getReplytype() {
		return replytype;
	}

	public void setReplytype(String replytype) {
		this.replytype = replytype;
	}

	public String getRegdate() {
		return regdate;
	}

	public void setRegdate(String regdate) {
		this.regdate = regdate;
	}

	public String getRulelist() {
		return rulelist;
	}

	public void setRulelist(String rulelist) {
		this.rulelist = rulelist;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
