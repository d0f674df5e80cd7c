/*
 * Shows a list of payment records. Each row has an icon and label picked by pay type, the date,
 * and the amount prefixed with a plus sign. When the list is null or empty, the adapter reports
 * one row, and getView returns a full-size empty view with a settable message instead of record
 * rows. Row views are reused through a ViewHolder stored under R.id.TAG_VIEWHOLDER.
 */
package com.jaltetro.shop.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltetro.shop.R;
import com.jaltetro.shop.model.Pay;

import java.util.ArrayList;

import whb.framework.adapter.WFAdapter;

public class PayAdapter extends WFAdapter {
    private ArrayList<Pay> pays;
    /**
     * Text view of the most recently built empty view, kept so setEmptyString can change a message
     * already on screen.
     */
    private TextView emptyTextView;
    /**
     * Default message, used until setEmptyString replaces it.
     */
    private String emptyString = "列表为空";
    public PayAdapter(Context mContext, ArrayList<Pay> pays) {
        super(mContext);
        this.pays = pays;
    }

    @Override
    public int getCount() {
        int count = (null == pays) ? 0 : pays.size();
        // Returns 1 for a null or empty list, so the ListView still asks getView for the single
        // empty-view row; isEmpty tells the two cases apart.
        return (0 == count) ? 1 : pays.size();
    }

    @Override
    public boolean isEmpty() {
        return ((null == pays) ? 0 : pays.size()) == 0;
    }

    @Override
    public Object getItem(int position) {
        // No item objects or ids are exposed, so callers read records from their own list.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressLint({"InflateParams", "ViewTag"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The empty view is inflated anew on every call, and convertView is not reused for it.
        if (isEmpty()) {
            convertView = getEmptyView(parent);
        } else {
            ViewHolder viewHolder = null;
            if (null == convertView) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_pay, null);
                viewHolder = new ViewHolder();
                findView(convertView, viewHolder);
                convertView.setTag(R.id.TAG_VIEWHOLDER, viewHolder);
            } else {
                // A reused row is expected to carry the ViewHolder set when it was inflated.
                viewHolder = (ViewHolder) convertView.getTag(R.id.TAG_VIEWHOLDER);
            }
            Pay pay = pays.get(position);
            setData(position, viewHolder, pay);
        }
        return convertView;
    }
    @Override
    public void setEmptyString(String emptyString) {
        // Before the first empty view exists, only the stored text changes; getEmptyView applies
        // it later.
        if (null != emptyTextView) {
            this.emptyTextView.setText(emptyString);// 空view的文字
        }
        this.emptyString = emptyString;
    }

    private void setData(int position, ViewHolder viewHolder, Pay pay) {
        String type = pay.getPaytype();
        // Pay types "1", "2" and "3" get their own icon and label. Any other value, including
        // null, falls back to the plain label and default icon.
        if ("1".equals(type)) {//支付宝
            viewHolder.imageview.setImageResource(R.drawable.record_alipay);
            viewHolder.keytype.setText("支付宝充值");
        } else if ("2".equals(type)) {//银联
            viewHolder.imageview.setImageResource(R.drawable.record_union);
            viewHolder.keytype.setText("银联充值");
        } else if ("3".equals(type)) {//微信
            viewHolder.keytype.setText("微信充值");
            viewHolder.imageview.setImageResource(R.drawable.record_wechat);
        }  else {
            viewHolder.keytype.setText("充值");
            viewHolder.imageview.setImageResource(R.drawable.moreny);
        }
        viewHolder.regdate.setText(pay.getRegdate());
        // The fee is shown as received, with a plus sign in front.
        viewHolder.total_fee.setText("+" + pay.getTotal_fee());
    }

    @SuppressLint("InflateParams")
    @Override
    public View getEmptyView(ViewGroup parent) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.listitem_empty, null);
        emptyTextView = (TextView) v.findViewById(R.id.textview);
        emptyTextView.setText(emptyString);

        // The empty row is sized to the parent's current width and height so the message fills the
        // list; before the parent is laid out, both are 0.
        int parentWidth = parent.getWidth();
        int parentHeight = parent.getHeight();

        AbsListView.LayoutParams textParam = new AbsListView.LayoutParams(parentWidth, parentHeight);
        v.setLayoutParams(textParam);

        return v;
    }

    private static class ViewHolder {
        ImageView imageview;
        TextView keytype;
        TextView regdate;
        TextView total_fee;
    }

    private void findView(View view, ViewHolder viewHolder) {
        viewHolder.imageview = (ImageView) view.findViewById(R.id.imageview);
        viewHolder.keytype = (TextView) view.findViewById(R.id.keytype);
        viewHolder.regdate = (TextView) view.findViewById(R.id.regdate);
        viewHolder.total_fee = (TextView) view.findViewById(R.id.total_fee);
    }
}
