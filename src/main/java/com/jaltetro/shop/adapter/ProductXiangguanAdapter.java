/*
 * Shows each Product as a row with its image, name, price and market price, with the market price
 * struck through. The adapter is its own click listener. setData tags each row's allitem view with
 * its Product, and onClick reads that tag back. It then starts ProductionDetailActivityOld with a
 * new Product that holds only the id and name. A null product list counts as zero rows and as
 * empty.
 */
package com.jaltetro.shop.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltetro.shop.BaseApplication;
import com.jaltetro.shop.R;
import com.jaltetro.shop.activity.ProductionDetailActivityOld;
import com.jaltetro.shop.model.Product;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import whb.framework.adapter.WFAdapter;

public class ProductXiangguanAdapter extends WFAdapter implements
		View.OnClickListener {
	private ArrayList<Product> products;
	private Context mContext;

	public ProductXiangguanAdapter(final Context mContext,
			ArrayList<Product> products) {
		super(mContext);
		this.products = products;
		this.mContext = mContext;

	}

	@Override
	public int getCount() {
		return products == null ? 0 : products.size();
	}

	@Override
	public boolean isEmpty() {
		return (products == null ? 0 : products.size()) == 0;
	}

	@Override
	public Product getItem(int position) {
		return products.get(position);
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
					R.layout.listitem_xiangguan_list, null);
			holder = new ViewHolder();
			findView(convertView, holder);
			convertView.setTag(R.id.TAG_VIEWHOLDER, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.TAG_VIEWHOLDER);
		}

		Product product = products.get(position);

		setData(holder, product);

		return convertView;
	}

	private class ViewHolder {
		TextView name;
		ImageView img;
		View allitem;
		TextView price;
		TextView oldprice;
	}

	private void setData(ViewHolder holder, Product product) {
		// Universal Image Loader fills the ImageView asynchronously, using display options that
		// BaseApplication builds from the morenzheng drawable.
		ImageLoader.getInstance().displayImage(product.getImgurl(), holder.img,
				BaseApplication.getInstance().getOptions(R.drawable.morenzheng));
		holder.name.setText(product.getName());
		// Both prices get a currency sign prefixed to the raw string from the model, with no
		// number formatting.
		holder.price.setText("￥" + product.getPrice());
		holder.oldprice.setText("￥" + product.getMarketprice());
		// The listener is the adapter itself and the tag is rewritten on every bind, so a recycled
		// row always opens the product it shows now.
		holder.allitem.setOnClickListener(this);
		holder.allitem.setTag(product);
	}

	private void findView(View view, ViewHolder holder) {
		holder.allitem =  view.findViewById(R.id.allitem);
		holder.img = (ImageView) view.findViewById(R.id.xiangguan_tu);
		holder.name = (TextView) view.findViewById(R.id.xiangguan_name);
		holder.price = (TextView) view.findViewById(R.id.xiangguan_yuanjia);
		holder.oldprice = (TextView) view.findViewById(R.id.xiangguan_xianjia);
		// The strike-through flag is set once, when the row is inflated; recycled rows keep it
		// because the same TextView is reused.
		holder.oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
	}

	@Override
	public void onClick(View v) {
		 // The tag holds the Product bound in setData; the switch below only handles taps on
		 // allitem.
		 Product product = (Product) v.getTag();
		 switch (v.getId()) { 
         case R.id.allitem: { 
        	 // Only id and name are copied into the extra, so the detail screen gets none of the
        	 // list's price or image fields.
        	 Product p =new Product(product.getId(),product.getName());
        	 Intent it = new Intent(mContext, ProductionDetailActivityOld.class);
			 it.putExtra("product", p);
			 mContext.startActivity(it);
             break; 
         } 
		 }
	}

	/**
	 * Swaps the list without notifying; call notifyDataSetChanged for the change to appear.
	 */
	public void setProducts(ArrayList<Product> products) {
		this.products = products;
	}

}
