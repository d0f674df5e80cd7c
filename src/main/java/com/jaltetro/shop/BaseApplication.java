package com.jaltetro.shop;

import android.app.Application;

import com.jaltetro.shop.db.UserDBHelper;
import com.jaltetro.shop.model.SysInitInfo;
import com.jaltetro.shop.model.User;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import whb.framework.util.WFFunc;

/**
 * The application: holds the init info and the logged-in user for every screen.
 */
public class BaseApplication extends Application {
	private static BaseApplication instance;
	private SysInitInfo sysInitInfo;
	private User user;

	public static BaseApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		WFFunc.init(this);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public SysInitInfo getSysInitInfo() {
		return sysInitInfo;
	}

	public void setSysInitInfo(SysInitInfo sysInitInfo) {
		this.sysInitInfo = sysInitInfo;
	}

	/**
	 * The logged-in user, or null. When none is held, the user saved by setUser is restored
	 * (with its token), so it outlives a restart until logout clears UserDBHelper.
	 */
	public User getCurrentUser() {
		if (user == null) {
			user = new UserDBHelper(this).select();
		}
		return user;
	}

	public void setUser(User user) {
		this.user = user;
		if (user != null) {
			new UserDBHelper(this).insert(user);
		}
	}

	/**
	 * Options for ImageLoader.displayImage that show the given drawable while loading, for an
	 * empty address and on failure.
	 */
	public DisplayImageOptions getOptions(int defaultImage) {
		return new DisplayImageOptions.Builder().showImageOnLoading(defaultImage).showImageForEmptyUri(defaultImage)
				.showImageOnFail(defaultImage).cacheInMemory(true).cacheOnDisk(true).build();
	}
}
