/*
 * Shows a list of coupons, one row per coupon with its value, name, expiry date and a background
 * chosen by its status text. When the list is empty or null it shows a single tall message row
 * instead. Rows are recycled through a ViewHolder kept as the view's tag. The empty message can be
 * changed at any time, and the change reaches the placeholder if it is already inflated.
 */
package com.jaltetro.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltetro.shop.R;
import com.jaltetro.shop.model.Coupon;

import java.util.ArrayList;

import whb.framework.adapter.WFAdapter;
import whb.framework.util.WFFunc;

public class CouponAdapter extends WFAdapter {

	private Context mContext;
	private ArrayList<Coupon> coupons;
	private String emptyString = "列表为空";
	private TextView emptyTextView;

	public CouponAdapter(ArrayList<Coupon> coupons, Context mContext) {
		this.coupons = coupons;
		this.mContext = mContext;
		// Replaces the generic default message with the coupon-specific one.
		setEmptyString("暂无优惠券记录");
	}

	@Override
	public int getCount() {
		int size = coupons == null ? 0 : coupons.size();
		// One row when there are no coupons, so getView can return the placeholder.
		return size == 0 ? 1 : coupons.size();
	}

	@Override
	public boolean isEmpty() {
		return (coupons == null ? 0 : coupons.size()) == 0;
	}

	@Override
	public Object getItem(int position) {
		// getView reads coupons by position directly, so this always returns null.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (isEmpty()) {
			return getEmptyView(parent);
		}
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_coupon, null);
			findView(convertView, holder);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Coupon coupon = coupons.get(position);
		setData(holder, coupon);
		return convertView;
	}

	private void setData(ViewHolder holder, Coupon coupon) {
		String affect = coupon.getAffect();
		// Any value containing 元 loses its last character, so "10元" shows as "10".
		if(affect.contains("元")){
			holder.affect.setText(affect.substring(0,affect.length()-1));
		}else{
			holder.affect.setText(affect);
		}
		if ( !WFFunc.isNull(coupon.getCouponname())) {
			holder.name.setText(coupon.getCouponname());
		}
		if (!WFFunc.isNull(coupon.getExprietime())) {
			// Keeps only the text before the first space, so a date-time value shows just its date
			// part.
			holder.regdate.setText("有效期至 "+coupon.getExprietime().split(" ")[0]);
			holder.regdate.setVisibility(View.VISIBLE);
		} else {
			holder.regdate.setVisibility(View.GONE);
		}
		String content = coupon.getContent();
		// 已过期 (expired) and 已使用 (used) each pick their own background; any other status gets the
		// normal one.
		if(content.equals("已过期")){
			holder.allitem.setBackgroundResource(R.drawable.bg_coupon_old);
		}else if(content.equals("已使用")){
			holder.allitem.setBackgroundResource(R.drawable.bg_coupon_out);
		}else{
			holder.allitem.setBackgroundResource(R.drawable.bg_coupon);
		}
	}

	@Override
	public View getEmptyView(ViewGroup parent) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.listitem_empty, null);
		emptyTextView = (TextView) view.findViewById(R.id.textview);
		emptyTextView.setText(emptyString);
		int width = parent.getWidth();
		// The height is the parent's minus 170dp, converted to pixels by WFFunc.dip2px.
		int height = parent.getHeight() - WFFunc.dip2px(mContext, 170);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(width, height);
		view.setLayoutParams(params);
		return view;
	}
	@Override
	public void setEmptyString(String emptyString) {
		// Updates the placeholder text if it is already inflated; the stored string is used by the
		// next getEmptyView call.
		if (emptyTextView != null) {
			emptyTextView.setText(emptyString);
		}
		this.emptyString = emptyString;
	}
	private void findView(View convertView, ViewHolder holder) {
		holder.affect = (TextView) convertView.findViewById(R.id.affect);
		holder.name = (TextView) convertView.findViewById(R.id.name);
		holder.regdate = (TextView) convertView.findViewById(R.id.regdate);
		holder.allitem  = (LinearLayout) convertView.findViewById(R.id.allitem);
	}

	class ViewHolder {
		TextView affect;
		TextView name;
		TextView regdate;
		LinearLayout allitem;
	}

}
