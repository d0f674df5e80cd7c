/*
 * Shows the order confirmation for the cart. BaseNetService.addCartOrder requests the checkout,
 * and its "cart_checkout" reply fills the totals, the per-shop list and the delivery address.
 * Picking a coupon (request 1) or an address (request 2), or returning from request 3, sends a
 * save or a new checkout request; each successful save or login calls addCartOrder again, so the
 * screen is rebuilt from the server's reply. Submitting calls orderSubmit and, on success, opens
 * PayOrderListActivity with the returned payid and finishes. The network callbacks branch on the
 * task's service name.
 */
package com.jaltetro.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaltetro.shop.BaseActivity;
import com.jaltetro.shop.BaseApplication;
import com.jaltetro.shop.BaseNetService;
import com.jaltetro.shop.R;
import com.jaltetro.shop.adapter.OrderCartAdapter;
import com.jaltetro.shop.model.Address;
import com.jaltetro.shop.model.CartOrder;
import com.jaltetro.shop.model.OrderShop;
import com.jaltetro.shop.model.Payid;
import com.jaltetro.shop.model.User;

import java.util.ArrayList;

import whb.framework.net.WFNetTask;
import whb.framework.net.WFResponse;
import whb.framework.net.WFResponseList;
import whb.framework.util.WFFunc;
import whb.framework.util.WFSP;

/**
 * 确认购物车：一个店铺一个购物车，一级分组是店铺 二级分组是店铺下面的商品
 */
public class ConfirmOrderActivity extends BaseActivity {

	private ImageButton titleLeft;
	private Button titleRight;
	private TextView titleText,add;
	private ProgressBar progressBar;
	private ListView listView;
	private LinearLayout layout,layoutadress;
	private TextView totalCount,total_fee,submit,name,tel;


	private OrderCartAdapter adapter;
	/**
	 * Handed to OrderCartAdapter when the adapter is created.
	 */
	private ArrayList<OrderShop> shops = new ArrayList<OrderShop>();
	private Address myadd; 
	private CartOrder order;

