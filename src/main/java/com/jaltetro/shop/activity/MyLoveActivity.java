/*
 * Lists the goods the user follows, page by page, with pull-to-refresh and load-more, and lets a
 * button on each row unfollow its goods. Each request goes through BaseNetService with this
 * activity's net worker, and the callBack methods pick out the love_goods_list and love_remove
 * replies by service name. The loves list is shared with the inner adapter, so list replies
 * replace or extend it and freshData then redraws. currentPage tracks the last page asked for; a
 * successful unfollow resets it and reloads page one.
 */
package com.jaltetro.shop.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaltetro.shop.BaseActivity;
import com.jaltetro.shop.BaseApplication;
import com.jaltetro.shop.BaseNetService;
import com.jaltetro.shop.R;
import com.jaltetro.shop.model.Love;
import com.jaltetro.shop.view.RefreshLoadmoreLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import whb.framework.adapter.WFAdapter;
import whb.framework.net.WFNetTask;
import whb.framework.net.WFResponse;
import whb.framework.net.WFResponseList;
import whb.framework.util.WFFunc;
import whb.framework.util.WFToast;
import whb.framework.view.WFListView;
import whb.framework.view.WFRefreshLoadmoreLayout;

/**
 * 我的关注：关注的商品分页列表，可取消关注
 */
public class MyLoveActivity extends BaseActivity {
	private TextView titleText;
	private ImageButton titleLeft;
	private Button titleRight;
	private RefreshLoadmoreLayout layout;
	private ProgressBar progressBar;
	private WFListView listView;
	private LoveAdapter adapter;
	private ArrayList<Love> loves = new ArrayList<Love>();
	/**
	 * Last page requested: refresh sets it back to 1, and each load-more adds 1 before asking for
	 * that page.
	 */
	private Integer currentPage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_mylove);
		super.onCreate(savedInstanceState);
		getList("1");
	}

	private void getList(String page) {
		BaseNetService.love_list(getNetWorker(), page);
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
		titleText.setText("我的关注");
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
				getList(currentPage.toString());
			}

			@Override
			public void onStartLoadmore(WFRefreshLoadmoreLayout view) {
				currentPage++;
				getList(currentPage.toString());
			}
		});
	}

	@Override
	public void callBackBefore(WFNetTask task) {
		super.callBackBefore(task);
		if ("love_remove".equals(task.getServiceName())) {
			showProgressDialog("正在取消关注");
		}
	}

	@Override
	public void callBackAfter(WFNetTask task) {
		super.callBackAfter(task);
		String serviceName = task.getServiceName();
		if ("love_goods_list".equals(serviceName)) {
			// Any list reply, success or failure, swaps the initial progress bar for the list
			// layout.
			progressBar.setVisibility(View.GONE);
			layout.setVisibility(View.VISIBLE);
		}
		if ("love_remove".equals(serviceName)) {
			cancelProgressDialog();
		}
	}

	@Override
	public void callBackServerSuccess(WFNetTask task, WFResponse wfResp) {
		super.callBackServerSuccess(task, wfResp);
		String serviceName = task.getServiceName();
		if ("love_goods_list".equals(serviceName)) {
			// The page number is read back from the request, so a reply counts as a refresh or an
			// append by what was asked, not by the current value of currentPage.
			String page = task.getParams().get("page");
			@SuppressWarnings("unchecked")
			ArrayList<Love> items = ((WFResponseList<Love>) wfResp).getObjects();
			int sysPagesize = BaseApplication.getInstance().getSysInitInfo().getSys_pagesize();
			// Page 1 replaces the whole list. Load-more stays enabled only when a full page came
			// back: with a page size of 10, 10 items allow another load and 7 do not.
			if ("1".equals(page)) {
				layout.refreshSuccess();
				loves.clear();
				loves.addAll(items);
				layout.setLoadmoreable(items.size() >= sysPagesize);
			} else {
				layout.loadmoreSuccess();
				// Later pages append. A short page, e.g. 4 of 10, disables load-more, and an empty
				// page also shows the end-of-list toast.
				if (items.size() > 0) {
					loves.addAll(items);
					if (items.size() < sysPagesize) {
						layout.setLoadmoreable(false);
					}
				} else {
					layout.setLoadmoreable(false);
					WFToast.showShortToast(mContext, "已经到最后啦");
				}
			}
			freshData();
		}
		if ("love_remove".equals(serviceName)) {
			currentPage = 1;
			// After an unfollow the list is reloaded from page 1 rather than edited locally, so
			// the removed goods drop out and paging restarts.
			getList("1");
		}
	}

	@Override
	public void callBackServerFailed(WFNetTask task, WFResponse wfResp) {
		super.callBackServerFailed(task, wfResp);
		String serviceName = task.getServiceName();
		if ("love_goods_list".equals(serviceName)) {
			listFailed(task);
		}
		if ("love_remove".equals(serviceName)) {
			if (WFFunc.isNull(wfResp.getMsg())) {
				showTextDialog("取消关注失败");
			} else {
				showTextDialog(wfResp.getMsg());
			}
		}
	}

	@Override
	public void callBackFailed(WFNetTask task, int failedType) {
		super.callBackFailed(task, failedType);
		String serviceName = task.getServiceName();
		if ("love_goods_list".equals(serviceName)) {
			listFailed(task);
		}
		if ("love_remove".equals(serviceName)) {
			showTextDialog("取消关注失败");
		}
	}

	private void listFailed(WFNetTask task) {
		// A failed first page still calls freshData, so the adapter exists and its empty text can
		// show. A failed load-more only closes the footer and keeps the rows already shown.
		if ("1".equals(task.getParams().get("page"))) {
			layout.refreshFailed();
			freshData();
		} else {
			layout.loadmoreFailed();
		}
	}

	private void freshData() {
		// The adapter is built once, on the first reply. It reads the loves list directly, so
		// later replies only need notifyDataSetChanged.
		if (adapter == null) {
			adapter = new LoveAdapter(mContext);
			adapter.setEmptyString("您还没有关注的商品");
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * One row per favourite goods: picture, name, price and a button that removes it.
	 */
	private class LoveAdapter extends WFAdapter implements View.OnClickListener {
		public LoveAdapter(Context context) {
			super(context);
		}

		@Override
		public int getCount() {
			// With no goods the list still reports one row, which getView fills with the empty
			// view carrying the text set in freshData.
			return loves.size() == 0 ? 1 : loves.size();
		}

		@Override
		public boolean isEmpty() {
			return loves.size() == 0;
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
			if (isEmpty()) {
				return getEmptyView(parent);
			}
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_love, null);
			}
			Love love = loves.get(position);
			ImageLoader.getInstance().displayImage(love.getImgurl(),
					(ImageView) convertView.findViewById(R.id.image),
					BaseApplication.getInstance().getOptions(R.drawable.morenzheng));
			((TextView) convertView.findViewById(R.id.name)).setText(love.getName());
			((TextView) convertView.findViewById(R.id.price)).setText("￥" + love.getPrice());
			View remove = convertView.findViewById(R.id.remove);
			// Rows are recycled, so the Love for the row is stored on its button each time the row
			// is bound and read back in onClick.
			remove.setTag(R.id.TAG, love);
			remove.setOnClickListener(this);
			return convertView;
		}

		@Override
		public void onClick(View v) {
			Love love = (Love) v.getTag(R.id.TAG);
			// One adapter instance is the click listener for every row's button; the goods id
			// comes from that button's tag.
			BaseNetService.removeLove(getNetWorker(), "1", love.getGoods_id());
		}
	}
}
