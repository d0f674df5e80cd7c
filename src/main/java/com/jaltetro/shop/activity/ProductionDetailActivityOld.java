/*
 * Shows one product's details and handles following it, adding it to the cart and buying it.
 * onCreate sends two requests with the id of the product passed in the intent. Replies arrive in
 * callBackServerSuccess and are told apart by service name: goods_get fills the page through
 * showProduct, which also starts the related-goods request, and img_list fills the image pager.
 * The sizes list is shared by the grid adapter and the dialog adapter, and setSize keeps exactly
 * one size checked. Buying is two chained calls, limit_verify and then goods_product_buy, and only
 * after both does the order confirmation open.
 */
package com.jaltetro.shop.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jaltetro.shop.BaseApplication;
import com.jaltetro.shop.BaseFragmentActivity;
import com.jaltetro.shop.BaseNetService;
import com.jaltetro.shop.R;
import com.jaltetro.shop.adapter.ProductImageAdapter;
import com.jaltetro.shop.adapter.ProductImagevedioAdapter;
import com.jaltetro.shop.adapter.ProductSizeAdapter;
import com.jaltetro.shop.adapter.ProductSizemenuAdapter;
import com.jaltetro.shop.adapter.ProductXiangguanAdapter;
import com.jaltetro.shop.fragment.ProductDetailFragment;
import com.jaltetro.shop.model.Img;
import com.jaltetro.shop.model.Product;
import com.jaltetro.shop.model.ShuXing;
import com.jaltetro.shop.model.User;
import com.jaltetro.shop.view.ListViewForScrollView;

import java.util.ArrayList;

import whb.framework.net.WFNetTask;
import whb.framework.net.WFResponse;
import whb.framework.net.WFResponseList;
import whb.framework.util.WFFunc;

/**
 * 商品详情：图片（有视频时可播放）、规格、数量、关注、加入购物车、立即购买、用户口碑、相关商品和图文详情。
 * 关注、加入购物车和立即购买需要先登录。
 */
public class ProductionDetailActivityOld extends BaseFragmentActivity implements View.OnClickListener {

	private ImageButton titleLeft;
	private TextView titleText;
	private View layout_img;
	private ViewPager viewPager;
	private TextView name, price, oldprice, love, reply, size_all, addcart, buy;
	private EditText et_count;
	private GridView gridview_size;
	private ListViewForScrollView listview;

