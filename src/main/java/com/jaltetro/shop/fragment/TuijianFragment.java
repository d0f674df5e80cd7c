/*
 * Shows a paged list of recommended goods from hms_goods_list, with pull-to-refresh, load-more and
 * a floating back-to-top frame that shows a position counter while the list scrolls. currentPage
 * is the shared cursor: refresh sets it to 1, load-more raises it before the request, and a failed
 * later page lowers it again. The success handler replaces the list for page 1 and appends to it
 * for other pages. It turns load-more on or off by comparing the returned count with the system
 * page size, then builds or notifies the adapter. The server's total count from the last reply
 * feeds the counter.
 */
package com.jaltetro.shop.fragment;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaltetro.shop.BaseApplication;
import com.jaltetro.shop.BaseFragment;
import com.jaltetro.shop.BaseNetService;
import com.jaltetro.shop.R;
import com.jaltetro.shop.adapter.TuijianAdapter;
import com.jaltetro.shop.model.SHTuijian;
import com.jaltetro.shop.view.RefreshLoadmoreLayout;

import java.util.ArrayList;

import whb.framework.net.WFNetTask;
import whb.framework.net.WFResponse;
import whb.framework.net.WFResponseList;
import whb.framework.util.WFFunc;
import whb.framework.util.WFToast;
import whb.framework.view.WFRefreshLoadmoreLayout;

public class TuijianFragment extends BaseFragment {

