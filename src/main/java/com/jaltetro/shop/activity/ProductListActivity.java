/*
 * Shows a product list for one goods type, with a row of sort controls and a paged grid of
 * sub-types above it. On creation it requests goodstype_list. On success it splits the types into
 * pages of ten, shown five per row in GridViews inside a ViewPager whose height depends on screen
 * height, SDK level and type count; a failed reply hides the type area. Tapping a type or a sort
 * control updates typeId, orderby and currentPage, and init then swaps in a new ProductFragment
 * built from those values. The fragment reports list scrolling back through
 * TabBaseFramentListener, so onScroll slides the header up and restScrollState resyncs the
 * fragment once after each init.
 */
package com.jaltetro.shop.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jaltetro.shop.BaseApplication;
import com.jaltetro.shop.BaseFragmentActivity;
import com.jaltetro.shop.BaseNetService;
import com.jaltetro.shop.BaseUtil;
import com.jaltetro.shop.R;
import com.jaltetro.shop.TabBaseFramentListener;
import com.jaltetro.shop.adapter.TypeViewPagerAdapter;
import com.jaltetro.shop.fragment.ProductFragment;
import com.jaltetro.shop.model.Type;
import com.jaltetro.shop.view.RoundedImageView;
import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import whb.framework.adapter.WFAdapter;
import whb.framework.net.WFNetTask;
import whb.framework.net.WFResponse;
import whb.framework.net.WFResponseList;

