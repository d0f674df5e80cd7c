/*
 * instantiateItem adds the prebuilt view at a position to the container and returns it as the page
 * key, destroyItem removes it again, and isViewFromObject matches by identity because the key is
 * the view itself.
 */
package com.jaltetro.shop.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pager over the introduction pages that IntroductionActivity builds, one view per page.
 */
public class IntroductionAdapter extends PagerAdapter {
	private List<View> views;

	public IntroductionAdapter(Context mContext, List<View> views) {
		this.views = views;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}
}
