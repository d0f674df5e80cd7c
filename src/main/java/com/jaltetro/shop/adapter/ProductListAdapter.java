/*
 * Fills a product list. Each row shows the image with a loading spinner, the price, the market
 * price struck through, a shipping note chosen by shop id, three comparison prices and an optional
 * return amount. When the list is null or empty it reports a single row that holds an empty-state
 * view, and setEmptyString can change that view's text even while it is shown. Clicks on the whole
 * row and on each of the three comparison blocks all go to onClick, which reads the Product from
 * the view's tag and opens a web page or the detail activity.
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

import whb.framework.adapter.WFAdapter;
import whb.framework.util.WFFunc;

public class ProductListAdapter extends WFAdapter implements View.OnClickListener {

	private Context mContext;
	private ArrayList<Product> blogs;
	/**
	 * Set by onClick to the product last tapped; setData uses its own local of the same name.
	 */
	public Product blog;

	public ProductListAdapter(Context context, ArrayList<Product> blogs) {
		super(context);
		this.mContext = context;
		this.blogs = blogs;
	}

	/**
	 * Returns 1 for a null or empty list so getView can show the empty view in that single row.
	 */
	public int getCount() {
		int i = blogs == null ? 0 : blogs.size();
		if (i == 0) {
			i = 1;
		} else {
			i = blogs.size();
		}
		return i;
	}

	public boolean isEmpty() {
		int i = blogs == null ? 0 : blogs.size();
		return i == 0;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		// The id is simply the row position.
		return position;
	}

	@SuppressLint("InflateParams")
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		if (isEmpty()) {
			view = getEmptyView(parent);
		} else {
			Holder holder = new Holder();
			// A recycled view without a holder tag is inflated anew, as with the empty view from
			// getEmptyView, which is never tagged.
			if (convertView == null || convertView.getTag(R.id.TAG_VIEWHOLDER) == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.listitem_index_product_top, null);
				holder = new Holder();
				findTopView(convertView, holder);
				convertView.setTag(R.id.TAG_VIEWHOLDER, holder);
			}else{
				holder=(Holder) convertView.getTag(R.id.TAG_VIEWHOLDER);
			}
			setData(position, holder);
			view = convertView;
		}

		return view;
	}

	private void findTopView(View view, Holder holder) {
		holder.allitem = view.findViewById(R.id.allitem);
		holder.img = (ImageView) view.findViewById(R.id.img);
		holder.price = (TextView) view.findViewById(R.id.price);
		holder.oldprice = (TextView) view.findViewById(R.id.oldprice);
		holder.name = (TextView) view.findViewById(R.id.name);
		// The old price gets a strike-through, added to its other paint flags, once at inflate
		// time. Recycled rows keep it.
		holder.oldprice.getPaint().setFlags(holder.oldprice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		holder.price_jd = (TextView) view.findViewById(R.id.jingdong_jiage);
		holder.price_tm = (TextView) view.findViewById(R.id.tianmao_jiage);
		holder.price_yhd = (TextView) view.findViewById(R.id.yihaodian_jiage);
		holder.lay_tm = (LinearLayout) view.findViewById(R.id.lay_tm);
		holder.lay_jd = (LinearLayout) view.findViewById(R.id.lay_jd);
		holder.lay_yhd = (LinearLayout) view.findViewById(R.id.lay_yhd);
		holder.tishi = (TextView) view.findViewById(R.id.tishi);
		holder.re_money = (TextView)view.findViewById(R.id.return_money);
		holder.pr=(ProgressBar) view.findViewById(R.id.imgprogressbar);
	}

	private void setData(int position, final Holder holder) {
		final Product blog = blogs.get(position);
		// The listener shows the progress bar when loading starts and hides it on completion,
		// failure or cancel.
		ImageLoader.getInstance().displayImage(blog.getImgurl(), holder.img,
				BaseApplication.getInstance().getOptions(R.drawable.morenzheng), new ImageLoadingListener() {
					@Override
					public void onLoadingCancelled(String arg0, View arg1) {
						holder.pr.setVisibility(View.GONE);
					}
					@Override
					public void onLoadingComplete(String arg0, View arg1,
							Bitmap arg2) {
						holder.pr.setVisibility(View.GONE);
					}
					@Override
					public void onLoadingFailed(String arg0, View arg1,
							FailReason arg2) {
						holder.pr.setVisibility(View.GONE);
					}
					@Override
					public void onLoadingStarted(String arg0, View arg1) {
						holder.pr.setVisibility(View.VISIBLE);
					}
				});
		holder.price.setText(blog.getPrice());
		holder.oldprice.setText("￥" + blog.getMarketprice());
		holder.name.setText(blog.getName());
		// Shop ids below 11 get the first message; ids of 11 and above get the third-party one, and
		// no id none. A non-numeric id throws NumberFormatException here.
		if (!WFFunc.isNull(blog.getShop_id())) {
			if (Integer.parseInt(blog.getShop_id()) < 11)
				holder.tishi.setText("由森豪发货并提供售后服务");
			else
				holder.tishi.setText("由第三方发货并提供售后服务");

		} else
			holder.tishi.setText("");

		// Each comparison price gets the currency sign unless its value is the literal string 无,
		// which is shown as it is.
		holder.price_jd.setText("￥" + blog.getPricejd());
		if ("无".equals(blog.getPricejd()))
			holder.price_jd.setText(blog.getPricejd());
		holder.price_tm.setText("￥" + blog.getPricetm());
		if ("无".equals(blog.getPricetm()))
			holder.price_tm.setText(blog.getPricetm());
		holder.price_yhd.setText("￥" + blog.getPricefirst());
		if ("无".equals(blog.getPricefirst()))
			holder.price_yhd.setText(blog.getPricefirst());
		// The return amount shows only when the return flag is "1" and the price is not one of the
		// zero spellings "0", "0.0" or "0.00"; "0.000" would still show.
		if("1".equals(blog.getReturnflag())&&!"0.0".equals(blog.getReturnprice())&&!"0.00".equals(blog.getReturnprice())&&!"0".equals(blog.getReturnprice())){
			holder.re_money.setVisibility(View.VISIBLE);
		holder.re_money.setText(blog.getReturnprice().trim());
		}else holder.re_money.setVisibility(View.GONE);
		// Tags and listeners are set on every bind because rows are recycled, so a click always
		// reads the product now bound to that row.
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.allitem:
			blog = (Product) v.getTag();
			// A non-empty gotourl sends the row to a web page instead of the detail activity.
			if (!WFFunc.isNull(blog.getGotourl())) {
				Intent i = new Intent(mContext, WebViewActivity.class);
				i.putExtra("url", blog.getGotourl());
				// Every web link in this method passes the same key extra, "5".
				i.putExtra("key", "5");
				mContext.startActivity(i);
			} else {
				Intent intent = new Intent(mContext, ProductionDetailActivityOld.class);
				intent.putExtra("product", blog);
				mContext.startActivity(intent);
			}
			break;
		// The three comparison blocks open their own URL, and do nothing when that URL is empty.
		case R.id.lay_tm:
			blog = (Product) v.getTag();
			if (!WFFunc.isNull(blog.getUrltm())) {
				Intent itt = new Intent(mContext, WebViewActivity.class);
				itt.putExtra("url", blog.getUrltm());
				itt.putExtra("key", "5");
				mContext.startActivity(itt);
			}
			break;
		case R.id.lay_jd:
			blog = (Product) v.getTag();
			if (!WFFunc.isNull(blog.getUrljd())) {
				Intent it = new Intent(mContext, WebViewActivity.class);
				it.putExtra("url", blog.getUrljd());
				it.putExtra("key", "5");
				mContext.startActivity(it);
			}
			break;
		case R.id.lay_yhd:
			blog = (Product) v.getTag();
			if (!WFFunc.isNull(blog.getUrlfirst())) {
				Intent ity = new Intent(mContext, WebViewActivity.class);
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
	@Override
	public View getEmptyView(ViewGroup parent) {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.listitem_empty, null);
		// The last inflated empty text view is kept so that setEmptyString can update it in place.
		emptyTextView = (TextView) view.findViewById(R.id.textview);
		emptyTextView.setText(emptyString);
		// MATCH_PARENT on both axes lets the empty row fill the list.
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
		view.setLayoutParams(params);
		return view;
	}

	private TextView emptyTextView;
	private String emptyString = "暂无数据";

	@Override
	public void setEmptyString(String str) {
		// The text view is null until the first empty view is inflated; the new text is still
		// stored for later empty views.
		if (emptyTextView != null) {
			emptyTextView.setText(str);
		}
		emptyString = str;
	}

	/**
	 * Holds the row's views, found once at inflate time and then reused by every setData call.
	 */
	private class Holder {
		ImageView img;
		TextView price, oldprice, name, price_jd, price_tm, price_yhd,tishi,re_money;
		View allitem;
		LinearLayout lay_tm, lay_jd, lay_yhd;
		ProgressBar pr;
	}

}
