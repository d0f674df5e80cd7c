/*
 * Shows a five-page swipeable introduction and then sends the user either to the main screen or to
 * registration. onCreate builds one image page per introduction drawable and hands the list to
 * IntroductionAdapter on the ViewPager. setListener ties the button area's visibility to the
 * selected page and wires the two buttons. Both buttons record "introductionShowed" as "true"
 * through WFSP, but only the start button finishes this screen.
 */
package com.jaltetro.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jaltetro.shop.BaseActivity;
import com.jaltetro.shop.R;
import com.jaltetro.shop.adapter.IntroductionAdapter;

import java.util.ArrayList;
import java.util.List;

import whb.framework.net.WFNetTask;
import whb.framework.net.WFResponse;
import whb.framework.util.WFSP;

public class IntroductionActivity extends BaseActivity {
	private IntroductionAdapter mAdapter;

	private ViewPager mViewPager;
	private ImageView startButton;
    private ImageView regeistButton;
    private LinearLayout intro_lin;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The fullscreen flag is added before any content is set, so the first layout is drawn
		// without the status bar.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_introduction);
		// The layout is set before super.onCreate because mViewPager, used at the end of this
		// method, is assigned only in findView, which looks it up in this layout.
		super.onCreate(savedInstanceState);

		List<View> views = new ArrayList<View>();
		View view;

		// Each page inflates the same view_splash_ad layout and differs only in the drawable put
		// into its iv_ad image.
		view = LayoutInflater.from(this).inflate(R.layout.view_splash_ad, null);
		((ImageView) view.findViewById(R.id.iv_ad)).setImageResource(R.drawable.introduction_1);
		views.add(view);

		view = LayoutInflater.from(this).inflate(R.layout.view_splash_ad, null);
		((ImageView) view.findViewById(R.id.iv_ad)).setImageResource(R.drawable.introduction_2);
		views.add(view);

		view = LayoutInflater.from(this).inflate(R.layout.view_splash_ad, null);
		((ImageView) view.findViewById(R.id.iv_ad)).setImageResource(R.drawable.introduction_3);
		views.add(view);

		view = LayoutInflater.from(this).inflate(R.layout.view_splash_ad, null);
		((ImageView) view.findViewById(R.id.iv_ad)).setImageResource(R.drawable.introduction_4);
		views.add(view);

		view = LayoutInflater.from(this).inflate(R.layout.view_splash_ad, null);
		((ImageView) view.findViewById(R.id.iv_ad)).setImageResource(R.drawable.introduction_5);
		views.add(view);

		// List order is swipe order, and the list size becomes the adapter's page count that
		// onPageSelected compares against.
		mAdapter = new IntroductionAdapter(mContext, views);

		mViewPager.setAdapter(mAdapter);
	}

	@Override
	protected void getExras() {

	}

	@Override
	protected void findView() {
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		startButton = (ImageView) findViewById(R.id.start);
        regeistButton = (ImageView) findViewById(R.id.regeist);
        intro_lin = (LinearLayout) findViewById(R.id.intro_lin);
	}

	@Override
	protected void setListener() {
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			// With five pages, only position 4 (count 5 minus 1) shows intro_lin. INVISIBLE rather
			// than GONE keeps the area's space in the layout on earlier pages.
			@Override
			public void onPageSelected(int position) {
                // 最后一页才显示按钮区域
                if(position >= mAdapter.getCount()-1){
                    intro_lin.setVisibility(View.VISIBLE);
                }else{
                    intro_lin.setVisibility(View.INVISIBLE);
                }
			}
		});

		startButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toMain();
			}
		});

        regeistButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button does not call finish, so backing out of registration returns to this
                // screen, while the shown flag is already stored.
                Intent intent = new Intent(IntroductionActivity.this, Register0Activity.class);
                startActivity(intent);

                WFSP.set(mContext, "introductionShowed", "true");
            }
        });
	}

	/**
	 * The flag is written after the main screen is started and before this screen finishes, so it
	 * is set whichever way the user later leaves MainActivity.
	 */
	private void toMain() {
		Intent it = new Intent(this, MainActivity.class);
		startActivity(it);

		WFSP.set(mContext, "introductionShowed", "true");

		finish();
	}

	@Override
	public void callBackBefore(WFNetTask task) {
	}

	@Override
	public void callBackAfter(WFNetTask task) {
	}

	@Override
	public void callBackServerSuccess(WFNetTask task, WFResponse wfResp) {
	}

	@Override
	public void callBackServerFailed(WFNetTask task, WFResponse wfResp) {
	}

	@Override
	public void callBackFailed(WFNetTask task, int failedType) {
	}
}
