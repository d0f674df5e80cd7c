/*
 * Shows the user's share records page by page from share_list. The first page loads on start,
 * pull-to-refresh goes back to page 1, and load-more asks for the next page. A page-1 response
 * replaces the list and sets load-more from its size. A later page is appended and can only turn
 * load-more off. A failure ends the matching gesture, and a failed first page still installs the
 * adapter so the empty text shows.
 */
package com.jaltetro.shop.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaltetro.shop.BaseActivity;
import com.jaltetro.shop.BaseApplication;
import com.jaltetro.shop.BaseNetService;
import com.jaltetro.shop.R;
import com.jaltetro.shop.model.FenXiang;
import com.jaltetro.shop.view.RefreshLoadmoreLayout;

import java.util.ArrayList;

import whb.framework.adapter.WFAdapter;
import whb.framework.net.WFNetTask;
import whb.framework.net.WFResponse;
import whb.framework.net.WFResponseList;
import whb.framework.util.WFToast;
import whb.framework.view.WFListView;
import whb.framework.view.WFRefreshLoadmoreLayout;

/**
 * 分销成功: the pages of share_list, one row per user who came through the user's share.
 */
public class FxSuccess extends BaseActivity {
	private TextView titleText;
	private ImageButton titleLeft;
	private Button titleRight;
	private RefreshLoadmoreLayout layout;
	private ProgressBar progressBar;
	private WFListView listView;
	private ShareAdapter adapter;
	private ArrayList<FenXiang> shares = new ArrayList<FenXiang>();
	/**
	 * Next page to request. It is raised before the load-more request returns.
	 */
	private Integer currentPage = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_fxsuccess);
		super.onCreate(savedInstanceState);
		BaseNetService.share_list(getNetWorker(), currentPage.toString());
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void findView() {
		titleText = (TextView) findViewById(R.id.text_title);
		titleLeft = (ImageButton) findViewById(R.id.button_title_left);
		titleRight = (Button) findViewById(R.id.button_title_right);
		layout = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		listView = (WFListView) findViewById(R.id.listview);
	}

	@Override
	protected void setListener() {
		titleText.setText("分销成功");
		titleLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleRight.setVisibility(View.GONE);
		layout.setOnStartListener(new WFRefreshLoadmoreLayout.OnStartListener() {
			@Override
			public void onStartRefresh(WFRefreshLoadmoreLayout view) {
				currentPage = 1;
				BaseNetService.share_list(getNetWorker(), currentPage.toString());
			}

			@Override
			public void onStartLoadmore(WFRefreshLoadmoreLayout view) {
				currentPage++;
				BaseNetService.share_list(getNetWorker(), currentPage.toString());
			}
		});
	}

	@Override
	public void callBackAfter(WFNetTask task) {
		super.callBackAfter(task);
		progressBar.setVisibility(View.GONE);
		// The list container is shown after the first result of any kind, in place of the spinner.
		layout.setVisibility(View.VISIBLE);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void callBackServerSuccess(WFNetTask task, WFResponse wfResp) {
		super.callBackServerSuccess(task, wfResp);
		// Holds only this page's records, while this.shares is the full list behind the adapter.
		ArrayList<FenXiang> shares = ((WFResponseList<FenXiang>) wfResp).getObjects();
		int sysPagesize = BaseApplication.getInstance().getSysInitInfo().getSys_pagesize();
		// Decided by the page the request carried, not by currentPage.
		if ("1".equals(task.getParams().get("page"))) {
			layout.refreshSuccess();
			this.shares.clear();
			this.shares.addAll(shares);
			// Example: with a page size of 10, a first page of 10 enables load-more and a first
			// page of 4 disables it.
			layout.setLoadmoreable(shares.size() >= sysPagesize);
		} else {
			layout.loadmoreSuccess();
			this.shares.addAll(shares);
			// A short later page ends paging, while a full one leaves load-more as it was.
			if (shares.size() < sysPagesize) {
				layout.setLoadmoreable(false);
			}
			// An empty later page adds nothing and tells the user the end was reached.
			if (shares.size() == 0) {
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

	private void failed(WFNetTask task) {
		if ("1".equals(task.getParams().get("page"))) {
			layout.refreshFailed();
			// Only a failed first page builds or notifies the adapter, so the empty row can
			// replace the spinner. A failed later page leaves the rows already shown.
			freshData();
		} else {
			layout.loadmoreFailed();
		}
	}

	private void freshData() {
		if (adapter == null) {
			adapter = new ShareAdapter();
			adapter.setEmptyString("暂无分销记录");
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * One row per shared user: the nickname and the date.
	 */
	private class ShareAdapter extends WFAdapter {
		ShareAdapter() {
			super(FxSuccess.this);
		}

		@Override
		public int getCount() {
			// An empty list still gives one row, for the placeholder.
			return shares.size() == 0 ? 1 : shares.size();
		}

		@Override
		public boolean isEmpty() {
			return shares.size() == 0;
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
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_fenxiang, null);
			}
			FenXiang share = shares.get(position);
			((TextView) convertView.findViewById(R.id.name)).setText(share.getNickname());
			((TextView) convertView.findViewById(R.id.regdate)).setText(share.getRegdate());
			return convertView;
		}
	}
}
