/*
 * Shows one order's details as a list of at most three rows. The header holds the recipient's
 * name, phone and address, and the footer holds the order number, date, status and shipping. When
 * the bill has a child item list, a middle row in between shows the shop, postage and totals, with
 * a nested strip for every purchased product. getItemViewType picks the row kind by position, and
 * getView inflates the matching layout for each new view, storing its holder under
 * R.id.TAG_VIEWHOLDER, then binds it from the shared bill field. Footer binding goes through the
 * bottomHolder field rather than the view's tag. Tapping a product in the strip opens its detail
 * screen.
 */
package com.jaltetro.shop.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltetro.shop.BaseApplication;
import com.jaltetro.shop.R;
import com.jaltetro.shop.activity.ProductionDetailActivityOld;
import com.jaltetro.shop.model.Bill;
import com.jaltetro.shop.model.BillChildItem;
import com.jaltetro.shop.model.Product;
import com.jaltetro.shop.view.RoundAngleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import whb.framework.adapter.WFAdapter;
import whb.framework.util.WFFunc;
import whb.framework.view.WFListView;

public class OrderInforsAdapter extends WFAdapter implements View.OnClickListener{
	private static final int TYPE_TOP = 0,TYPE_MIDDLE = 1,TYPE_BOTTOM = 2;
	public Bill bill;
	/**
	 * Assigned whenever a footer view is inflated and read by setBottomData, so footer binding
	 * assumes this adapter has inflated a footer at least once; with one footer row in the list it
	 * is that footer's holder.
	 */
	private BottomHolder bottomHolder;

	
	public OrderInforsAdapter(Context context, Bill bill, WFListView listView) {
		super(context);
		this.bill = bill;		
	}

	@Override
	public int getCount() {
		// Header and footer are always counted, and the middle row only when both the bill and its
		// child item list exist. A normal bill gives 3 rows (0 top, 1 middle, 2 bottom); a bill
		// with no child list gives 2, and position 1 becomes the footer.
		int size = 2;			
		size += bill==null?0:(bill.getChildItems()==null?0:1);
		return size;
	}

	@Override
	public boolean isEmpty() {
		// Unlike getCount, this checks the child count, so a bill whose list exists but is empty
		// counts as empty here yet still gets a middle row.
		int size = (bill==null?0:(bill.getChildItems()==null?0:bill.getChildCount()));
		return size==0?true:false;
	}

	@Override
	public int getItemViewType(int position) {
		if(0 == position){
			return TYPE_TOP;
		}
		else if(position == getCount() - 1){
			return TYPE_BOTTOM;
		}
		return TYPE_MIDDLE;
	}

	@Override
	public int getViewTypeCount() {
		// Three view types make the list recycle a view only into a row of the same kind, which
		// lets getView cast each tag to that kind's holder class.
		return 3;
	}

	@Override
	public BillChildItem getItem(int position) {
		// Subtracts the one header row: with 3 child items, position 2 maps to item index 1.
		// getView does not use this mapping, because the middle row lists every child item itself.
		int size = bill.getChildCount(),top = 1;
		BillChildItem info=null;
		if(position - top < size){
			info = bill.getChildItems().get(position - top);
		}
		return info;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		
		// Holders are created only on inflate; a recycled view already carries the holder for its
		// type.
		if(convertView==null)
		{
			switch (type) {
			case TYPE_TOP:
				convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_orderinfors_top,null);
				TopHolder topHolder=new TopHolder();
				findTopView(convertView,topHolder);
				convertView.setTag(R.id.TAG_VIEWHOLDER, topHolder);
				break;

			case TYPE_MIDDLE:
				convertView=LayoutInflater.from(mContext).inflate(R.layout.listitem_order, null);
				ViewHolder viewholder=new ViewHolder();
				findView(convertView, viewholder);
				convertView.setTag(R.id.TAG_VIEWHOLDER,viewholder);
				break;
			case TYPE_BOTTOM:
				convertView=LayoutInflater.from(mContext).inflate(R.layout.listitem_orderinfors_bottom,null);
				bottomHolder=new BottomHolder();
				findBottomView(convertView, bottomHolder);
				convertView.setTag(R.id.TAG_VIEWHOLDER,bottomHolder);
				break;
			}
		}
		switch (type) {
		case TYPE_TOP:
			TopHolder topHolder=(TopHolder) convertView.getTag(R.id.TAG_VIEWHOLDER);
			setTopData(topHolder);
			break;

		case TYPE_MIDDLE:
			ViewHolder itemViewholder=(ViewHolder) convertView.getTag(R.id.TAG_VIEWHOLDER);
			setData(position,itemViewholder,bill);
			break;
		case TYPE_BOTTOM:
			setBottomData();
			break;
		}
		
