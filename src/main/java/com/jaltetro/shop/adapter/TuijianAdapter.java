/*
 * Binds a list of SHTuijian entries to list rows. Each row shows a product image with a loading
 * spinner, the poster's avatar, nickname and text, a struck-through market price, three
 * alternative prices and an optional returned amount. getView returns a placeholder row when the
 * list is null or empty. Otherwise it inflates or reuses a row, caches its views in a Holder
 * through findTopView and fills them in setData. setData tags the row and its three price blocks
 * with the entry and registers the adapter as their click listener, so onClick reads the entry
 * back from the clicked view and opens a web page or the product detail screen.
 */
package com.jaltetro.shop.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaltetro.shop.BaseApplication;
import com.jaltetro.shop.R;
import com.jaltetro.shop.activity.ProductionDetailActivityOld;
import com.jaltetro.shop.activity.WebViewActivity;
import com.jaltetro.shop.model.Product;
import com.jaltetro.shop.model.SHTuijian;
import com.jaltetro.shop.view.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

import whb.framework.adapter.WFAdapter;
import whb.framework.util.WFFunc;

public class TuijianAdapter extends WFAdapter implements View.OnClickListener{
	/**
	 * Held by reference, not copied, so changes the caller makes to this list show up once the
	 * list is redrawn.
	 */
	private ArrayList<SHTuijian> blogs;
	/**
	 * Set to the entry of the most recently clicked view in onClick; it is public and is
	 * overwritten on every click.
	 */
	public SHTuijian blog;
	private String emptyString = "暂无数据";

	/**
	 * Points at the text of the latest placeholder built by getEmptyView so setEmptyString can
	 * change it in place; null until a placeholder has been built.
	 */
	private TextView emptyTextView;
	public TuijianAdapter(Context context, ArrayList<SHTuijian> blogs) {
		super(context);
		this.blogs = blogs;
	}

	@Override
	public int getCount() {
		// Reports one row even with no data so the list still has a position to show the
		// getEmptyView placeholder from; e.g. a null or empty list gives 1, while three entries
		// give 3.
		int count = (blogs == null ? 0 : blogs.size());
		return (count == 0 ? 1 : blogs.size());
	}

	@Override
	public boolean isEmpty() {
		// True in exactly the case where getCount reports its single placeholder row, and getView
		// relies on it to pick that row.
		int count = (blogs == null ? 0 : blogs.size());
		return (count == 0 ? true : false);
	}

	@Override
	public Object getItem(int arg0) {
		// Returns no item; clicks take their entry from the view tag set in setData instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (isEmpty()) {
			// The placeholder is inflated fresh on each call and is not recycled.
			return getEmptyView(parent);
		}

