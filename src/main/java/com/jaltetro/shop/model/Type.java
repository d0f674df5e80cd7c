/*
 * Models a category that may contain subcategories, built recursively from JSON: each entry of the
 * "childItems" array becomes a child Type parsed the same way, so a whole tree comes from one root
 * object. Scalar fields are kept as strings.
 */
package com.jaltetro.shop.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import whb.framework.util.WFFunc;

public class Type implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String imgurl;
	private String topflag;
	private String parentid;
	private String orderby;

	/**
	 * Starts empty so getChilds never returns null unless setChilds is given null; leaf categories
	 * keep it empty.
	 */
	private ArrayList<Type> childs = new ArrayList<Type>();

	public ArrayList<Type> getChilds() {
		return childs;
	}

	public void setChilds(ArrayList<Type> childs) {
		this.childs = childs;
	}

	/**
	 * Leaves every string field null and childs empty.
	 */
	public Type() {
	}

	/**
	 * A null argument leaves all fields null; a JSONException is printed and swallowed, leaving
	 * later fields null.
	 */
	public Type(JSONObject jo) {

		try {

			if (jo != null) {
				id = WFFunc.getStrByJson(jo, "id");
				name = WFFunc.getStrByJson(jo, "name");
				imgurl = WFFunc.getStrByJson(jo, "imgurl");
				parentid = WFFunc.getStrByJson(jo, "parentid");
				orderby = WFFunc.getStrByJson(jo, "orderby");
				topflag = WFFunc.getStrByJson(jo, "topflag");

				// isNull is true both when the key is absent and when it holds JSON null, so leaf
				// entries skip the loop.
				if (!jo.isNull("childItems")) {
					JSONArray jsonArray = jo.getJSONArray("childItems");
					if (jsonArray != null) {
						int len = jsonArray.length();
						for (int i = 0; i < len; i++) {
							// If an element is not an object, getJSONObject throws and the catch
							// below ends the loop, keeping children added before it; a failure
							// inside a child's own constructor is caught there and that child is
							// still added.
							JSONObject jItem = jsonArray.getJSONObject(i);
							childs.add(new Type(jItem));
						}
					}
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public String toString() {
		// childs is not printed, so nested categories do not appear in the output.
		return "Type [id=" + id + ", name=" + name + ", imgurl=" + imgurl + ", topflag=" + topflag + ",parentid"
				+ parentid + ", orderby=" + orderby + "]";
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getOrderby() {
		return orderby;
	}

	public void setOrderby(String orderby) {
		this.orderby = orderby;
	}

	public String getParentid() {
		return parentid;
	}

	public void setParentid(String parentid) {
		this.parentid = parentid;
	}

}
