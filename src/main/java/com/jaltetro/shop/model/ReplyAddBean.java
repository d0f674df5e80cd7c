/*
 * Collects the input for adding a reply: bill id, goods id, text content, goods score and four
 * image slots, each filled by its own setter. It has no JSON constructor and no getters. Every
 * field stays null until its setter is called.
 */
package com.jaltetro.shop.model;

public class ReplyAddBean {
	private String bill_id;
	private String goods_id;
	private String content;
	private String goods_score;
	/**
	 * Image slots run from 0 to 3, each a normal URL with a big counterpart, the same layout as
	 * the image fields of Reply.
	 */
	private String imgurl0;
	private String imgurl0big;
	private String imgurl1;
	private String imgurl1big;
	private String imgurl2;
	private String imgurl2big;
	private String imgurl3;
	private String imgurl3big;

	public void setBill_id(String bill_id) {
		this.bill_id = bill_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setGoods_score(String goods_score) {
		this.goods_score = goods_score;
	}

	public void setImgurl0(String imgurl0) {
		this.imgurl0 = imgurl0;
	}

	public void setImgurl0big(String imgurl0big) {
		this.imgurl0big = imgurl0big;
	}

	public void setImgurl1(String imgurl1) {
		this.imgurl1 = imgurl1;
	}

	public void setImgurl1big(String imgurl1big) {
		this.imgurl1big = imgurl1big;
	}

	public void setImgurl2(String imgurl2) {
		this.imgurl2 = imgurl2;
	}

	public void setImgurl2big(String imgurl2big) {
		this.imgurl2big = imgurl2big;
	}

	public void setImgurl3(String imgurl3) {
		this.imgurl3 = imgurl3;
	}

	public void setImgurl3big(String imgurl3big) {
		this.imgurl3big = imgurl3big;
	}
}
