/*
 * Binds each PriBean's name into a recycled row and puts the bean itself on the row's TextView as
 * a tag. The adapter is that TextView's click listener, so onClick recovers the tapped bean from
 * the tag without needing getItem, which returns null.
 */
package com.jaltetro.shop.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltetro.shop.R;
import com.jaltetro.shop.activity.ItemSelectActivity;
import com.jaltetro.shop.model.PriBean;

import java.util.ArrayList;

import whb.framework.adapter.WFAdapter;

/**
 * 省/市/区县列表. A tap hands the row to ItemSelectActivity.setDistrict, which returns it.
 */
public class ItemAdapter extends WFAdapter implements View.OnClickListener {
	private ItemSelectActivity activity;
	private ArrayList<PriBean> items;

	public ItemAdapter(ItemSelectActivity activity, ArrayList<PriBean> items) {
		super(activity);
		this.activity = activity;
		this.items = items;
	}

	/**
	 * An empty or null list still reports one row, which getView fills with the empty view;
	 * isEmpty reports the real emptiness, e.g. zero items give getCount 1 and isEmpty true.
	 */
	@Override
	public int getCount() {
		int count = items == null ? 0 : items.size();
		return count == 0 ? 1 : count;
	}

	@Override
	public boolean isEmpty() {
		return (items == null ? 0 : items.size()) == 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (isEmpty()) {
			return getEmptyView(parent);
		}
		TextView name;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_item, null);
			name = (TextView) convertView.findViewById(R.id.name);
			// The TextView is cached under TAG_VIEWHOLDER so recycled rows skip the lookup.
			convertView.setTag(R.id.TAG_VIEWHOLDER, name);
		} else {
			name = (TextView) convertView.getTag(R.id.TAG_VIEWHOLDER);
		}
		PriBean bean = items.get(position);
		name.setText(bean.getPriName());
		name.setTag(bean);
		name.setOnClickListener(this);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		activity.setDistrict((PriBean) v.getTag());
	}

}
