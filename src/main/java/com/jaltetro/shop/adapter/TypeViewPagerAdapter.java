/*
 * Pages a fixed list of prebuilt GridViews through a ViewPager and, in the constructor, builds one
 * non-clickable dot per page in the layout's indicator. The page count and dots are taken only
 * then, so grids must be non-null at construction and later changes to the list add or remove no
 * dots.
 */
package com.jaltetro.shop.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.jaltetro.shop.R;

import java.util.ArrayList;

/**
 * Pager over grid pages (one GridView per page) with a dot indicator. The indicator is the
 * RadioGroup R.id.indicator inside the given layout; dot i stands for page i.
 */
public class TypeViewPagerAdapter extends PagerAdapter {
	private Context mContext;
	private ArrayList<GridView> grids;
	private View layout;
	private RadioGroup mIndicator;

	public TypeViewPagerAdapter(Context mContext, ArrayList<GridView> grids, View layout) {
		this.mContext = mContext;
		this.grids = grids;
		this.layout = layout;
		init();
	}

	private void init() {
		float density = mContext.getResources().getDisplayMetrics().density;
		// Dots are 6dp squares with 3dp side margins converted to pixels; at density 2 each dot is
		// 12 px wide with 6 px on both sides.
		int size = (int) (density * 6);
		mIndicator = (RadioGroup) layout.findViewById(R.id.indicator);
		mIndicator.removeAllViews();
		int co = getCount();
		for (int i = 0; i < co; i++) {
			RadioButton mRadioButton = new RadioButton(mContext);
			// The id equals the page index and the child position, which DotListener in
			// IndexFragment uses to find the dot.
			mRadioButton.setId(i);
			mRadioButton.setClickable(false);
			RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(size, size);
			params.leftMargin = (int) (density * 3);
			params.rightMargin = (int) (density * 3);
			if (i == 0) {
				mRadioButton.setChecked(true);
			}
			mRadioButton.setButtonDrawable(android.R.color.transparent);
			mRadioButton.setBackgroundResource(R.drawable.class_show);
			mIndicator.addView(mRadioButton, params);
		}
		// One page, or none, needs no indicator.
		mIndicator.setVisibility(co < 2 ? View.GONE : View.VISIBLE);
	}

	public ViewGroup getmIndicator() {
		return mIndicator;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The grid itself is added and returned as the page key, which is why isViewFromObject
		// compares by identity.
		GridView grid = grids.get(position);
		container.addView(grid);
		return grid;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		return grids.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}
}
