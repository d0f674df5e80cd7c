package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

/**
 * Stand-in for Mob ShareSDK 2.x: the Wechat platform (see Platform for what it does here).
 */
public class Wechat extends Platform {

	public static final String NAME = "Wechat";

	public Wechat() {
		super(NAME);
	}
}
