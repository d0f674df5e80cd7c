/*
 * Holds one advertisement entry read from a JSON object, keeping every field as a string behind
 * getters and setters.
 */
package com.jaltetro.shop.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import whb.framework.util.WFFunc;

public class Ad implements Serializable {
	
	private static final long serialVersionUID = 1L;
	private String adtype;// 广告类型
	private String eventtype;// 触发事件类型
	private String imgurl;// 图片URL
	private String eventid;// 触发事件id
	private String orderby;// 排序
	private String content;//内容 
	

	
    
	/**
	 * A null object leaves every field null. A JSONException is printed and stops parsing, so
	 * fields read before it stay set and the rest stay null.
	 */
	public Ad(JSONObject jsonObject) {
		if (jsonObject != null) {
			try {
				adtype = WFFunc.getStrByJson(jsonObject,
						"adtype");
				eventtype = WFFunc.getStrByJson(
						jsonObject, "eventtype");
				imgurl = WFFunc.getStrByJson(jsonObject,
						"imgurl");
				
				eventid = WFFunc.getStrByJson(jsonObject,
						"eventid");
				orderby= WFFunc.getStrByJson(jsonObject,
						"orderby");
				content = WFFunc.getStrByJson(jsonObject,
						"content");

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * Leaves all fields null for callers that fill them through setters.
	 */
	public Ad() {
		
	}



	@Override
	public String toString() {
		// Labels the output Type and leaves out content.
		return "Type [adtype=" + adtype + ", eventtype=" + eventtype
				+ ", imgurl=" + imgurl + ", eventid=" + eventid + ", orderby="
				+ orderby + "]";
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
	
    
	


	public String getAdtype() {
		return adtype;
	}


	public void setAdtype(String adtype) {
		this.adtype = adtype;
	}


	public String getEventtype() {
		return eventtype;
	}


	public void setEventtype(String eventtype) {
		this.eventtype = eventtype;
	}


	public String getEventid() {
		return eventid;
	}


	public void setEventid(String eventid) {
		this.eventid = eventid;
	}


	public String getContent() {
		return content;
	}


	public void setContent(String content) {
		this.content = content;
	}
}
