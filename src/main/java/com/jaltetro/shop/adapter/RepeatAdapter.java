/*
 * Shows a list of RepeatOrder entries, one row each with its nickname and username; the row
 * position serves both as list index and item id.
 */
package com.jaltetro.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltetro.shop.R;
import com.jaltetro.shop.model.RepeatOrder;

import java.util.ArrayList;

import whb.framework.adapter.WFAdapter;

/**
 * 账号选择列表：第三方账号对应的多个账号，第 i 行即 orders.get(i)
 */
public class RepeatAdapter extends WFAdapter {
	private ArrayList<RepeatOrder> orders;

	public RepeatAdapter(Context mContext, ArrayList<RepeatOrder> orders) {
		super(mContext);
		this.orders = orders;
	}

	@Override
	public int getCount() {
		// orders must not be null, and an empty list gives zero rows with no empty view.
		return orders.size();
	}

	@Override
	public Object getItem(int position) {
		return orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled row is reused as is, and its two text views are looked up again on every
			// bind.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_repeat, null);
		}
		RepeatOrder order = orders.get(position);
		((TextView) convertView.findViewById(R.id.nickname)).setText(order.getNickname());
		((TextView) convertView.findViewById(R.id.username)).setText(order.getUsername());
		return convertView;
	}
}
