/*
 * Shows three after-sales list pages in a swipeable pager and keeps the pager in step with a
 * three-button radio group. findView looks up the views, setListener wires the title and both
 * listeners, and initData then builds a RejectPagerAdapter from one Params per page. Swiping
 * checks the matching radio button, and checking a button moves the pager, so either control can
 * drive the other.
 */
package com.jaltetro.shop.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.jaltetro.shop.BaseActivity;
import com.jaltetro.shop.R;
import com.jaltetro.shop.adapter.RejectPagerAdapter;
import com.jaltetro.shop.adapter.RejectPagerAdapter.Params;

import java.util.ArrayList;

public class RejectListActivity extends BaseActivity{
	private TextView titleText;
	private ImageButton titleLeft;
	private Button titleRight;
	private ViewPager viewPager;
	private RadioGroup typeRadioGroup;
	private RejectPagerAdapter pagerAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_rejectlist);
		// initData reads viewPager, which only findView assigns, so findView has to have run by
		// the time the base onCreate returns.
		super.onCreate(savedInstanceState);
		initData();
	}
	private void initData(){
		// The current index is saved before the adapter is replaced and restored afterwards, so a
		// rebuild keeps the user on the same page; on first creation it is 0.
		int curr = viewPager.getCurrentItem();
		pagerAdapter = new RejectPagerAdapter(mContext, getPageParams());
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(curr);
	}
	/**
	 * List order sets page order: indexes 0, 1 and 2 map to rbt0, rbt1 and rbt2 in both listeners
	 * below.
	 */
	private ArrayList<Params> getPageParams(){
		ArrayList<Params> list = new ArrayList<Params>();
		list.add(new Params("1"));
		list.add(new Params("2"));
		list.add(new Params("3"));
		return list;
	}
	@Override
	protected void getExras() {
		
	}

	@Override
	protected void findView() {
		titleText=(TextView)this.findViewById(R.id.text_title);
		titleLeft=(ImageButton)this.findViewById(R.id.button_title_left);
		titleRight=(Button)this.findViewById(R.id.button_title_right);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		typeRadioGroup = (RadioGroup)findViewById(R.id.type);
	}

	@Override
	protected void setListener() {
		titleText.setText("退款/售后");
		titleLeft.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
		     finish();			
			}
		});
		titleRight.setVisibility(View.GONE);
		typeRadioGroup.setOnCheckedChangeListener(new TypeListener());
		// With only three pages, a limit this high keeps every page attached while switching tabs.
		viewPager.setOffscreenPageLimit(100);
		viewPager.setOnPageChangeListener(new PageChangeListener());
	}

	private class PageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
			
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}

		@Override
		public void onPageSelected(int page) {
			// Checking a button here fires TypeListener, which asks the pager for the page it is
			// already on, so the two listeners do not keep calling each other.
			switch (page) {
			case 0:
				typeRadioGroup.check(R.id.rbt0);
				break;
			case 1:
				typeRadioGroup.check(R.id.rbt1);
				break;
			case 2:
				typeRadioGroup.check(R.id.rbt2);
			default:
				break;
			}
		}
	}
	
	private class TypeListener implements OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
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
			default:
				break;
			}
		}
	}
	
}
