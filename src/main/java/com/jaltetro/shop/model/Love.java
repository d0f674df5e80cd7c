package com.jaltetro.shop.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * An item of the love_goods_list reply. No screen of the app reads its fields yet.
 */
public class Love implements Serializable {
	private static final long serialVersionUID = 1L;

	public Love(JSONObject jsonObject) {
	}
}
