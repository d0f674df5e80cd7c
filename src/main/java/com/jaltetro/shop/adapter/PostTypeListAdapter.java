package com.jaltetro.shop.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltetro.shop.R;
import com.jaltetro.shop.model.PostType;

import java.util.ArrayList;

import whb.framework.adapter.WFAdapter;

public class PostTypeListAdapter extends WFAdapter {
	private ArrayList<PostType> postTypes;

	public PostTypeListAdapter(Context mContext, ArrayList<PostType> postTypes) {
		super(mContext);
		this.postTypes = postTypes;
	}

	/**
	 * Returns 1 when the list is null or empty, so the list still shows one row. getView fills
	 * that row with the empty view; otherwise there is one row per post type.
	 */
	public int getCount() {
		int i = postTypes == null ? 0 : postTypes.size();
		if (i == 0) {
			i = 1;
		} else {
			i = postTypes.size();
		}
		return i;
	}

	public Object getItem(int position) {
		return null;
	}

	public boolean isEmpty() {
		int i = postTypes == null ? 0 : postTypes.size();
		return i == 0;
	}

	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint({ "InflateParams", "ViewTag" })
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		// This check must come before the holder path, because postTypes.get would fail for the
		// single placeholder row.
		if (isEmpty()) {
			view = getEmptyView(parent);
		} else {
			ViewHolder vh = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.listitem_posttype_item, null);
				vh = new ViewHolder();
				findView(convertView, vh);
				// The holder is stored under TAG_VIEWHOLDER so recycled rows skip the findViewById
				// lookups.
				convertView.setTag(R.id.TAG_VIEWHOLDER, vh);
			} else {
				vh = (ViewHolder) convertView.getTag(R.id.TAG_VIEWHOLDER);
			}
			PostType postType = postTypes.get(position);
			setData(vh, postType);
			view = convertView;
		}
		return view;
	}

	private void setData(ViewHolder vh, PostType post) {
		vh.name.setText(post.getName());
		vh.address.setText(post.getContent());
	}

	private static class ViewHolder {

		TextView name,address;
	}

	private void findView(View view, ViewHolder vh) {
		vh.address = (TextView) view.findViewById(R.id.address);
		vh.name = (TextView) view.findViewById(R.id.name);
	}

}
