/*
 * Shows the goods of a bill as checkable rows for choosing which ones to return, storing each
 * choice in the BillChildItem's checked flag. Taps on a row's checkbox go to onClick, which
 * toggles the flag. It also keeps a select-all state in step with ReturnBlogActivity through
 * setCheck. setAll works in the other direction, applying the select-all choice to every product.
 * getAllChecked joins the ids of the checked products into a comma-separated string.
 */
package com.jaltetro.shop.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltetro.shop.BaseApplication;
import com.jaltetro.shop.R;
import com.jaltetro.shop.activity.ReturnBlogActivity;
import com.jaltetro.shop.model.BillChildItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import whb.framework.adapter.WFAdapter;
import whb.framework.util.WFFunc;

public class ReturnAdapter extends WFAdapter implements OnClickListener {

	private ArrayList<BillChildItem> products;
	/**
	 * Tracks whether every product is checked. setAll sets it, and onClick updates it as
	 * checkboxes change.
	 */
	private boolean isAll;

	public ReturnAdapter(Context mContext, ArrayList<BillChildItem> products) {
		super(mContext);
		this.products = products;
	}

	@Override
	public int getCount() {
		return products.size();
	}

	public boolean isEmpty() {
		int size = products == null ? 0 : products.size();
		return size == 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("ViewTag")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		if (isEmpty()) {
			view = getEmptyView(parent);
		} else {
			ViewHolder holder;
			if (convertView == null) {
				view = LayoutInflater.from(mContext).inflate(R.layout.listitem_return, null);
				holder = new ViewHolder();
				findView(view, holder);
				view.setTag(R.id.TAG_VIEWHOLDER, holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag(R.id.TAG_VIEWHOLDER);
			}
			setData(holder, position);
			BillChildItem product = products.get(position);
			// The checkbox is tagged with its product on every bind, because rows are recycled;
			// the shared onClick reads the tag to find which product was tapped.
			holder.check.setTag(product);
			holder.check.setOnClickListener(this);
		}
		return view;
	}

	private void setData(ViewHolder holder, int position) {
		BillChildItem product = products.get(position);
		holder.name.setText(product.getGoods_name());
		holder.price.setText(product.getBuyprice());
		holder.num.setText(String.valueOf(product.getBuycount()));
		if (WFFunc.isNull(product.getRuledesc())) {
			// A product with no rule description shows a fixed default label instead.
			holder.rule.setText("默认");
		} else {
			holder.rule.setText(product.getRuledesc());
		}
		ImageLoader.getInstance().displayImage(product.getGoods_imgurl(), holder.image, BaseApplication.getInstance().getOptions(R.drawable.morenzheng));
		// The checkbox state is taken from the product each time, so a recycled row does not keep
		// another product's check.
		holder.check.setChecked(product.isChecked());
	}

	private void findView(View view, ViewHolder holder) {
		holder.image = (ImageView) view.findViewById(R.id.avatar);
		holder.name = (TextView) view.findViewById(R.id.name);
		holder.rule = (TextView) view.findViewById(R.id.rule);
		holder.num = (TextView) view.findViewById(R.id.num);
		holder.price = (TextView) view.findViewById(R.id.price);
		holder.check = (CheckBox) view.findViewById(R.id.checkbox);
	}

	private static class ViewHolder {
		ImageView image;
		TextView name;
		TextView rule;
		TextView num;
		TextView price;
		CheckBox check;
	}

	@Override
	public void onClick(View v) {
		BillChildItem product = (BillChildItem) v.getTag();
		switch (v.getId()) {
		case R.id.checkbox:
			// Unchecking while isAll is true turns off select-all in the activity. Checking asks
			// getisAll whether this was the last unchecked product: with 3 products and 2 already
			// checked, checking the third calls activity.setCheck(true). The cast requires
			// mContext to be a ReturnBlogActivity.
			if (product.isChecked()) {
				product.setChecked(false);
				if (isAll) {
					isAll = false;
					ReturnBlogActivity activity = (ReturnBlogActivity) mContext;
					activity.setCheck(false);
				}
			} else {
				product.setChecked(true);
				if (getisAll()) {
					isAll = true;
					ReturnBlogActivity activity = (ReturnBlogActivity) mContext;
					activity.setCheck(true);
				}
			}
			notifyDataSetChanged();
			break;

		default:
			break;
		}
	}

	/**
	 * Each checked id is prefixed with a comma, and the first comma is then dropped. For example,
	 * checked ids 4 and 7 build ",4,7", which becomes "4,7"; with nothing checked the result is
	 * "".
	 */
	public String getAllChecked() {
		String ids = "";
		for (BillChildItem product : products) {
			if (product.isChecked()) {
				ids = ids + "," + product.getId();
			}
		}
		if (ids.contains(",")) {
			ids = ids.substring(1, ids.length());
		}
		return ids;
	}

	/**
	 * Returns false at the first unchecked product. An empty list returns true.
	 */
	public boolean getisAll() {
		boolean isAll = true;
		for (BillChildItem product : products) {
			if (!product.isChecked()) {
				isAll = false;
				return isAll;
			}
		}
		return isAll;
	}
	
	/**
	 * Sets every product's checked flag to the given value and refreshes the list.
	 */
	public void setAll(boolean isAll) {
		this.isAll = isAll;
		for (BillChildItem product : products) {
			product.setChecked(isAll);
			notifyDataSetChanged();
		}
	}
}
