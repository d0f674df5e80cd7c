/*
 * Lists first-level categories as text rows and highlights the selected one. The selected position
 * comes from the hosting TypeListActivity when keytype is "1" and from the given TypeFragment
 * otherwise. The caller must redraw the list after that position changes.
 */
package com.jaltetro.shop.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltetro.shop.R;
import com.jaltetro.shop.activity.TypeListActivity;
import com.jaltetro.shop.fragment.TypeFragment;
import com.jaltetro.shop.model.Type;

import java.util.ArrayList;

import whb.framework.adapter.WFAdapter;

public class TypeFirstAdapter extends WFAdapter {
	private Context mContext;
	private ArrayList<Type> mList;
	private String keytype;//为1时选中位置取自TypeListActivity，否则取自fragment
	private TypeFragment fragment;

	public ArrayList<Type> getmList() {
		return mList;
	}


	public void setmList(ArrayList<Type> mList) {
		this.mList = mList;
	}


	public TypeFirstAdapter(Context context, ArrayList<Type> types, String key, TypeFragment frag) {
		this.mContext = context;
		this.mList = types;
		this.keytype=key;
		this.fragment=frag;
	}

	public int getCount() {
		// mList must not be null; the count is just its size, so an empty list gives zero rows.
		int count = mList.size();
		return (count == 0 ? 0 : mList.size());
	}

	

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressLint({ "InflateParams", "ViewTag" })
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// Only a new view gets a holder; a recycled view is assumed to come from this adapter and
		// to carry the holder tag.
		if (convertView == null) {
			
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_typefirst, null);
			holder = new ViewHolder();
			findView(convertView, holder);
			convertView.setTag(R.id.TAG_VIEWHOLDER, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.TAG_VIEWHOLDER);
		}
		Type type = mList.get(position);
		setData(position, holder, type);
		
		return convertView;
	}

	private void setData(int position,  ViewHolder holder, Type type) {

		// With keytype "1" the context must be a TypeListActivity, since it is cast to read the
		// position; otherwise fragment must be non-null.
		if("1".equals(keytype)){
			if(position==((TypeListActivity)mContext).getmPostion()){
				// The selected row gets a white background and hides xian. Every other row gets
				// the typebg color and shows xian, so a recycled row is always reset.
				holder.text.setBackgroundColor(mContext.getResources().getColor(R.color.white));
				holder.xian.setVisibility(View.GONE);
			}else {
				holder.text.setBackgroundColor(mContext.getResources().getColor(R.color.typebg));
				holder.xian.setVisibility(View.VISIBLE);
			}
		}else{
			if(position==fragment.getmPostion()){
				holder.text.setBackgroundColor(mContext.getResources().getColor(R.color.white));
				holder.xian.setVisibility(View.GONE);
			}else {
				holder.text.setBackgroundColor(mContext.getResources().getColor(R.color.typebg));
				holder.xian.setVisibility(View.VISIBLE);
			}
		}
		holder.text.setText(type.getName());
	}

	private void findView(View convertView, ViewHolder holder) {
		holder.xian=convertView.findViewById(R.id.xian);
		holder.text = (TextView) convertView.findViewById(R.id.tv);
	}


	
	private class ViewHolder {
		public TextView text;
		public View xian;
	}

	

}
