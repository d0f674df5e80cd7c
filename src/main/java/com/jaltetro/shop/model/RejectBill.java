package com.jaltetro.shop.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An item of the reject_list reply: the same fields as reject_get's "infor".
 */
public class RejectBill extends RejectBills {
	private static final long serialVersionUID = 1L;

	public RejectBill(JSONObject jsonObject) {
		if (jsonObject != null) {
			try {
				read(jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
