/*
 * Shows one page of ads as grid cells and routes a tap on a cell to a screen chosen by the ad's
 * event type. The constructor copies a slice of at most APP_PAGE_SIZE ads for the given page.
 * getView binds each ad's image and text. The adapter itself is the click listener and reads the
 * ad back from the cell's tag. Event types 1 to 4 and 10 to 15 open a screen, and other types do
 * nothing.
 */
package com.jaltetro.shop.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltetro.shop.BaseApplication;
import com.jaltetro.shop.R;
import com.jaltetro.shop.activity.ProductListActivity;
import com.jaltetro.shop.activity.ProductionDetailActivityOld;
import com.jaltetro.shop.activity.ShopProductListActivity;
import com.jaltetro.shop.activity.WebViewActivity;
import com.jaltetro.shop.model.Ad;
import com.jaltetro.shop.model.Product;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import whb.framework.adapter.WFAdapter;
import whb.framework.util.WFFunc;

public class SinHaoGridAdapter extends WFAdapter implements View.OnClickListener{
	
	/**
	 * Ads per page: page n covers indexes n*10 up to n*10+9.
	 */
	public static final int APP_PAGE_SIZE = 10;
	
	private ArrayList<Ad> mList;
	private Context mContext;
	
	public SinHaoGridAdapter(Context mContext, ArrayList<Ad> ads, GridView mGridView,int page){
		this.mContext=mContext;
		mList =new ArrayList<Ad>();
		// Example: for page 2 of 25 ads, index starts at 20 and end is 30, so the loop stops at
		// the list end after copying ads 20 to 24. A page past the list gives an empty adapter.
		int index = page * APP_PAGE_SIZE;
		int end = index + APP_PAGE_SIZE;
		while(index < ads.size() && index < end){
			mList.add(ads.get(index));
			index++;
		}
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		ViewHolder holder = null;
		if (v == null) {
			v = LayoutInflater.from(mContext).inflate(R.layout.index_viewpager_grid_item, null);
			holder = new ViewHolder();
			findView(v,holder);
			v.setTag(R.id.TAG_VIEWHOLDER, holder);
		}else {
			holder = (ViewHolder) v.getTag(R.id.TAG_VIEWHOLDER);
		}
		Ad ad = mList.get(position);
		setData(position,holder,ad);
		return v;
	}

	private void setData(int position,ViewHolder holder,Ad ad) {
		String imgurl = ad.getImgurl();
		ImageLoader.getInstance().displayImage(imgurl, holder.avatar,BaseApplication.getInstance().getOptions(R.drawable.moreny));
		holder.text.setText(ad.getContent());
		holder.allitem.setOnClickListener(this);
		// onClick reads this tag back, so it must be set on every bind, including for recycled
		// cells.
		holder.allitem.setTag(ad);
	}
	
	private void findView(View v,ViewHolder holder) {
		holder.allitem = v.findViewById(R.id.view);
		holder.avatar = (ImageView) v.findViewById(R.id.grid_item_img);
		holder.text = (TextView) v.findViewById(R.id.grid_item_text);
	}

	private class ViewHolder{
		View allitem;
		ImageView avatar;
		TextView text;
	}

	//点击事件
	@Override
	public void onClick(View v) {
		final Ad ad = (Ad) v.getTag();
		String eventtype = ad.getEventtype();
		// An ad with no event type does not react to taps.
		if(WFFunc.isNull(eventtype)){
			return;
		}
		// The number is used only for the 10 to 15 range check below; the first four cases compare
		// the string itself.
		int event = Integer.parseInt(eventtype);

		if("4".equals(eventtype)){//商品分类
			Intent it = new Intent(mContext,ProductListActivity.class);
			it.putExtra("typeid", ad.getEventid());
			mContext.startActivity(it);
		}else if("3".equals(eventtype)){//商品
			Intent it = new Intent(mContext,ProductionDetailActivityOld.class);	
			// The detail screen gets a Product built from the event id and the ad text.
			Product p = new Product(ad.getEventid(),ad.getContent());
			it.putExtra("product", p);
			mContext.startActivity(it);
		}else if("1".equals(eventtype)){//网址
			Intent it = new Intent(mContext,WebViewActivity.class);
			it.putExtra("url", ad.getEventid());
			// The web screen receives the event id as its address plus a fixed key of "5".
			it.putExtra("key", "5");
			mContext.startActivity(it);
		}else if("2".equals(eventtype)){//商家界面
			Intent it = new Intent(mContext,ShopProductListActivity.class);
			it.putExtra("typeid", ad.getEventid());
			it.putExtra("eventtype", eventtype);
			mContext.startActivity(it);
		}else if(9 < event && event < 16){
			Intent it = new Intent(mContext,ShopProductListActivity.class);
			it.putExtra("typeid", ad.getEventid());
			it.putExtra("eventtype", eventtype);
			mContext.startActivity(it);
		}

	}
	
}
