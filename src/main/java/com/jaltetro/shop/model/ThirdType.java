/*
 * Parses a response whose nested "infor" object carries three integer flags, in addition to
 * whatever the WFResponse base reads from the same JSON.
 */
package com.jaltetro.shop.model;

import org.json.JSONException;
import org.json.JSONObject;

import whb.framework.net.WFResponse;
import whb.framework.util.WFFunc;

public class ThirdType extends WFResponse {
	private int wxflag;
	private int qqflag;
	private int weiboflag;

	public ThirdType(JSONObject jo) {
		super(jo);
		// Flags are zeroed first so they stay 0 when jo is null, "infor" is missing, or a read
		// fails before they are set.
		wxflag = 0;
		qqflag = 0;
		weiboflag = 0;
		if (jo != null) {
			try {
				// Flags are read from the nested object, not from jo itself.
				if (jo.has("infor")) {
					if (jo.getJSONObject("infor") != null) {
						JSONObject jObject = jo.getJSONObject("infor");
						wxflag = WFFunc.getIntByJson(jObject, "wxflag");
						qqflag = WFFunc.getIntByJson(jObject, "qqflag");
						weiboflag = WFFunc.getIntByJson(jObject, "weiboflag");
					}

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public String toString() {
		return "ThirdType [wxflag=" + wxflag + ", qqflag=" + qqflag + ", weiboflag=" + weiboflag + "]";
	}

	public int getWxflag() {
		return wxflag;
	}

	public void setWxflag(int wxflag) {
		this.wxflag = wxflag;
	}

	public int getQqflag() {
		return qqflag;
	}

	public void setQqflag(int qqflag) {
		this.qqflag = qqflag;
	}

	public int getWeiboflag() {
		return weiboflag;
	}

	public void setWeiboflag(int weiboflag) {
		this.weiboflag = weiboflag;
	}

}
