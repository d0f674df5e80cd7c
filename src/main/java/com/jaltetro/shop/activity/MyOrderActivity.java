/*
 * Shows the user's orders in five swipeable pages, one per order type, with a radio group of tabs
 * kept in step with the pager. initData builds an OrderPagerAdapter from five page parameters. The
 * two listeners mirror each other's selection, and onResume refreshes the page last selected.
 */
package com.jaltetro.shop.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jaltetro.shop.BaseActivity;
import com.jaltetro.shop.R;
import com.jaltetro.shop.adapter.OrderPagerAdapter;
import com.jaltetro.shop.adapter.OrderPagerAdapter.Params;
import com.jaltetro.shop.view.RefreshLoadmoreLayout;

import java.util.ArrayList;

/**
 * 功能：我的订单（全部、待付款、待发货、待收货、待评价）
 */
public class MyOrderActivity extends BaseActivity {
	private TextView titleText;
	private ImageButton titleLeft;
	private Button titleRight;
	private ViewPager viewPager;
	private RadioGroup typeRadioGroup;
	private OrderPagerAdapter pagerAdapter;
	private int currentIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_myorder);
		super.onCreate(savedInstanceState);
		initData();
	}

	private void initData() {
		// Reads the pager position before the adapter is replaced and restores it afterwards.
		int curr = viewPager.getCurrentItem();
		pagerAdapter = new OrderPagerAdapter(mContext, getPageParams());
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(curr);
	}

	/**
	 * bill_list 的 keytype：1全部 2待付款 3待发货 4待收货 5待评价，依次对应 rbt0..rbt4
	 */
	private ArrayList<Params> getPageParams() {
		ArrayList<Params> list = new ArrayList<Params>();
		for (int i = 1; i <= 5; i++) {
			list.add(new Params(String.valueOf(i)));
		}
		return list;
	}

	@Override
	protected void getExras() {

	}

	@Override
	protected void findView() {
		titleText = (TextView) findViewById(R.id.text_title);
		titleLeft = (ImageButton) findViewById(R.id.button_title_left);
		titleRight = (Button) findViewById(R.id.button_title_right);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		typeRadioGroup = (RadioGroup) findViewById(R.id.type);
	}

	@Override
	protected void setListener() {
		titleText.setText("我的订单");
		titleLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleRight.setVisibility(View.GONE);
		typeRadioGroup.setOnCheckedChangeListener(new TypeListener());
		// A limit of 100 is far above the five pages, so every page stays alive once built instead
		// of being torn down when out of view.
		viewPager.setOffscreenPageLimit(100);
		viewPager.setOnPageChangeListener(new PageChangeListener());
	}

	private class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			// Records the page chosen by swipe or tab, so onResume knows which page to refresh.
			currentIndex = position;
			switch (position) {
			case 0:
				typeRadioGroup.check(R.id.rbt0);
				break;
			case 1:
				typeRadioGroup.check(R.id.rbt1);
				break;
			case 2:
				typeRadioGroup.check(R.id.rbt2);
				break;
			case 3:
				typeRadioGroup.check(R.id.rbt3);
				break;
			case 4:
				typeRadioGroup.check(R.id.rbt4);
				break;
			}
		}
	}

	private class TypeListener implements RadioGroup.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Selecting a page checks its tab, and checking a tab selects its page. The pair does
			// not loop, because checking the already-checked button or selecting the current item
			// does not fire the other listener again.
			switch (checkedId) {
			case R.id.rbt0:
				viewPager.setCurrentItem(0);
				break;
			case R.id.rbt1:
				viewPager.setCurrentItem(1);
				break;
			case R.id.rbt2:
				viewPager.setCurrentItem(2);
				break;
			case R.id.rbt3:
				viewPager.setCurrentItem(3);
				break;
			case R.id.rbt4:
				viewPager.setCurrentItem(4);
				break;
			}
		}
	}

	@Override
	protected void onResume() {
		// 从付款、评价、售后返回时刷新当前页
		if (viewPager != null && viewPager.getChildAt(currentIndex) != null) {
			RefreshLoadmoreLayout layout = (RefreshLoadmoreLayout) viewPager
					.getChildAt(currentIndex).findViewById(R.id.refreshLoadmoreLayout);
			// Runs the same start-refresh callback a pull-to-refresh would, so the page reloads
			// through its own listener.
			layout.getOnStartListener().onStartRefresh(layout);
		}
		super.onResume();
	}
}
