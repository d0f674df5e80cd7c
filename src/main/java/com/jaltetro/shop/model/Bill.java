/*
 * Models an order parsed from JSON. Each scalar field is copied as a string, and each entry of the
 * products array becomes a BillChildItem in childItems. The helpers at the end treat the order as
 * list rows, with one extra row ahead of the products, and total the quantities bought.
 */
package com.jaltetro.shop.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import whb.framework.util.WFFunc;

public class Bill implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String shop_id; // 店铺id
	private String goodstype;
	private String feetotal;
	private String postagename; // 物流公司
	private String recv_name;
	private String recv_phone;
	private String recv_address;
	private String feepostage;
	private String billcode;
	private String feepayment;
	private String express_name;
	private String expresscode;
	private String regdate;
	private String shopuser;
	private String replyflag;
	private String logistics;

	/**
	 * Starts empty, so the count and total helpers work when products is missing or null.
	 * setChildItems stores the given list by reference.
	 */
	private ArrayList<BillChildItem> childItems = new ArrayList<BillChildItem>();

	public Bill(JSONObject jsonObject) {
		// One try covers every read, so a JSONException stops parsing at that point. Fields read
		// earlier stay set, later ones stay null, and products parsed so far stay in childItems.
		try {
			if (jsonObject != null) {
				id = WFFunc.getStrByJson(jsonObject, "id");
				shop_id = WFFunc.getStrByJson(jsonObject, "shop_id");
				// goodstype is filled from the JSON key statustype, not from a key named
				// goodstype.
				goodstype = WFFunc.getStrByJson(jsonObject, "statustype");
				feetotal = WFFunc.getStrByJson(jsonObject, "feetotal");
				postagename = WFFunc.getStrByJson(jsonObject, "postagename");
				
				recv_name = WFFunc.getStrByJson(jsonObject, "recv_name");
				recv_phone = WFFunc.getStrByJson(jsonObject, "recv_phone");
				recv_address = WFFunc.getStrByJson(jsonObject, "recv_address");
				feepostage = WFFunc.getStrByJson(jsonObject, "feepostage");
				billcode = WFFunc.getStrByJson(jsonObject, "billcode");
				feepayment = WFFunc.getStrByJson(jsonObject, "feepayment");
				express_name = WFFunc.getStrByJson(jsonObject, "express_name");
				expresscode = WFFunc.getStrByJson(jsonObject, "expresscode");
				regdate = WFFunc.getStrByJson(jsonObject, "regdate");
				shopuser = WFFunc.getStrByJson(jsonObject, "shopuser");
				replyflag = WFFunc.getStrByJson(jsonObject, "replyflag");
				logistics = WFFunc.getStrByJson(jsonObject, "logistics");
				// A missing or JSON-null products key ends parsing with no items.
				if(jsonObject.isNull("products")){
					return;
				}
				// getJSONArray throws JSONException when the value is not an array, and the catch
				// below absorbs it.
				JSONArray jsonList = jsonObject.getJSONArray("products");
				if (jsonList == null) {
					return;
				}
				int size = jsonList.length();

				for (int i = 0; i < size; i++) {
					// A non-numeric buycount in an item raises NumberFormatException inside
					// BillChildItem. The JSONException catch does not handle it, so it also leaves
					// this constructor.
					childItems
							.add(new BillChildItem(jsonList.getJSONObject(i)));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	

	public String getRecv_name() {
		return recv_name;
	}



	public void setRecv_name(String recv_name) {
		this.recv_name = recv_name;
	}



	public String getRecv_phone() {
		return recv_phone;
	}



	public void setRecv_phone(String recv_phone) {
		this.recv_phone = recv_phone;
	}



	public String getRecv_address() {
		return recv_address;
	}



	public void setRecv_address(String recv_address) {
		this.recv_address = recv_address;
	}



	public String getPostagename() {
		return postagename;
	}



	public void setPostagename(String postagename) {
		this.postagename = postagename;
	}



	public String getFeepostage() {
		return feepostage;
	}



	public void setFeepostage(String feepostage) {
		this.feepostage = feepostage;
	}



	public String getBillcode() {
		return billcode;
	}



	public void setBillcode(String billcode) {
		this.billcode = billcode;
	}



	public String getExpresscode() {
		return expresscode;
	}



	public void setExpresscode(String expresscode) {
		this.expresscode = expresscode;
	}



	public String getFeepayment() {
		return feepayment;
	}



	public void setFeepayment(String feepayment) {
		this.feepayment = feepayment;
	}



	public String getExpress_name() {
		return express_name;
	}



	public void setExpress_name(String express_name) {
		this.express_name = express_name;
	}

	

	public String getRegdate() {
		return regdate;
	}



	public void setRegdate(String regdate) {
		this.regdate = regdate;
	}

	

	public String getReplyflag() {
		return replyflag;
	}



	public void setReplyflag(String replyflag) {
		this.replyflag = replyflag;
	}



	public String getLogistics() {
		return logistics;
	}



	public void setLogistics(String logistics) {
		this.logistics = logistics;
	}



	@Override
	public String toString() {
		return "Bill [id=" + id + ", shop_id=" + shop_id + ", goodstype="
				+ goodstype + ", shopuser=" + shopuser + ", feetotal="
				+ feetotal + ", recv_name=" + recv_name + ", recv_phone="
				+ recv_phone + ", recv_address=" + recv_address
				+ ", postagename=" + postagename + ", feepostage=" + feepostage
				+ ", billcode=" + billcode + ", expresscode=" + expresscode
				+ ", feepayment=" + feepayment + ", express_name="
				+ express_name + ", regdate=" + regdate + ", replyflag="
				+ replyflag + ", logistics=" + logistics + ", childItems="
				+ childItems + "]";
	}



	public String getId() {
		return id;
	}



	public void setId(String id) {
		this.id = id;
	}



	public String getShop_id() {
		return shop_id;
	}



	public void setShop_id(String shop_id) {
		this.shop_id = shop_id;
	}



	public String getGoodstype() {
		return goodstype;
	}



	public void setGoodstype(String goodstype) {
		this.goodstype = goodstype;
	}



	public String getShopuser() {
		return shopuser;
	}



	public void setShopuser(String shopuser) {
		this.shopuser = shopuser;
	}



	public String getFeetotal() {
		return feetotal;
	}



	public void setFeetotal(String feetotal) {
		this.feetotal = feetotal;
	}



	public ArrayList<BillChildItem> getChildItems() {
		return childItems;
	}



	public void setChildItems(ArrayList<BillChildItem> childItems) {
		this.childItems = childItems;
	}



	public static long getSerialversionuid() {
		return serialVersionUID;
	}



	// 以下为非Json字段
	public int getItemCount() {
		// Counts one row ahead of the products. With three products this returns 4, and rows 1 to
		// 3 are the products.
		return childItems.size() + 1;
	}

	public int getChildCount() {
		return childItems.size();
	}

	public BillChildItem getChildItem(int position) {
		// Product rows start at position 1, so position 1 gives childItems[0] and position 3 gives
		// childItems[2]. Position 0 throws IndexOutOfBoundsException.
		return childItems.get(position - 1);
	}

	public String getCounts() {
		// Sums buycount over all items and returns the total as text. Buycounts 2 and 3 give "5",
		// and no items give "0".
		int count = 0;
		for (BillChildItem child : childItems) {
			count += child.getBuycount();
		}
		return String.valueOf(count);
	}
}
