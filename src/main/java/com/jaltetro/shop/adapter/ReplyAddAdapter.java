/*
 * Builds the review form for the goods of one Bill, one row per BillChildItem. Each row shows
 * product details, a comment box limited to 140 characters, a three-way rating RadioGroup and four
 * photo slots with delete buttons. Every edit is written straight into its BillChildItem: the text
 * from a TextWatcher, the score from the RadioGroup, and cleared image URLs from the delete
 * buttons. Rows can therefore be rebuilt at any time from the items, which is what
 * notifyDataSetChanged does after a delete. Adding a photo is passed to ReplyAddActivity.goPhoto.
 * getContent copies each item into a ReplyAddBean, moving the item's image slots 1 to 4 to the
 * bean's slots 0 to 3.
 */
package com.jaltetro.shop.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.jaltetro.shop.BaseApplication;
import com.jaltetro.shop.R;
import com.jaltetro.shop.activity.ReplyAddActivity;
import com.jaltetro.shop.model.Bill;
import com.jaltetro.shop.model.BillChildItem;
import com.jaltetro.shop.model.ReplyAddBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import whb.framework.adapter.WFAdapter;
import whb.framework.util.WFFunc;
import whb.framework.view.WFListView;

public class ReplyAddAdapter extends WFAdapter {

	private Context context;
	private ArrayList<BillChildItem> items;
	private WFListView listView;
	/**
	 * Holds the picked score only long enough to write it into the item; each case of the radio
	 * listener sets it back to "10" afterwards.
	 */
	private String good_score = "10";
	private ReplyAddActivity activity;

