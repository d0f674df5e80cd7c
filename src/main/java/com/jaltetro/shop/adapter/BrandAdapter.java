/*
 * Lists brands as full-width banner images with a caption, each opening that brand's product list
 * when tapped. getView binds a row through a cached ViewHolder, loads the brand image with
 * Universal Image Loader while toggling a progress bar, and tags the row with its Brand for
 * onClick. The banner height is fixed from the screen width at construction, so every banner keeps
 * the same proportion. With no brands, the list shows one empty row.
 */
package com.jaltetro.shop.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaltetro.shop.BaseApplication;
import com.jaltetro.shop.R;
import com.jaltetro.shop.activity.BrandProductListActivity;
import com.jaltetro.shop.model.Brand;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

import whb.framework.adapter.WFAdapter;
import whb.framework.util.WFFunc;

public class BrandAdapter extends WFAdapter implements View.OnClickListener {
	private boolean editing = false;
	private Context context;
	private int width, item_height;
	private ArrayList<Brand> brands;

	public BrandAdapter(Context context, ArrayList<Brand> brands) {
		super(context);
		this.context = context;
		this.brands = brands;
		this.width = WFFunc.getScreenWidth(context);
		// Banners keep a 640:310 ratio; on a 1080 px wide screen that is 1080 * 310 / 640 = 523 px
		// after integer division.
		this.item_height = width * 310 / 640;
	}

	@Override
	public int getCount() {
		// A null or empty list still reports one row, which getView fills with the empty view.
		int size = brands == null ? 0 : brands.size();
		return size == 0 ? 1 : brands.size();
	}

	@Override
	public boolean isEmpty() {
		return (brands == null ? 0 : brands.size()) == 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint({ "ViewTag", "InflateParams" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (isEmpty()) {
			convertView = getEmptyView(parent);
			return convertView;
		}
		final ViewHolder holder;
		if (convertView == null) {
			// Rows inflate with mContext, inherited from WFAdapter, rather than the local context
			// field.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_brand, null);
			holder = new ViewHolder();
			findView(convertView, holder);
			convertView.setTag(R.id.TAG_VIEWHOLDER, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.TAG_VIEWHOLDER);
		}
		Brand brand = brands.get(position);
		String url = brand.getImgurl();
		// The listener closes over this row's holder, so the progress bar shown at start is hidden
		// again on completion, failure or cancellation.
		ImageLoader.getInstance().displayImage(url, holder.img, BaseApplication.getInstance()
				.getOptions(R.drawable.morenc), new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				holder.pr.setVisibility(View.VISIBLE);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				holder.pr.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				holder.pr.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				holder.pr.setVisibility(View.GONE);
			}
		});
		holder.name.setText(brand.getContent());
		holder.allitem.setOnClickListener(this);
		// onClick reads this tag back to get the tapped Brand.
		holder.allitem.setTag(brand);
		return convertView;
	}

	private void findView(View convertView, ViewHolder holder) {
		holder.allitem = convertView.findViewById(R.id.allitem);
		holder.img = (ImageView) convertView.findViewById(R.id.img);
		holder.name = (TextView) convertView.findViewById(R.id.name);
		holder.pr = (ProgressBar) convertView.findViewById(R.id.imgprogressbar);

		// The cast requires the image's parent in listitem_brand to be a FrameLayout; the height
		// is set once per inflated row, and recycled rows keep it.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.img.getLayoutParams();
		params.height = item_height;
		params.width = FrameLayout.LayoutParams.MATCH_PARENT;
		holder.img.setLayoutParams(params);
	}

	private static class ViewHolder {
		View allitem;
		ImageView img;
		TextView name;
		ProgressBar pr;
	}

	@Override
	public void onClick(View v) {
		Brand brand = (Brand) v.getTag();
		switch (v.getId()) {
		case R.id.allitem:
			Intent intent = new Intent(mContext, BrandProductListActivity.class);
			// The product list receives the brand id as parentid and the brand's content as its
			// title.
			intent.putExtra("parentid", brand.getId());
			intent.putExtra("title", brand.getContent());
			mContext.startActivity(intent);
			break;
		}
	}

	public boolean isEditing() {
		return editing;
	}

	public void setEditing(boolean editing) {
		this.editing = editing;
	}

}
