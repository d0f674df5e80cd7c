/*
 * Pages a product's images in a ViewPager and keeps a row of dot indicators in the caller's layout
 * in step with the page count. The caller supplies the ImageViews, and page i pairs imglist.get(i)
 * with images.get(i). init rebuilds the dots from getCount at construction and again on
 * notifyDataSetChanged, so setImages followed by notifyDataSetChanged updates both the pages and
 * the dots. Tapping a page opens the image browser with the non-empty image URLs.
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
import com.jaltetro.shop.R;
import com.jaltetro.shop.activity.ImagePagerActivity;
import com.jaltetro.shop.activity.ProductionDetailActivityOld;
import com.jaltetro.shop.model.Img;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import whb.framework.util.WFFunc;

public class ProductImageAdapter extends PagerAdapter {

	/**
	 * Layout that holds the radiogroup whose children become the dots.
	 */
	private View view;
	/**
	 * The constructor casts the passed context to this type, so any other context throws
	 * ClassCastException.
	 */
	private ProductionDetailActivityOld mContext;
	private int size;
	private RadioGroup mIndicator;
	private ArrayList<Img> images;
	/**
	 * Reused as page views, so it needs at least as many entries as images or instantiateItem
	 * fails.
	 */
	private ArrayList<ImageView> imglist;

	public ProductImageAdapter(Context mContext, ArrayList<Img> images,
			View view, ArrayList<ImageView> imglist) {
		this.mContext = (ProductionDetailActivityOld) mContext;
		this.images = images;
		this.view = view;
		this.imglist = imglist;
		init();
	}

	public void notifyDataSetChanged() {
		init();
		this.getCount();
		super.notifyDataSetChanged();
	}

	private void init() {
		float density = mContext.getResources().getDisplayMetrics().density;
		// Dot size is 6 dp in pixels; with density 2.0 that gives 12 px squares with 6 px margins
		// on each side.
		size = (int) (density * 6);
		mIndicator = ((RadioGroup) view.findViewById(R.id.radiogroup));
		// Old dots are cleared first, so repeated init calls do not add duplicates.
		mIndicator.removeAllViews();
		int co = getCount();
		if (co > 0) {
			for (int i = 0; i < co; i++) {
				RadioButton mRadioButton = new RadioButton(mContext);
				mRadioButton.setId(i);
				// The dots only show which page is current; they take no clicks.
				mRadioButton.setClickable(false);
				RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
						size, size);
				params.leftMargin = (int) (density * 3);
				params.rightMargin = (int) (density * 3);
				if (i == 0) {
					mRadioButton.setChecked(true);
				}
				// A transparent button drawable hides the radio circle, so only the background
				// drawable is seen.
				mRadioButton.setButtonDrawable(android.R.color.transparent);
				mRadioButton.setBackgroundResource(R.drawable.class_show);
				mIndicator.addView(mRadioButton, params);
			}
		}
		// The indicator is hidden when there are fewer than two pages, and shown otherwise.
		if (co < 2) {
			mIndicator.setVisibility(View.GONE);
		} else {
			mIndicator.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public Object instantiateItem(View arg0, final int position) {
		((ViewPager) arg0).addView(imglist.get(position));
		final Img image = images.get(position);
		String imgurl = image.getImgurl();
		ImageLoader.getInstance().displayImage(imgurl, imglist.get(position),
				BaseApplication.getInstance().getOptions(R.drawable.morenzheng));
		imglist.get(position).setTag(R.id.TAG, image);
		imglist.get(position).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 图片浏览
				ArrayList<String> imgs = new ArrayList<String>();
				// The browser receives only the non-empty URLs, plus the tapped image's index among
				// them.
				for (Img image : images) {
					if (!WFFunc.isNull(image.getImgurl())) {
						imgs.add(image.getImgurl());
					}
				}
				// indexOf finds the first equal URL; for URLs [a, "", b], tapping b sends [a, b]
				// with index 1.
				imageBrower(imgs.indexOf(image.getImgurl()), imgs);
			}
		});
		return imglist.get(position);
	}

	@Override
	public void destroyItem(View arg0, int arg1, Object arg2) {
		((ViewPager) arg0).removeView((View) arg2);
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	public ViewGroup getIndicator() {
		return mIndicator;
	}

	private void imageBrower(int position, ArrayList<String> imgs) {
		Intent intent = new Intent(mContext, ImagePagerActivity.class);
		// 图片的url数组
		intent.putExtra("image_urls", imgs);
		intent.putExtra("image_index", position);
		mContext.startActivity(intent);
	}

	public void setImages(ArrayList<Img> images) {
		// Only swaps the list; the pages and dots follow after notifyDataSetChanged.
		this.images = images;
	}
	
}
