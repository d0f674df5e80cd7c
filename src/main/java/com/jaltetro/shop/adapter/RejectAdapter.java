/*
 * Lists RejectBill entries as order-style rows. Each row shows a shop name, amounts, a count and
 * the service type text, plus one inflated sub-row per RejectBillChild. With no bills the adapter
 * still reports one row and returns the view from getEmptyView, so the list shows the empty
 * message rather than nothing. A tap on a row reads the RejectBill tagged on it, keeps it in the
 * public bill field and starts RejectInfoActivity with it as the "bill" extra. The bills field is
 * public and holds the same list object the caller passed in.
 */
package com.jaltetro.shop.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltetro.shop.BaseApplication;
import com.jaltetro.shop.R;
import com.jaltetro.shop.activity.RejectInfoActivity;
import com.jaltetro.shop.model.RejectBill;
import com.jaltetro.shop.model.RejectBillChild;
import com.jaltetro.shop.view.RoundAngleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import whb.framework.adapter.WFAdapter;
import whb.framework.util.WFFunc;

public class RejectAdapter extends WFAdapter implements View.OnClickListener {
	
	public ArrayList<RejectBill> bills;
	private Context context;
	private ItemHolder itemHolder;
	public RejectBill bill;

	public RejectAdapter(Context mContext, ArrayList<RejectBill> bills) {
		super(mContext);
		this.context = mContext;
		this.bills = bills;
	}

	@Override
	public int getCount() {
		// Example: a null or empty list gives 1, the empty-message row; three bills give 3.
		return (bills == null ? 0 : bills.size()) == 0 ? 1 : bills.size();
	}

	@Override
	public boolean isEmpty() {
		return (bills == null ? 0 : bills.size()) == 0;
	}

