/*
 * Shows delivery addresses in a list that acts either as a picker or as a management list,
 * depending on keytype. getView binds each row through a cached ViewHolder, or returns a single
 * empty-message row when there are no addresses. Tapping a row goes through onClick: with keytype
 * 1 it hands the address to AddressListActivity and marks it checked, otherwise it opens a popup
 * menu whose buttons edit, delete, set as default or cancel. The public address field is shared
 * state: getView and onClick both assign it, and the menu handlers act on whatever it holds when
 * tapped.
 */
package com.jaltetro.shop.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltetro.shop.BaseNetService;
import com.jaltetro.shop.R;
import com.jaltetro.shop.activity.AddressListActivity;
import com.jaltetro.shop.activity.EditAddressActivity;
import com.jaltetro.shop.model.Address;
import com.jaltetro.shop.view.PopupMenu;

import java.util.ArrayList;

import whb.framework.adapter.WFAdapter;
import whb.framework.net.WFNetWorker;
import whb.framework.util.WFFunc;

public class AddressAdapter extends WFAdapter implements View.OnClickListener {

	/**
	 * Text of the empty row; setEmptyString can replace it even after that row has been created.
	 */
	private String emptyString = "收货地址为空";
	private TextView emptyTextView;
	public ArrayList<Address> items;
	private Context mContext;
	private AddressListActivity activity;
	/**
	 * 1 puts the list in selection mode with check marks; any other value means management mode
	 * with the popup menu.
	 */
	private int keytype = 0;
	public Address address;
	private PopupMenu menu;

	public AddressAdapter(WFNetWorker netWorker, AddressListActivity activity,
			Context context, ArrayList<Address> items, int keytype) {
		super();
		this.mContext = context;
		this.items = items;
		this.activity = activity;
		this.keytype = keytype;
	}

	class ViewHolder {
		LinearLayout allitem;
		TextView name;
		TextView tel;
		TextView moren;// 1为默认
		TextView address;
		ImageView check;
	}