public class ProductListActivity extends BaseFragmentActivity implements
		TabBaseFramentListener, View.OnClickListener {
	private LinearLayout screen_lay, price_lay, sales_lay, pinglun_lay;
	private LinearLayout layout_leixing;
	private ProductFragment frament = null;
	private TextView screen, price, sales, pinglun;
	private View top, layout_type;
	/**
	 * Height of the top header, updated by the global layout listener and handed to every new
	 * ProductFragment so its list can leave room for the header.
	 */
	private int headH = 0;
	private Drawable drawable_np;
	private Drawable drawable_n, drawable_up, drawable_down;
	/**
	 * Set by init and cleared by restScrollState, so the fragment's list state is reset at most
	 * once per fragment created.
	 */
	private boolean isReset = false;
	private ImageButton titleLeft;
	private String typeId;
	private EditText edit_key;
	/**
	 * Sort code passed to ProductFragment: the screen control sets 1, price toggles 2 and 3, sales
	 * toggles 4 and 5, and reviews set 6.
	 */
	private String orderby = "1";
	private Integer currentPage = 1;
	private Drawable checkbox, checkbox_checked;
	/**
	 * Kept as a float so the page-count division is not integer division: 23 types / 10.0f = 2.3,
	 * and ceil gives 3 pages. It must match TypeGridAdapter's own page size of 10, or pages would
	 * overlap or skip types.
	 */
	private final static float APP_PAGE_SIZE = 10.0f;
	private ViewPager viewPager_type;
	private TypeViewPagerAdapter adapter_type;
	private ArrayList<GridView> array;
	private ArrayList<Type> types = new ArrayList<Type>();

	@Override
	@SuppressLint({ "NewApi", "InflateParams" })
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.product_activity);
		super.onCreate(savedInstanceState);
		// The layout is set before the base onCreate runs. typeId is assigned only in getExras, so
		// this request sends whatever value that hook has stored by this point.
		getTypeList(typeId);
		init();
	}

	private void getTypeList(String pid) {
		BaseNetService.goodstype_list(getNetWorker(), "2", pid);
	}

	@Override
	protected void getExras() {
		typeId = getIntent().getStringExtra("typeid");
	}

	@Override
	protected void findView() {

		top = findViewById(R.id.allitem);
		titleLeft = (ImageButton) findViewById(R.id.button_title_left);
		screen_lay = (LinearLayout) findViewById(R.id.screen_lay);
		screen = (TextView) findViewById(R.id.screen);
		price_lay = (LinearLayout) findViewById(R.id.price_lay);
		price = (TextView) findViewById(R.id.price);
		sales_lay = (LinearLayout) findViewById(R.id.sales_lay);
		sales = (TextView) findViewById(R.id.sales);
		pinglun_lay = (LinearLayout) findViewById(R.id.pinglun_lay);
		pinglun = (TextView) findViewById(R.id.textview_pinglun);

		// Each drawable gets bounds at its minimum size because setCompoundDrawables draws
		// drawables with the bounds already set on them.
		drawable_n = mContext.getResources().getDrawable(R.drawable.jiantou_n);
		checkbox = mContext.getResources().getDrawable(R.drawable.checkbox);
		checkbox_checked = mContext.getResources().getDrawable(
				R.drawable.checkbox_check);
		checkbox_checked.setBounds(0, 0,
				checkbox_checked.getMinimumWidth(),
				checkbox_checked.getMinimumHeight());
		checkbox.setBounds(0, 0, checkbox.getMinimumWidth(),
				checkbox.getMinimumHeight());
		drawable_up = mContext.getResources().getDrawable(
				R.drawable.jiantou_up);
		drawable_down = mContext.getResources().getDrawable(
				R.drawable.jiantou_d);
		drawable_n.setBounds(0, 0, drawable_n.getMinimumWidth(),
				drawable_n.getMinimumHeight());
		drawable_up.setBounds(0, 0, drawable_up.getMinimumWidth(),
				drawable_up.getMinimumHeight());
		drawable_down.setBounds(0, 0,
				drawable_down.getMinimumWidth(),
				drawable_down.getMinimumHeight());

		viewPager_type = (ViewPager) findViewById(R.id.viewpager_class_product);
		layout_type = findViewById(R.id.layout_type);

		drawable_np = mContext.getResources().getDrawable(
				R.drawable.jiantou_dh);
		drawable_np.setBounds(0, 0,
				drawable_np.getMinimumWidth(),
				drawable_np.getMinimumHeight());
		layout_leixing = (LinearLayout) findViewById(R.id.layout_leixing);
		edit_key = (EditText) findViewById(R.id.et_keyname);
		// Not focusable, so tapping the field does not open the keyboard; the click listener opens
		// SearchHistoryActivity instead.
		edit_key.setFocusable(false);
	}

	@Override
	protected void setListener() {
		// This listener is never removed, so it fires on every layout pass, re-measures the header
		// and resizes the current fragment's header view.
		layout_type.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						headH = top.getHeight();
						if (frament != null) {
							frament.resetHeaderView(headH);
						}
					}
				});
		edit_key.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ProductListActivity.this,
						SearchHistoryActivity.class);
				startActivity(intent);
			}
		});
		layout_leixing.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ProductListActivity.this,
						SearchHistoryActivity.class);
				startActivity(intent);
			}
		});
		titleLeft.setOnClickListener(this);
		price_lay.setOnClickListener(this);
		sales_lay.setOnClickListener(this);
		screen_lay.setOnClickListener(this);
		pinglun_lay.setOnClickListener(this);
	}

	@Override
	public void callBackBefore(WFNetTask task) {
		super.callBackBefore(task);
		String serviceName = task.getServiceName();
		if (serviceName.equals("goods_list")) {

		}
	}

	@Override
	public void callBackAfter(WFNetTask task) {
		super.callBackAfter(task);
	}

	@SuppressLint({ "NewApi", "InflateParams" })
	@Override
	public void callBackServerSuccess(WFNetTask task, WFResponse wfResp) {
		super.callBackServerSuccess(task, wfResp);
		String serviceName = task.getServiceName();
		if ("goodstype_list".equals(serviceName)) {
			@SuppressWarnings("unchecked")
			WFResponseList<Type> bResult = (WFResponseList<Type>) wfResp;
			// This local list shadows the field; the field is refilled from it so the adapters
			// below share one stable list.
			ArrayList<Type> types = bResult.getObjects();
			this.types.clear();
			this.types.addAll(types);
			if (this.types.size() > 0) {
				layout_type.setVisibility(View.VISIBLE);
				LinearLayout.LayoutParams ps;
				int PageCount = (int) Math.ceil(types.size() / APP_PAGE_SIZE);
				array = new ArrayList<GridView>();
				// Each page gets its own adapter that copies its ten-item slice of this.types.
				for (int i = 0; i < PageCount; i++) {
					GridView typePage = new GridView(this);
					typePage.setAdapter(new TypeGridAdapter(this,
							this.types, typePage, i));
					typePage.setNumColumns(5);
					array.add(typePage);
				}
				adapter_type = new TypeViewPagerAdapter(this, array,
						layout_type);
				int h = BaseUtil.getScreenHeight(this);
				// Example: with more than five types, SDK 21 or later, and a 1200-pixel screen,
				// the height is (int)(1200 * 0.24) + 38 = 326. Screens of 1280 pixels or more get
				// no fixed extra.
				if (types.size() > 5) {
					if (Build.VERSION.SDK_INT >= 21) {
						if (h < 1280) {
							ps = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT,
									(int) (h * 0.24) + 38);
						} else {
							ps = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT,
									(int) (h * 0.24));
						}
					} else {
						if (h < 1280) {
							ps = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT,
									(int) (h * 0.22) + 38);
						} else {
							ps = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT,
									(int) (h * 0.22));
						}
					}
				} else {
					if (h < 1280) {
						ps = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								(int) (h * 0.1) + 30);
					} else {
						ps = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								(int) (h * 0.1));
					}
				}
				viewPager_type.setLayoutParams(ps);
				viewPager_type.setAdapter(adapter_type);
				viewPager_type.setOnPageChangeListener(new TypeChangeListener(adapter_type));
			} else {
				layout_type.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void callBackServerFailed(WFNetTask task, WFResponse wfResp) {
		super.callBackServerFailed(task, wfResp);
		String serviceName = task.getServiceName();
		if ("goodstype_list".equals(serviceName)) {
			layout_type.setVisibility(View.GONE);
		}
	}

	@Override
	public void callBackFailed(WFNetTask task, int failedType) {
		super.callBackFailed(task, failedType);
		String serviceName = task.getServiceName();
		if ("goodstype_list".equals(serviceName)) {

		}
	}

	private class TypeChangeListener implements ViewPager.OnPageChangeListener {
		TypeViewPagerAdapter mAdapter;

		public TypeChangeListener(TypeViewPagerAdapter adapter) {
			mAdapter = adapter;
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			if (mAdapter != null) {
				ViewGroup indicator = mAdapter.getmIndicator();
				if (indicator != null) {
					// Selecting page n checks the nth radio button in the adapter's indicator; the
					// null checks cover an indicator with fewer children than pages.
					RadioButton rbt = (RadioButton) indicator.getChildAt(arg0);
					if (rbt != null) {
						rbt.setChecked(true);
					}
				}
			}
		}
	}

	private class TypeGridAdapter extends WFAdapter implements View.OnClickListener {
		private ArrayList<Type> mList;

		private Context mContext;
		public static final int APP_PAGE_SIZE = 10;

		public TypeGridAdapter(Context context, ArrayList<Type> list,
				GridView grid, int page) {
			mContext = context;
			mList = new ArrayList<Type>();
			// Copies only this page's slice: page 2 of 23 types takes indices 20 to 22, because
			// the loop stops at the list end before iEnd.
			for (int i = page * APP_PAGE_SIZE, iEnd = i + APP_PAGE_SIZE; i < list
					.size() && i < iEnd; i++) {
				Type type = list.get(i);
				mList.add(type);
			}
		}

		@Override
		public int getCount() {
			return mList.size() == 0 ? 0 : mList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.index_viewpager_grid_item, null);
				holder = new ViewHolder();
				findView(convertView, holder);
				// The holder is stored under a resource-id tag key, so a recycled view gets its
				// holder back without further findViewById calls.
				convertView.setTag(R.id.TAG_VIEWHOLDER, holder);
			} else {
				holder = (ViewHolder) convertView
						.getTag(R.id.TAG_VIEWHOLDER);
			}
			Type type = mList.get(position);
			setData(position, holder, type);
			return convertView;
		}

		private void setData(int position, ViewHolder holder, Type type) {
			String imgurl = type.getImgurl();
			ImageLoader.getInstance().displayImage(
					imgurl,
					holder.avatar,
					BaseApplication.getInstance().getOptions(
							R.drawable.moreny));
			holder.text.setText(type.getName());
			// The listener and tag are set on every bind, because a recycled view still carries
			// the previous item's Type.
			holder.allitem.setOnClickListener(this);
			holder.allitem.setTag(type);
		}

		private void findView(View convertView, ViewHolder holder) {
			holder.allitem = convertView.findViewById(R.id.view);
			holder.avatar = (RoundedImageView) convertView
					.findViewById(R.id.grid_item_img);
			holder.text = (TextView) convertView
					.findViewById(R.id.grid_item_text);
		}

		@Override
		public void onClick(View v) {
			Type type = (Type) v.getTag();
			switch (v.getId()) {
			case R.id.view:
				// Changes the outer activity's type and page but keeps orderby, then rebuilds the
				// fragment. The type grid itself is not requested again.
				typeId = type.getId();
				currentPage = 1;
				init();
				break;
			default:
				break;
			}
		}

		private class ViewHolder {
			View allitem;
			RoundedImageView avatar;
			TextView text;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.screen_lay:
			// Each sort case resets the page to 1, highlights only its own label through
			// clearColor, updates the indicator drawables and calls init to load a new fragment.
			currentPage = 1;
			orderby = "1";
			clearColor();
			screen.setTextColor(getResources().getColor(R.color.t_a));
			screen.setCompoundDrawables(checkbox_checked, null, null, null);
			pinglun.setCompoundDrawables(drawable_n, null, null, null);
			sales.setCompoundDrawables(drawable_n, null, null, null);
			price.setCompoundDrawables(drawable_n, null, null, null);
			init();
			break;
		case R.id.sales_lay:
			currentPage = 1;
			// Repeated taps alternate the sort: the first tap sets 4 with the up arrow, the next
			// sets 5 with the down arrow, and the next sets 4 again. Coming from any other sort
			// always starts at 4.
			if ("4".equals(orderby)) {
				orderby = "5";
				sales.setCompoundDrawables(drawable_down, null, null, null);
			} else {
				orderby = "4";
				sales.setCompoundDrawables(drawable_up, null, null, null);
			}
			clearColor();
			sales.setTextColor(getResources().getColor(R.color.t_a));
			price.setCompoundDrawables(drawable_n, null, null, null);
			pinglun.setCompoundDrawables(drawable_np, null, null, null);
			screen.setCompoundDrawables(checkbox, null, null, null);
			init();
			break;
		case R.id.price_lay:
			currentPage = 1;
			if ("2".equals(orderby)) {
				orderby = "3";
				price.setCompoundDrawables(drawable_down, null, null, null);
			} else {
				orderby = "2";
				price.setCompoundDrawables(drawable_up, null, null, null);
			}
			clearColor();
			price.setTextColor(getResources().getColor(R.color.t_a));
			sales.setCompoundDrawables(drawable_n, null, null, null);
			pinglun.setCompoundDrawables(drawable_np, null, null, null);
			screen.setCompoundDrawables(checkbox, null, null, null);
			init();
			break;
		case R.id.pinglun_lay:
			orderby = "6";
			currentPage = 1;
			clearColor();
			pinglun.setTextColor(getResources().getColor(R.color.t_a));
			pinglun.setCompoundDrawables(drawable_down, null, null, null);
			sales.setCompoundDrawables(drawable_n, null, null, null);
			price.setCompoundDrawables(drawable_n, null, null, null);
			screen.setCompoundDrawables(checkbox, null, null, null);
			init();
			break;
		case R.id.button_title_left:
			finish();
			break;
		}
	}

	private void clearColor() {
		screen.setTextColor(getResources().getColor(R.color.text_back));
		price.setTextColor(getResources().getColor(R.color.text_back));
		sales.setTextColor(getResources().getColor(R.color.text_back));
		pinglun.setTextColor(getResources().getColor(R.color.text_back));
	}

	@Override
	public void restScrollState() {
		if (isReset) {
			isReset = false;
			// translationY is zero or negative, so this gives the visible part of the header: a
			// 300-pixel header shifted by -120 passes 180.
			int maxDistance = (int) (top.getHeight() + ViewHelper
					.getTranslationY(top));
			frament.resetListViewState(maxDistance);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		int scrollY = getScrollY(view);
		/* 顶部栏随列表上移，最多移出分类区域的高度 */
		ViewHelper.setTranslationY(this.top,
				Math.max(-scrollY, -layout_type.getHeight()));
	}

	/**
	 * 计算listView滚动位移
	 * 
	 * @param view
	 * @return
	 */
	private int getScrollY(AbsListView view) {
		// The local top shadows the field, hence this.top below. An empty list has no child and
		// returns 0.
		int top = 0, scroll = 0;
		View c = view.getChildAt(0);
		if (c != null) {
			top = c.getTop();
			// Assumes equal row heights: first visible position 2, row height 100, child top -30
			// and header 250 give 30 + 200 + 250 = 480. The header height is added only once the
			// first row has scrolled away.
			scroll = -top + view.getFirstVisiblePosition()
					* c.getHeight()
					+ (view.getFirstVisiblePosition() >= 1 ? this.top
							.getHeight() : 0);
		}
		return scroll;
	}

	private void init() {
		// The fragment is built from the current typeId, headH, orderby and currentPage, so those
		// fields must be updated before each call.
		frament = new ProductFragment(typeId, headH, orderby, currentPage);
		frament.setTabBaseFramentListener(this);
		// Pops any back-stack entry before replacing the content fragment.
		getSupportFragmentManager().popBackStack();
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		ft.replace(R.id.contentLayout, frament);
		ft.setTransition(FragmentTransaction.TRANSIT_NONE);
		// Allows the commit even after the activity state is saved, at the cost of losing this
		// change if the state is restored.
		ft.commitAllowingStateLoss();
		// Marks that the next restScrollState call must resync the new fragment's list with the
		// header position.
		isReset = true;
	}
}
