/*
 * Renders each Bill as a card with its shop name, status text, item count, payment total and one
 * inflated sub-row per ordered goods item, then shows only the action buttons its goodstype
 * allows. Every button and the card itself carry the Bill as a tag and share one click handler.
 * That handler records the Bill in the public field bill, then either issues a request on the
 * supplied netWorker or opens another activity. A null or empty list is shown as a single
 * empty-view row.
 */
package com.jaltetro.shop.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltetro.shop.BaseApplication;
import com.jaltetro.shop.BaseNetService;
import com.jaltetro.shop.R;
import com.jaltetro.shop.activity.AfterServiceActivity;
import com.jaltetro.shop.activity.OrderInforsActivity;
import com.jaltetro.shop.activity.ReplyAddActivity;
import com.jaltetro.shop.model.Bill;
import com.jaltetro.shop.model.BillChildItem;
import com.jaltetro.shop.view.RoundAngleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import whb.framework.adapter.WFAdapter;
import whb.framework.net.WFNetWorker;
import whb.framework.util.WFFunc;

/**
 * 订单列表：每行一个订单及其商品，按订单状态给出取消、付款、确认收货、评价、售后、删除。
 * 操作走所在页的 netWorker，结果由 OrderPagerAdapter 处理（它读 bills 和 bill）。
 */
public class OrderAdapter extends WFAdapter implements View.OnClickListener {
	/**
	 * May be null; isEmpty treats null like an empty list.
	 */
	public ArrayList<Bill> bills;
	/**
	 * 最近一次操作的订单
	 */
	public Bill bill;
	/**
	 * Used for the cancel, pay, confirm and remove requests; the adapter itself handles none of
	 * their results.
	 */
	private WFNetWorker netWorker;

	public OrderAdapter(Context mContext, ArrayList<Bill> bills, WFNetWorker netWorker) {
		super(mContext);
		this.bills = bills;
		this.netWorker = netWorker;
	}

	@Override
	public int getCount() {
		// One row stands in for an empty list so the empty view is drawn.
		return isEmpty() ? 1 : bills.size();
	}

	@Override
	public boolean isEmpty() {
		return bills == null || bills.size() == 0;
	}

