/*
 * Shows payment methods as a single-choice list. Each row has a remotely loaded image, a name, and
 * a check mark drawn from the PayType's own check flag. Tapping a row goes through onClick, which
 * clears every flag, sets the tapped one and redraws; getChecked then reports the chosen PayType.
 * An empty or null list reports one row, which gets WFAdapter's getEmptyView.
 */
package com.jaltetro.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltetro.shop.BaseApplication;
import com.jaltetro.shop.R;
import com.jaltetro.shop.model.PayType;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import whb.framework.adapter.WFAdapter;

public class PayListAdapter extends WFAdapter implements View.OnClickListener {
    private ArrayList<PayType> payTypes;

    public PayListAdapter(Context mContext, ArrayList<PayType> payTypes) {
        super(mContext);
        this.payTypes = payTypes;
    }

    @Override
    public int getCount() {
        int count = (null == payTypes) ? 0 : payTypes.size();
        // One row is reported for a null or empty list so the empty view can be shown; isEmpty
        // tells that case apart from a single real item.
        return (0 == count) ? 1 : payTypes.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public boolean isEmpty() {
        return ((null == payTypes) ? 0 : payTypes.size()) == 0;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (isEmpty()) {
            convertView = getEmptyView(parent);
        } else {
            ViewHolder viewHolder = null;
            if (null == convertView) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_paylist, null);
                viewHolder = new ViewHolder();
                findView(convertView, viewHolder);
                convertView.setTag(R.id.TAG_VIEWHOLDER, viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag(R.id.TAG_VIEWHOLDER);
            }
            // The tag and listener are set on every bind, because a recycled row may now stand for
            // a different PayType, and onClick reads the tag to know which one was tapped.
            setData(viewHolder, position);
            PayType payType = payTypes.get(position);
            viewHolder.allitem.setTag(payType);
            viewHolder.allitem.setOnClickListener(this);
        }
        return convertView;
    }

    private static class ViewHolder {
        View allitem;
        ImageView image;
        TextView name;
        ImageView check;
    }

    private void setData(ViewHolder viewHolder, int position) {
        PayType payType = payTypes.get(position);
        viewHolder.name.setText(payType.getName());

        String imgUrl = payType.getImgurl();
        // ImageLoader fills the row's image view from the PayType's URL, using options built
        // around a default drawable.
        ImageLoader.getInstance().displayImage(imgUrl, viewHolder.image, BaseApplication.getInstance().getOptions(R.drawable.morenzheng));

        // The check mark comes only from the stored flag, so the selection survives row recycling.
        if (payType.isCheck()) {
            viewHolder.check.setBackgroundResource(R.drawable.check1_back_on);
        } else {
            viewHolder.check.setBackgroundResource(R.drawable.check1_back_no);
        }
    }

    private void findView(View view, ViewHolder viewHolder) {
        viewHolder.allitem = view.findViewById(R.id.allitem);
        viewHolder.image = (ImageView) view.findViewById(R.id.image);
        viewHolder.name = (TextView) view.findViewById(R.id.name);
        viewHolder.check = (ImageView) view.findViewById(R.id.checkbox_list);
    }

    /**
     * payTypes is iterated directly, so this needs a non-null list. Each unchecked item triggers
     * its own redraw.
     */
    private void clearCheck() {
        for (PayType payType : payTypes) {
            if (payType.isCheck()) {
                payType.setCheck(false);
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The tag is read before the id check. Only each row's allitem view gets this listener,
        // set in getView.
        PayType payType = (PayType) v.getTag();
        switch (v.getId()) {
            case R.id.allitem:
                // Clearing first keeps at most one PayType checked while all changes go through
                // this handler. For example, tapping the third row after the first unchecks the
                // first and checks the third.
                clearCheck();
                payType.setCheck(true);
                notifyDataSetChanged();
                break;
        }
    }

    /**
     * Returns the first checked PayType in list order, or null when none is checked, for example
     * before any tap. Like clearCheck, it needs a non-null list.
     */
    public PayType getChecked() {
        for (PayType payType : payTypes) {
            if (payType.isCheck()) {
                return payType;
            }
        }
        return null;
    }
}
