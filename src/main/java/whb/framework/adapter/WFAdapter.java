package whb.framework.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * 列表适配器基类；列表为空时由 getEmptyView 给出占满列表的提示行
 */
public abstract class WFAdapter extends BaseAdapter
{
    protected Context mContext;
    private TextView emptyTextView;// 已显示的空 view
    private String emptyString = "列表为空";// 空 view 的文字

    public WFAdapter()
    {
    }

    public WFAdapter(Context mContext)
    {
        this.mContext = mContext;
    }

    /**
     * 用 Fragment 所在的 Activity 作为 Context
     */
    public WFAdapter(Fragment fragment)
    {
        this(fragment.getActivity());
    }

    /**
     * The empty placeholder gets the ignored view type, so the list never hands it back as the
     * convertView of a real row.
     */
    @Override
    public int getItemViewType(int position)
    {
        return isEmpty() ? IGNORE_ITEM_VIEW_TYPE : 0;
    }

    /**
     * 列表为空时显示的 view，大小与列表相同
     */
    public View getEmptyView(ViewGroup parent)
    {
        emptyTextView = new TextView(parent.getContext());
        emptyTextView.setGravity(Gravity.CENTER);
        emptyTextView.setText(emptyString);
        emptyTextView.setLayoutParams(new AbsListView.LayoutParams(parent.getWidth(), parent.getHeight()));
        return emptyTextView;
    }

    /**
     * 设置空 view 的文字，已显示的空 view 一并更新
     */
    public void setEmptyString(String emptyString)
    {
        this.emptyString = emptyString;
        if (emptyTextView != null)
        {
            emptyTextView.setText(emptyString);
        }
    }
}
