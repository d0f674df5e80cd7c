/*
 * Pairs an ImgUrl with an int position, both set only through setters.
 */
package com.jaltetro.shop.model;

public class ImgList {
	private ImgUrl imgs;
	private int position;

	public void setImgs(ImgUrl imgs) {
		this.imgs = imgs;
	}

	public void setPosition(int position) {
		this.position = position;
	}
}
