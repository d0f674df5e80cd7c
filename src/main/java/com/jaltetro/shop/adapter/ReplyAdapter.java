/*
 * Lists product reviews, one row per Reply, showing avatar, nickname, date, a rating label,
 * optional text and up to four thumbnails; a null or empty list shows a single placeholder row
 * instead. getView chooses between the placeholder and a recycled row, then setData fills the row
 * and calls loadReplyImage for each of the four image slots. Each visible thumbnail gets an
 * ImageListener that gathers the reply's non-empty large-image URLs and passes them, with the
 * tapped slot, to imageBrower, which opens ImagePagerActivity. The placeholder text is held both
 * in emptyString and in the last placeholder TextView built, so setEmptyString can change a
 * placeholder already on screen.
 */
package com.jaltetro.shop.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltetro.shop.BaseApplication;
import com.jaltetro.shop.R;
import com.jaltetro.shop.activity.ImagePagerActivity;
import com.jaltetro.shop.model.Reply;
import com.jaltetro.shop.view.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import whb.framework.adapter.WFAdapter;
import whb.framework.util.WFFunc;

public class ReplyAdapter extends WFAdapter implements OnClickListener {

	/**
	 * Text for the placeholder row; getEmptyView applies it to every placeholder it inflates.
	 */
	private String emptyString = "暂无数据";
	/**
	 * The TextView of the most recently inflated placeholder, or null until getEmptyView has run.
	 */
	private TextView emptyTextView;
	private ArrayList<Reply> replies;
	public Reply reply;

	public ReplyAdapter(Context mContext, ArrayList<Reply> replies) {
		super(mContext);
		this.replies = replies;
	}

	@Override
	public int getCount() {
		// An empty list reports one row so the ListView still calls getView, which turns it into
		// the placeholder: a null list gives size 0, so the count is 1.
		int size = replies == null ? 0 : replies.size();
		return size == 0 ? 1 : replies.size();
	}

	public boolean isEmpty() {
		int size = replies == null ? 0 : replies.size();
		return size == 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	};

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		// This check must come before replies.get, because an empty list has no element at
		// position 0.
		if (isEmpty()) {
			view = getEmptyView(parent);
		} else {
			ViewHolder holder;
			// The ViewHolder is stored under R.id.TAG_VIEWHOLDER, so the findViewById lookups run
			// only when a row is first inflated, not each time it is recycled.
			if (convertView == null) {
				view = LayoutInflater.from(mContext).inflate(R.layout.listitem_reply, null);
				holder = new ViewHolder();
				findView(view, holder);
				view.setTag(R.id.TAG_VIEWHOLDER, holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag(R.id.TAG_VIEWHOLDER);
			}
			Reply reply = replies.get(position);

			setData(position, holder, reply);
		}
		return view;
	}

	private void setData(int position, ViewHolder holder, Reply reply) {

		String avataurl = reply.getAvatar();
		ImageLoader.getInstance().displayImage(avataurl, holder.avatar, BaseApplication.getInstance().getOptions(R.drawable.moreny));
		holder.avatar.setTag(R.id.TAG, reply);
		holder.avatar.setOnClickListener(this);
		holder.ling_bottom.setVisibility(View.VISIBLE);

		holder.name.setText(reply.getNickname());
		holder.time.setText(reply.getRegdate());

		String replytype = reply.getReplytype();

		// The rating arrives as the strings "10", "5" or "0". Any other value sets no text, so the
		// label keeps whatever the TextView showed before.
		if ("10".equals(replytype)) {
			holder.replytype.setText("好评");
		} else if ("5".equals(replytype)) {
			holder.replytype.setText("中评");
		} else if ("0".equals(replytype)) {
			holder.replytype.setText("差评");
		}
		if (WFFunc.isNull(reply.getContent())) {
			holder.content.setVisibility(View.GONE);
		} else {
			holder.content.setVisibility(View.VISIBLE);
			holder.content.setText(reply.getContent());
		}

		// The strip is shown first because a recycled row may have hidden it. The check below
		// hides it again only when all four thumbnail URLs are empty.
		holder.img.setVisibility(View.VISIBLE);

		String img1url = reply.getImgurl0();
		String img1urlbig = reply.getImgurl0big();
		// Slots are numbered 1 to 4 here; loadReplyImage subtracts one, so the listener gets 0 to
		// 3.
		loadReplyImage(position, 1, holder.img0, img1url, img1urlbig, reply);
		String img2url = reply.getImgurl1();
		String img2urlbig = reply.getImgurl1big();
		loadReplyImage(position, 2, holder.img1, img2url, img2urlbig, reply);
		String img3url = reply.getImgurl2();
		String img3urlbig = reply.getImgurl2big();
		loadReplyImage(position, 3, holder.img2, img3url, img3urlbig, reply);
		String img4url = reply.getImgurl3();
		String img4urlbig = reply.getImgurl3big();
		loadReplyImage(position, 4, holder.img3, img4url, img4urlbig, reply);

		if (WFFunc.isNull(img1url) && WFFunc.isNull(img2url) && WFFunc.isNull(img3url) && WFFunc.isNull(img4url)) {
			holder.img.setVisibility(View.GONE);
		}

	}

