/*
 * Shows the user's coupons as four swipeable pages kept in step with a four-button radio group.
 * CouponPagerAdapter builds each page from a Params of "1" to "4". Swiping checks the matching
 * button, tapping a button moves the pager, and currentIndex records the selected page. Each
 * onResume asks the current page's RefreshLoadmoreLayout to refresh, so the list reloads when the
 * screen comes back. The title's right button opens a coupon help page in WebViewActivity.
 */
package com.jaltetro.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jaltetro.shop.BaseActivity;
import com.jaltetro.shop.R;
import com.jaltetro.shop.adapter.CouponPagerAdapter;
import com.jaltetro.shop.adapter.CouponPagerAdapter.Params;
import com.jaltetro.shop.view.RefreshLoadmoreLayout;

import java.util.ArrayList;

import whb.framework.net.WFNetTask;
import whb.framework.net.WFResponse;

public class MyCouponList extends BaseActivity {
	private TextView titleText;
	private ImageButton titleLeft, titleRight;
	private ViewPager viewPager;
	private RadioGroup typeRadioGroup;
	private CouponPagerAdapter pagerAdapter;
	/**
	 * Updated only by onPageSelected, and starts at 0. onResume reads it to pick the page to
	 * refresh.
	 */
	public int currentIndex;

	@Override
	protected void onCreate(Bundle arg0) {
		setContentView(R.layout.activity_couponlist);
		super.onCreate(arg0);
		initData();
	}

	/**
	 * 
	 * description:查询优惠卷数据
	 */
	private void initData() {
		// Keeps the pager on its current page when the adapter is replaced. On first creation that
		// is page 0.
		int curr = viewPager.getCurrentItem();
		pagerAdapter = new CouponPagerAdapter(mContext, getPageParams());
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(curr);
	}

	private ArrayList<Params> getPageParams() {
		// List order sets page positions: position 0 gets "1" and position 3 gets "4", matching
		// buttons rbt0 to rbt3.
		ArrayList<Params> list = new ArrayList<Params>();
		list.add(new Params("1"));
		list.add(new Params("2"));
		list.add(new Params("3"));
		list.add(new Params("4"));
		return list;
	}

	@Override
	protected void getExras() {

	}

	@Override
	protected void findView() {
		this.titleText = (TextView) findViewById(R.id.text_title);
		this.titleLeft = (ImageButton) findViewById(R.id.button_title_left);
		this.titleRight = (ImageButton) findViewById(R.id.button_title_right);
		this.viewPager = (ViewPager) findViewById(R.id.viewpager);
		this.typeRadioGroup = (RadioGroup) findViewById(R.id.type);
	}

	@Override
	protected void setListener() {
		titleText.setText("我的优惠券");
		titleLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		titleRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(mContext, WebViewActivity.class);
				i.putExtra("url",
						"http://shop.example/index.php/Websmall/help/coupon?appflag=1");
				// Passes the fixed key "5" to WebViewActivity along with the help URL.
				i.putExtra("key", "5");
				mContext.startActivity(i);
			}
		});

		typeRadioGroup.setOnCheckedChangeListener(new TypeListener());

		// A limit of 100 is far above the four pages, so every page stays alive once created. Its
		// view then remains a child of the pager, which onResume needs when it looks up the
		// current page's layout.
		viewPager.setOffscreenPageLimit(100);
		viewPager.setOnPageChangeListener(new PageChangeListener());
	}

	private class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int position) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {

			// Checking the button fires TypeListener, which points the pager at the page it
			// already shows. Positions outside 0 to 3 only update currentIndex.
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
			}
		}
	}

	private class TypeListener implements RadioGroup.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Buttons map to pages 0 to 3 in order, and any other id is ignored.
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
			}
		}
	}

	@Override
	public void callBackBefore(WFNetTask task) {
		super.callBackBefore(task);
		String serviceName = task.getServiceName();
		if (serviceName.equals("coupon_list")) {
		}
	}

	@Override
	public void callBackAfter(WFNetTask task) {
		super.callBackAfter(task);
	}

	@Override
	public void callBackServerSuccess(WFNetTask task, WFResponse wfResp) {
		super.callBackServerSuccess(task, wfResp);
	}

	@Override
	public void callBackServerFailed(WFNetTask task, WFResponse wfResp) {
		super.callBackServerFailed(task, wfResp);
	}

	@Override
	public void callBackFailed(WFNetTask task, int failedType) {
		super.callBackFailed(task, failedType);
	}

	@Override
	public void onResume() {

		// The refresh runs before super.onResume, and only when the pager has a child at
		// currentIndex. getChildAt goes by the pager's child order, and that child's
		// RefreshLoadmoreLayout start listener is told to refresh.
		if (viewPager != null && viewPager.getChildAt(currentIndex) != null) {
			RefreshLoadmoreLayout layout = (RefreshLoadmoreLayout) viewPager
					.getChildAt(currentIndex).findViewById(
							R.id.refreshLoadmoreLayout);
			layout.getOnStartListener().onStartRefresh(layout);
		}

		super.onResume();
	}

}
