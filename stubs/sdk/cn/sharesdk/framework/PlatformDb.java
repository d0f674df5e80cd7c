package cn.sharesdk.framework;

/**
 * Stand-in for Mob ShareSDK 2.x: the account a platform is signed in with.
 */
public class PlatformDb {

	private String userId;
	private String userName;
	private String userIcon;
	private String userGender;

	void set(String userId, String userName, String userIcon, String userGender) {
		this.userId = userId;
		this.userName = userName;
		this.userIcon = userIcon;
		this.userGender = userGender;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public String getUserGender() {
		return userGender;
	}
}
