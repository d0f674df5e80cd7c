package cn.sharesdk.framework;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Properties;

/**
 * Stand-in for Mob ShareSDK 2.x: one sign-in and share platform. Its account is the properties
 * file that the Java system property shop.sharesdk.account names (keys userId, userName,
 * userIcon, userGender, unionid; stubs/sharesdk-account.properties is one). With no such
 * property or file, every sign-in and share is cancelled, as if the user backed out. As with
 * the real service, the listener is called on a background thread.
 */
public class Platform {

	public static final String ACCOUNT_PROPERTY = "shop.sharesdk.account";

	private static final int ACTION_AUTHORIZING = 1;
	private static final int ACTION_USER_INFOR = 2;
	private static final int ACTION_SHARE = 3;

	private final String name;
	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;

	protected Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		return db;
	}

	/** Sign-in never goes through a client app here, so the setting changes nothing. */
	public void SSOSetting(boolean disable) {
	}

	public boolean isValid() {
		return db.getUserId() != null && db.getUserId().length() > 0;
	}

	public void removeAccount() {
		db.set(null, null, null, null);
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void authorize() {
		run(ACTION_AUTHORIZING, false, listener);
	}

	/** Signs in and hands the account's profile to onComplete. */
	public void showUser(String account) {
		run(ACTION_USER_INFOR, true, listener);
	}

	/** Shares as the account; OnekeyShare calls this once the user has picked the platform. */
	public void share(PlatformActionListener callback) {
		run(ACTION_SHARE, false, callback);
	}

	private void run(final int action, final boolean withProfile,
			final PlatformActionListener target) {
		new Thread("ShareSDK-" + name) {
			@Override
			public void run() {
				Properties account;
				try {
					account = loadAccount();
				} catch (IOException e) {
					if (target != null) {
						target.onError(Platform.this, action, e);
					}
					return;
				}
				if (account == null) {
					if (target != null) {
						target.onCancel(Platform.this, action);
					}
					return;
				}
				db.set(account.getProperty("userId"), account.getProperty("userName"),
						account.getProperty("userIcon"), account.getProperty("userGender"));
				HashMap<String, Object> res = null;
				if (withProfile) {
					res = new HashMap<String, Object>();
					for (String key : account.stringPropertyNames()) {
						res.put(key, account.getProperty(key));
					}
				}
				if (target != null) {
					target.onComplete(Platform.this, action, res);
				}
			}
		}.start();
	}

	private static Properties loadAccount() throws IOException {
		String path = System.getProperty(ACCOUNT_PROPERTY);
		if (path == null || path.length() == 0) {
			return null;
		}
		Properties account = new Properties();
		InputStream in = new FileInputStream(path);
		try {
			account.load(new InputStreamReader(in, "UTF-8"));
		} finally {
			in.close();
		}
		return account;
	}
}
