/*
 * Lists past search strings followed by one footer row that clears the history, and shows a
 * placeholder when the list is null or empty. Two view types keep text rows and the footer from
 * being recycled into each other: createView inflates the right layout, and getView fills it by
 * position. Clicks go back to the hosting context, which must be a SearchHistoryActivity. A text
 * row passes its string to select_search_str, and the footer calls Clear_HistoryList.
 */
package com.jaltetro.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltetro.shop.R;
import com.jaltetro.shop.activity.SearchHistoryActivity;

import java.util.List;

import whb.framework.adapter.WFAdapter;

public class SearchHistoryAdapter extends WFAdapter {

	private static final int VIEWTYPE_NORMAL = 0;
	private static final int VIEWTYPE_BOTTOM = 1;
	private List<String> historys;

	public SearchHistoryAdapter(Context mContext,List<String> l) {
		super(mContext);
		historys = l;
	}

	public void setListData(List<String> list) {
		historys = list;
	}

	@Override
	public boolean isEmpty() {
		int count = historys == null ? 0 : historys.size();
		return count == 0;
	}

	@Override
	public int getCount() {
		// Adds one row for the footer: 4 histories give a count of 5, while a null or empty list
		// gives 0.
		return historys == null || historys.size() == 0 ? 0 : historys
				.size() + 1;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Positions 0 to size-1 are text rows, and position size is the footer.
		return position < historys.size() ? VIEWTYPE_NORMAL : VIEWTYPE_BOTTOM;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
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
		View v = null;
		if(isEmpty()) {
    		v = getEmptyView(parent);
    	}else {
    		int itemViewType = getItemViewType(position);
    		if (convertView == null) {
    			convertView = createView(itemViewType);
    		}
			if (itemViewType == VIEWTYPE_NORMAL) {
				setData(convertView,position);
			} else {
				setBottomData(convertView);
			}
    		v  = convertView;
		}
		return v;
	}
	
	private void setData(View v, int position) {
		// The holder sits under R.id.TAG while the plain tag is set to the search string below, so
		// both live on the same row view without clashing.
		ViewHolder viewholder = (ViewHolder) v.getTag(R.id.TAG);
		String hd = historys.get(position);
		viewholder.searchtxt.setText(hd);
		v.setOnClickListener(itemclicklistener);
		// The shared click listener reads this plain tag to learn which string was tapped.
		v.setTag(hd);
	}

	private void setBottomData(View v) {
		//bottom 描述信息
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((SearchHistoryActivity) mContext).Clear_HistoryList();
			}
		});
	}
	
	private View createView(int itemViewType) {
		View v = null;
		switch (itemViewType) {
		case VIEWTYPE_NORMAL:
			v = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_searchhistory, null);
			ViewHolder viewholder = new ViewHolder();
			findView(viewholder, v);
			v.setTag(R.id.TAG, viewholder);
			break;
		case VIEWTYPE_BOTTOM:
			v = LayoutInflater.from(mContext).inflate(
					R.layout.foot_search_clear, null);
			break;
		default:
			break;
		}
		return v;
	}
	
	private static class ViewHolder {
		TextView searchtxt;
	}

	private void findView(ViewHolder vh, View view) {
		vh.searchtxt = (TextView) view.findViewById(R.id.searchtxt);
	}

	/**
	 * One listener serves every text row; the tag set in setData carries the string.
	 */
	private View.OnClickListener itemclicklistener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String sea = (String) v.getTag();
			((SearchHistoryActivity) mContext).select_search_str(sea, false);
		}
	};

}