	/**
	 * Starts as the object from the intent and is replaced by the server's copy in showProduct.
	 */
	private Product product;
	private ArrayList<ShuXing> sizes = new ArrayList<ShuXing>();
	/**
	 * The chosen size. It stays null until setSize runs, which makes checkSize open the size
	 * dialog instead of ordering.
	 */
	private ShuXing size;
	private ProductSizeAdapter sizeAdapter;
	private ProductSizemenuAdapter sizemenuAdapter;
	private AlertDialog sizeDialog;
	private ArrayList<Product> xiangguans = new ArrayList<Product>();
	/**
	 * "1" means followed. Set from the product reply and after each successful follow or unfollow,
	 * and read to decide which of the two requests a tap sends.
	 */
	private String loveflag = "0";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_productiondetail);
		super.onCreate(savedInstanceState);
		BaseNetService.getBlog(getNetWorker(), product.getId());
		BaseNetService.getImgList(getNetWorker(), product.getId());
	}

	@Override
	protected void getExras() {
		product = (Product) getIntent().getSerializableExtra("product");
	}

	@Override
	protected void findView() {
		titleLeft = (ImageButton) findViewById(R.id.button_title_left);
		titleText = (TextView) findViewById(R.id.text_title);
		layout_img = findViewById(R.id.layout_img);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		name = (TextView) findViewById(R.id.name);
		price = (TextView) findViewById(R.id.price);
		oldprice = (TextView) findViewById(R.id.oldprice);
		love = (TextView) findViewById(R.id.love);
		reply = (TextView) findViewById(R.id.reply);
		size_all = (TextView) findViewById(R.id.size_all);
		gridview_size = (GridView) findViewById(R.id.gridview_size);
		et_count = (EditText) findViewById(R.id.et_count);
		addcart = (TextView) findViewById(R.id.addcart);
		buy = (TextView) findViewById(R.id.buy);
		listview = (ListViewForScrollView) findViewById(R.id.listview);
	}

	@Override
	protected void setListener() {
		titleText.setText("商品详情");
		name.setText(product.getName());
		titleLeft.setOnClickListener(this);
		love.setOnClickListener(this);
		reply.setOnClickListener(this);
		size_all.setOnClickListener(this);
		addcart.setOnClickListener(this);
		buy.setOnClickListener(this);
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Checks the dot at the same index in the image area's radio group; positions
				// without a matching button are skipped.
				RadioButton rbt = (RadioButton) ((RadioGroup) layout_img.findViewById(R.id.radiogroup))
						.getChildAt(position);
				if (rbt != null) {
					rbt.setChecked(true);
				}
			}
		});
	}

	/**
	 * 选中第 position 个规格（规格列表的位置），价格随之改为该规格的价格
	 */
	public void setSize(int position) {
		// Every size is unchecked except the one at position. Both adapters are notified because
		// they show the same list, and an open size dialog is dismissed, so a pick made in the
		// dialog closes it.
		for (int i = 0; i < sizes.size(); i++) {
			sizes.get(i).setChecked(i == position);
		}
		size = sizes.get(position);
		price.setText("￥" + size.getRuleprice());
		size_all.setText("已选：" + size.getRuledesc());
		sizeAdapter.notifyDataSetChanged();
		sizemenuAdapter.notifyDataSetChanged();
		if (sizeDialog != null) {
			sizeDialog.dismiss();
		}
	}

	private void showSizeDialog() {
		// No size menu exists until the product reply arrives, so a tap before then does nothing.
		if (sizemenuAdapter == null) {
			return;
		}
		// A new three-column grid and dialog are built on each call, reusing the one size-menu
		// adapter.
		GridView grid = new GridView(this);
		grid.setNumColumns(3);
		grid.setAdapter(sizemenuAdapter);
		sizeDialog = new AlertDialog.Builder(this).setTitle("选择规格").setView(grid).show();
	}

	/**
	 * 已登录返回 true；否则打开登录页，登录后回到本页
	 */
	private boolean checkLogin() {
		if (BaseApplication.getInstance().getCurrentUser() != null) {
			return true;
		}
		Intent it = new Intent(mContext, LoginActivity.class);
		it.putExtra("logtype", "finish");
		startActivity(it);
		return false;
	}

	/**
	 * 已选规格和数量时返回 true
	 */
	private boolean checkSize() {
		if (size == null) {
			showSizeDialog();
			return false;
		}
		// The count must be a number of at least 1: an empty box or "0" shows the prompt and
		// nothing is sent.
		if (WFFunc.isNull(getCount()) || Integer.parseInt(getCount()) < 1) {
			showTextDialog("请输入购买数量");
			return false;
		}
		return true;
	}

	private String getCount() {
		return et_count.getText().toString().trim();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_title_left:
			finish();
			break;
		case R.id.reply:
			Intent it = new Intent(mContext, ReplyListActivity.class);
			it.putExtra("id", product.getId());
			startActivity(it);
			break;
		case R.id.size_all:
			showSizeDialog();
			break;
		case R.id.love:
			if (checkLogin()) {
				// Toggles on the current flag: when followed it sends removeLove, otherwise
				// addLove with the current user's id.
				if ("1".equals(loveflag)) {
					BaseNetService.removeLove(getNetWorker(), "1", product.getId());
				} else {
					User user = BaseApplication.getInstance().getCurrentUser();
					BaseNetService.addLove(getNetWorker(), user.getId(), product.getId(), "1");
				}
			}
			break;
		case R.id.addcart:
			// checkLogin runs first and && stops there when logged out, so the size dialog or
			// count prompt appears only for a logged-in user.
			if (checkLogin() && checkSize()) {
				BaseNetService.cartAdd(getNetWorker(), size.getId(), getCount());
			}
			break;
		case R.id.buy:
			if (checkLogin() && checkSize()) {
				BaseNetService.limitVerify(getNetWorker(), User.getToken(), size.getId(), getCount());
			}
			break;
		}
	}

	@Override
	public void callBackServerSuccess(WFNetTask task, WFResponse wfResp) {
		super.callBackServerSuccess(task, wfResp);
		String serviceName = task.getServiceName();
		if ("goods_get".equals(serviceName)) {
			@SuppressWarnings("unchecked")
			ArrayList<Product> list = ((WFResponseList<Product>) wfResp).getObjects();
			if (list.size() > 0) {
				showProduct(list.get(0));
			}
		} else if ("img_list".equals(serviceName)) {
			@SuppressWarnings("unchecked")
			ArrayList<Img> imgs = ((WFResponseList<Img>) wfResp).getObjects();
			showImages(imgs);
		} else if ("goods_list".equals(serviceName)) {
			@SuppressWarnings("unchecked")
			ArrayList<Product> list = ((WFResponseList<Product>) wfResp).getObjects();
			xiangguans.clear();
			for (Product p : list) {
				// Related goods leave out the product being shown, so a list of five that includes
				// it shows four.
				if (!p.getId().equals(product.getId())) {
					xiangguans.add(p);
				}
			}
			listview.setAdapter(new ProductXiangguanAdapter(mContext, xiangguans));
		} else if ("love_add".equals(serviceName)) {
			setLove("1");
			showTextDialog(wfResp.getMsg());
		} else if ("love_remove".equals(serviceName)) {
			setLove("0");
			showTextDialog(wfResp.getMsg());
		} else if ("cart_add".equals(serviceName)) {
			showTextDialog(wfResp.getMsg());
		} else if ("limit_verify".equals(serviceName)) {
			// The size id and count come from the verify request's own parameters, so what was
			// verified is what is bought, even if the screen changed since.
			BaseNetService.goodsBuy(getNetWorker(), task.getParams().get("id"),
					task.getParams().get("buycount"));
		} else if ("goods_product_buy".equals(serviceName)) {
			startActivity(new Intent(mContext, ConfirmOrderActivity.class));
		}
	}

	private void showProduct(Product p) {
		// The server's copy replaces the intent's product, so later requests and the related-goods
		// filter use its fields.
		product = p;
		name.setText(p.getName());
		price.setText("￥" + p.getPrice());
		oldprice.setText("￥" + p.getMarketprice());
		setLove(p.getLoveflag());
		sizes.clear();
		sizes.addAll(p.getShuXings());
		// Both adapters are rebuilt over the shared sizes list; the menu adapter is only attached
		// to a view in showSizeDialog.
		sizeAdapter = new ProductSizeAdapter(mContext, sizes);
		gridview_size.setAdapter(sizeAdapter);
		sizemenuAdapter = new ProductSizemenuAdapter(mContext, sizes, null);
		if (!WFFunc.isNull(p.getDetailurl())) {
			ProductDetailFragment f = new ProductDetailFragment();
			Bundle b = new Bundle();
			b.putString("url", p.getDetailurl());
			f.setArguments(b);
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.layout_detail, f);
			// commitAllowingStateLoss lets the fragment be placed even if the reply arrives after
			// the activity's state was saved, where commit would throw.
			ft.commitAllowingStateLoss();
		}
		// 相关商品：同分类的商品
		BaseNetService.getBlog_list(getNetWorker(), "1", p.getType_id(), "4", "1");
	}

	private void setLove(String flag) {
		loveflag = flag;
		love.setText("1".equals(flag) ? "已关注" : "关注");
	}

	private void showImages(ArrayList<Img> imgs) {
		boolean video = false;
		for (Img img : imgs) {
			// Any image with a video URL switches the whole pager to the video adapter.
			video |= !WFFunc.isNull(img.getVideourl());
		}
		if (video) {
			viewPager.setAdapter(new ProductImagevedioAdapter(mContext, imgs, layout_img, null));
		} else {
			// Otherwise one fit-centre ImageView is made per image and handed to the image
			// adapter.
			ArrayList<ImageView> views = new ArrayList<ImageView>();
			for (int i = 0; i < imgs.size(); i++) {
				ImageView view = new ImageView(mContext);
				view.setScaleType(ImageView.ScaleType.FIT_CENTER);
				views.add(view);
			}
			viewPager.setAdapter(new ProductImageAdapter(mContext, imgs, layout_img, views));
		}
	}

	@Override
	public void callBackServerFailed(WFNetTask task, WFResponse wfResp) {
		super.callBackServerFailed(task, wfResp);
		// The related-goods request fails silently; every other failure shows the server's message
		// or a fixed text.
		if (!"goods_list".equals(task.getServiceName())) {
			showTextDialog(WFFunc.isNull(wfResp.getMsg()) ? "操作失败" : wfResp.getMsg());
		}
	}

	@Override
	public void callBackFailed(WFNetTask task, int failedType) {
		super.callBackFailed(task, failedType);
		if (!"goods_list".equals(task.getServiceName())) {
			showTextDialog("网络异常，请稍后再试");
		}
	}
}
