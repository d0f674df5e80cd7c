/*
 * Fills a grid of Ad entries, each cell showing an image and the content text, and routes a tap by
 * the entry's eventtype. getView inflates or reuses a cell, caches its views through findView and
 * fills them in setData. setData also tags the cell with its Ad and registers this adapter as the
 * click listener. onClick reads the Ad back from the tag and starts the matching activity, mostly
 * passing eventid as an extra.
 */
package com.jaltetro.shop.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltetro.shop.BaseApplication;
import com.jaltetro.shop.R;
import com.jaltetro.shop.activity.ProductListActivity;
import com.jaltetro.shop.activity.ProductionDetailActivityOld;
import com.jaltetro.shop.activity.ShopProductListActivity;
import com.jaltetro.shop.activity.TypeListActivity;
import com.jaltetro.shop.activity.WebViewActivity;
import com.jaltetro.shop.model.Ad;
import com.jaltetro.shop.model.Product;
import com.jaltetro.shop.view.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import whb.framework.adapter.WFAdapter;
import whb.framework.util.WFFunc;

public class TypeGridAdapter extends WFAdapter implements View.OnClickListener{
	private FragmentActivity mContext;
	/**
	 * Held by reference and must be non-null, because getCount and getView read it directly.
	 */
	private ArrayList<Ad> mList;

	public ArrayList<Ad> getmList() {
		return mList;
	}


	public void setmList(ArrayList<Ad> mList) {
		this.mList = mList;
	}


	public TypeGridAdapter(FragmentActivity context, ArrayList<Ad> ads) {
		this.mContext = context;
		this.mList = ads;
	}

	public int getCount() {
		int count = mList.size();
		return (count == 0 ? 0 : mList.size());
	}

	

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressLint({ "InflateParams", "ViewTag" })
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// A recycled cell is assumed to carry the holder tag set below.
		if (convertView == null) {
			
			convertView = LayoutInflater.from(mContext).inflate(R.layout.index_viewpager_grid_item, null);
			holder = new ViewHolder();
			findView(convertView, holder);
			convertView.setTag(R.id.TAG_VIEWHOLDER, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.TAG_VIEWHOLDER);
		}
		Ad ad = mList.get(position);
		setData(position, holder, ad);
		
		return convertView;
	}

	@SuppressLint("NewApi") private void setData(int position,  ViewHolder holder, Ad ad) {

		String imgurl=ad.getImgurl();
		// Type "888" shows a local drawable instead of loading imgurl. Its click opens the full
		// category list. A recycled cell drops the other kind's image or background.
		if("888".equals(ad.getEventtype())) {
			// Cancelling a pending load stops a late download for the cell's earlier Ad from
			// landing over the local drawable.
			ImageLoader.getInstance().cancelDisplayTask(holder.avatar);
			holder.avatar.setImageDrawable(null);
			holder.avatar.setBackground(mContext.getResources().getDrawable(R.drawable.fenleiall));
		} else {
			holder.avatar.setBackground(null);
			ImageLoader.getInstance().displayImage(imgurl, holder.avatar,
					BaseApplication.getInstance().getOptions(R.drawable.moreny));
		}
		holder.text.setText(ad.getContent());
		//为按钮绑定事件
		holder.allitem.setOnClickListener(this);
		//暂存该项数据，点击时取出
		holder.allitem.setTag(ad); 
	}

	private void findView(View convertView, ViewHolder holder) {
		holder.allitem = convertView.findViewById(R.id.view);
		holder.avatar = (RoundedImageView) convertView.findViewById(R.id.grid_item_img);
		holder.text = (TextView) convertView.findViewById(R.id.grid_item_text);
	}


	
	private class ViewHolder {
		public View allitem;
		public RoundedImageView  avatar;
		public TextView text;
	}
	public void onClick(View v) {
		// The tapped cell's Ad, stored in the tag by setData.
		Ad ad=(Ad)v.getTag();
		String etype=ad.getEventtype();
		// An empty eventtype makes the tap do nothing. Otherwise it is parsed once as a number for
		// the range and 888 checks below.
		if(!WFFunc.isNull(etype)){
			int event=Integer.parseInt(etype);
			// The string matches are checked first: "4" opens a product list, "3" the detail
			// screen with a Product built from eventid and content, "1" a web page at eventid, and
			// "2" the shop product list.
			if("4".equals(etype)){
				//商品分类
				Intent it=new Intent(mContext,ProductListActivity.class);
				it.putExtra("typeid", ad.getEventid());
				mContext.startActivity(it);
			}else if("3".equals(etype)){
				//商品
				Intent it=new Intent(mContext,ProductionDetailActivityOld.class);
				Product p=new Product(ad.getEventid(),ad.getContent());
				it.putExtra("product", p);
				mContext.startActivity(it);
			}else if("1".equals(etype)){
				//网页连接
				Intent it=new Intent(mContext,WebViewActivity.class);
				it.putExtra("url", ad.getEventid());
				it.putExtra("key", "5");
				mContext.startActivity(it);
			}else if("2".equals(etype)){
				//店铺
				Intent it=new Intent(mContext,ShopProductListActivity.class);
				it.putExtra("typeid", ad.getEventid());
				it.putExtra("eventtype", etype);
				mContext.startActivity(it);
			}else if(9<event&&event<16){
				//店铺商品列表
				Intent it=new Intent(mContext,ShopProductListActivity.class);
				it.putExtra("typeid", ad.getEventid());
				it.putExtra("eventtype", etype);
				mContext.startActivity(it);
			}else if(888==event){
				//全部分类
				Intent it=new Intent(mContext,TypeListActivity.class);
				mContext.startActivity(it);
			}
			
		}
		
	}
	

}
