/*
 * Binds a list of Notice objects to rows that show each notice's content and an unread marker, and
 * turns taps into network calls through the owning NoticeActivity's net worker. Each bound row's
 * allitem view carries its Notice as a tag, and both listeners read the notice back from that tag,
 * so the adapter keeps no index. When the list is null or empty, the adapter reports one row and
 * draws the view from getEmptyView in its place.
 */
package com.jaltetro.shop.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltetro.shop.BaseNetService;
import com.jaltetro.shop.R;
import com.jaltetro.shop.activity.NoticeActivity;
import com.jaltetro.shop.activity.NoticeInfoActivity;
import com.jaltetro.shop.dialog.WFButtonDialog;
import com.jaltetro.shop.model.Notice;

import java.util.ArrayList;

import whb.framework.adapter.WFAdapter;

/**
 * 消息列表. A tap opens the notice in NoticeInfoActivity and, if it is unread (looktype "1"),
 * saves it as read; a long press asks to delete that one notice.
 */
public class NoticeAdapter extends WFAdapter implements View.OnClickListener, View.OnLongClickListener {
	private NoticeActivity activity;
	private ArrayList<Notice> notices;
	/**
	 * Set on each long press and read only when the shared dialog's confirm button fires, so the
	 * notice removed is the one most recently long-pressed.
	 */
	private Notice notice;
	/**
	 * Built on the first long press and reused afterwards; its listener is set only that once.
	 */
	private WFButtonDialog buttonDialog;

	public NoticeAdapter(NoticeActivity activity, ArrayList<Notice> notices) {
		super(activity);
		this.activity = activity;
		this.notices = notices;
	}

	@Override
	public int getCount() {
		int count = notices == null ? 0 : notices.size();
		// Reports one row for an empty list so getView can draw the empty view, while isEmpty
		// still reports the real state.
		return count == 0 ? 1 : count;
	}

	@Override
	public boolean isEmpty() {
		return (notices == null ? 0 : notices.size()) == 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (isEmpty()) {
			return getEmptyView(parent);
		}
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_notice, null);
			holder = new ViewHolder();
			holder.allitem = (LinearLayout) convertView.findViewById(R.id.allitem);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.looktype = (TextView) convertView.findViewById(R.id.looktype);
			convertView.setTag(R.id.TAG_VIEWHOLDER, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.TAG_VIEWHOLDER);
		}
		Notice n = notices.get(position);
		holder.content.setText(n.getContent());
		holder.looktype.setVisibility("1".equals(n.getLooktype()) ? View.VISIBLE : View.GONE);
		// The tag is set again on every bind because a recycled row would otherwise still carry
		// the previous notice.
		holder.allitem.setTag(n);
		holder.allitem.setOnClickListener(this);
		holder.allitem.setOnLongClickListener(this);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		Notice n = (Notice) v.getTag();
		// Unread notices are saved as read with looktype "2" before the detail screen opens; read
		// ones open without a call.
		if ("1".equals(n.getLooktype())) {
			BaseNetService.notice_looktype_save(activity.getNetWorker(), n.getId(), "2");
		}
		Intent it = new Intent(mContext, NoticeInfoActivity.class);
		it.putExtra("notice", n);
		mContext.startActivity(it);
	}

	@Override
	public boolean onLongClick(View v) {
		notice = (Notice) v.getTag();
		if (buttonDialog == null) {
			buttonDialog = new WFButtonDialog(mContext);
			buttonDialog.setText("您确定要删除此消息吗？");
			buttonDialog.setLeftButtonText("取消");
			buttonDialog.setRightButtonTextColor(mContext.getResources().getColor(R.color.t_a));
			buttonDialog.setRightButtonText("确定");
			buttonDialog.setButtonListener(new WFButtonDialog.OnButtonListener() {
				@Override
				public void onLeftButtonClick(WFButtonDialog dialog) {
					dialog.cancel();
				}

				@Override
				public void onRightButtonClick(WFButtonDialog dialog) {
					dialog.cancel();
					BaseNetService.notice_remove(activity.getNetWorker(), notice.getId());
				}
			});
		}
		buttonDialog.show();
		// Returning true consumes the long press, so the row's click listener does not also open
		// the notice.
		return true;
	}


	private static class ViewHolder {
		LinearLayout allitem;
		TextView content, looktype;
	}
}