		return convertView;
	}
	
	private void setTopData(TopHolder holder)
	{
		
		holder.name.setText( bill.getRecv_name());
		holder.tel.setText(bill.getRecv_phone());
		holder.address.setText(bill.getRecv_address());
		
	}
	
	
	private void setData(int position,ViewHolder holder, Bill info) {
		
		// The total block is made visible on each bind, while status and the right-hand block are
		// hidden once, when findView runs on a fresh view.
		holder.total.setVisibility(View.VISIBLE);
	
		holder.pos_name.setText(info.getPostagename());
		holder.pos_fee.setText("￥"+info.getFeepostage());
		holder.brand_name.setText(info.getShopuser());
		holder.total_fee.setText(info.getFeepayment());
		holder.total_c.setText(info.getCounts());
		
		

		// Clearing first keeps a rebind of a recycled middle row from stacking duplicate products;
		// one MiddleHolder is then repointed by findMiddleView at each new row just before
		// setMiddleData binds it.
		holder.item.removeAllViews();
		MiddleHolder itemViewHolder=new MiddleHolder();
		for(int i=0;i<info.getChildItems().size();i++)
		{
			
			View row=LayoutInflater.from(mContext).inflate(R.layout.listitem_order_item,null);
			findMiddleView(row, itemViewHolder);
			setMiddleData(itemViewHolder,position, info.getChildItems().get(i));
			holder.item.addView(row);
		}
		
	}
	
	
	
	private void setMiddleData(MiddleHolder holder,int position,BillChildItem info) {
		
		ImageLoader.getInstance().displayImage(info.getGoods_imgurl(), holder.avatar, BaseApplication.getInstance().getOptions(R.drawable.morenzheng));
		holder.name.setText(info.getGoods_name());
		holder.price.setText(info.getBuyprice());
		holder.num.setText(String.valueOf(info.getBuycount()));
		
		String rulename=info.getRuledesc();
		
		// A missing rule description shows a fixed default label instead of blank text.
		if(WFFunc.isNull(rulename))
		{
			holder.rule.setText("默认");
			
		}
		else 
		{
			holder.rule.setText(rulename);
		}
		// The tag carries the BillChildItem so that onClick can build the product from the tapped
		// row.
		holder.item_view.setOnClickListener(this);
		holder.item_view.setTag(info);
	}
	
	
	private void setBottomData() 
	{

		bottomHolder.bill_sn.setText(bill.getBillcode());
		bottomHolder.regdate.setText(WFFunc.getFormatTime(bill.getRegdate(), "yyyy-MM-dd HH:mm"));
		
		
		// goodstype holds status codes as strings, and each code listed maps to a fixed label. Any
		// other code sets nothing, so the field keeps the text it already had. Putting the
		// constant first in equals keeps a null type from throwing.
		String type=bill.getGoodstype();
		if("-1".equals(type))
		{
			bottomHolder.status.setText("取消中");
		}else if("-2".equals(type))
		{
			bottomHolder.status.setText("已取消");
		}else if("0".equals(type))
		{
			bottomHolder.status.setText("待付款");
		}else if("1".equals(type))
		{
			bottomHolder.status.setText("待发货");
		}else if("2".equals(type))
		{
			bottomHolder.status.setText("待收货");
		}else if("3".equals(type))
		{
			bottomHolder.status.setText("已收货");
		}else if("9".equals(type))
		{
			bottomHolder.status.setText("售后处理中");
		}else if("10".equals(type))
		{
			bottomHolder.status.setText("退货完成");
		}else if("11".equals(type))
		{
			bottomHolder.status.setText("已处理完成");
		}else if("99".equals(type))
		{
			bottomHolder.status.setText("订单完成");
		}
		// A missing courier name or tracking number shows a fixed no-information label instead of
		// blank text.
		if(WFFunc.isNull(bill.getExpress_name()))
		{
			bottomHolder.shipping_name.setText("暂无信息");	
		}
		else
		{
			bottomHolder.shipping_name.setText(bill.getExpress_name());
		}		
		if(WFFunc.isNull(bill.getExpresscode()))
		{
			bottomHolder.shipping_num.setText("暂无信息");//快递单号
		}
		else
		{
			bottomHolder.shipping_num.setText(bill.getExpresscode());
		}
		
	
	}
	
	private static class MiddleHolder{
		LinearLayout item_view;
		RoundAngleImageView avatar;
		TextView name, price,rule,num;
		
	}
	private void findTopView(View row,TopHolder holder)
	{
		holder.name=(TextView) row.findViewById(R.id.name);
		holder.tel=(TextView) row.findViewById(R.id.tel);
		holder.address=(TextView) row.findViewById(R.id.address);
	}
	private static class TopHolder{
		TextView name,tel;
		TextView address;
	}
	private static class ViewHolder{
		LinearLayout allitem,total;
		TextView pos_name,pos_fee,brand_name,total_fee,status,total_c;
		LinearLayout item;
		}	
		private void findView(View row,ViewHolder holder) {
			holder.total=(LinearLayout) row.findViewById(R.id.total);
			
			holder.pos_name=(TextView) row.findViewById(R.id.pos_name);
			holder.pos_fee=(TextView) row.findViewById(R.id.pos_fee);
			holder.allitem=(LinearLayout) row.findViewById(R.id.ll_right);
			holder.brand_name=(TextView) row.findViewById(R.id.brand_name);
			holder.item=(LinearLayout) row.findViewById(R.id.item);
			
			holder.total_fee=(TextView) row.findViewById(R.id.total_fee);
			holder.status=(TextView) row.findViewById(R.id.status);		
			// These two are hidden only here, once per inflated view, because no bind step shows
			// them again.
			holder.status.setVisibility(View.GONE);
			holder.total_c=(TextView) row.findViewById(R.id.total_count);
			holder.allitem.setVisibility(View.GONE);
		}

		private void findMiddleView(View row,MiddleHolder holder) {
			holder.item_view=(LinearLayout) row.findViewById(R.id.item_view);
			holder.avatar=(RoundAngleImageView) row.findViewById(R.id.avatar);
			holder.name=(TextView) row.findViewById(R.id.name);
			holder.rule=(TextView) row.findViewById(R.id.rule);
			holder.price=(TextView) row.findViewById(R.id.price);
			holder.num=(TextView) row.findViewById(R.id.num);
			
		}
		
		private static class BottomHolder{
			TextView bill_sn,regdate,status,shipping_name,shipping_num;
		}
		
		private void findBottomView(View row,BottomHolder holder) {
			holder.bill_sn=(TextView) row.findViewById(R.id.bill_sn);
			holder.regdate=(TextView) row.findViewById(R.id.regdate);
			holder.status=(TextView) row.findViewById(R.id.status);
			holder.shipping_name=(TextView) row.findViewById(R.id.shipping_name);
			holder.shipping_num=(TextView) row.findViewById(R.id.shipping_num);
	
		}

	

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.item_view:
			BillChildItem item = (BillChildItem) v.getTag();
			// Only the product row's id is matched. The detail screen receives a new Product built
			// from the goods id and name, passed as the "product" extra.
			Product product=new Product(item.getGoods_id(), item.getGoods_name());
			Intent intent=new Intent(mContext,ProductionDetailActivityOld.class);
			intent.putExtra("product", product);
			mContext.startActivity(intent);
			break;
			
		}
	}
	
	
	
}
