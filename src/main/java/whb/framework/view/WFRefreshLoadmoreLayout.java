/*
 * Watches vertical drags over its first child and, when a drag passes a threshold while that child
 * is already at its top or bottom edge, shows a grey tip bar and calls the listener to start a
 * refresh or a load-more. The refreshing and loadingmore flags stop any new start while either is
 * running, and only the success and failed calls clear them and hide the tip. Touches are observed
 * in dispatchTouchEvent and always passed on, so the child keeps scrolling as usual.
 */
package whb.framework.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的容器。第一个子 view（通常是列表）到顶后继续下拉开始刷新，到底后继续上拉开始加载更多；
 * 结果由 refreshSuccess/refreshFailed、loadmoreSuccess/loadmoreFailed 告知。
 */
public class WFRefreshLoadmoreLayout extends FrameLayout
{
    public interface OnStartListener
    {
        /**
         * 开始刷新
         */
        public void onStartRefresh(WFRefreshLoadmoreLayout v);

        /**
         * 开始加载更多
         */
        public void onStartLoadmore(WFRefreshLoadmoreLayout v);
    }

    private OnStartListener onStartListener;
    private boolean refreshable = true;
    private boolean loadmoreable = true;
    /**
     * Set on start and cleared only by refreshSuccess or refreshFailed; while this or loadingmore
     * is true no pull starts anything, so a caller that never reports a result blocks both
     * gestures.
     */
    private boolean refreshing;
    private boolean loadingmore;
    private TextView headerView;
    private TextView footerView;
    private float downY;
    private int pullDistance;// 触发刷新或加载所需的拖动距离

    public WFRefreshLoadmoreLayout(Context context)
    {
        this(context, null);
    }

    public WFRefreshLoadmoreLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Three touch slops, so an ordinary scroll is not read as a pull; with a scaled slop of 8
        // px a drag must pass 24 px.
        pullDistance = ViewConfiguration.get(context).getScaledTouchSlop() * 3;
        headerView = makeTipView("正在刷新...", Gravity.TOP);
        footerView = makeTipView("正在加载...", Gravity.BOTTOM);
    }

    private TextView makeTipView(String text, int gravity)
    {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, 20, 0, 20);
        view.setBackgroundColor(Color.parseColor("#EEEEEE"));
        view.setTextColor(Color.DKGRAY);
        view.setVisibility(View.GONE);
        view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, gravity));
        return view;
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        // The tips go above the content, which stays the first child.
        addView(headerView);
        addView(footerView);
    }

    /**
     * The list asks its parents not to intercept once it scrolls, so the pull is watched here,
     * where every event passes; the events still go on to the list unchanged.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        View content = getChildAt(0);
        switch (ev.getActionMasked())
        {
        case MotionEvent.ACTION_DOWN:
            downY = ev.getY();
            break;
        case MotionEvent.ACTION_MOVE:
            // Measured from the ACTION_DOWN point of the same gesture: down at y=100 and a move to
            // 130 gives dy=30, which starts a refresh when it passes pullDistance and the child
            // cannot scroll up.
            float dy = ev.getY() - downY;
            if (content != null && !refreshing && !loadingmore)
            {
                // canScrollVertically(-1) false means the child is at its top; a child too short
                // to scroll is at both edges, so either direction can start.
                if (dy > pullDistance && refreshable && !content.canScrollVertically(-1))
                {
                    startRefresh();
                }
                else if (dy < -pullDistance && loadmoreable && !content.canScrollVertically(1))
                {
                    startLoadmore();
                }
            }
            break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void startRefresh()
    {
        // The flag is set before the listener runs, so a listener that reports its result at once
        // leaves it cleared rather than stuck on.
        refreshing = true;
        headerView.setVisibility(View.VISIBLE);
        if (onStartListener != null)
        {
            onStartListener.onStartRefresh(this);
        }
    }

    private void startLoadmore()
    {
        loadingmore = true;
        footerView.setVisibility(View.VISIBLE);
        if (onStartListener != null)
        {
            onStartListener.onStartLoadmore(this);
        }
    }

    public void setOnStartListener(OnStartListener onStartListener)
    {
        this.onStartListener = onStartListener;
    }

    public OnStartListener getOnStartListener()
    {
        return onStartListener;
    }

    public void refreshSuccess()
    {
        refreshing = false;
        headerView.setVisibility(View.GONE);
    }

    public void refreshFailed()
    {
        // A failure ends the refresh exactly like a success: the tip hides and later pulls can
        // start refreshes again.
        refreshSuccess();
    }

    public void loadmoreSuccess()
    {
        loadingmore = false;
        footerView.setVisibility(View.GONE);
    }

    public void loadmoreFailed()
    {
        loadmoreSuccess();
    }

    /**
     * 是否允许下拉刷新
     */
    public void setRefreshable(boolean refreshable)
    {
        this.refreshable = refreshable;
    }

    /**
     * 是否允许加载更多（最后一页不足一页时关闭）
     */
    public void setLoadmoreable(boolean loadmoreable)
    {
        this.loadmoreable = loadmoreable;
    }
}
