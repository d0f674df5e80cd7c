/*
 * Shows a list of image URLs from the intent as full-screen pages the user swipes through,
 * starting at a given index. getExras reads the URLs and the start index, and findView binds the
 * pager and the position label. onCreate then attaches the adapter, jumps to the start page and
 * writes the first label. From there the page-change listener keeps the label in step, and tapping
 * any image closes the screen.
 */
package com.jaltetro.shop.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltetro.shop.BaseActivity;
import com.jaltetro.shop.BaseApplication;
import com.jaltetro.shop.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 图片浏览：全屏翻看 "image_urls"，从 "image_index" 开始；点图片返回
 */
public class ImagePagerActivity extends BaseActivity {
	private ViewPager mViewPager;
	private TextView indicator;
	private ArrayList<String> urls;
	private int index;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_image_pager);
		// The pager and the URL list are used right after this call, yet only findView and
		// getExras assign them, so the layout has to be set first.
		super.onCreate(savedInstanceState);
		mViewPager.setAdapter(new ImageAdapter());
		mViewPager.setCurrentItem(index);
		showIndex(mViewPager.getCurrentItem());
	}

	@Override
	protected void getExras() {
		urls = mIntent.getStringArrayListExtra("image_urls");
		index = mIntent.getIntExtra("image_index", 0);
	}

	@Override
	protected void findView() {
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		indicator = (TextView) findViewById(R.id.indicator);
	}

	@Override
	protected void setListener() {
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
	}

	private void showIndex(int position) {
		// The label is one-based: position 2 of 5 URLs reads "3/5".
		indicator.setText((position + 1) + "/" + urls.size());
	}

	private class ImageAdapter extends PagerAdapter {
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView image = new ImageView(mContext);
			ImageLoader.getInstance().displayImage(urls.get(position), image,
					BaseApplication.getInstance().getOptions(R.drawable.morenzheng));
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			container.addView(image);
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return urls.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the ImageView itself as the page key, so an identity
			// comparison matches a page to its view.
			return arg0 == arg1;
		}
	}
}