	/**
	 * Set once an address comes back from AddressListActivity; it lets submit proceed even while
	 * the phone field is empty.
	 */
	private boolean isAdd=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_cart_order);
		super.onCreate(savedInstanceState);

		// First checkout load; the reply arrives in callBackServerSuccess as "cart_checkout".
		BaseNetService.addCartOrder(getNetWorker());
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(RESULT_OK==resultCode)
		{
			if(1==requestCode)
			{
				if(data!=null){
					// The checkout is reloaded here and again after "coupon_cart_save" succeeds,
					// so the second reply reflects the coupon.
					BaseNetService.addCartOrder(getNetWorker());  
					String code=data.getStringExtra("code");
					String shopid=data.getStringExtra("shopid");
					BaseNetService.saveCoupon(getNetWorker(),shopid, code);
				}
			}
			else if(2==requestCode)
			{
				if(data!=null){
					String addressid=data.getStringExtra("addressid");
					// isAdd is set before the save reply arrives and stays set even if that save
					// fails.
					isAdd=true;
					BaseNetService.saveRecvarea(netWorker, addressid);
				}
			}
			else if(3==requestCode)
			{
				// Request 3 reloads without reading data, so a null intent still triggers the
				// reload.
				BaseNetService.addCartOrder(getNetWorker());   
			}
		}
	}

	@Override
	protected void findView() {
		titleText = (TextView) findViewById(R.id.text_title);
		titleLeft = (ImageButton) findViewById(R.id.button_title_left);
		titleRight = (Button) findViewById(R.id.button_title_right);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		listView = (ListView) findViewById(R.id.listview);
		layout = (LinearLayout) findViewById(R.id.layout);
		totalCount = (TextView) findViewById(R.id.jianshu);
		total_fee = (TextView) findViewById(R.id.heji);
		submit = (TextView) findViewById(R.id.submit);
		name = (TextView) findViewById(R.id.name);
		tel = (TextView) findViewById(R.id.tel);
		add = (TextView) findViewById(R.id.address);
		layoutadress = (LinearLayout) findViewById(R.id.layout_dizhi);

	}

	@Override
	protected void setListener() {
		super.setListener();
		titleText.setText("确认订单");
		titleLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleRight.setVisibility(View.GONE);

		submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

					String tls=tel.getText().toString();
					// Blocks only when no address was picked on this screen and the phone field,
					// filled from the checkout address, is empty.
					if(!isAdd&&WFFunc.isNull(tls)){
						showTextDialog("请选择收货地址");
					} else{
						BaseNetService.orderSubmit(getNetWorker());
				}
			}
		});

		layoutadress.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(ConfirmOrderActivity.this,
						AddressListActivity.class); 
				// With "type" "1" and request code 2, the chosen addressid comes back through
				// onActivityResult.
				it.putExtra("type", "1");
				startActivityForResult(it, 2);
			}
		});

	}
	/**
	 * The adapter keeps a reference to shops, so the list must be changed in place rather than
	 * reassigned.
	 */
	private void freshCartAdapter()
	{
		if(adapter==null)
		{
			// The adapter also receives the net worker and the submit view.
			adapter = new OrderCartAdapter(this, shops, netWorker,submit);
			listView.setAdapter(adapter);
		}
		else
		{
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void callBackBefore(WFNetTask task) {
		super.callBackBefore(task);
		String service = task.getServiceName();
		// Only these two requests show the modal dialog; the checkout load uses the inline
		// progress bar instead.
		if("cart_submit".equals(service))
		{
			showProgressDialog("正在处理");
		}
		else if("cart_recvarea_submit".equals(service))
		{
			showProgressDialog("正在处理");
		}
	}

	@Override
	public void callBackAfter(WFNetTask task) {
		super.callBackAfter(task);
		String service = task.getServiceName();
		// Any other service cancels the dialog, including ones that never opened it, such as
		// "coupon_cart_save".
		if("cart_checkout".equals(service))
		{
			progressBar.setVisibility(View.GONE);
			layout.setVisibility(View.VISIBLE);
		}
		else
		{
			cancelProgressDialog();
		}
	}

	@Override
	public void callBackServerSuccess(WFNetTask task, WFResponse wfResp) {
		super.callBackServerSuccess(task, wfResp);
		String service = task.getServiceName();
		if ("cart_checkout".equals(service)) 
		{
			order = (CartOrder)wfResp; 
			// A feepayment of 25.00, for example, shows as "￥25.00".
			total_fee.setText("￥"+order.getFeepayment());
			totalCount.setText(order.getBuycount());
			// The list and address are replaced only when there are carts. With none, shops keeps
			// its previous content while the totals still update.
			int length=order.getCarts().size();
			if(length>0)
			{ 

				shops.clear();
				shops.addAll(order.getCarts());
				myadd=order.getAddress();
				if(myadd!=null){
					name.setText(myadd.getName());
					tel.setText(myadd.getPhone());
					// Without a type name the text is province + city + district + address; with
					// one, "(" + type name + ")" goes in front.
					if(WFFunc.isNull(myadd.getTypename())){
						add.setText(myadd.getArea_province()+myadd.getArea_city()+myadd.getArea_district()+myadd.getAddress());
					}else
					{
						add.setText("("+myadd.getTypename()+")"+myadd.getArea_province()
								+myadd.getArea_city()+myadd.getArea_district()+myadd.getAddress());
					}
				}
			}
			// Runs even when there are no carts, so the adapter is created on the first load
			// either way.
			freshCartAdapter();
		} 
		else if("cart_submit".equals(service))
		{
			Payid bResult = (Payid)wfResp;
			Intent it = new Intent(this, PayOrderListActivity.class);
			it.putExtra("payid", bResult.getPayid());
			it.putExtra("type", "1");    
			startActivity(it);
			// Finishing removes this screen from the back stack once the order has been submitted.
			finish();
		}
		else if("cart_recvarea_submit".equals(service))
		{
			// After the address is saved, the checkout is reloaded to show it.
			BaseNetService.addCartOrder(getNetWorker());   
		}else if("coupon_cart_save".equals(service))
		{
			BaseNetService.addCartOrder(getNetWorker());   
		}else if("client_login".equals(service))
		{
			WFResponseList<User> response = (WFResponseList<User>) wfResp;
			if(response != null && response.getObjects() != null)
			{
				// Only the first user in the list is used. A "keytype" of "2" in the login request
				// stores "ist" as "yes", any other value as "no", and then the checkout reloads.
				User user = response.getObjects().get(0);
				BaseApplication.getInstance().setUser(user);
				String type=task.getParams().get("keytype");
				if("2".equals(type))
				{
					WFSP.set(this, "ist", "yes");  
				}else
				{
					WFSP.set(this, "ist", "no");
				}
				BaseNetService.addCartOrder(getNetWorker());   
			} 
		}
	}

	@Override
	public void callBackServerFailed(WFNetTask task, WFResponse wfResp) {

		super.callBackServerFailed(task, wfResp);
		// Shows the server's message only when it is non-empty; the screen's state is left
		// unchanged.
		if(!WFFunc.isNull(wfResp.getMsg()))
		{
			showTextDialog(wfResp.getMsg());  
		}
	}

	@Override
	public void callBackFailed(WFNetTask task, int failedType) {
		super.callBackFailed(task, failedType);
	}

}