	public ReplyAddAdapter(ReplyAddActivity activity, Bill bill, Context context, WFListView listView) {
		this.context = context;
		// Rows read from and write to the BillChildItem objects of this list, so form input is
		// stored on the items.
		items = bill.getChildItems();
		this.listView = listView;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return items.size() == 0 ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		// The item is read back from the ListView rather than from items.
		return listView.getItemAtPosition(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		// A fresh row is inflated on every call and convertView is ignored. Because
		// addTextChangedListener adds a watcher instead of replacing one, each EditText therefore
		// carries exactly one watcher, bound to its own item.
		view = LayoutInflater.from(context).inflate(R.layout.activity_replyadd, null);
		ItemHolder holder = new ItemHolder();
		findItemView(view, holder);
		BillChildItem item = items.get(position);
		setItemData(view, holder, position, item);
		return view;
	}

	private void findItemView(View view, ItemHolder holder) {
		holder.avatar = (ImageView) view.findViewById(R.id.avatar);
		holder.name = (TextView) view.findViewById(R.id.name);
		holder.rule = (TextView) view.findViewById(R.id.rule);
		holder.price = (TextView) view.findViewById(R.id.price);
		holder.num = (TextView) view.findViewById(R.id.num);
		holder.textView = (TextView) view.findViewById(R.id.textview);
		holder.edit = (EditText) view.findViewById(R.id.edittext);
		holder.radioGroup = (RadioGroup) view.findViewById(R.id.radiogroup);
		holder.img_reply_1 = (ImageView) view.findViewById(R.id.img_reply_1);
		holder.delete_1 = (ImageView) view.findViewById(R.id.delete_1);
		holder.img_reply_2 = (ImageView) view.findViewById(R.id.img_reply_2);
		holder.delete_2 = (ImageView) view.findViewById(R.id.delete_2);
		holder.img_reply_3 = (ImageView) view.findViewById(R.id.img_reply_3);
		holder.delete_3 = (ImageView) view.findViewById(R.id.delete_3);
		holder.img_reply_4 = (ImageView) view.findViewById(R.id.img_reply_4);
		holder.delete_4 = (ImageView) view.findViewById(R.id.delete_4);
		holder.pic1 = (LinearLayout) view.findViewById(R.id.pic1);
	}

	private void setItemData(final View convertView, final ItemHolder holder, final int position, final BillChildItem item) {
		String url = item.getGoods_imgurl();
		ImageLoader.getInstance().displayImage(url, holder.avatar, BaseApplication.getInstance().getOptions(R.drawable.default_image_s));

		holder.name.setText(item.getGoods_name());
		holder.price.setText(item.getBuyprice());
		holder.num.setText(String.valueOf(item.getBuycount()));
		// An empty rule description shows blank text.
		if (WFFunc.isNull(item.getRuledesc())) {
			holder.rule.setText("");
		} else {
			holder.rule.setText(item.getRuledesc());
		}

		holder.edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The content is saved on every change, so getContent always sees the latest text.
				// The counter shows the length against 140: for example, 12 characters display
				// "12/140".
				item.setContent(holder.edit.getText().toString());
				holder.textView.setText(new StringBuilder(String.valueOf(s.toString().length())).append("/").append("140"));
			}
		});
		// The saved text is set after the watcher is attached, so the counter shows its length;
		// the watcher writes the same text back into the item.
		holder.edit.setText(item.getContent());

		// Typed input is capped at 140 characters, which matches the counter's limit.
		holder.edit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(140) });

		// The row shows the item's score, so a rebuilt row keeps the button picked before.
		holder.radioGroup.check("5".equals(item.getScore()) ? R.id.rbt1 : "0".equals(item.getScore()) ? R.id.rbt2 : R.id.rbt0);
		// The listener is attached after check() has run, so restoring the saved button does not
		// trigger a score write. The mapping is rbt0 to "10", rbt1 to "5" and rbt2 to "0"; a null
		// or unknown score selects rbt0.
		holder.radioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rbt0:
					good_score = "10";
					item.setScore(good_score);
					good_score = "10";
					break;
				case R.id.rbt1:
					good_score = "5";
					item.setScore(good_score);
					good_score = "10";
					break;
				case R.id.rbt2:
					good_score = "0";
					item.setScore(good_score);
					good_score = "10";
					break;
				default:
					break;
				}
			}
		});

		holder.pic1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// ReplyAddActivity receives the row position and the total row count, so the photo
				// it picks can be stored on this row's item.
				activity.goPhoto(position, items.size());
			}
		});

		String url1 = item.getImgurl1();
		loadReplyImage(position, 0, holder.img_reply_1, holder.delete_1, url1);
		holder.delete_1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both the small and the large URL for the slot are cleared on the item.
				// notifyDataSetChanged then rebuilds every row from the items, so this slot comes
				// back empty.
				holder.delete_1.setVisibility(View.GONE);
				item.setImgurl1("");
				item.setImgurl1big("");
				notifyDataSetChanged();

				holder.img_reply_1.setImageDrawable(null);
			}
		});
		String url2 = item.getImgurl2();
		loadReplyImage(position, 1, holder.img_reply_2, holder.delete_2, url2);
		holder.delete_2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				holder.delete_2.setVisibility(View.GONE);
				item.setImgurl2("");
				item.setImgurl2big("");
				notifyDataSetChanged();
				holder.img_reply_2.setImageDrawable(null);
			}
		});
		String url3 = item.getImgurl3();
		loadReplyImage(position, 2, holder.img_reply_3, holder.delete_3, url3);
		holder.delete_3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				holder.delete_3.setVisibility(View.GONE);
				item.setImgurl3("");
				item.setImgurl3big("");
				notifyDataSetChanged();
				holder.img_reply_3.setImageDrawable(null);
			}
		});
		String url4 = item.getImgurl4();
		loadReplyImage(position, 3, holder.img_reply_4, holder.delete_4, url4);
		holder.delete_4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				holder.delete_4.setVisibility(View.GONE);
				item.setImgurl4("");
				item.setImgurl4big("");
				notifyDataSetChanged();
				holder.img_reply_4.setImageDrawable(null);
			}
		});

	}

	/**
	 * Only a non-empty URL is acted on: the delete button is shown, a placeholder is set, and the
	 * image then loads over it. An empty URL leaves the freshly inflated layout as it is.
	 */
	private void loadReplyImage(int position, int i, ImageView view, ImageView delete, String imgurl) {
		if (!WFFunc.isNull(imgurl)) {
			delete.setVisibility(View.VISIBLE);
			view.setImageResource(R.drawable.default_image_s);
			ImageLoader.getInstance().displayImage(imgurl, view, BaseApplication.getInstance().getOptions(R.drawable.default_image_s));
		}
	}

	private static final class ItemHolder {
		ImageView avatar;
		TextView name;
		TextView rule;
		TextView price;
		TextView num;
		RadioGroup radioGroup;
		ImageView delete_2;
		ImageView delete_3;
		ImageView delete_4;
		ImageView delete_1;
		ImageView img_reply_1;
		ImageView img_reply_2;
		ImageView img_reply_3;
		ImageView img_reply_4;
		EditText edit;
		LinearLayout pic1;
		TextView textView;
	}

	/**
	 * Builds one bean per row, in list order, carrying the bill id, goods id, text and score. Item
	 * image slots 1 to 4, small and large, become bean slots 0 to 3.
	 */
	public ArrayList<ReplyAddBean> getContent() {
		ArrayList<ReplyAddBean> adds = new ArrayList<ReplyAddBean>();
		for (int i = 0; i < getCount(); i++) {
			ReplyAddBean bean = new ReplyAddBean();
			bean.setBill_id(items.get(i).getBill_id());
			bean.setGoods_id(items.get(i).getGoods_id());
			bean.setContent(items.get(i).getContent());
			bean.setGoods_score(items.get(i).getScore());
			bean.setImgurl0(items.get(i).getImgurl1());
			bean.setImgurl0big(items.get(i).getImgurl1big());
			bean.setImgurl1(items.get(i).getImgurl2());
			bean.setImgurl1big(items.get(i).getImgurl2big());
			bean.setImgurl2(items.get(i).getImgurl3());
			bean.setImgurl2big(items.get(i).getImgurl3big());
			bean.setImgurl3(items.get(i).getImgurl4());
			bean.setImgurl3big(items.get(i).getImgurl4big());
			adds.add(bean);
		}
		return adds;
	}

}
