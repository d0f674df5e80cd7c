/*
 * Shows a product's spec options in a grid, at most the first nine, each cell showing its
 * description and checked state. A tap on a cell with positive stock calls setSize on the detail
 * activity with the cell's position. Zero, negative or unreadable stock shows an out-of-stock
 * toast instead. The checked flags are read from the items themselves, so the caller changes them
 * and calls notifyDataSetChanged to redraw.
 */
package com.jaltetro.shop.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltetro.shop.R;
import com.jaltetro.shop.activity.ProductionDetailActivityOld;
import com.jaltetro.shop.model.ShuXing;

import java.util.ArrayList;

import whb.framework.adapter.WFAdapter;
import whb.framework.util.WFToast;

public class ProductSizeAdapter extends WFAdapter {

	private ProductionDetailActivityOld context;
	private ArrayList<ShuXing> blogsizes = new ArrayList<ShuXing>();

	public ProductSizeAdapter(Context mContext, ArrayList<ShuXing> bogsizes) {
		super(mContext);
		// bogsizes must not be null, or size() throws here.
		int size = bogsizes.size();
		// 最多显示9个规格
		if (size > 9) {
			for (int i = 0; i < 9; i++) {
				this.blogsizes.add(bogsizes.get(i));
			}
		} else {
			this.blogsizes.clear();
			this.blogsizes.addAll(bogsizes);
		}
		// The cast requires the detail activity as context; setSize is later called on it.
		this.context = (ProductionDetailActivityOld) mContext;
	}

	public int getCount() {
		return blogsizes.size();
	}

	public boolean isEmpty() {
		int i = blogsizes == null ? 0 : blogsizes.size();
		return i == 0;
	}

	public Object getItem(int position) {
		return blogsizes.get(position);
	}

	public long getItemId(int position) {
		return position;
	}



	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.grid_size_item, null);
			vh = new ViewHolder();
			findView(convertView, vh);
			convertView.setTag(R.id.TAG_VIEWHOLDER, vh);
		} else {
			vh = (ViewHolder) convertView.getTag(R.id.TAG_VIEWHOLDER);
		}
		ShuXing blogsize = blogsizes.get(position);
		setData(vh, blogsize, position);

		return convertView;
	}

	private void setData(ViewHolder vh, final ShuXing blogsize,
			final int position) {
		vh.textview.setText(blogsize.getRuledesc());
		// Checked items get the selected background and red text; the others get the default look.
		if (blogsize.isChecked()) {
			vh.textview.setBackgroundResource(R.drawable.bg_fliter_selecteddd);
			Resources resources = mContext.getResources();
			int color = resources.getColor(R.color.hongse);
			vh.textview.setTextColor(color);
		} else {
			vh.textview.setBackgroundResource(R.drawable.guigen);
			vh.textview.setTextColor(mContext.getResources().getColor(R.color.t_size_u));
		}
		vh.textview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// A null or non-numeric stock count throws and lands in the catch, giving the
					// same toast; "3" selects the cell and "0" shows the toast.
					Integer in = Integer.valueOf(blogsize.getLeftcount());
					if (in > 0)
						context.setSize(position);
					else
						WFToast.showLongToast(mContext, "抱歉，该规格库存不足！");
				} catch (Exception e) {
					WFToast.showLongToast(mContext, "抱歉，该规格库存不足！");
				}

			}
		});
	}

	private static class ViewHolder {
		TextView textview;
	}

	private void findView(View view, ViewHolder vh) {
		vh.textview = (TextView) view.findViewById(R.id.textview);
	}

	public void setBlogsizes(ArrayList<ShuXing> blogsizes) {
		// Stores the given list as it is, without the nine-item cap the constructor applies.
		this.blogsizes = blogsizes;
	}

	public void notifyDataSetChanged() {
		this.getCount();
		super.notifyDataSetChanged();
	}
	

}
