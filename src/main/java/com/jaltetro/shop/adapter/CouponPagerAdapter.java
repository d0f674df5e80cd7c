/*
 * setPrimaryItem fires a page's first refresh when it is first shown; after that, pull to refresh
 * and load more drive its OnStartListener, which sends coupon_list with the page's keytype and
 * page number. Each reply reaches only that page's OnTaskExecuteListener, which files it by the
 * "page" parameter its task carried. A server error 99 sends client_login with credentials saved
 * in WFSP, and that login's success stores the user and the "ist" flag the next retry reads.
 */
package com.jaltetro.shop.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.jaltetro.shop.BaseApplication;
import com.jaltetro.shop.BaseNetService;
import com.jaltetro.shop.R;
import com.jaltetro.shop.model.Coupon;
import com.jaltetro.shop.model.User;
import com.jaltetro.shop.view.RefreshLoadmoreLayout;

import java.util.ArrayList;

import whb.framework.WFNetTaskListener;
import whb.framework.net.WFNetTask;
import whb.framework.net.WFNetWorker;
import whb.framework.net.WFResponse;
import whb.framework.net.WFResponseList;
import whb.framework.util.WFFunc;
import whb.framework.util.WFSP;
import whb.framework.util.WFToast;
import whb.framework.view.WFListView;
import whb.framework.view.WFRefreshLoadmoreLayout;

/**
 * 我的优惠券: one page of coupon_list per Params keytype, each with its own network worker,
 * task listener and CouponAdapter.
 */
public class CouponPagerAdapter extends PagerAdapter {
	private Context context;
	private ArrayList<Params> paramsList;

	public CouponPagerAdapter(Context mContext, ArrayList<Params> paramsList) {
		this.context = mContext;
		this.paramsList = paramsList;
	}

