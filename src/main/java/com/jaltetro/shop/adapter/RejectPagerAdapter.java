/*
 * Builds one ViewPager page per Params, each a pull-to-refresh list of reject bills loaded page by
 * page over the network. For each page, instantiateItem creates a WFNetWorker and an
 * OnStartListener that sends reject_list requests with the page's keytype and a page number. It
 * also creates an OnTaskExecuteListener that takes the replies, keeps the accumulated bills and
 * feeds a RejectAdapter. The first time a page becomes primary, setPrimaryItem starts its refresh,
 * so pages load only when first shown. A server error 99 starts a re-login from stored
 * preferences, and a successful login refreshes the list again.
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
import com.jaltetro.shop.model.RejectBill;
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

public class RejectPagerAdapter extends PagerAdapter {
	private Context context;
	private ArrayList<Params> paramsList;

	public RejectPagerAdapter(Context mContext, ArrayList<Params> paramsList) {
		this.context = mContext;
		this.paramsList = paramsList;
	}

	@Override
	public int getCount() {
		return paramsList == null ? 0 : paramsList.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object view) {
		return arg0 == view;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		Params params = paramsList.get(position);
		// isFirstSetPrimary lives on the Params object, so this automatic refresh fires once per
		// Params for the adapter's lifetime.
		if (params.isFirstSetPrimary) {
			RefreshLoadmoreLayout layout = (RefreshLoadmoreLayout) ((View) object)
					.findViewById(R.id.refreshLoadmoreLayout);
			// The refresh goes through the layout's own start listener, the same path a user pull
			// takes, so current_page is reset and page "1" requested.
			layout.getOnStartListener().onStartRefresh(layout);
			params.isFirstSetPrimary = false;
		}
		super.setPrimaryItem(container, position, object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A child already made for this page, tagged with its Params, is returned as is, so a
		// page's view and listeners are built only once, whatever order the pages are made in.
		View view = container.findViewWithTag(paramsList.get(position));
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.pageritem_rllistview_progress, null);
			RefreshLoadmoreLayout layout = (RefreshLoadmoreLayout) view
					.findViewById(R.id.refreshLoadmoreLayout);

			Params params = paramsList.get(position);
			WFNetWorker netWorker = new WFNetWorker(context);
			netWorker.setTaskListener(new OnTaskExecuteListener(context, view,
					params));

			layout.setOnStartListener(new OnStartListener(params, netWorker,
					view));
			// The Params object is the tag matched by findViewWithTag above; the view itself is
			// returned as the page key, so isViewFromObject compares by identity.
			view.setTag(params);
			container.addView(view);
		}
		return view;
	}

	/**
	 * 
	 * <p>
	 * <b>完整类名：</b>com.jaltetro.shop.adapter.RejectPagerAdapter.OnStartListener
	 * </p>
	 * <p>
	 * <b>类描述：</b>专门处理刷新和加载更多数据的监听
	 */
	private class OnStartListener implements
			WFRefreshLoadmoreLayout.OnStartListener {
		private Params params;
		private WFNetWorker netWorker;
		private RefreshLoadmoreLayout layout;
		private WFListView listView;
		/**
		 * Refresh resets this to 1. Load more increments it before requesting, so the first load
		 * more after a refresh asks for page 2; a failed load more takes it back.
		 */
		private Integer current_page = 1;

		public OnStartListener(Params params, WFNetWorker netWorker, View view) {
			super();
			this.params = params;
			this.netWorker = netWorker;
			layout = (RefreshLoadmoreLayout) view
					.findViewById(R.id.refreshLoadmoreLayout);
			listView = (WFListView) layout.findViewById(R.id.listview);
		}

		/**
		 * 刷新单据列表
		 */
		@Override
		public void onStartRefresh(WFRefreshLoadmoreLayout v) {
			current_page = 1;
			// Example: after a refresh, current_page is 1 and the request carries "1", which the
			// success callback treats as a refresh.
			billList(params.keytype, current_page.toString());
		}

		/**
		 * 调整加载更多单据列表清单
		 */
		@Override
		public void onStartLoadmore(WFRefreshLoadmoreLayout v) {
			// Example: after a refresh, two load mores ask for "2" and then "3". If "3" fails, the
			// failure callbacks decrement current_page back to 2, so the next load more asks for
			// "3" again.
			current_page++;
			billList(params.keytype, current_page.toString());
		}

		private void billList(String keytype, String page) {
			// The reply arrives asynchronously at the OnTaskExecuteListener set on this netWorker,
			// which reads the page number back from the task params.
			BaseNetService.reject_list(netWorker, keytype, page);
		}
	}

	private class OnTaskExecuteListener extends WFNetTaskListener {

		private Params params;
		private RejectAdapter adapter;
		private RefreshLoadmoreLayout layout;
		private ProgressBar progressBar;
		/**
		 * Bills accumulated across pages. The RejectAdapter is built over this same list, so the
		 * clear and addAll calls below change what it shows once notified.
		 */
		private ArrayList<RejectBill> bills = new ArrayList<RejectBill>();
		private WFListView listView;

		public OnTaskExecuteListener(Context context, View v, Params params) {
			layout = (RefreshLoadmoreLayout) v
					.findViewById(R.id.refreshLoadmoreLayout);
			progressBar = (ProgressBar) v.findViewById(R.id.progressbar);
			listView = (WFListView) layout.findViewById(R.id.listview);
			this.params = params;
		}

		@Override
		public void callBackBefore(WFNetWorker netWorker, WFNetTask task) {
			String serviceName = task.getServiceName();
			if ("reject_list".equals(serviceName)) {
				// The progress bar appears only for reject_list requests; a login request leaves
				// it alone.
				progressBar.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void callBackAfter(WFNetWorker netWorker, WFNetTask task) {
			String serviceName = task.getServiceName();
			if ("reject_list".equals(serviceName)) {
				progressBar.setVisibility(View.GONE);
				// The list layout becomes visible after the first reply, whether that reply
				// succeeded or failed.
				layout.setVisibility(View.VISIBLE);
			}
		}

		@SuppressWarnings("unchecked")
		@Override
		public void callBackServerSuccess(WFNetWorker netWorker,
				WFNetTask task, WFResponse wfResp) {
			String serviceName = task.getServiceName();
			if ("reject_list".equals(serviceName)) {
				String page = task.getParams().get("page");
				WFResponseList<RejectBill> billResult = (WFResponseList<RejectBill>) wfResp;
				ArrayList<RejectBill> bills = billResult.getObjects();

				int sysPagesize = BaseApplication.getInstance()
						.getSysInitInfo().getSys_pagesize();

				// Refresh replaces the whole list. Example: with a system page size of 10, a reply
				// of 7 bills turns load more off, and a reply of 10 turns it on.
				if ("1".equals(page)) {// 刷新
					layout.refreshSuccess();
					this.bills.clear();

					this.bills.addAll(bills);
					if (bills.size() < sysPagesize) {
						layout.setLoadmoreable(false);
					} else {
						layout.setLoadmoreable(true);
					}

				} else {// 加载更多
					// A full page appends and leaves load more as it was, a short page appends and
					// turns it off, and an empty page turns it off and shows an end-of-list toast.
					if (bills.size() > 0) {
						layout.loadmoreSuccess();
						this.bills.addAll(bills);
						if (bills.size() < sysPagesize) {
							layout.setLoadmoreable(false);
						}
					} else {// 没获取到，则到底不在刷新
						layout.loadmoreSuccess();
						layout.setLoadmoreable(false);
						WFToast.showShortToast(context, "已经到最后啦");
					}
				}
				freshBillAdapter();
			} else if ("client_login".equals(serviceName)) {
				WFResponseList<User> response = (WFResponseList<User>) wfResp;

				if (response != null && response.getObjects() != null) {
					// Only the first returned User is stored in BaseApplication.
					User user = response.getObjects().get(0);
					BaseApplication.getInstance().setUser(user);
					String type = task.getParams().get("keytype");
					// Login type "2" is saved as ist "yes" and any other type as "no"; the error
					// 99 branch below reads this to pick which login to send.
					if ("2".equals(type)) {
						WFSP.set(context, "ist", "yes");
					} else {
						WFSP.set(context, "ist", "no");
					}
					// The list is asked for again under the new session.
					layout.getOnStartListener().onStartRefresh(layout);
				}
			}
		}

		@Override
		public void callBackServerFailed(WFNetWorker netWorker,
				WFNetTask task, WFResponse wfResp) {
			String serviceName = task.getServiceName();

			// Error 99 starts a re-login with the stored credentials. "no" uses username and
			// password, and "yes" uses the third-party data only when thirduid is present. No
			// toast is shown; a list ends its refresh or load more here, and the re-login's
			// success loads it again.
			if (99 == wfResp.getError_code()) {
				if ("reject_list".equals(serviceName)) {
					layout.refreshFailed();
					layout.loadmoreFailed();
				}
				String username = WFSP.get(context, "username");
				String password = WFSP.get(context, "password");
				if ("no".equals(WFSP.get(context, "ist"))) {

					BaseNetService.client_login(context, netWorker, username,
							password, "1", "0", "", "", "", "", "", "", "");

				} else if ("yes".equals(WFSP.get(context, "ist"))) {
					String thirdtype = WFSP.get(context, "thirdtype");
					String thirduid = WFSP.get(context, "thirduid");
					String avatar = WFSP.get(context, "avatar");
					String nickname = WFSP.get(context, "nickname");
					String sex = WFSP.get(context, "sex");
					String age = WFSP.get(context, "age");
					String limit = WFSP.get(context, "limit");
					String unionid = WFSP.get(context, "unionid");
					if (!WFFunc.isNull(thirduid)) {

						BaseNetService.client_login(context, netWorker, "", "",
								"2", thirdtype, thirduid, avatar, nickname,
								sex, age, limit, unionid);

					}
				}
			} else {
				if ("reject_list".equals(serviceName)) {

					if (WFFunc.isNull(wfResp.getMsg())) {
						WFToast.showLongToast(context, "获取数据失败");
					} else {
						WFToast.showLongToast(context, wfResp.getMsg());
					}
					// Refresh and load more are told apart by the page param, and a failed load
					// more rolls current_page back so the same page is asked for next time.
					if ("1".equals(task.getParams().get("page"))) {
						layout.refreshFailed();
					} else {
						layout.loadmoreFailed();
						((OnStartListener) layout.getOnStartListener()).current_page--;
					}

					freshBillAdapter();
				}

			}
		}

		@Override
		public void callBackFailed(WFNetWorker netWorker, WFNetTask task,
				int failedType) {
			String serviceName = task.getServiceName();
			if ("reject_list".equals(serviceName)) {
				WFToast.showLongToast(context, "获取数据失败");
				if ("1".equals(task.getParams().get("page"))) {
					layout.refreshFailed();
				} else {
					layout.loadmoreFailed();
					((OnStartListener) layout.getOnStartListener()).current_page--;
				}
			}

			// This runs after a failure of any service, so the adapter and its empty row appear
			// even when the first request never reached the server.
			freshBillAdapter();
		}

		private void freshBillAdapter() {
			// The adapter is made on the first reply and bound to the list; later replies only
			// notify it, since it already wraps this listener's bills list.
			if (adapter == null) {
				adapter = new RejectAdapter(context, bills);
				adapter.setEmptyString("暂无符合条件的数据");
				listView.setAdapter(adapter);
			} else {
				adapter.setEmptyString("暂无符合条件的数据");
				adapter.notifyDataSetChanged();
			}
		}

	}

	/**
	 * Per-page settings: the keytype sent with every reject_list request, and the flag that makes
	 * the first setPrimaryItem start a refresh. Each Params also tags its page view and equals is
	 * not overridden, so every page needs its own Params object.
	 */
	public static class Params {
		public Params(String keytype) {
			super();
			this.keytype = keytype;
		}

		String keytype;
		boolean isFirstSetPrimary = true;
	}
}
