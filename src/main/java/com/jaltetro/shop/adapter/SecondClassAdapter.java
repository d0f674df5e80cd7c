/*
 * Shows one row per second-level category: its name plus a grid of its child categories with
 * images. Each row's getView builds a fresh GridAdapter over that category's children. Both the
 * name and each grid cell open ProductListActivity with the tapped category's id under "typeid".
 * The outer and inner adapters share one ViewHolder class, and each fills only the fields its own
 * layout has.
 */
package com.jaltetro.shop.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.jaltetro.shop.BaseApplication;
import com.jaltetro.shop.R;
import com.jaltetro.shop.activity.ProductListActivity;
import com.jaltetro.shop.model.Type;
import com.jaltetro.shop.view.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class SecondClassAdapter extends BaseAdapter {

	private ArrayList<Type> lists;
	private Context mContext;
	
	public SecondClassAdapter(Context context, ArrayList<Type> lists) {
		this.lists = lists;
		this.mContext = context;
	}
	
	@Override
	public int getCount() {
		// The count comes from the list reference stored by the constructor.
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_secondclass, null);
			holder.className = (TextView) convertView.findViewById(R.id.tv_secondclassName);
			holder.grid = (GridView) convertView.findViewById(R.id.gv_class);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A new listener is set on every bind, so a recycled row opens the category at its current
		// position rather than the one it was first built for.
		holder.className.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext,ProductListActivity.class);
				it.putExtra("typeid", lists.get(position).getId());
				mContext.startActivity(it);
			}
		});
		holder.className.setText(lists.get(position).getName());
		// A new grid adapter is made on each bind, so a recycled row never keeps the children of
		// an earlier category.
		holder.grid.setAdapter(new GridAdapter(lists.get(position).getChilds()));

		return convertView;
	}
	
	/**
	 * The fields are split between two layouts: className and grid belong to item_secondclass
	 * rows, while threeClassName, avatar and allitem belong to grid_item cells.
	 */
	public static class ViewHolder {
		public TextView className;
		public GridView grid;
		public TextView threeClassName;
		public RoundedImageView avatar;
		View allitem;
	}
	
	
	private class GridAdapter extends BaseAdapter{

		/**
		 * Children of one category; the grid's count, text, images and clicks all read from this
		 * list.
		 */
		private ArrayList<Type> mlists;
		public GridAdapter(ArrayList<Type> mChildren) {
			this.mlists = mChildren;
		}
		
		@Override
		public int getCount() {
			return mlists.size();
		}

		@Override
		public Object getItem(int position) {
			return mlists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.grid_item, null);
				holder.allitem = convertView.findViewById(R.id.view);
				holder.threeClassName = (TextView) convertView.findViewById(R.id.grid_item_text);
				holder.avatar = (RoundedImageView) convertView.findViewById(R.id.grid_item_img);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.allitem.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent it = new Intent(mContext,ProductListActivity.class);
					it.putExtra("typeid", mlists.get(position).getId());
					mContext.startActivity(it);
				}
			});
			holder.threeClassName.setText(mlists.get(position).getName());
			// Loads the child's image URL into the rounded view, using display options built
			// around the moreny drawable.
			ImageLoader.getInstance().displayImage(mlists.get(position).getImgurl(), holder.avatar,BaseApplication.getInstance().getOptions(R.drawable.moreny));
			return convertView;
		}
		
		
	}
}
