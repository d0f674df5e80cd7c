package com.jaltetro.shop;

import android.widget.AbsListView;

/**
 * Told about the list scroll of a fragment inside a tab.
 */
public interface TabBaseFramentListener {
    void restScrollState();

    void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
}
