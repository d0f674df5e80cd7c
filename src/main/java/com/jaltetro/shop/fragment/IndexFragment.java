/*
 * Builds the home screen from ads cached in AdDBHelper and a brand list fetched from the server.
 * showAds splits the cached ads by adtype into four groups and gives each its own pager or grid,
 * with sizes based on a fifth of the screen width. The brand request's result comes back through
 * callBackServerSuccess, which fills the brands list. The city is read from the "position"
 * preference on resume and whenever that preference changes, through a listener registered in
 * onCreate and removed in onDestroy.
 */
package com.jaltetro.shop.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.jaltetro.shop.BaseFragment;
import com.jaltetro.shop.BaseLocation;
import com.jaltetro.shop.BaseNetService;
import com.jaltetro.shop.R;
import com.jaltetro.shop.adapter.AdAdapter;
import com.jaltetro.shop.adapter.BrandAdapter;
import com.jaltetro.shop.adapter.SinHaoGridAdapter;
import com.jaltetro.shop.adapter.TAdAdapter;
import com.jaltetro.shop.adapter.TypeGridAdapter;
import com.jaltetro.shop.adapter.TypeViewPagerAdapter;
import com.jaltetro.shop.db.AdDBHelper;
import com.jaltetro.shop.model.Ad;
import com.jaltetro.shop.model.Brand;
import com.jaltetro.shop.view.ListViewForScrollView;
import com.jaltetro.shop.view.MarqueeTextView;

import java.util.ArrayList;

import whb.framework.net.WFNetTask;
import whb.framework.net.WFResponse;
import whb.framework.net.WFResponseList;
import whb.framework.util.WFFunc;
import whb.framework.util.WFSP;

/**
 * 首页：启动时缓存的广告（按 adtype 分到轮播、分类格子、森豪格子和第二轮播），品牌精选列表，定位城市。
 */
