/*
 * Holds one purchasable variant of a goods item, filled from a JSON object whose string fields are
 * copied as they are, except the rule description, which has its semicolons stripped. A checked
 * flag, not read from JSON, lets a caller mark the variant as selected.
 */
package com.jaltetro.shop.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import whb.framework.util.WFFunc;

public class ShuXing implements Serializable {

	private static final long serialVersionUID = 6222402684326139834L;
	private String id;
	private String goods_id;
	private String skucode;
	private String ruledesc;
	private String price;
	private String ruleprice;

	private String leftcount;

	/**
	 * Starts false for every new instance, since the constructor never sets it; only setChecked
	 * changes it.
	 */
	private boolean isChecked;

	/**
	 * On a null argument all string fields stay null. A JSONException from any read is printed and
	 * swallowed, so fields after the failing key stay null while earlier ones keep their values.
	 */
	public ShuXing(JSONObject jo) {

		try {
			if (jo != null) {
				id = WFFunc.getStrByJson(jo, "id");
				goods_id = WFFunc.getStrByJson(jo, "goods_id");
				skucode = WFFunc.getStrByJson(jo, "skucode");
				String reuls = WFFunc.getStrByJson(jo, "ruledesc");
				// replace removes every semicolon, e.g. "Red;XL;" becomes "RedXL"; a description
				// without one is kept as is.
				if (reuls.contains(";")) {
					ruledesc = reuls.replace(";", "");
				} else {
					ruledesc = reuls;
				}

				price = WFFunc.getStrByJson(jo, "price");
				ruleprice = WFFunc.getStrByJson(jo, "ruleprice");
				leftcount = WFFunc.getStrByJson(jo, "leftcount");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public String getRuleprice() {
		return ruleprice;
	}

	public void setRuleprice(String ruleprice) {
		this.ruleprice = ruleprice;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getSkucode() {
		return skucode;
	}

	public void setSkucode(String skucode) {
		this.skucode = skucode;
	}

	public String getRuledesc() {
		return ruledesc;
	}

	public void setRuledesc(String ruledesc) {
		this.ruledesc = ruledesc;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getLeftcount() {
		return leftcount;
	}

	public void setLeftcount(String leftcount) {
		this.leftcount = leftcount;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

}
