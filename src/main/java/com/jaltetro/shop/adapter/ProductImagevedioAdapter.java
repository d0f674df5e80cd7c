/*
 * Pages a product's images and videos in a ViewPager, building each page in code as a
 * RelativeLayout that holds the loaded image. Entries with a video URL also get a full-size
 * overlay drawable on top. init rebuilds a dot indicator in the caller's layout whenever the data
 * changes, and getItemPosition makes the pager rebuild every page. The adapter is also the click
 * listener of each page: it reads the Img tagged on the page and either opens the image browser or
 * starts the player.
 */
package com.jaltetro.shop.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.jaltetro.shop.BaseApplication;
import com.jaltetro.shop.BaseUtil;
import com.jaltetro.shop.R;
import com.jaltetro.shop.activity.ImagePagerActivity;
import com.jaltetro.shop.activity.PlayActivity;
import com.jaltetro.shop.activity.ProductionDetailActivityOld;
import com.jaltetro.shop.model.Img;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import whb.framework.util.WFFunc;

public class ProductImagevedioAdapter extends PagerAdapter implements
		View.OnClickListener {

	private View view;
	/**
	 * Cast from the constructor's context, so that context must be this activity; showTextDialog
	 * is called on it.
	 */
	private ProductionDetailActivityOld mContext;
	private int size;
	private RadioGroup mIndicator;
	private ArrayList<Img> images;

	public ProductImagevedioAdapter(Context mContext, ArrayList<Img> images,
			View view, ImageView play) {
		this.mContext = (ProductionDetailActivityOld) mContext;
		this.images = images;
		this.view = view;
		init();
	}

	public void notifyDataSetChanged() {
		init();
		this.getCount();
		super.notifyDataSetChanged();
	}

	private void init() {
		float density = mContext.getResources().getDisplayMetrics().density;
		// Dots are 6 dp squares with 3 dp side margins; density 3.0 gives 18 px dots.
		size = (int) (density * 6);
		mIndicator = ((RadioGroup) view.findViewById(R.id.radiogroup));
		mIndicator.removeAllViews();
		int co = getCount();
		if (co > 0) {
			for (int i = 0; i < co; i++) {
				RadioButton mRadioButton = new RadioButton(mContext);
				// Each dot's id is its page index, and only the first starts checked.
				mRadioButton.setId(i);
				mRadioButton.setClickable(false);
				RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
						size, size);
				params.leftMargin = (int) (density * 3);
				params.rightMargin = (int) (density * 3);
				if (i == 0) {
					mRadioButton.setChecked(true);
				}
				mRadioButton.setButtonDrawable(android.R.color.transparent);
				mRadioButton.setBackgroundResource(R.drawable.product_show);
				mIndicator.addView(mRadioButton, params);
			}
		}
		// A single page or no pages hides the indicator; more pages show it.
		if (co < 2) {
			mIndicator.setVisibility(View.GONE);
		} else {
			mIndicator.setVisibility(View.VISIBLE);
		}
	}

	private View fram;

	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(fram);

	}

	public Object instantiateItem(ViewGroup container, int position) {
		RelativeLayout mView;
		// Reuses the child already at this index instead of building a second page. This relies on
		// children being added at their own position. A child kept for another image (the list was
		// changed) is replaced.
		if (container.getChildAt(position) == null
				|| container.getChildAt(position).getTag(R.id.TAG) != images.get(position)) {
			container.removeView(container.getChildAt(position));
			Img image = images.get(position);

			// 创建页面的RelativeLayout，稍后添加到container上。
			mView = new RelativeLayout(mContext);
			LinearLayout.LayoutParams rlparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			rlparams.gravity = Gravity.CENTER;
			mView.setLayoutParams(rlparams);
			ImageView imgbg = new ImageView(mContext);
			imgbg.setLayoutParams(rlparams);
			// FIT_XY stretches the image to fill the page without keeping its aspect ratio.
			imgbg.setScaleType(ImageView.ScaleType.FIT_XY);
			mView.addView(imgbg);
			// Only entries with a video URL get the overlay, which sets video pages apart from
			// plain images.
			if (!WFFunc.isNull(image.getVideourl())) {
				ImageView imgzz = new ImageView(mContext);
				RelativeLayout.LayoutParams ps = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				ps.addRule(RelativeLayout.CENTER_IN_PARENT);
				imgzz.setLayoutParams(ps);
				imgzz.setImageResource(R.drawable.productbg);
				imgzz.setScaleType(ImageView.ScaleType.FIT_XY);
				// Added after imgbg, so it draws on top of the image.
				mView.addView(imgzz);
			}
			String imgurl = image.getImgurl();
			ImageLoader.getInstance().displayImage(imgurl, imgbg,
					BaseApplication.getInstance().getOptions(R.drawable.morenzheng));
			// Inserted at its own index, which is what the reuse check above looks up through
			// getChildAt(position).
			container.addView(mView, position);
			// The tag is both the identity the reuse check compares and the Img that onClick
			// reads.
			mView.setTag(R.id.TAG, image);
			mView.setOnClickListener(this);
		} else {
			mView = (RelativeLayout) container.getChildAt(position);
		}

		return mView;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	/**
	 * Every page is asked for again after notifyDataSetChanged, so the pages follow a changed
	 * image list.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	public ViewGroup getIndicator() {
		return mIndicator;
	}

	/**
	 * Opens the player when the tagged image has a video URL, else the image browser at this page.
	 * If BaseUtil.isNetCanLoad returns false, a dialog is shown instead of the player. The player's
	 * extras are path, size "0" and name.
	 */
	@Override
	public void onClick(View v) {
		Img image = (Img) v.getTag(R.id.TAG);
		if (WFFunc.isNull(image.getVideourl())) {
			ArrayList<String> urls = new ArrayList<String>();
			for (Img img : images) {
				// Every URL is added, empty ones too, so the indexes of urls line up with the
				// indexes of images and the index extra points at the tapped entry.
				urls.add(img.getImgurl());
			}
			Intent intent = new Intent(mContext, ImagePagerActivity.class);
			intent.putExtra("image_urls", urls);
			// Gives the index of the first entry in images that equals the tapped Img.
			intent.putExtra("image_index", images.indexOf(image));
			mContext.startActivity(intent);
		} else {
			if (!BaseUtil.isNetCanLoad(mContext)) {
				mContext.showTextDialog("您设置了仅在Wifi下播放视频！");
			} else {
				Intent intent = new Intent(mContext, PlayActivity.class);
				intent.putExtra("path",image.getVideourl());
				intent.putExtra("size","0");
				intent.putExtra("name",image.getName());
				mContext.startActivity(intent);
			}
		}
	}

	public void setImages(ArrayList<Img> images) {
		// Replaces the list only; call notifyDataSetChanged afterwards to rebuild the dots and
		// pages.
		this.images = images;
	}
}