	@Override
	public Object getItem(int position) {
		// Rows carry no item or id here; a row's bill is reached through its click tag or the
		// bills field.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// With no bills the only row is the empty view, returned without binding, since position 0
		// would index an empty list.
		if (isEmpty()) {
			return this.getEmptyView(parent);
		} else {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.listitem_order, null);
				holder = new ViewHolder();
				findView(convertView, holder);
				convertView.setTag(R.id.TAG_VIEWHOLDER, holder);
			} else {
				holder = (ViewHolder) convertView.getTag(R.id.TAG_VIEWHOLDER);
			}
			RejectBill bill = bills.get(position);
			setData(position, holder, bill);
			return convertView;
		}
	}

	private void setData(int position, ViewHolder holder, RejectBill bill) {
		// The right column, its divider and the total block from the shared order layout are
		// hidden for reject rows.
		holder.ll_right.setVisibility(View.GONE);
		holder.divider.setVisibility(View.GONE);
		holder.total.setVisibility(View.GONE);
		holder.brand_name.setText(bill.getShop_name());
		holder.total_fee.setText(bill.getFeepayment());
		holder.total_c.setText(bill.getTotalcount());
		holder.tradetype.setText(bill.getServicetypecontent());
		holder.status.setText(bill.getServicetypecontent());
		// Child rows are rebuilt on every bind, because a recycled row's LinearLayout still holds
		// the previous bill's children.
		holder.item.removeAllViews();
		// Only reject types "1" and "2" show the trade and refund amounts. An empty amount is
		// shown blank, so a recycled row keeps no earlier bill's amount.
		if("1".equals(bill.getRejecttype())||"2".equals(bill.getRejecttype())){
			holder.rejectxian.setVisibility(View.VISIBLE);
			holder.layout_reject.setVisibility(View.VISIBLE);
			if(!WFFunc.isNull(bill.getFeepayment())){
				holder.jiaoyi.setText("￥"+bill.getFeepayment());
			}else{
				holder.jiaoyi.setText("");
			}
			if(!WFFunc.isNull(bill.getRejectprice())){
			holder.tuikuan.setText("￥"+bill.getRejectprice());
			}else{
			holder.tuikuan.setText("");
			}
		}else{
			holder.rejectxian.setVisibility(View.GONE);
			holder.layout_reject.setVisibility(View.GONE);
		}
		// One ItemHolder serves the whole adapter; findItemView repoints it at each new child view
		// before setItemData fills it, so it carries nothing from one child to the next.
		if (itemHolder == null) {
			itemHolder = new ItemHolder();
		}

		// Child views are inflated fresh and not recycled: a bill with n children inflates n views
		// each time its row is bound.
		int size = bill.getChilds().size();
		for (int i = 0; i < size; i++) {
			View v = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_order_item, null);
			findItemView(v, itemHolder);
			setItemData(itemHolder, position, i, bill.getChilds().get(i));
			holder.item.addView(v);
		}
		// The bill rides on the row's tag, so onClick gets the bill shown at the moment of the
		// tap.
		holder.allitem.setOnClickListener(this);
		holder.allitem.setTag(bill);

	}

	private static class ViewHolder {
		TextView brand_name;
		LinearLayout item;
		TextView tradetype;
		TextView total_fee;
		TextView status;
		TextView	total_c;
		View divider;
		LinearLayout ll_right;
		LinearLayout total;
		View allitem;
		View rejectxian;
		LinearLayout layout_reject;
		TextView jiaoyi;
		TextView tuikuan;
	}

	private void findView(View view, ViewHolder holder) {
		holder.allitem = view.findViewById(R.id.allitem);
		holder.brand_name = (TextView) view.findViewById(R.id.brand_name);
		holder.item = (LinearLayout) view.findViewById(R.id.item);
		holder.tradetype = (TextView) view.findViewById(R.id.tradetype);
		holder.total_fee = (TextView) view.findViewById(R.id.total_fee);
		holder.status = (TextView) view.findViewById(R.id.status);
		holder.total_c = (TextView) view.findViewById(R.id.total_count);
		holder.divider = view.findViewById(R.id.ll_right_divider);
		holder.ll_right = (LinearLayout) view.findViewById(R.id.ll_right);
		holder.total =  (LinearLayout) view.findViewById(R.id.total);
		holder.rejectxian =view.findViewById(R.id.reject_xian);
		holder.layout_reject =  (LinearLayout) view.findViewById(R.id.layout_reject);
		holder.jiaoyi=(TextView)view.findViewById(R.id.jiaoyi);
		holder.tuikuan=(TextView)view.findViewById(R.id.reject_fee);
	}

	private static class ItemHolder {
		RoundAngleImageView avatar;
		TextView name;
		TextView price;
		TextView num;
		TextView rule;
	}

	private void findItemView(View view, ItemHolder holder) {
		holder.avatar = (RoundAngleImageView) view.findViewById(R.id.avatar);
		holder.name = (TextView) view.findViewById(R.id.name);
		holder.rule = (TextView) view.findViewById(R.id.rule);
		holder.price = (TextView) view.findViewById(R.id.price);
		holder.num = (TextView) view.findViewById(R.id.num);
	}

	private void setItemData(ItemHolder holder, int position, int index,
			RejectBillChild childItem) {
		ImageLoader.getInstance().displayImage(childItem.getGoods_imgurl(),
				holder.avatar, BaseApplication.getInstance().getOptions(R.drawable.morenzheng));
		holder.name.setText(childItem.getGoods_name());
		holder.price.setText(childItem.getBuyprice());
		// The count is converted with String.valueOf before setText, so it is shown as text rather
		// than taken as a resource id.
		holder.num.setText(String.valueOf(childItem.getBuycount()));
		// A rule list for which isNull holds shows the fixed default label instead.
		if (WFFunc.isNull(childItem.getRulelist())) {
			holder.rule.setText("默认");
		} else {
			holder.rule.setText(childItem.getRulelist());
		}

	}

	@Override
	public void onClick(View v) {
		// The tapped bill stays in the public bill field after the activity starts, as well as
		// going into the intent.
		bill = (RejectBill) v.getTag();
		Intent intent = new Intent(mContext,RejectInfoActivity.class);
	      intent.putExtra("bill", bill);
	      mContext.startActivity(intent);
	}
}
