package com.jaltetro.shop.view;

import android.content.Context;
import android.util.AttributeSet;

import whb.framework.view.WFRefreshLoadmoreLayout;

/**
 * 应用里的下拉刷新、上拉加载更多容器（布局中的 R.id.refreshLoadmoreLayout）
 */
public class RefreshLoadmoreLayout extends WFRefreshLoadmoreLayout {

	public RefreshLoadmoreLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
