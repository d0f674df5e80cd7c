/*
 * Feeds a ViewPager with one prebuilt ImageView per Ad and keeps a RadioGroup of dot indicators
 * matched to the ad count. The constructor and notifyDataSetChanged both call init, which rebuilds
 * the dots. instantiateItem adds the ImageView for a position, loads its image and tags it with
 * its Ad. onClick reads that tag back and starts the activity chosen by the ad's event type. The
 * ad list and the ImageView list are indexed in parallel, so the image list must hold at least as
 * many views as there are ads.
 */
package com.jaltetro.shop.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.jaltetro.shop.BaseApplication;
import com.jaltetro.shop.BaseFragmentActivity;
import com.jaltetro.shop.R;
import com.jaltetro.shop.activity.ProductListActivity;
import com.jaltetro.shop.activity.ProductionDetailActivityOld;
import com.jaltetro.shop.activity.ShopProductListActivity;
import com.jaltetro.shop.activity.WebViewActivity;
import com.jaltetro.shop.model.Ad;
import com.jaltetro.shop.model.Product;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import whb.framework.util.WFFunc;

public class AdAdapter extends PagerAdapter implements View.OnClickListener {

	private BaseFragmentActivity mContext;

	private ArrayList<ImageView> imglist;

	private RadioGroup mIndicator;

	private ArrayList<Ad> ads;
	private int size;

	public AdAdapter(Context context, ArrayList<Ad> ads, View h,
			RadioGroup indicator, ArrayList<ImageView> imgVs) {
		super();
		// The cast requires the passed Context to be a BaseFragmentActivity; any other context
		// fails here with a ClassCastException.
		this.mContext = (BaseFragmentActivity) context;
		this.ads = ads;
		this.mIndicator = indicator;
		this.imglist = imgVs;
		init();
	}

	@Override
	public void notifyDataSetChanged() {
		// setAds alone leaves the indicator untouched; this call rebuilds the dots for the new
		// count before the pager refreshes its pages.
		init();
		getCount();
		super.notifyDataSetChanged();
	}

	private void init() {
		float density = mContext.getResources().getDisplayMetrics().density;
		// Dots are 5 dp square with 3 dp side margins; at density 2.0 that gives 10 px dots with 6
		// px margins.
		size = (int) (5 * density);
		mIndicator.removeAllViews();
		int co = getCount();
		if (co > 0) {
			for (int i = 0; i < co; i++) {
				RadioButton radioButton = new RadioButton(mContext);
				// Each dot's id equals its page index, and only the first dot starts checked.
				radioButton.setId(i);
				// Taps on the dots do nothing, so only code changes which dot is checked.
				radioButton.setClickable(false);

				RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(
						size, size);
				layoutParams.leftMargin = (int) (3 * density);
				layoutParams.rightMargin = (int) (3 * density);
				if (i == 0)
					radioButton.setChecked(true);
				radioButton.setButtonDrawable(android.R.color.transparent);
				radioButton.setBackgroundResource(R.drawable.index_show);
				mIndicator.addView(radioButton, layoutParams);
			}
		}
		// With zero or one ad the indicator is hidden, with more it is shown.
		if (co < 2) {
			mIndicator.setVisibility(View.GONE);
		} else {
			mIndicator.setVisibility(View.VISIBLE);
		}
	}

	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(imglist.get(position));
		// The page reuses the ImageView at the same index, so a position always shows the same
		// view object.
		Ad a = ads.get(position);
		String url = a.getImgurl();
		ImageLoader.getInstance().displayImage(url, imglist.get(position), BaseApplication
				.getInstance().getOptions(R.drawable.morenc));
		// The Ad stored under R.id.TAG is what onClick reads to decide which screen to open.
		imglist.get(position).setTag(R.id.TAG, a);
		imglist.get(position).setOnClickListener(this);
		return imglist.get(position);
	}

	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	public int getCount() {
		return ads.size();
	}

	public boolean isViewFromObject(View view, Object object) {
		// Identity works because instantiateItem returns the ImageView itself as the page key.
		return view == object;
	}

	public ViewGroup getIndicator() {
		return mIndicator;
	}

	@Override
	public void onClick(View v) {
		Ad ad = (Ad) v.getTag(R.id.TAG);
		String eventtype = ad.getEventtype();
		// An ad with an empty event type opens nothing when tapped.
		if (!WFFunc.isNull(eventtype)) {
			int event = Integer.parseInt(eventtype);
			if ("4".equals(eventtype)
					 ) {
				Intent it = new Intent(this.mContext,
						ProductListActivity.class);
				it.putExtra("typeid", ad.getEventid());
				this.mContext.startActivity(it);
			} else if ("3".equals(eventtype)) {
				Intent it = new Intent(this.mContext,
						ProductionDetailActivityOld.class);
				Product p = new Product(ad.getEventid(), ad.getContent());
				it.putExtra("product", p);
				this.mContext.startActivity(it);
			} else if ("1".equals(eventtype)) {
				Intent it = new Intent(this.mContext, WebViewActivity.class);
				it.putExtra("url", ad.getEventid());
				it.putExtra("key", "5");
				this.mContext.startActivity(it);
			} else if ("2".equals(eventtype)) {
				Intent it = new Intent(mContext, ShopProductListActivity.class);
				it.putExtra("typeid", ad.getEventid());
				it.putExtra("eventtype", eventtype);
				this.mContext.startActivity(it);
			} else if(9 < event && event < 16){
				Intent it = new Intent(mContext, ShopProductListActivity.class);
				it.putExtra("typeid", ad.getEventid());
				it.putExtra("eventtype", eventtype);
				this.mContext.startActivity(it);
			}
		}
	}

	/**
	 * Only replaces the list; call notifyDataSetChanged afterwards so the dots match the new
	 * count.
	 */
	public void setAds(ArrayList<Ad> ads) {
		this.ads = ads;
	}

}
