package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * Stand-in for Mob ShareSDK 2.x: the outcome of a sign-in or share, reported on a background
 * thread.
 */
public interface PlatformActionListener {

	void onComplete(Platform platform, int action, HashMap<String, Object> res);

	void onError(Platform platform, int action, Throwable throwable);

	void onCancel(Platform platform, int action);
}
