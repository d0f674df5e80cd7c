package com.jaltetro.shop.view;

import android.content.Context;
import android.util.AttributeSet;

import whb.framework.view.WFRefreshLoadmoreLayout;

/**
 * The app's pull-to-refresh and load-more container, as its layouts name it.
 */
public class RefreshLoadmoreLayout extends WFRefreshLoadmoreLayout {

	public RefreshLoadmoreLayout(Context context) {
		super(context);
	}

	public RefreshLoadmoreLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
