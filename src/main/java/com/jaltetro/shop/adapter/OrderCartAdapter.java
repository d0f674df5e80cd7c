/*
 * Renders the order-confirmation list with one row per shop in the cart. Each row holds the shop's
 * totals, postage and coupon lines, plus a strip of product rows that is rebuilt on every bind.
 * getView inflates or recycles the shop row through a TopHolder kept under R.id.TAG_VIEWHOLDER,
 * and setTopData fills it, rebuilding the product strip through findView and setData. Taps on the
 * postage or coupon text start a picker for that shop through the hosting ConfirmOrderActivity,
 * which gets the result back under request code 3 or 1. With no shops the list shows one
 * placeholder sized to the parent.
 */
package com.jaltetro.shop.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltetro.shop.BaseApplication;
import com.jaltetro.shop.R;
import com.jaltetro.shop.activity.ConfirmOrderActivity;
import com.jaltetro.shop.activity.CouponListActivity;
import com.jaltetro.shop.activity.PosteTypeListActivity;
import com.jaltetro.shop.model.ChildItem;
import com.jaltetro.shop.model.OrderShop;
import com.jaltetro.shop.view.RoundAngleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import whb.framework.adapter.WFAdapter;
import whb.framework.net.WFNetWorker;
import whb.framework.util.WFFunc;

/**
 * The context must be a ConfirmOrderActivity, since onClick casts it to start the pickers for a
 * result.
 */
public class OrderCartAdapter extends WFAdapter implements View.OnClickListener{
	private ArrayList<OrderShop> carts;
	private WFNetWorker netWorker;
	private Context context;
	/**
	 * Holds the shop whose postage or coupon view was tapped last, as set in onClick.
	 */
	public OrderShop shop;
	public ChildItem childItem;
	/**
	 * One holder is shared by every nested product row: findView points it at each newly inflated
	 * row just before setData binds that row, so it only has to be valid within one loop step.
	 */
	private ViewHolder itemHolder;
	
	public OrderCartAdapter(Context context, ArrayList<OrderShop> list, WFNetWorker netWorker,TextView tx) {
		super(context);
		this.carts = list;
		this.netWorker = netWorker;
		this.context=context;
		
	}

	@Override
	public int getCount() {
		// An empty or missing list still reports one row, so getView can show the placeholder.
		int size = carts==null?0:carts.size();
		return size==0?1:size;
	}

	@Override
	public boolean isEmpty() {
		// This follows getCount, so a null list and an empty list both count as empty, and getView
		// then hands out the placeholder for the single row that getCount reports.
		int size = carts==null?0:carts.size();
		return size==0?true:false;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View tmpView=null;
		if(isEmpty())
		{
			tmpView=getEmptyView(parent);
		}
		else
		{
			TopHolder topHolder;
			
			// A recycled row already carries its TopHolder, so the findViewById lookups run only
			// when a row is first inflated.
			if(convertView==null)
			{
				convertView = LayoutInflater.from(context).inflate(R.layout.confimorder_item, null);
			
				topHolder=new TopHolder();
				findTopView(convertView, topHolder);
				convertView.setTag(R.id.TAG_VIEWHOLDER, topHolder);
			}
			else
			{
				topHolder=(TopHolder) convertView.getTag(R.id.TAG_VIEWHOLDER);
			}
			OrderShop info=carts.get(position);
			setTopData(topHolder, info);
			tmpView=convertView;
		}
		return tmpView;
	}
	
	
	private void setData(ViewHolder holder, ChildItem info) {
		holder.name.setText(info.getName());
		String rulename=info.getRulelist();
		
		if(WFFunc.isNull(rulename))
		{
			holder.rule.setText("");	
		}
		else
		{
			holder.rule.setText(rulename);
		}	
		holder.price.setText("￥"+info.getRuleprice());
		ImageLoader.getInstance().displayImage(info.getImgurl(), holder.avatar, BaseApplication.getInstance().getOptions(R.drawable.morenzheng));
		// The ChildItem is set as the tag of both the count text and the whole row, so a click
		// handler can get the item back from the view.
		holder.number.setTag(info);
		holder.number.setText("X" + info.getBuycount());
		holder.view.setTag(info);
		holder.view.setOnClickListener(this);
	}
	private void findView(View row,ViewHolder viewHolder) {
		viewHolder.view=row.findViewById(R.id.allitem);
		viewHolder.avatar=(RoundAngleImageView) row.findViewById(R.id.avatar);
		viewHolder.name=(TextView) row.findViewById(R.id.name);
		viewHolder.rule=(TextView) row.findViewById(R.id.rule);
		viewHolder.price=(TextView) row.findViewById(R.id.price);
		viewHolder.number=(TextView) row.findViewById(R.id.number);	
	}
	private static class ViewHolder {

