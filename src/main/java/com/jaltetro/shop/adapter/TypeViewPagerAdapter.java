package com.jaltetro.shop.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.jaltetro.shop.R;

import java.util.ArrayList;

/**
 * Pager over grid pages. The layout holds the indicator RadioGroup (R.id.indicator), which gets
 * one dot per page, dot i standing for page i.
 */
public class TypeViewPagerAdapter extends PagerAdapter {

	private Context mContext;
	private ArrayList<GridView> array;
	private RadioGroup mIndicator;

	public TypeViewPagerAdapter(Context context, ArrayList<GridView> array,
			View layout) {
		this.mContext = context;
		this.array = array;
		this.mIndicator = (RadioGroup) layout.findViewById(R.id.indicator);
		init();
	}

	private void init() {
		float density = mContext.getResources().getDisplayMetrics().density;
		int size = (int) (5 * density);
		mIndicator.removeAllViews();
		int count = getCount();
		for (int i = 0; i < count; i++) {
			RadioButton rbt = new RadioButton(mContext);
			rbt.setId(i);
			rbt.setClickable(false);
			RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(size, size);
			lp.leftMargin = (int) (3 * density);
			lp.rightMargin = (int) (3 * density);
			rbt.setButtonDrawable(android.R.color.transparent);
			rbt.setBackgroundResource(R.drawable.class_show);
			mIndicator.addView(rbt, lp);
			if (i == 0) {
				rbt.setChecked(true);
			}
		}
		// One page needs no indicator.
		mIndicator.setVisibility(count < 2 ? View.GONE : View.VISIBLE);
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(array.get(position));
		return array.get(position);
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public int getCount() {
		return array.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	public ViewGroup getmIndicator() {
		return mIndicator;
	}
}