public class IndexFragment extends BaseFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

	/** 广告类型：1 顶部轮播，2 分类格子（末尾加"全部分类"），3 森豪格子（每页 10 个），4 第二轮播 */
	public static final String ADTYPE_BANNER = "1";
	public static final String ADTYPE_GRID = "2";
	public static final String ADTYPE_SINHAO = "3";
	public static final String ADTYPE_TAD = "4";

	private MarqueeTextView textview_dingwei;
	private ViewPager viewpager_ad, viewpager_sinhao, viewpager_tad;
	private RadioGroup radiogroup, radiogroup_tad;
	private GridView gridview;
	private View layout_type, rl_adtips;
	private ListViewForScrollView listview;
	private ArrayList<Brand> brands = new ArrayList<Brand>();
	private BrandAdapter brandAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_index);
		super.onCreate(savedInstanceState);
		getActivity().getSharedPreferences(WFSP.NAME, Context.MODE_PRIVATE).registerOnSharedPreferenceChangeListener(this);
		BaseLocation.getInstance();
		// Ads come only from the local cache and are read synchronously here.
		showAds(new AdDBHelper(getActivity()).select());
		BaseNetService.getBrandList(getNetWorker(), "1");
	}

	@Override
	public void onResume() {
		super.onResume();
		showCity();
	}

	/** BaseLocation stores the city when its fix arrives, which may be after onResume. */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sp, String key) {
		if ("position".equals(key)) {
			showCity();
		}
	}

	private void showCity() {
		String city = WFSP.get(getActivity(), "position");
		// An empty value leaves the previous text in place.
		if (!WFFunc.isNull(city)) {
			textview_dingwei.setText(city);
		}
	}

	@Override
	public void onDestroy() {
		getActivity().getSharedPreferences(WFSP.NAME, Context.MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	@Override
	protected void findView() {
		textview_dingwei = (MarqueeTextView) findViewById(R.id.textview_dingwei);
		viewpager_ad = (ViewPager) findViewById(R.id.viewpager_ad);
		radiogroup = (RadioGroup) findViewById(R.id.radiogroup);
		gridview = (GridView) findViewById(R.id.gridview);
		layout_type = findViewById(R.id.layout_type);
		viewpager_sinhao = (ViewPager) findViewById(R.id.viewpager_sinhao);
		rl_adtips = findViewById(R.id.rl_adtips);
		viewpager_tad = (ViewPager) findViewById(R.id.viewpager_tad);
		radiogroup_tad = (RadioGroup) findViewById(R.id.radiogroup_tad);
		listview = (ListViewForScrollView) findViewById(R.id.listview);
	}

	@Override
	protected void setListener() {
	}

	private void showAds(ArrayList<Ad> all) {
		ArrayList<Ad> banner = new ArrayList<Ad>(), grid = new ArrayList<Ad>();
		ArrayList<Ad> sinhao = new ArrayList<Ad>(), tad = new ArrayList<Ad>();
		// Any adtype other than 2, 3 or 4, including null, goes to the top banner.
		for (Ad ad : all) {
			if (ADTYPE_GRID.equals(ad.getAdtype())) {
				grid.add(ad);
			} else if (ADTYPE_SINHAO.equals(ad.getAdtype())) {
				sinhao.add(ad);
			} else if (ADTYPE_TAD.equals(ad.getAdtype())) {
				tad.add(ad);
			} else {
				banner.add(ad);
			}
		}
		// One cell is a fifth of the screen width, matching five columns; a 1080-pixel screen
		// gives 216-pixel cells.
		int cell = WFFunc.getScreenWidth(getActivity()) / 5;

		viewpager_ad.setAdapter(new AdAdapter(getActivity(), banner, viewpager_ad, radiogroup, images(banner)));
		viewpager_ad.setOnPageChangeListener(new DotListener(radiogroup));

		// The extra entry is appended after the cached type ads, so it is always the last cell.
		Ad all_type = new Ad();
		all_type.setEventtype("888");
		all_type.setContent("全部分类");
		grid.add(all_type);
		gridview.setAdapter(new TypeGridAdapter(getActivity(), grid));
		// Rounds the row count up: 8 cells give (8 + 4) / 5 = 2 rows, so the grid is two cells
		// tall, and the extra entry ensures at least one row.
		gridview.getLayoutParams().height = (grid.size() + 4) / 5 * cell;

		if (sinhao.size() > 0) {
			ArrayList<GridView> pages = new ArrayList<GridView>();
			// One page per APP_PAGE_SIZE ads, rounding up: with a size of 10, 23 ads make pages 0,
			// 1 and 2, and each page's adapter is given its page index.
			for (int i = 0; i * SinHaoGridAdapter.APP_PAGE_SIZE < sinhao.size(); i++) {
				GridView page = new GridView(getActivity());
				page.setNumColumns(5);
				page.setAdapter(new SinHaoGridAdapter(getActivity(), sinhao, page, i));
				pages.add(page);
			}
			TypeViewPagerAdapter pagerAdapter = new TypeViewPagerAdapter(getActivity(), pages, layout_type);
			// One row of cells for up to five ads, two rows beyond that.
			viewpager_sinhao.getLayoutParams().height = (sinhao.size() > 5 ? 2 : 1) * cell;
			viewpager_sinhao.setAdapter(pagerAdapter);
			// The dots come from the pager adapter, which built them inside layout_type.
			viewpager_sinhao.setOnPageChangeListener(new DotListener(pagerAdapter.getmIndicator()));
			layout_type.setVisibility(View.VISIBLE);
		}

		// With no type-4 ads, the second banner and its tip area are left as the layout has them,
		// while the top banner's adapter is set even when it is empty.
		if (tad.size() > 0) {
			viewpager_tad.setAdapter(new TAdAdapter(getActivity(), tad, rl_adtips, radiogroup_tad, images(tad)));
			viewpager_tad.setOnPageChangeListener(new DotListener(radiogroup_tad));
			rl_adtips.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * One full-size, stretched ImageView per ad, in the same order as the ads.
	 */
	private ArrayList<ImageView> images(ArrayList<Ad> ads) {
		ArrayList<ImageView> list = new ArrayList<ImageView>();
		for (int i = 0; i < ads.size(); i++) {
			ImageView img = new ImageView(getActivity());
			img.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
			img.setScaleType(ImageView.ScaleType.FIT_XY);
			list.add(img);
		}
		return list;
	}

	/**
	 * 翻页时勾选对应的指示点
	 */
	private static class DotListener implements ViewPager.OnPageChangeListener {
		private ViewGroup indicator;

		DotListener(ViewGroup indicator) {
			this.indicator = indicator;
		}

		@Override
		public void onPageSelected(int position) {
			// Checking one button in a RadioGroup unchecks the rest; a page with no matching dot
			// leaves the dots unchanged.
			RadioButton rbt = (RadioButton) indicator.getChildAt(position);
			if (rbt != null) {
				rbt.setChecked(true);
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	}

	@Override
	public void callBackBefore(WFNetTask task) {
	}

	@Override
	public void callBackAfter(WFNetTask task) {
	}

	@SuppressWarnings("unchecked")
	@Override
	public void callBackServerSuccess(WFNetTask task, WFResponse wfResp) {
		if ("brand_list".equals(task.getServiceName())) {
			// The contents are replaced rather than the list itself, because brandAdapter holds
			// this same list object.
			brands.clear();
			brands.addAll(((WFResponseList<Brand>) wfResp).getObjects());
			// The adapter is created on the first successful response, so the list shows nothing
			// until then.
			if (brandAdapter == null) {
				brandAdapter = new BrandAdapter(getActivity(), brands);
				brandAdapter.setEmptyString("暂无品牌");
				listview.setAdapter(brandAdapter);
			} else {
				brandAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void callBackServerFailed(WFNetTask task, WFResponse wfResp) {
		// A server-side failure shows the server's message only when it has one, while a network
		// failure shows a fixed message instead.
		if ("brand_list".equals(task.getServiceName()) && !WFFunc.isNull(wfResp.getMsg())) {
			showTextDialog(wfResp.getMsg());
		}
	}

	@Override
	public void callBackFailed(WFNetTask task, int failedType) {
		if ("brand_list".equals(task.getServiceName())) {
			showTextDialog("获取品牌失败");
		}
	}
}
