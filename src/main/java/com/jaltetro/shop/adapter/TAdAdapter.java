/*
 * Pages a banner of ad images in a ViewPager and keeps a row of radio-button dots matched to the
 * page count. The caller supplies the image views, the ads and the RadioGroup. init rebuilds the
 * dots from the image count at construction and on every notifyDataSetChanged. instantiateItem
 * adds the image view for a position, loads its ad image and tags the view with the ad, and
 * onClick uses that tag to open a screen by event type. The context must be a BaseFragmentActivity
 * because the constructor casts to it.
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

public class TAdAdapter extends PagerAdapter implements View.OnClickListener{

	private RadioGroup mIndicator;
	private ArrayList<ImageView> imglist;
	private ArrayList<Ad> ads;
	private int size;
	private BaseFragmentActivity mContext;
	
	
	public TAdAdapter(Context context,ArrayList<Ad> ads,View rl_adtips,RadioGroup radioGroup,ArrayList<ImageView> imgViews){
		this.mContext = (BaseFragmentActivity) context;
		this.ads = ads;
		this.imglist = imgViews;
		this.mIndicator = radioGroup;
		init();
	}
	
	@Override
	public void notifyDataSetChanged() {
		// The dots are rebuilt before the pager refresh, so their number matches the current image
		// list.
		init();
		getCount();
		super.notifyDataSetChanged();
	}

	private void init(){
		float density = mContext.getResources().getDisplayMetrics().density;
		// Dot size is 5 dp in pixels: at density 3 that is 15 px, with 9 px margins on each side.
		size = (int) (5 * density);
		mIndicator.removeAllViews();
		int count = getCount();
		if(count > 0){
			for(int i = 0; i < count; i++){
				RadioButton r = new RadioButton(mContext);
				// Ids 0 to count-1 match the page indexes.
				r.setId(i);
				// The dots only show position, so the user cannot tap them.
				r.setClickable(false);
				RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(size, size);
				lp.leftMargin = (int) (3*density);
				lp.rightMargin = (int) (3*density);
				if(i == 0){
					// The first dot starts checked to match page 0.
					r.setChecked(true);
				}
				// Hiding the default radio circle lets the product_show background draw the dot.
				r.setButtonDrawable(android.R.color.transparent);
				r.setBackgroundResource(R.drawable.product_show);
				mIndicator.addView(r, lp);
			}
		}
		// A single page or none needs no indicator; more pages show it.
		if(count < 2){
			mIndicator.setVisibility(View.GONE);
		}else{
			mIndicator.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public Object instantiateItem(View arg0, int arg1) {
		((ViewPager) arg0).addView(imglist.get(arg1));
		Ad ad = ads.get(arg1);
		String img = ad.getImgurl();
		ImageLoader.getInstance().displayImage(img, imglist.get(arg1),BaseApplication.getInstance().getOptions(R.drawable.morenc));
		// Tagged under R.id.TAG so onClick can find the ad behind the tapped image.
		imglist.get(arg1).setTag(R.id.TAG, ad);
		imglist.get(arg1).setOnClickListener(this);
		return imglist.get(arg1);
	}

	@Override
	public void destroyItem(View arg0, int arg1, Object arg2) {
		((ViewPager) arg0).removeView((View) arg2);
	}

	@Override
	public int getCount() {
		// The page count follows the image views, and instantiateItem reads ads at the same index,
		// so ads needs an entry for each image view.
		return imglist.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// instantiateItem returns the image view itself as the page key, so an identity comparison
		// is enough.
		return arg0 == arg1;
	}
	
	public ViewGroup getIndicator(){
		return mIndicator;
	}

	@Override
	public void onClick(View v) {
		Ad ad = (Ad) v.getTag(R.id.TAG);
		if("4".equals(ad.getEventtype())){//商品分类
			Intent it = new Intent(mContext,ProductListActivity.class);
			it.putExtra("typeid", ad.getEventid());
			mContext.startActivity(it);
		}else if("3".equals(ad.getEventtype())){//商品
			Intent it = new Intent(mContext,ProductionDetailActivityOld.class);	
			Product p = new Product(ad.getEventid(),ad.getContent());
			it.putExtra("product", p);
			mContext.startActivity(it);
		}else if("1".equals(ad.getEventtype())){//网址
			Intent it = new Intent(mContext,WebViewActivity.class);
			it.putExtra("url", ad.getEventid());
			it.putExtra("key", "5");
			mContext.startActivity(it);
		}else if("2".equals(ad.getEventtype())){//商家界面
			// Types outside 1 to 4 are ignored.
			Intent it = new Intent(mContext,ShopProductListActivity.class);
			it.putExtra("typeid", ad.getEventid());
			it.putExtra("eventtype", ad.getEventtype());
			mContext.startActivity(it);
		}
		
	}
	
	public void setAds(ArrayList<Ad> ads){
		// This only replaces the data. The dots and pages stay the same until notifyDataSetChanged
		// runs, and the count still follows imglist.
		this.ads = ads;
	}

}
