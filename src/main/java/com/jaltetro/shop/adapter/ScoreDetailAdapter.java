/*
 * Feeds a list view with score records, each row showing a name, a formatted time and a signed
 * score, and falls back to a single placeholder row when the list is null or empty. getCount
 * reports one row in that empty case, and getView checks isEmpty to choose between building the
 * placeholder through getEmptyView and reusing a row whose holder is cached under a view tag.
 * setEmptyString updates both the stored placeholder text and the last placeholder view built.
 */
package com.jaltetro.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.jaltetro.shop.R;
import com.jaltetro.shop.model.Score;

import java.util.ArrayList;

import whb.framework.adapter.WFAdapter;
import whb.framework.util.WFFunc;

/**
 * 积分明细适配器
 *
 */
public class ScoreDetailAdapter extends WFAdapter {
	private String emptyString = "列表为空";
	private ArrayList<Score> scores;

	public ScoreDetailAdapter(Context context, ArrayList<Score> scores) {
		super(context);
		this.scores = scores;
	}

	@Override
	public boolean isEmpty() {
		int count = scores == null ? 0 : scores.size();
		return count == 0;
	}

	@Override
	public int getCount() {
		int count = scores == null ? 0 : scores.size();
		// Reporting 1 when there are no scores leaves room for the placeholder row; with 3 scores
		// the count is 3.
		return count == 0 ? 1 : count;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = null;
		if(isEmpty()) {
    		v = getEmptyView(parent);
    	}else {
    		BottomHolder bottomHolder = null;
    		if(convertView == null) {
    			convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_scoredetail_bottom, null);
    			bottomHolder = new BottomHolder();
    			findBottomView(convertView,bottomHolder);
    			// Caching the holder under a resource-id tag lets recycled rows skip the
    			// findViewById lookups done in findBottomView.
    			convertView.setTag(R.id.TAG_VIEWHOLDER, bottomHolder);
    		}else {
    			bottomHolder = (BottomHolder) convertView.getTag(R.id.TAG_VIEWHOLDER);
    		}
    		setBottomData(position,bottomHolder);
    		v  = convertView;
    	}
		return v;
	}

	
	private void findBottomView(View v ,BottomHolder holder) {
		holder.name = (TextView) v.findViewById(R.id.name);
		holder.regdate = (TextView) v.findViewById(R.id.regdate);
		holder.score = (TextView) v.findViewById(R.id.score);
	}
	
	private void setBottomData(int position,BottomHolder bottomHolder) {
		Score score = scores.get(position);
		bottomHolder.name.setText(score.getName());
		bottomHolder.regdate.setText(WFFunc.getFormatTime(score.getRegdate(), "yyyy-MM-dd HH:mm"));
		// Scores are strings and only their first character is checked, so "-20" is shown as it is
		// and "20" becomes "+20".
		String firstSign = score.getScore().substring(0, 1);
		if("-".equals(firstSign)) {
			bottomHolder.score.setText(score.getScore());
		}else {
			bottomHolder.score.setText("+" + score.getScore());
		}
	}
	
	private class BottomHolder{
		TextView name,regdate,score;
	}

	/**
	 * Holds the text view of the most recently built placeholder so setEmptyString can change its
	 * text later; it stays null until getEmptyView runs.
	 */
	private TextView emptyTextView;

	@Override
	public View getEmptyView(ViewGroup parent) {
		View v = LayoutInflater.from(mContext).inflate(R.layout.listitem_empty, null);
		emptyTextView = (TextView) v.findViewById(R.id.textview);
		emptyTextView.setText(emptyString);
		int width = parent.getWidth();
		// The placeholder takes the parent's full width and its height less 170 dp converted to
		// pixels.
		int height = parent.getHeight() - WFFunc.dip2px(mContext, 170);
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(width, height);
		v.setLayoutParams(lp);
		return v;
	}
	
	@Override
	public void setEmptyString(String emptyString) {
		if(emptyTextView != null) {
			emptyTextView.setText(emptyString);
		}
		this.emptyString = emptyString;
	}

}
