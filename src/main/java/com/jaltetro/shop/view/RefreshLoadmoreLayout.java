package com.jaltetro.shop.view;

import android.content.Context;
import android.util.AttributeSet;

import whb.framework.view.WFRefreshLoadmoreLayout;

/**
 * 应用内的下拉刷新、上拉加载更多容器（布局中使用）
 */
public class RefreshLoadmoreLayout extends WFRefreshLoadmoreLayout {

	public RefreshLoadmoreLayout(Context context) {
		super(context);
	}

	public RefreshLoadmoreLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