	private ImageButton imgBtn_back;
	private ProgressBar progressBar;
	private TextView text_title;
	private RefreshLoadmoreLayout layout;
	private ListView listView;
	private TuijianAdapter adapter;
	/**
	 * The adapter holds this list, so it is only ever cleared and appended to, never replaced.
	 */
	private ArrayList<SHTuijian> goods = new ArrayList<SHTuijian>();
	/**
	 * The page number is sent as a string, and the callbacks read it back from the task
	 * parameters, where "1" means a refresh.
	 */
	private Integer currentPage = 1;
	private FrameLayout backtop;
	private ImageView back_t;
	private LinearLayout jishu;
	private TextView first, counts;
	/**
	 * This stays null until the first successful page, and until then onScroll falls back to the
	 * adapter's row count.
	 */
	private String totalCount;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_tuijianlist);
		super.onCreate(savedInstanceState);
		// The first page is requested once here, and later loads come only from refresh or
		// load-more.
		getGoodsList(currentPage.toString());
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * 协议名称：hms_goods_list
	 */
	private void getGoodsList(String page) {
		BaseNetService.getHmsGoodsList(getNetWorker(), page);
	}

	@Override
	protected void findView() {
		imgBtn_back = (ImageButton) findViewById(R.id.button_title_left);
		imgBtn_back.setVisibility(View.GONE);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		text_title = (TextView) findViewById(R.id.text_title);
		layout = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		listView = (ListView) findViewById(R.id.listview);
		backtop = (FrameLayout) findViewById(R.id.backtop);
		back_t = (ImageView) findViewById(R.id.back_t);
		jishu = (LinearLayout) findViewById(R.id.jishu);
		first = (TextView) findViewById(R.id.first);
		counts = (TextView) findViewById(R.id.counts);

	}

	@Override
	protected void setListener() {
		text_title.setText("森豪推荐");
		layout.setOnStartListener(new WFRefreshLoadmoreLayout.OnStartListener() {

			@Override
			public void onStartRefresh(WFRefreshLoadmoreLayout v) {

				// A refresh restarts at page 1, so the success handler replaces the list instead
				// of appending to it.
				currentPage = 1;
				getGoodsList(currentPage.toString());
			}

			@Override
			public void onStartLoadmore(WFRefreshLoadmoreLayout v) {

				// The page is raised before the request, and both failure callbacks lower it so
				// the same page is asked for next time.
				currentPage++;
				getGoodsList(currentPage.toString());
			}
		});

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Once the last visible position reaches 6, the back-to-top frame appears. When
				// scrolling stops it shows the arrow image and hides the counter, and while
				// touching or flinging it shows the counter instead. For example, at rest with
				// rows 3 to 8 visible, 8 is at least 6, so the arrow shows; if row 0 is then
				// visible, the frame is hidden.
				switch (scrollState) {

				// 当不滚动时
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					if (listView.getLastVisiblePosition() >= 6) {
						backtop.setVisibility(View.VISIBLE);
						back_t.setVisibility(View.VISIBLE);
						jishu.setVisibility(View.GONE);
					} else {
						backtop.setVisibility(View.GONE);
					}
					if (listView.getFirstVisiblePosition() == 0) {
						backtop.setVisibility(View.GONE);
					}
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					if (listView.getLastVisiblePosition() >= 6) {
						backtop.setVisibility(View.VISIBLE);
						back_t.setVisibility(View.GONE);
						jishu.setVisibility(View.VISIBLE);
					} else {
						backtop.setVisibility(View.GONE);
					}
					break;

				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					if (listView.getLastVisiblePosition() >= 6) {
						backtop.setVisibility(View.VISIBLE);
						back_t.setVisibility(View.GONE);
						jishu.setVisibility(View.VISIBLE);
					} else {
						backtop.setVisibility(View.GONE);
					}
					break;
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Worked example: with row 4 first visible, the counter shows 6.
				int position = firstVisibleItem + 2;
				first.setText(String.valueOf(position));
				// The server total is shown once one is known. Otherwise the counter shows how
				// many rows the list currently holds.
				if (WFFunc.isNull(totalCount)) {
					counts.setText(String.valueOf(totalItemCount));
				} else {
					counts.setText(totalCount);
				}
			}
		});
		backtop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setListViewPos(0);
			}
		});
		// Load-more starts off and is turned on only after page 1 returns a full page.
		layout.setLoadmoreable(false);
	}

	// 滚到顶部
	private void setListViewPos(int pos) {
		// On FROYO and later the list jumps to row 0 with no offset; on older versions it selects
		// pos. Either way the button is then hidden.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			listView.setSelectionFromTop(0, 0);
		} else {
			listView.setSelection(pos);
		}
		backtop.setVisibility(View.GONE);
	}

	@Override
	public void callBackBefore(WFNetTask task) {
	}

	@Override
	public void callBackAfter(WFNetTask task) {
		if (task.getServiceName().equals("hms_goods_list")) {
			progressBar.setVisibility(View.GONE);
			layout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void callBackServerSuccess(WFNetTask task, WFResponse wfResp) {
		String serviceName = task.getServiceName();
		if ("hms_goods_list".equals(serviceName)) {
			String page = task.getParams().get("page");
			WFResponseList<SHTuijian> bResult = (WFResponseList<SHTuijian>) wfResp;
			// This reads the total on every page, so the counter follows the latest reply.
			totalCount = String.valueOf(bResult.getTotalCount());
			ArrayList<SHTuijian> goods = bResult.getObjects();
			int sysPagesize = BaseApplication.getInstance().getSysInitInfo()
					.getSys_pagesize();
			if ("1".equals(page)) {
				layout.refreshSuccess();
				this.goods.clear();
				this.goods.addAll(goods);
				// Worked example: with a page size of 10, a first page of 7 rows turns load-more
				// off, and a first page of 10 turns it on.
				if (goods.size() < sysPagesize) {
					layout.setLoadmoreable(false);
				} else {
					layout.setLoadmoreable(true);
				}
			} else {
				layout.loadmoreSuccess();
				// A later page that has rows is appended, and if it is short, load-more turns off.
				// An empty page turns load-more off and shows the end-of-list toast.
				if (goods.size() > 0) {
					this.goods.addAll(goods);
					if (goods.size() < sysPagesize) {
						layout.setLoadmoreable(false);
					}
				} else {
					layout.setLoadmoreable(false);
					WFToast.showShortToast(getActivity(), "已经到最后啦");
				}
			}
			freshData();
		}
	}

	private void freshData() {
		// The adapter is built once over goods. Later calls set the empty-list text again and
		// notify it.
		if (adapter == null) {
			adapter = new TuijianAdapter(getActivity(), goods);
			adapter.setEmptyString("暂无数据");
			listView.setAdapter(adapter);
		} else {
			adapter.setEmptyString("暂无数据");
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void callBackServerFailed(WFNetTask task, WFResponse wfResp) {
		if (task.getServiceName().equals("hms_goods_list")) {
			String page = task.getParams().get("page");
			// A failed first page still calls freshData, so the adapter exists and can show its
			// empty-list text.
			if ("1".equals(page)) {
				layout.refreshFailed();
				freshData();
			} else {
				layout.loadmoreFailed();
				// The next load-more asks for the failed page again.
				currentPage--;
			}
			if (WFFunc.isNull(wfResp.getMsg())) {
				this.showTextDialog("加载失败");
			} else {
				this.showTextDialog(wfResp.getMsg());
			}
		}
	}

	@Override
	public void callBackFailed(WFNetTask task, int failedType) {
		// 此处是基础回调，是否需要区分加载、下拉、上拉所以把三个都设置一样，如有需求更改次方法
		if (task.getServiceName().equals("hms_goods_list")) {
			// The page is handled the same way as a server failure, except that page 1 does not
			// rebuild the adapter and the message is always the fixed text.
			String page = task.getParams().get("page");
			if ("1".equals(page)) {
				layout.refreshFailed();
			} else {
				layout.loadmoreFailed();
				currentPage--;
			}
			this.showTextDialog("加载失败");
		}
	}

}