	@Override
	public int getCount() {
		// A null list gives an empty pager.
		return paramsList == null ? 0 : paramsList.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object view) {
		return arg0 == view;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		Params params = paramsList.get(position);
		// A page loads the first time it becomes primary; later loads come from refresh or load more.
		if (params.isFirstSetPrimary) {
			// The refresh goes through the OnStartListener attached in instantiateItem, so it
			// requests page 1 on this page's own worker.
			RefreshLoadmoreLayout layout = (RefreshLoadmoreLayout) ((View) object)
					.findViewById(R.id.refreshLoadmoreLayout);
			layout.getOnStartListener().onStartRefresh(layout);
			// The flag lives in Params, which outlasts the page view.
			params.isFirstSetPrimary = false;
		}
		super.setPrimaryItem(container, position, object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A child already at this index is reused; a page is inflated and wired only when none
		// exists.
		View view = container.getChildAt(position);
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.pageritem_rllistview_progress, null);
			RefreshLoadmoreLayout layout = (RefreshLoadmoreLayout) view
					.findViewById(R.id.refreshLoadmoreLayout);
			Params params = paramsList.get(position);
			// With one worker per page, each reply reaches the listener of the page that asked for
			// it.
			WFNetWorker netWorker = new WFNetWorker(context);
			netWorker.setTaskListener(new OnTaskExecuteListener(view));
			layout.setOnStartListener(new OnStartListener(params, netWorker));
			container.addView(view);
		}
		return view;
	}

	/**
	 * 专门处理刷新和加载更多数据的监听
	 */
	private class OnStartListener implements WFRefreshLoadmoreLayout.OnStartListener {
		private Params params;
		private WFNetWorker netWorker;
		/**
		 * Per-page counter: a refresh sends "1", and two load-mores after it send "2" then "3".
		 */
		private Integer current_page = 1;

		public OnStartListener(Params params, WFNetWorker netWorker) {
			this.params = params;
			this.netWorker = netWorker;
		}

		@Override
		public void onStartRefresh(WFRefreshLoadmoreLayout v) {
			current_page = 1;
			BaseNetService.coupon_list(netWorker, params.keytype, current_page.toString());
		}

		@Override
		public void onStartLoadmore(WFRefreshLoadmoreLayout v) {
			current_page++;
			BaseNetService.coupon_list(netWorker, params.keytype, current_page.toString());
		}
	}

	private class OnTaskExecuteListener extends WFNetTaskListener {
		/**
		 * coupons is the page's shown list; callBackServerSuccess's local coupons is the reply,
		 * copied into it.
		 */
		private CouponAdapter adapter;
		private RefreshLoadmoreLayout layout;
		private ProgressBar progressBar;
		private ArrayList<Coupon> coupons = new ArrayList<Coupon>();
		private WFListView listView;

		public OnTaskExecuteListener(View v) {
			layout = (RefreshLoadmoreLayout) v.findViewById(R.id.refreshLoadmoreLayout);
			progressBar = (ProgressBar) v.findViewById(R.id.progressbar);
			listView = (WFListView) layout.findViewById(R.id.listview);
		}

		/**
		 * The progress bar covers each coupon_list request; afterwards the list layout is made
		 * visible.
		 */
		@Override
		public void callBackBefore(WFNetWorker netWorker, WFNetTask task) {
			if ("coupon_list".equals(task.getServiceName())) {
				progressBar.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void callBackAfter(WFNetWorker netWorker, WFNetTask task) {
			if ("coupon_list".equals(task.getServiceName())) {
				progressBar.setVisibility(View.GONE);
				layout.setVisibility(View.VISIBLE);
			}
		}

		@SuppressWarnings("unchecked")
		@Override
		public void callBackServerSuccess(WFNetWorker netWorker, WFNetTask task, WFResponse wfResp) {
			String serviceName = task.getServiceName();
			if ("coupon_list".equals(serviceName)) {
				String page = task.getParams().get("page");
				ArrayList<Coupon> coupons = ((WFResponseList<Coupon>) wfResp).getObjects();
				int sysPagesize = BaseApplication.getInstance().getSysInitInfo().getSys_pagesize();
				if ("1".equals(page)) {// 刷新
					layout.refreshSuccess();
					this.coupons.clear();
					this.coupons.addAll(coupons);
					// With a page size of 10, a first page of 10 rows leaves load more on and a
					// page of 6 turns it off.
					layout.setLoadmoreable(coupons.size() >= sysPagesize);
				} else {// 加载更多
					layout.loadmoreSuccess();
					// A later page adds its rows and ends load more when short; an empty page ends
					// it and tells the user the end is reached.
					if (coupons.size() > 0) {
						this.coupons.addAll(coupons);
						if (coupons.size() < sysPagesize) {
							layout.setLoadmoreable(false);
						}
					} else {
						layout.setLoadmoreable(false);
						WFToast.showShortToast(context, "已经到最后啦");
					}
				}
				freshAdapter();
			} else if ("client_login".equals(serviceName)) {
				// The login reply's first object becomes the current user; "ist" becomes "yes"
				// when the task's keytype was "2", else "no", which picks the login the next error
				// 99 retries.
				User user = ((WFResponseList<User>) wfResp).getObjects().get(0);
				BaseApplication.getInstance().setUser(user);
				WFSP.set(context, "ist", "2".equals(task.getParams().get("keytype")) ? "yes" : "no");
			}
		}

		@Override
		public void callBackServerFailed(WFNetWorker netWorker, WFNetTask task, WFResponse wfResp) {
			// Error 99: the token is unknown, so log in again with the stored credentials.
			if (99 == wfResp.getError_code()) {
				// With "no", the saved username and password are sent with "1"; with "yes", the
				// saved third-party fields are sent with "2", but only when thirduid is set. Any
				// other state sends nothing.
				if ("no".equals(WFSP.get(context, "ist"))) {
					BaseNetService.client_login(context, netWorker, WFSP.get(context, "username"),
							WFSP.get(context, "password"), "1", "0", "", "", "", "", "", "", "");
				} else if ("yes".equals(WFSP.get(context, "ist")) && !WFFunc.isNull(WFSP.get(context, "thirduid"))) {
					BaseNetService.client_login(context, netWorker, "", "", "2",
							WFSP.get(context, "thirdtype"), WFSP.get(context, "thirduid"),
							WFSP.get(context, "avatar"), WFSP.get(context, "nickname"),
							WFSP.get(context, "sex"), WFSP.get(context, "age"),
							WFSP.get(context, "limit"), WFSP.get(context, "unionid"));
				}
			} else if ("coupon_list".equals(task.getServiceName())) {
				// Other coupon_list failures end the pending refresh or load more and show the
				// server message or a fallback.
				failed(task);
				WFToast.showLongToast(context, WFFunc.isNull(wfResp.getMsg()) ? "获取数据失败" : wfResp.getMsg());
			}
		}

		@Override
		public void callBackFailed(WFNetWorker netWorker, WFNetTask task, int failedType) {
			if ("coupon_list".equals(task.getServiceName())) {
				failed(task);
				WFToast.showLongToast(context, "获取数据失败");
			}
		}

		/**
		 * freshAdapter runs even on failure so a page that never loaded still gets its adapter.
		 */
		private void failed(WFNetTask task) {
			if ("1".equals(task.getParams().get("page"))) {
				layout.refreshFailed();
			} else {
				layout.loadmoreFailed();
			}
			freshAdapter();
		}

		/**
		 * The adapter is built once over this.coupons, so later changes need only
		 * notifyDataSetChanged.
		 */
		private void freshAdapter() {
			if (adapter == null) {
				adapter = new CouponAdapter(coupons, context);
				listView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
		}
	}

	public static class Params {
		public Params(String keytype) {
			super();
			this.keytype = keytype;
		}

		/**
		 * Sent as coupon_list's keytype for this page.
		 */
		String keytype;
		/** True until the page first becomes primary, which triggers its first refresh. */
		boolean isFirstSetPrimary = true;
	}
}
