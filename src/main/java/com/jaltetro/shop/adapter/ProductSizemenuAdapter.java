/*
 * Fills a grid or list with one text cell per ShuXing, showing its rule description and styling
 * checked entries with a selected background and color. Tapping a cell parses its left count. A
 * positive count calls setSize on the hosting ProductionDetailActivityOld with the cell's position
 * and dismisses the PopupMenu if one was given. Zero, a negative count or a value that fails to
 * parse shows the same stock-shortage toast instead. The constructor casts its Context to
 * ProductionDetailActivityOld, so the adapter can only be built from that activity.
 */
package com.jaltetro.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltetro.shop.R;
import com.jaltetro.shop.activity.ProductionDetailActivityOld;
import com.jaltetro.shop.model.ShuXing;
import com.jaltetro.shop.view.PopupMenu;

import java.util.ArrayList;

import whb.framework.adapter.WFAdapter;
import whb.framework.util.WFToast;

public class ProductSizemenuAdapter extends WFAdapter {
	private ArrayList<ShuXing> blogsizes;
	private ProductionDetailActivityOld context;
	private PopupMenu menu;

	public ProductSizemenuAdapter(final Context mContext, ArrayList<ShuXing> blogsizes,
			PopupMenu menu) {
		super(mContext);
		this.blogsizes = blogsizes;
		this.context = (ProductionDetailActivityOld) mContext;
		this.menu = menu;
	}

	@Override
	public int getCount() {
		return blogsizes.size();
	}

	@Override
	public boolean isEmpty() {
		// A null list counts as empty here, so isEmpty answers true before any data has been set.
		return (blogsizes == null ? 0 : blogsizes.size()) == 0;
	}

	@Override
	public Object getItem(int position) {
		return blogsizes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.grid_size_item, null);
			holder = new ViewHolder();
			findView(convertView, holder);
			convertView.setTag(R.id.TAG_VIEWHOLDER, holder);
		} else {
			// A recycled cell reuses the holder stored under TAG_VIEWHOLDER, so findViewById runs
			// only once per inflated cell.
			holder = (ViewHolder) convertView.getTag(R.id.TAG_VIEWHOLDER);
		}

		ShuXing blogsize = blogsizes.get(position);

		setData(holder, blogsize, position);
		return convertView;
	}

	private void setData(ViewHolder holder, final ShuXing blogsize,
			final int positon) {
		holder.textview.setText(blogsize.getRuledesc());
		// Both branches set the background and the text color, so a recycled cell never keeps the
		// style of the item it showed before.
		if (blogsize.isChecked()) {
			holder.textview.setBackgroundResource(R.drawable.bg_fliter_selecteddd);
			holder.textview.setTextColor(mContext.getResources().getColor(
					R.color.hongse));
		} else {
			holder.textview.setBackgroundResource(R.drawable.guigen);
			holder.textview.setTextColor(mContext.getResources().getColor(
					R.color.t_size_u));
		}
		holder.textview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try{
				// Integer.valueOf throws on a null or non-numeric count; the catch below turns
				// that into the same toast as an empty stock.
				Integer leftcount = Integer.valueOf(blogsize.getLeftcount());
				if(leftcount>0){
				// The position passed is the adapter position, which indexes blogsizes in the
				// order given to this adapter.
				context.setSize(positon);
				if (menu != null) {
					menu.dimiss();
				}
				}else{
					WFToast.showLongToast(mContext, "抱歉，该规格库存不足！");
				}
				}catch(Exception e){
					WFToast.showLongToast(mContext, "抱歉，该规格库存不足！");
				}
			}
		});

	}

	private void findView(View view, ViewHolder holder) {
		holder.textview = (TextView) view.findViewById(R.id.textview);
	}

	private static class ViewHolder {
		TextView textview;
	}

	/**
	 * Only swaps the list reference; call notifyDataSetChanged afterwards for the grid to redraw
	 * with it.
	 */
	public void setBlogsizes(ArrayList<ShuXing> blogsizes) {
		this.blogsizes = blogsizes;
	}

	@Override
	public void notifyDataSetChanged() {
		getCount();
		super.notifyDataSetChanged();
	}

}
