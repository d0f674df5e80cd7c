/*
 * Requests page 1 of score records in onCreate; pulling to refresh resets currentPage to 1 and
 * loading more increments it before each request. Each reply is filed by the "page" parameter its
 * task carried: page 1 replaces the rows, later pages append, and both end in freshData. The
 * adapter shares the scores list, so the rows it shows are always that list's contents.
 */
package com.jaltetro.shop.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaltetro.shop.BaseActivity;
import com.jaltetro.shop.BaseApplication;
import com.jaltetro.shop.BaseNetService;
import com.jaltetro.shop.R;
import com.jaltetro.shop.adapter.ScoreDetailAdapter;
import com.jaltetro.shop.model.Score;
import com.jaltetro.shop.view.RefreshLoadmoreLayout;

import java.util.ArrayList;

import whb.framework.net.WFNetTask;
import whb.framework.net.WFResponse;
import whb.framework.net.WFResponseList;
import whb.framework.util.WFToast;
import whb.framework.view.WFListView;
import whb.framework.view.WFRefreshLoadmoreLayout;

/**
 * 积分明细: the points total passed as "score" above the pages of log_score_list.
 */
public class ScoreDetailActivity extends BaseActivity {
	private TextView titleText;
	private ImageButton titleLeft;
	private Button titleRight;
	private TextView scoreText;
	private RefreshLoadmoreLayout layout;
	private ProgressBar progressBar;
	private WFListView listView;
	private ScoreDetailAdapter adapter;
	private ArrayList<Score> scores = new ArrayList<Score>();
	/**
	 * Number of the last requested page, sent as a string; load more moves it forward before the
	 * reply arrives.
	 */
	private Integer currentPage = 1;
	private String score;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_scoredetail);
		super.onCreate(savedInstanceState);
		BaseNetService.score_list(getNetWorker(), currentPage.toString());
	}

	@Override
	protected void getExras() {
		score = mIntent.getStringExtra("score");
	}

	@Override
	protected void findView() {
		titleText = (TextView) findViewById(R.id.text_title);
		titleLeft = (ImageButton) findViewById(R.id.button_title_left);
		titleRight = (Button) findViewById(R.id.button_title_right);
		scoreText = (TextView) findViewById(R.id.score);
		layout = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		listView = (WFListView) findViewById(R.id.listview);
	}

	@Override
	protected void setListener() {
		titleText.setText("积分明细");
		titleLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleRight.setVisibility(View.GONE);
		scoreText.setText(score);
		layout.setOnStartListener(new WFRefreshLoadmoreLayout.OnStartListener() {
			@Override
			public void onStartRefresh(WFRefreshLoadmoreLayout view) {
				currentPage = 1;
				BaseNetService.score_list(getNetWorker(), currentPage.toString());
			}

			@Override
			public void onStartLoadmore(WFRefreshLoadmoreLayout view) {
				currentPage++;
				BaseNetService.score_list(getNetWorker(), currentPage.toString());
			}
		});
	}

	/**
	 * Runs after every request, so the progress bar is seen only until the first reply and the
	 * list stays visible afterwards.
	 */
	@Override
	public void callBackAfter(WFNetTask task) {
		super.callBackAfter(task);
		progressBar.setVisibility(View.GONE);
		layout.setVisibility(View.VISIBLE);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void callBackServerSuccess(WFNetTask task, WFResponse wfResp) {
		super.callBackServerSuccess(task, wfResp);
		// The local scores is this reply's page; this.scores is the list the adapter shows.
		ArrayList<Score> scores = ((WFResponseList<Score>) wfResp).getObjects();
		int sysPagesize = BaseApplication.getInstance().getSysInitInfo().getSys_pagesize();
		if ("1".equals(task.getParams().get("page"))) {
			layout.refreshSuccess();
			this.scores.clear();
			this.scores.addAll(scores);
			// A full page suggests more rows: with a page size of 10, a first page of 10 rows
			// enables load more and a page of 7 disables it.
			layout.setLoadmoreable(scores.size() >= sysPagesize);
		} else {
			layout.loadmoreSuccess();
			this.scores.addAll(scores);
			// A short later page ends load more, and an empty one also tells the user the end has
			// been reached.
			if (scores.size() < sysPagesize) {
				layout.setLoadmoreable(false);
			}
			if (scores.size() == 0) {
				WFToast.showShortToast(mContext, "已经到最后啦");
			}
		}
		freshData();
	}

	@Override
	public void callBackServerFailed(WFNetTask task, WFResponse wfResp) {
		super.callBackServerFailed(task, wfResp);
		failed(task);
	}

	@Override
	public void callBackFailed(WFNetTask task, int failedType) {
		super.callBackFailed(task, failedType);
		failed(task);
	}

	/**
	 * A failed first page still calls freshData so the adapter, with its empty text, gets
	 * attached; a failed load more keeps the rows already shown.
	 */
	private void failed(WFNetTask task) {
		if ("1".equals(task.getParams().get("page"))) {
			layout.refreshFailed();
			freshData();
		} else {
			layout.loadmoreFailed();
		}
	}

	/**
	 * The adapter is built once over this.scores, so later clear and addAll calls need only
	 * notifyDataSetChanged.
	 */
	private void freshData() {
		if (adapter == null) {
			adapter = new ScoreDetailAdapter(mContext, scores);
			adapter.setEmptyString("暂无积分记录");
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}
}