	@Override
	public int getCount() {
		// An empty list still reports one row so getView can show the empty message in it.
		return items.size() == 0 ? 1 : items.size();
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (isEmpty()) {
			convertView = getEmptyView(parent);
			return convertView;
		}
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.layout_address_item, null);
			holder = new ViewHolder();
			findView(convertView, holder);
			convertView.setTag(R.id.TAG_VIEWHOLDER, holder);
		} else {
			// Recycled rows reuse the holder stored under R.id.TAG_VIEWHOLDER instead of searching
			// the layout again.
			holder = (ViewHolder) convertView.getTag(R.id.TAG_VIEWHOLDER);
		}
		// This overwrites the shared address field on every bind, not only on taps.
		address = items.get(position);
		setData(holder, position, address);
		return convertView;
	}

	private void setData(ViewHolder holder, int position, Address address) {
		holder.name.setText(address.getName());
		holder.tel.setText(address.getPhone());
		// When a type name is present it is prefixed in parentheses, so a type name of Home gives
		// (Home) followed by province, city, district and street.
		if(WFFunc.isNull(address.getTypename())){
			holder.address.setText(address.getArea_province()
					+ address.getArea_city() + address.getArea_district()
					+ address.getAddress());
		}else{
			holder.address.setText("(" + address.getTypename() + ")"+address.getArea_province()
					+ address.getArea_city() + address.getArea_district()
					+ address.getAddress());
		}
		// Only a default flag of exactly "1" shows the default marker.
		if (address.getDefaultflag().equals("1")) {
			holder.moren.setVisibility(View.VISIBLE);
		} else {
			holder.moren.setVisibility(View.GONE);
		}
		if (keytype == 1) {
			if (address.isChecked()) {
				holder.check.setVisibility(View.VISIBLE);
			} else {
				holder.check.setVisibility(View.INVISIBLE);
			}
		}else{
			// Outside selection mode every bind clears all check flags, so no address stays
			// checked.
			clearCheck();
		}
		holder.allitem.setOnClickListener(this);
		// The row's Address rides in the plain tag so onClick can tell which row was tapped.
		holder.allitem.setTag(address);
	}

	private void findView(View convertView, ViewHolder holder) {
		holder.allitem = (LinearLayout) convertView.findViewById(R.id.allitem);
		holder.name = (TextView) convertView.findViewById(R.id.ad_name);
		holder.tel = (TextView) convertView.findViewById(R.id.ad_tel);
		holder.moren = (TextView) convertView.findViewById(R.id.ad_moren);
		holder.address = (TextView) convertView.findViewById(R.id.ad_address);
		holder.check = (ImageView) convertView.findViewById(R.id.ad_check);
	}

	@Override
	public View getEmptyView(ViewGroup parent) {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.listitem_empty, null);
		emptyTextView = (TextView) view.findViewById(R.id.textview);
		emptyTextView.setText(emptyString);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				parent.getWidth(), 300);
		view.setLayoutParams(params);
		return view;
	}

	@Override
	public void setEmptyString(String emptyString) {
		if (emptyTextView != null)
			emptyTextView.setText(emptyString);
		this.emptyString = emptyString;
	}

	private void clearCheck() {
		for (Address address : items) {
			address.setChecked(false);
		}
	}

	@Override
	public void onClick(View v) {
		address = (Address) v.getTag();
		// Unchecking everything first leaves at most the tapped address checked.
		clearCheck();
		switch (v.getId()) {
		case R.id.allitem:
			if (keytype == 1) {
				activity.setAddress(address);
				address.setChecked(true);
				// Refreshing redraws the rows so only the new selection shows its check mark.
				notifyDataSetChanged();
			} else {
				showPopupMenu();
			}
			break;
		}
	}

	/**
	 * Returns the first checked address in list order, or null when none is checked.
	 */
	public Address getChecked() {
		for (Address temp : items) {
			if (temp.isChecked()) {
				return temp;
			}
		}
		return null;
	}

	private void showPopupMenu() {
		// The menu is built once and reused; its handlers read the address field at tap time
		// rather than capturing a row, so the same buttons serve every row.
		if (menu == null) {
			menu = new PopupMenu(activity);
			String[] labels = { "修改", "删除", "设置为默认地址", activity.getResources().getString(R.string.cancel) };
			for (int i = 0; i < labels.length; i++) {
				Button b = (Button) activity.getLayoutInflater().inflate(
						R.layout.popupmenu_button, null);
				switch (i) {
				case 0:
					b.setText(labels[i]);
					b.setTextColor(activity.getResources().getColor(R.color.menu_top));
					b.setBackgroundResource(R.drawable.bg_button_popmenu_top);
					b.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mContext,
									EditAddressActivity.class);
							intent.putExtra("address", address);
							mContext.startActivity(intent);
							menu.dimiss();
						}
					});
					break;
				case 1:
					b.setText(labels[i]);
					b.setTextColor(activity.getResources().getColor(R.color.menu_top));
					b.setBackgroundResource(R.drawable.bg_button_popmenu_top);
					b.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Deletion only sends the request through the activity's net worker;
							// the list itself is not changed here.
							BaseNetService.recvarea_remove(activity.getNetWorker(), address.getId());
							menu.dimiss();
						}
					});
					break;
				case 2:
					b.setText(labels[i]);
					b.setTextColor(activity.getResources().getColor(R.color.menu_top));
					b.setBackgroundResource(R.drawable.bg_button_popmenu_top);
					b.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Only an address whose flag is "0" sends the set-default request; any
							// other flag shows a message and resets the activity through setType
							// instead.
							if("0".equals(address.getDefaultflag())){
								BaseNetService.recvarea_default(activity.getNetWorker(), address.getId());
							}else{
								activity.showTextDialog("已经是默认地址,无需修改");
								activity.setType();
							}
							menu.dimiss();
						}
					});
					break;
				case 3:
					b.setText(labels[i]);
					b.setTextColor(activity.getResources().getColor(R.color.t_a));
					b.setBackgroundResource(R.drawable.bg_button_popmenu_bottom);
					b.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {//cancel
							// Cancel only resets the activity through setType and closes the menu.
							activity.setType();
							menu.dimiss();
						}
					});
					break;
				}
				menu.addButton(b);
			}
		}
		menu.show();
	}

}