	/**
	 * An empty thumbnail URL hides the slot. Otherwise the thumbnail loads with the morenzheng
	 * placeholder, the view is tagged with the large URL, and the listener stores the zero-based
	 * slot.
	 */
	private void loadReplyImage(int position, int i, ImageView view, String imgurl, String imgurlbig, Reply reply) {
		if (WFFunc.isNull(imgurl)) {
			view.setVisibility(View.GONE);
		} else {
			view.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(imgurl, view, BaseApplication.getInstance().getOptions(R.drawable.morenzheng));
			view.setTag(R.id.TAG, imgurlbig);
			view.setOnClickListener(new ImageListener(reply, i - 1));
		}
	}

	private void findView(View view, ViewHolder holder) {
		holder.avatar = (RoundedImageView) view.findViewById(R.id.avatar);
		holder.name = (TextView) view.findViewById(R.id.name);
		holder.time = (TextView) view.findViewById(R.id.time);
		holder.replytype = (TextView) view.findViewById(R.id.replytype);
		holder.content = (TextView) view.findViewById(R.id.content);
		holder.img0 = (ImageView) view.findViewById(R.id.img0);
		holder.img1 = (ImageView) view.findViewById(R.id.img1);
		holder.img2 = (ImageView) view.findViewById(R.id.img2);
		holder.img3 = (ImageView) view.findViewById(R.id.img3);
		holder.ling_bottom = view.findViewById(R.id.line_bottom);
		holder.img = (LinearLayout) view.findViewById(R.id.img);
	}

	private static class ViewHolder {
		RoundedImageView avatar;
		TextView name;
		TextView time;
		TextView replytype;
		TextView content;
		ImageView img0;
		ImageView img1;
		ImageView img2;
		ImageView img3;
		View ling_bottom;
		LinearLayout img;
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Tap handler for a reply's thumbnails. It passes on the reply and the tapped slot (0-3) as the image index.
	 */
	private class ImageListener implements OnClickListener {

		private Reply reply;
		private int position;

		public ImageListener(Reply reply, int position) {
			this.reply = reply;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Only non-empty large URLs are added, in slot order 0 to 3. For example, large URLs
			// in slots 0 and 2 give a two-element list.
			ArrayList<String> urls = new ArrayList<String>();
			if (!(WFFunc.isNull(reply.getImgurl0big()))) {
				urls.add(reply.getImgurl0big());
			}
			if (!(WFFunc.isNull(reply.getImgurl1big()))) {
				urls.add(reply.getImgurl1big());
			}
			if (!(WFFunc.isNull(reply.getImgurl2big()))) {
				urls.add(reply.getImgurl2big());
			}
			if (!(WFFunc.isNull(reply.getImgurl3big()))) {
				urls.add(reply.getImgurl3big());
			}
			imageBrower(position, urls);
		}
	}

	/**
	 * Opens the pager with the URL list under "image_urls" and the starting index under
	 * "image_index".
	 */
	private void imageBrower(int position, ArrayList<String> urls) {
		Intent intent = new Intent(mContext, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		mContext.startActivity(intent);
	}

	@Override
	public View getEmptyView(ViewGroup parent) {
		// A new placeholder is inflated on every call, and its TextView is kept so that
		// setEmptyString can update it while it is shown.
		View v = LayoutInflater.from(mContext).inflate(R.layout.listitem_empty, null);
		emptyTextView = (TextView) v.findViewById(R.id.textview);
		emptyTextView.setText(emptyString);
		// The view is inflated without a parent, so it gets list-row layout params: full width and
		// wrap-content height.
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		v.setLayoutParams(params);
		return v;
	}

	/**
	 * Updates the placeholder on screen if there is one, and stores the text for placeholders
	 * built later.
	 */
	public void setEmptyString(String emptyString) {
		if (emptyTextView != null) {
			emptyTextView.setText(emptyString);
		}
		this.emptyString = emptyString;
	}
}