	@Override
	public Object getItem(int position) {
		return isEmpty() ? null : bills.get(position);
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_myorder, null);
			holder = new ViewHolder();
			findView(convertView, holder);
			convertView.setTag(R.id.TAG_VIEWHOLDER, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.TAG_VIEWHOLDER);
		}
		setData(holder, bills.get(position));
		return convertView;
	}

	private void setData(ViewHolder holder, Bill info) {
		holder.brand_name.setText(info.getShopuser());
		holder.status.setText(getStatus(info.getGoodstype()));
		holder.total_count.setText("共" + info.getCounts() + "件");
		holder.total_fee.setText("￥" + info.getFeepayment());

		// Clears the goods rows first because a recycled card still holds the sub-rows of the Bill
		// it showed before; without this, items from both bills would pile up.
		holder.item.removeAllViews();
		for (BillChildItem child : info.getChildItems()) {
			// A fresh sub-row is inflated for each goods item on every bind, and a rule
			// description that WFFunc.isNull reports as empty is shown with a default label.
			View row = LayoutInflater.from(mContext).inflate(R.layout.listitem_order_item, null);
			ImageLoader.getInstance().displayImage(child.getGoods_imgurl(), (RoundAngleImageView) row.findViewById(R.id.avatar),
					BaseApplication.getInstance().getOptions(R.drawable.morenzheng));
			((TextView) row.findViewById(R.id.name)).setText(child.getGoods_name());
			((TextView) row.findViewById(R.id.price)).setText(child.getBuyprice());
			((TextView) row.findViewById(R.id.num)).setText(String.valueOf(child.getBuycount()));
			((TextView) row.findViewById(R.id.rule)).setText(WFFunc.isNull(child.getRuledesc()) ? "默认" : child.getRuledesc());
			holder.item.addView(row);
		}

		String type = info.getGoodstype();
		// Visibility by goodstype: "0" shows cancel and pay, "1" cancel only, "2" confirm and
		// after-sales, and "3" after-sales, remove and, while replyflag is "0", reply. "-2", "10",
		// "11" and "99" show only remove, and "-1", "9" or any other code show none.
		show(holder.cancel, info, "0".equals(type) || "1".equals(type));
		show(holder.pay, info, "0".equals(type));
		show(holder.confirm, info, "2".equals(type));
		show(holder.reply, info, "3".equals(type) && "0".equals(info.getReplyflag()));
		show(holder.after, info, "2".equals(type) || "3".equals(type));
		show(holder.remove, info, "-2".equals(type) || "3".equals(type) || "10".equals(type)
				|| "11".equals(type) || "99".equals(type));
		holder.allitem.setTag(info);
		holder.allitem.setOnClickListener(this);
	}

	/**
	 * Tags the button with this bind's Bill whether it is shown or hidden, so a recycled button
	 * never acts on the Bill of its previous row.
	 */
	private void show(Button button, Bill info, boolean visible) {
		button.setVisibility(visible ? View.VISIBLE : View.GONE);
		button.setTag(info);
		button.setOnClickListener(this);
	}

	/**
	 * Maps goodstype codes to status labels; an unknown code or null gives an empty string.
	 */
	private String getStatus(String type) {
		if ("-1".equals(type)) {
			return "取消中";
		} else if ("-2".equals(type)) {
			return "已取消";
		} else if ("0".equals(type)) {
			return "待付款";
		} else if ("1".equals(type)) {
			return "待发货";
		} else if ("2".equals(type)) {
			return "待收货";
		} else if ("3".equals(type)) {
			return "已收货";
		} else if ("9".equals(type)) {
			return "售后处理中";
		} else if ("10".equals(type)) {
			return "退货完成";
		} else if ("11".equals(type)) {
			return "已处理完成";
		} else if ("99".equals(type)) {
			return "订单完成";
		}
		return "";
	}

	@Override
	public void onClick(View v) {
		// Overwritten on every click, including taps that only open a screen, so it always names
		// the last Bill touched.
		bill = (Bill) v.getTag();
		Intent intent;
		switch (v.getId()) {
		case R.id.button_order_cancel:
			BaseNetService.bill_client_cancel(netWorker, bill.getId());
			break;
		case R.id.button_order_pay:
			BaseNetService.bill_client_pay(netWorker, bill.getId());
			break;
		case R.id.button_order_confirm:
			BaseNetService.bill_client_confirm(netWorker, bill.getId());
			break;
		case R.id.button_order_remove:
			BaseNetService.bill_client_remove(netWorker, bill.getId());
			break;
		case R.id.button_order_reply:
			// The reply and after-sales screens receive the whole Bill as an extra, while the
			// detail screen opened from R.id.allitem receives only its id.
			intent = new Intent(mContext, ReplyAddActivity.class);
			intent.putExtra("bill", bill);
			mContext.startActivity(intent);
			break;
		case R.id.button_order_after:
			intent = new Intent(mContext, AfterServiceActivity.class);
			intent.putExtra("bill", bill);
			mContext.startActivity(intent);
			break;
		case R.id.allitem:
			intent = new Intent(mContext, OrderInforsActivity.class);
			intent.putExtra("bill_id", bill.getId());
			mContext.startActivity(intent);
			break;
		}
	}

	private static class ViewHolder {
		View allitem;
		TextView brand_name, status, total_count, total_fee;
		LinearLayout item;
		Button cancel, pay, confirm, reply, after, remove;
	}

	/**
	 * Looks up each holder view once per inflated card; the button ids here are the same ids
	 * onClick switches on.
	 */
	private void findView(View row, ViewHolder holder) {
		holder.allitem = row.findViewById(R.id.allitem);
		holder.brand_name = (TextView) row.findViewById(R.id.brand_name);
		holder.status = (TextView) row.findViewById(R.id.status);
		holder.item = (LinearLayout) row.findViewById(R.id.item);
		holder.total_count = (TextView) row.findViewById(R.id.total_count);
		holder.total_fee = (TextView) row.findViewById(R.id.total_fee);
		holder.cancel = (Button) row.findViewById(R.id.button_order_cancel);
		holder.pay = (Button) row.findViewById(R.id.button_order_pay);
		holder.confirm = (Button) row.findViewById(R.id.button_order_confirm);
		holder.reply = (Button) row.findViewById(R.id.button_order_reply);
		holder.after = (Button) row.findViewById(R.id.button_order_after);
		holder.remove = (Button) row.findViewById(R.id.button_order_remove);
	}
}