		View view;
		RoundAngleImageView avatar;
		TextView name,price,rule,number;

	}
	
	private static class TopHolder{
		TextView brand_name;
		TextView total_fee,expressfee,coupon,promote_price;
		TextView totalcount;
		LinearLayout item;
	}
	

	private void setTopData(TopHolder holder, OrderShop info)
	{
		holder.brand_name.setText(info.getShopname());
	
		// An empty promote price hides the field instead of showing blank text; a recycled row
		// shows it again.
		if(info.getPromote_price().length()>0)
		{
			holder.promote_price.setVisibility(View.VISIBLE);
			holder.promote_price.setText(info.getPromote_price());
		}
		else
		{
			holder.promote_price.setVisibility(View.GONE);
		}
		
		holder.total_fee.setText("￥"+info.getFeepayment());
		holder.expressfee.setText(info.getPostagedesc());
		holder.coupon.setText(info.getCoupondesc());
		holder.totalcount.setText("共" + info.getBuycount() + "件商品");
		
		// Listeners and tags are set again on every bind, so a recycled row sends its taps for the
		// shop it shows now, not the shop it was first built for.
		holder.expressfee.setOnClickListener(this);
		holder.coupon.setOnClickListener(this);
		holder.coupon.setTag(info);
		holder.expressfee.setTag(info);
		
		
		
		// Clearing first matters for recycled rows: without it each rebind would add another copy
		// of the products. A shop with 3 child items ends up with exactly 3 product rows, however
		// often it is rebound.
		holder.item.removeAllViews();
		if(itemHolder==null)
		{
			itemHolder=new ViewHolder();
		}
		
		for(int i=0;i<info.getChildItems().size();i++)
		{
			
			View row=LayoutInflater.from(mContext).inflate(R.layout.listitem_cartorder_mid,null);
			findView(row, itemHolder);
			setData(itemHolder, info.getChildItems().get(i));
			holder.item.addView(row);
		}
	
	}
	
	private void findTopView(View row,TopHolder holder) {
		holder.brand_name = (TextView)row.findViewById(R.id.brand_name);
		holder.promote_price=(TextView) row.findViewById(R.id.promote_price);
		holder.total_fee = (TextView)row.findViewById(R.id.shangpujia);
		holder.coupon = (TextView)row.findViewById(R.id.coupon);
		holder.expressfee= (TextView)row.findViewById(R.id.expressfee);
		holder.totalcount=(TextView) row.findViewById(R.id.shangpujianshu);
		holder.item = (LinearLayout) row.findViewById(R.id.item);
	
		

	}

	@Override
	public void onClick(View v) {
		 // Only the postage and coupon views are matched here; product rows also register this
		 // listener in setData but fall through to default.
		 switch (v.getId()) {	

			

			case R.id.expressfee:
				shop = (OrderShop) v.getTag();
				shop=(OrderShop) v.getTag();
				// The shop id is the only extra; request code 3 here and 1 for coupons are how the
				// host activity tells the two results apart.
				Intent ite = new Intent(context, PosteTypeListActivity.class);															
				ite.putExtra("shopid", shop.getShop_id());
				((ConfirmOrderActivity)context).startActivityForResult(ite, 3);
				
				break;
			case R.id.coupon:
				shop = (OrderShop) v.getTag();
				Intent itc = new Intent(context, CouponListActivity.class);															
				itc.putExtra("shopid", shop.getShop_id());
				((ConfirmOrderActivity)context).startActivityForResult(itc, 1);
				

				break;
				
			default:
				break;

		}
	}
	

	

	@Override
	public View getEmptyView(ViewGroup parent) {
		View viewEmpty = LayoutInflater.from(mContext).inflate(R.layout.listitem_cart_empty, null);
		// The placeholder takes the parent's current width and height so that it fills the whole
		// list; before the parent has been laid out, both are 0.
		int width = parent.getWidth();
		int height = parent.getHeight(); 
		AbsListView.LayoutParams params = new  AbsListView.LayoutParams(width,height);
		viewEmpty.setLayoutParams(params);
		return viewEmpty;
	}


	public WFNetWorker getNetWorker() {
		return netWorker;
	}
}