		Holder holder = new Holder();
		// A recycled view may be the placeholder row, which carries no holder tag, so that case is
		// inflated anew instead of being cast.
		if (convertView == null || convertView.getTag(R.id.TAG_VIEWHOLDER) == null) {
			
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_tuijian, null);
			findTopView(convertView, holder);
			convertView.setTag(R.id.TAG_VIEWHOLDER, holder);
		} else {
			// Reuses the holder stored with the row, replacing the one created above.
			holder = (Holder) convertView.getTag(R.id.TAG_VIEWHOLDER);
		}
		setData(position, holder);
		return convertView;
	}
	private class Holder{
		public View allitem;
		public ImageView img;
		public TextView price;
		public TextView oldprice;
		public TextView name;
		public TextView price_tm,price_jd,price_yhd;
		public LinearLayout lay_tm,lay_jd,lay_yhd;
		public TextView nicheng,content,tishi,re_money;
		public RoundedImageView touxiang;
		public ProgressBar pr;
	}

	private void findTopView(View convertView, Holder holder){
		holder.allitem=convertView.findViewById(R.id.allitem);
		holder.img=(ImageView)convertView.findViewById(R.id.img);
		holder.price=(TextView)convertView.findViewById(R.id.price);
		holder.oldprice=(TextView)convertView.findViewById(R.id.oldprice);
		holder.name=(TextView)convertView.findViewById(R.id.name);
		// Striking through once here is enough because the flag stays on the paint of this reused
		// view.
		holder.oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		holder.price_jd=(TextView)convertView.findViewById(R.id.jingdong_jiage);
		holder.price_tm=(TextView)convertView.findViewById(R.id.tianmao_jiage);
		holder.price_yhd=(TextView)convertView.findViewById(R.id.yihaodian_jiage);
		holder.nicheng=(TextView)convertView.findViewById(R.id.text_xingming);
		holder.content=(TextView)convertView.findViewById(R.id.text_liyou);
		holder.touxiang=(RoundedImageView)convertView.findViewById(R.id.imageview_touxiang);
		holder.lay_tm=(LinearLayout)convertView.findViewById(R.id.lay_tm);
		holder.lay_jd=(LinearLayout)convertView.findViewById(R.id.lay_jd);
		holder.lay_yhd=(LinearLayout)convertView.findViewById(R.id.lay_yhd);
		holder.tishi=(TextView)convertView.findViewById(R.id.tishi);
		holder.re_money=(TextView)convertView.findViewById(R.id.return_money);
		holder.pr=(ProgressBar)convertView.findViewById(R.id.imgprogressbar);
	}
	private void setData(int position, final Holder holder){
		// position must lie within blogs; getView reaches this only when the list is non-empty.
		SHTuijian blog=blogs.get(position);
		String img=blog.getImgurl();
		// The spinner shows while the product image loads and is hidden however the load ends:
		// failure, completion or cancellation.
		ImageLoader.getInstance().displayImage(img, holder.img, 
				BaseApplication.getInstance().getOptions(R.drawable.morenzheng), new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String arg0, View arg1) {
						holder.pr.setVisibility(View.VISIBLE);
					}
					@Override
					public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
						holder.pr.setVisibility(View.GONE);
					}
					@Override
					public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
						holder.pr.setVisibility(View.GONE);
					}
					@Override
					public void onLoadingCancelled(String arg0, View arg1) {
						holder.pr.setVisibility(View.GONE);
					}

				});
		String tou=blog.getAvatar();
		// The avatar load has no listener, so it gets no spinner.
		ImageLoader.getInstance().displayImage(tou, holder.touxiang, 
				BaseApplication.getInstance().getOptions(R.drawable.moreny));
		holder.price.setText(blog.getPrice());
		holder.oldprice.setText("￥"+blog.getMarketprice());
		holder.name.setText(blog.getName());
		holder.content.setText(blog.getContent());
		holder.nicheng.setText(blog.getNickname());
		holder.price_jd.setText("￥"+blog.getPricejd());
		// shop_id is parsed as a whole number: below 11 gives the first notice, e.g. "10", while
		// "11" or more gives the third-party notice. When shop_id is null-like the notice text is
		// not touched.
		if(!WFFunc.isNull(blog.getShop_id())){
			if(Integer.parseInt(blog.getShop_id())<11){
				holder.tishi.setText("由示例商城发货并提供售后服务");
			}else
			holder.tishi.setText("由第三方发货并提供售后服务");
		}
		
		// Each alternative price first gets a currency sign and is then overwritten with the bare
		// value when it equals 无, e.g. "59" shows as ￥59 while 无 shows as 无.
		if("无".equals(blog.getPricejd())){
			holder.price_jd.setText(blog.getPricejd());
		}
		holder.price_tm.setText("￥"+blog.getPricetm());
		if("无".equals(blog.getPricetm())){
			holder.price_tm.setText(blog.getPricetm());
		}
		holder.price_yhd.setText("￥"+blog.getPricefirst());
		if("无".equals(blog.getPricefirst())){
			holder.price_yhd.setText(blog.getPricefirst());
		}
		// The returned amount shows only when returnflag is "1" and returnprice is none of "0",
		// "0.0" or "0.00". Otherwise the view is hidden, so a recycled row does not keep an
		// earlier amount.
		if("1".equals(blog.getReturnflag())&&(
				!"0.0".equals(blog.getReturnprice())&&!"0.00".equals(blog.getReturnprice())&&!"0".equals(blog.getReturnprice()))){
			holder.re_money.setVisibility(View.VISIBLE);
			holder.re_money.setText(blog.getReturnprice());
		}else
			holder.re_money.setVisibility(View.GONE);
		
		// Each click target carries its own entry in its tag because this one listener handles
		// every row.
		holder.allitem.setOnClickListener(this);
		holder.allitem.setTag(blog);
		holder.lay_tm.setTag(blog);
		holder.lay_jd.setTag(blog);
		holder.lay_yhd.setTag(blog);
		holder.lay_tm.setOnClickListener(this);
		holder.lay_jd.setOnClickListener(this);
		holder.lay_yhd.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Dispatches on the id of the clicked view; each case reads the entry back from the tag
		// set in setData.
		switch (view.getId()) {
		case R.id.allitem:
			blog=(SHTuijian)view.getTag();
			// A non-empty gotourl takes precedence: the row opens that page and the break skips
			// the detail screen. Otherwise a Product built from goods_id and name is passed to the
			// detail screen.
			if(!WFFunc.isNull(blog.getGotourl())){
				Intent i=new Intent(mContext, WebViewActivity.class);
				i.putExtra("url", blog.getGotourl());
				i.putExtra("key", "5");
				mContext.startActivity(i);
				break;
			}
			Product p=new Product(blog.getGoods_id(),blog.getName());
			Intent intent=new Intent(mContext, ProductionDetailActivityOld.class);
			intent.putExtra("product", p);
			mContext.startActivity(intent);
			break;
		case R.id.lay_tm:
			blog=(SHTuijian)view.getTag();
			// Each price block opens its own url in the web view only when that url is set; with
			// no url the click does nothing.
			if(!WFFunc.isNull(blog.getUrltm())){
				Intent itt=new Intent(mContext, WebViewActivity.class);
				itt.putExtra("url", blog.getUrltm());
				itt.putExtra("key", "5");
				mContext.startActivity(itt);
			}
			break;
		case R.id.lay_jd:
			blog=(SHTuijian)view.getTag();
			if(!WFFunc.isNull(blog.getUrljd())){
				Intent it=new Intent(mContext, WebViewActivity.class);
				it.putExtra("url", blog.getUrljd());
				it.putExtra("key", "5");
				mContext.startActivity(it);
			}
			break;
		case R.id.lay_yhd:
			blog=(SHTuijian)view.getTag();
			if(!WFFunc.isNull(blog.getUrlfirst())){
				Intent ity=new Intent(mContext, WebViewActivity.class);
				ity.putExtra("url", blog.getUrlfirst());
				ity.putExtra("key", "5");
				mContext.startActivity(ity);
			}
			break;
		default:
			break;
		}
		
	}
	
	@SuppressLint("InflateParams")
	public View getEmptyView(ViewGroup parent) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.listitem_empty, null);
		emptyTextView = (TextView) view.findViewById(R.id.textview);

		emptyTextView.setText(emptyString);

		// Sizes the placeholder to full width and a fixed height of 300 pixels, using AbsListView
		// layout params because the row sits inside a list.
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.FILL_PARENT, 300);
        view.setLayoutParams(params);

		return view;
	}

	
	/**
	 * Updates the placeholder already on screen, if any, and stores the text for placeholders
	 * built later.
	 */
	public void setEmptyString(String string) {
		if (emptyTextView != null) {
			emptyTextView.setText(string);
		}
		this.emptyString = string;
	}

	
	

}
