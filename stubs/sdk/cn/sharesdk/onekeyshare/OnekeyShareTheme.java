package cn.sharesdk.onekeyshare;

/**
 * Stand-in for Mob ShareSDK 2.x OnekeyShare: the look of the share dialog.
 */
public enum OnekeyShareTheme {
	CLASSIC
}
