/*
 * A ListView with no behaviour of its own; its three constructors pass straight to ListView's, so
 * it can be inflated from XML or built in code.
 */
package whb.framework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 框架列表，放在 WFRefreshLoadmoreLayout 中使用
 */
public class WFListView extends ListView
{
    public WFListView(Context context)
    {
        super(context);
    }

    public WFListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public WFListView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
}
