/*
 * Feeds a ViewPager whose pages are each a pull-to-refresh order list for one keytype.
 * instantiateItem inflates a page and gives it its own WFNetWorker, an OnStartListener that sends
 * paged bill_list requests on that worker, and an OnTaskExecuteListener that receives every reply
 * on it. setPrimaryItem starts the first refresh when a page first becomes current. The reply
 * listener keeps the bills shown by an OrderAdapter, which is handed the same worker, and also
 * handles the remove, confirm, cancel and pay replies and the re-login that error code 99 starts.
 * The context is cast to MyOrderActivity for dialogs, so the adapter must be built with that
 * activity.
 */
package com.jaltetro.shop.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.jaltetro.shop.BaseApplication;
import com.jaltetro.shop.BaseNetService;
import com.jaltetro.shop.R;
import com.jaltetro.shop.activity.MyOrderActivity;
import com.jaltetro.shop.activity.PayOrderListActivity;
import com.jaltetro.shop.model.Bill;
import com.jaltetro.shop.model.Recharge;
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

public class OrderPagerAdapter extends PagerAdapter {
    private Context context;
    /**
     * Holds one Params per page, in page order. Each Params also tags its page view and carries
     * the first-refresh flag, so entries must be distinct objects; if one object appeared twice,
     * findViewWithTag would hand the second position the first page's view.
     */
    private ArrayList<Params> paramsList;

    public OrderPagerAdapter(Context mContext, ArrayList<Params> paramsList) {
        this.context = mContext;
        this.paramsList = paramsList;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages.
        return paramsList == null ? 0 : paramsList.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // instantiateItem returns the page view itself as its key object, so a page matches only
        // its own view.
        return arg0 == arg1;
    }

    /*
     * 页面首次成为当前页时触发刷新
     */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The pager may call this many times for the same page, so the flag on its Params limits
        // the automatic refresh to the first time. The refresh goes through the listener set in
        // instantiateItem, the same path as a user pull.
        Params params = paramsList.get(position);
        if (params.isFirstSetPrimary) {
            RefreshLoadmoreLayout refreshLoadmoreLayout = (RefreshLoadmoreLayout) ((View) object).findViewById(R.id.refreshLoadmoreLayout);
            refreshLoadmoreLayout.getOnStartListener().onStartRefresh(refreshLoadmoreLayout);

            params.isFirstSetPrimary = false;
        }

        super.setPrimaryItem(container, position, object);
    }

    /**
     * A new page is inflated without a parent and added to the container here. The returned view
     * is also the key object checked in isViewFromObject.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A view already made for this page, tagged with its Params, is returned as is, with no
        // new inflate, worker or listeners. Pages may be made in any order, e.g. a later tab first.
        View view = container.findViewWithTag(paramsList.get(position));
        if (view == null) {
            // The layout supplies the refresh layout, its list view and a progress bar. The bar
            // shows until the first bill_list reply or network failure swaps it for the list.
            view = LayoutInflater.from(context).inflate(R.layout.pageritem_rllistview_progress, null);
            RefreshLoadmoreLayout refreshLoadmoreLayout = (RefreshLoadmoreLayout) view.findViewById(R.id.refreshLoadmoreLayout);

            Params params = paramsList.get(position);
            // Each page gets its own worker and listener, so replies to one tab's requests only
            // touch that tab's views and list.
            WFNetWorker netWorker = new WFNetWorker(context);
            netWorker.setTaskListener(new OnTaskExecuteListener(context, view, params));

            refreshLoadmoreLayout.setOnStartListener(new OnStartListener(params, netWorker, view));

            // Tagging with the Params lets a later call for this position find this view instead
            // of inflating another.
            view.setTag(params);
            container.addView(view);
        }
        return view;
    }


    /**
     * Turns pull-to-refresh and load-more gestures on one page into bill_list requests, and
     * remembers the page number of the last request sent.
     */
    private class OnStartListener implements WFRefreshLoadmoreLayout.OnStartListener {
        private Params params;
        /**
         * The page counter is shared with OnTaskExecuteListener, which decrements it after a
         * failed load-more. It is sent as a decimal string, and the reply handlers treat the
         * string "1" as a refresh.
         */
        private Integer current_page = 1;
        private WFNetWorker netWorker;

        private RefreshLoadmoreLayout refreshLoadmoreLayout;
        private WFListView listView;

        public OnStartListener(Params params, WFNetWorker netWorker, View view) {
            this.params = params;
            this.netWorker = netWorker;
            refreshLoadmoreLayout = (RefreshLoadmoreLayout) view.findViewById(R.id.refreshLoadmoreLayout);
            listView = (WFListView) refreshLoadmoreLayout.findViewById(R.id.listview);
        }

        @Override
        public void onStartRefresh(WFRefreshLoadmoreLayout v) {
            // A refresh always restarts at page 1, so its reply replaces the whole list rather
            // than appending.
            current_page = 1;
            billList(params.keytype, current_page.toString());

        }

        @Override
        public void onStartLoadmore(WFRefreshLoadmoreLayout v) {
            // The counter goes up before the request is sent. The second load-more asks for page
            // 3; a failed load-more takes it back.
            current_page++;
            billList(params.keytype, current_page.toString());
        }

        /**
         * The tab's keytype and the page go to bill_list on this page's worker, whose
         * OnTaskExecuteListener handles the reply.
         */
        private void billList(final String keytype, String current_page) {
            BaseNetService.bill_list(netWorker, keytype, current_page);
        }

    }

    /**
     * Receives every task on one page's worker, both the bill_list pages and the order actions,
     * and updates that page's views, list and activity dialogs.
     */
    private class OnTaskExecuteListener extends WFNetTaskListener {
        /**
         * This is the one list instance handed to OrderAdapter. Replies clear and fill it in place
         * and never replace it, so the adapter keeps seeing current data.
         */
        private ArrayList<Bill> bills = new ArrayList<>();

        private RefreshLoadmoreLayout refreshLoadmoreLayout;
        private ProgressBar progressBar;
        private WFListView listView;
        /**
         * Created by the first successful bill_list. The action branches read adapter.bill and
         * adapter.bills, so they rely on a list having loaded.
         */
        private OrderAdapter adapter;

        private Params params;

        public OnTaskExecuteListener(Context context, View view, Params params) {
            refreshLoadmoreLayout = (RefreshLoadmoreLayout) view.findViewById(R.id.refreshLoadmoreLayout);
            progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
            listView = (WFListView) refreshLoadmoreLayout.findViewById(R.id.listview);
            this.params = params;

        }

        @Override
        public void callBackBefore(WFNetWorker netWorker, WFNetTask task) {
            String serviceName = task.getServiceName();
            // Only the four order actions show a progress dialog; bill_list relies on the page's
            // own progress bar and refresh animation.
            if ("bill_client_remove".equals(serviceName)) {
                ((MyOrderActivity) context).showProgressDialog("正在删除订单");
            } else if ("bill_client_confirm".equals(serviceName)) {
                ((MyOrderActivity) context).showProgressDialog("正在确认收货");
            } else if ("bill_client_cancel".equals(serviceName)) {
                ((MyOrderActivity) context).showProgressDialog("正在取消订单");
            } else if ("bill_client_pay".equals(serviceName)) {
                ((MyOrderActivity) context).showProgressDialog("正在获取支付方式");
            }
        }

        @Override
        public void callBackAfter(WFNetWorker netWorker, WFNetTask task) {
            String serviceName = task.getServiceName();
            // The first bill_list reply of any kind hides the progress bar and reveals the list;
            // later calls just set the same visibility again.
            if ("bill_list".equals(serviceName)) {
                progressBar.setVisibility(View.GONE);
                refreshLoadmoreLayout.setVisibility(View.VISIBLE);
            } else if ("bill_client_remove".equals(serviceName) || "bill_client_confirm".equals(serviceName)
                    || "bill_client_cancel".equals(serviceName) || "bill_client_pay".equals(serviceName)) {
                ((MyOrderActivity) context).cancelProgressDialog();
            }

        }

        @Override
        public void callBackServerSuccess(WFNetWorker netWorker, WFNetTask task, WFResponse wfResp) {
            String serviceName = task.getServiceName();
            if ("bill_list".equals(serviceName)) {
                String page = task.getParams().get("page");
                WFResponseList<Bill> billResult = (WFResponseList<Bill>) wfResp;
                // This local list shadows the field; its rows are copied into this.bills below.
                ArrayList<Bill> bills = billResult.getObjects();

                // A page shorter than the system page size means there is no more. For example,
                // with a size of 10, a refresh returning 10 bills enables load-more, and one
                // returning 7 disables it.
                int sys_pagesize = BaseApplication.getInstance().getSysInitInfo().getSys_pagesize();
                if ("1".equals(page)) {
                    refreshLoadmoreLayout.refreshSuccess();
                    this.bills.clear();
                    this.bills.addAll(bills);
                    if (bills.size() < sys_pagesize) {
                        refreshLoadmoreLayout.setLoadmoreable(false);
                    } else {
                        refreshLoadmoreLayout.setLoadmoreable(true);
                    }
                } else {
                    // A full load-more page leaves load-more on as it already is. A short page
                    // turns it off, and an empty page turns it off and shows an end-of-list toast.
                    if (bills.size() > 0) {
                        refreshLoadmoreLayout.loadmoreSuccess();
                        this.bills.addAll(bills);
                        if (bills.size() < sys_pagesize) {
                            refreshLoadmoreLayout.setLoadmoreable(false);
                        }
                    } else {
                        refreshLoadmoreLayout.loadmoreSuccess();
                        refreshLoadmoreLayout.setLoadmoreable(false);
                        WFToast.showShortToast(OrderPagerAdapter.this.context, "已经到最后啦");
                    }
                }
                // This runs for every bill_list success, so the first one also creates the
                // adapter.
                freshBillAdapter(netWorker);
            } else if ("bill_client_remove".equals(serviceName)) {
                ((MyOrderActivity) context).showTextDialog("删除成功");
                // The acted-on order is the adapter's bill field. It is removed from the adapter's
                // list locally, without reloading from the server.
                adapter.bills.remove(adapter.bill);
                adapter.notifyDataSetChanged();
            } else if ("bill_client_confirm".equals(serviceName)) {
                ((MyOrderActivity) context).showTextDialog("收货成功");
                // Confirm and cancel change the order's fields in place and redraw, again without
                // a new bill_list.
                adapter.bill.setGoodstype("3");
                adapter.bill.setReplyflag("0");
                adapter.notifyDataSetChanged();
            } else if ("bill_client_cancel".equals(serviceName)) {
                adapter.bill.setGoodstype("-1");
                adapter.notifyDataSetChanged();
            } else if ("bill_client_pay".equals(serviceName)) {
                // The reply is cast to Recharge. Its pay id and type "2" open
                // PayOrderListActivity; a null reply opens nothing.
                Recharge recharge = (Recharge) wfResp;
                if (null != recharge) {
                    Intent intent = new Intent(context, PayOrderListActivity.class);
                    intent.putExtra("payid", recharge.getPay_id());
                    intent.putExtra("type", "2");
                    context.startActivity(intent);
                }
            } else if ("client_login".equals(serviceName)) {
                // Success of the re-login started in callBackServerFailed. The first user becomes
                // the app user, and "ist" records whether this was the keytype "2" login, which
                // the next re-login reads to pick its branch.
                WFResponseList<User> userResult = (WFResponseList<User>) wfResp;
                if (null != userResult && null != userResult.getObjects()) {

                    User user = userResult.getObjects().get(0);
                    BaseApplication.getInstance().setUser(user);
                    String keytype = task.getParams().get("keytype");
                    if ("2".equals(keytype)) {
                        WFSP.set(context, "ist", "yes");
                    } else {
                        WFSP.set(context, "ist", "no");
                    }
                    // The list is asked for again under the new session.
                    refreshLoadmoreLayout.getOnStartListener().onStartRefresh(refreshLoadmoreLayout);
                }
            }
        }

        @Override
        public void callBackServerFailed(WFNetWorker netWorker, WFNetTask task, WFResponse wfResp) {
            String serviceName = task.getServiceName();
            // This is checked before the service name. Error code 99 on any request starts a
            // re-login, and none of the per-service branches below run. A bill list ends its
            // refresh or load-more here; the re-login's success loads it again.
            if (99 == wfResp.getError_code()) {
                if ("bill_list".equals(serviceName)) {
                    refreshLoadmoreLayout.refreshFailed();
                    refreshLoadmoreLayout.loadmoreFailed();
                }
                // Re-login uses credentials saved in WFSP. With "ist" set to "no" it sends
                // username and password with keytype "1". With "yes" it sends the saved
                // third-party fields with keytype "2", but only when thirduid is non-empty. Any
                // other value sends nothing, and the list stays as its failure left it.
                String username = WFSP.get(context, "username");
                String password = WFSP.get(context, "password");

                if ("no".equals(WFSP.get(context, "ist"))) {
                    BaseNetService.client_login(context, netWorker,
                            username, password, "1", "0", "", "", "", "", "", "", "");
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
                        BaseNetService.client_login(context, netWorker,
                                "", "", "2", thirdtype, thirduid, avatar, nickname,
                                sex, age, limit, unionid);
                    }
                }
            } else if ("bill_list".equals(serviceName)) {
                String page = task.getParams().get("page");
                // Only a failed refresh shows the server message. A failed load-more ends the
                // loading state and takes its page back, so the next load-more asks for it again.
                if ("1".equals(page)) {
                    refreshLoadmoreLayout.refreshFailed();
                    if (!WFFunc.isNull(wfResp.getMsg())) {
                        ((MyOrderActivity) context).showTextDialog(wfResp.getMsg());
                    }
                } else {
                    refreshLoadmoreLayout.loadmoreFailed();
                    ((OnStartListener) refreshLoadmoreLayout.getOnStartListener()).current_page--;
                }
            } else if ("bill_client_remove".equals(serviceName)) {
                // Each order action shows the server message when it has one, else its own fixed
                // failure text.
                if (!WFFunc.isNull(wfResp.getMsg())) {
                    ((MyOrderActivity) context).showTextDialog(wfResp.getMsg());
                } else {
                    ((MyOrderActivity) context).showTextDialog("删除失败");
                }
            } else if ("bill_client_confirm".equals(serviceName)) {
                if (!WFFunc.isNull(wfResp.getMsg())) {
                    ((MyOrderActivity) context).showTextDialog(wfResp.getMsg());
                } else {
                    ((MyOrderActivity) context).showTextDialog("确认收货失败");
                }
            } else if ("bill_client_cancel".equals(serviceName)) {
                if (!WFFunc.isNull(wfResp.getMsg())) {
                    ((MyOrderActivity) context).showTextDialog(wfResp.getMsg());
                } else {
                    ((MyOrderActivity) context).showTextDialog("取消订单失败");
                }
            } else if ("bill_client_pay".equals(serviceName)) {
                if (!WFFunc.isNull(wfResp.getMsg())) {
                    ((MyOrderActivity) context).showTextDialog(wfResp.getMsg());
                } else {
                    ((MyOrderActivity) context).showTextDialog("获取支付信息失败");
                }
            }
        }

        @Override
        public void callBackFailed(WFNetWorker netWorker, WFNetTask task, int errorType) {
            // errorType is not read. Each order action just shows its fixed failure text, the same
            // fallback used when a server failure has no message.
            String serviceName = task.getServiceName();
            if ("bill_list".equals(serviceName)) {
                // On a network failure, bill_list reveals the list and ends its refresh or
                // load-more, as a failed reply does.
                progressBar.setVisibility(View.GONE);
                refreshLoadmoreLayout.setVisibility(View.VISIBLE);
                if ("1".equals(task.getParams().get("page"))) {
                    refreshLoadmoreLayout.refreshFailed();
                } else {
                    refreshLoadmoreLayout.loadmoreFailed();
                    ((OnStartListener) refreshLoadmoreLayout.getOnStartListener()).current_page--;
                }
            } else if ("bill_client_remove".equals(serviceName)) {
                ((MyOrderActivity) context).showTextDialog("删除失败");
            } else if ("bill_client_confirm".equals(serviceName)) {
                ((MyOrderActivity) context).showTextDialog("确认收货失败");
            } else if ("bill_client_cancel".equals(serviceName)) {
                ((MyOrderActivity) context).showTextDialog("取消订单失败");
            } else if ("bill_client_pay".equals(serviceName)) {
                ((MyOrderActivity) context).showTextDialog("获取支付信息失败");
            }
        }

        /**
         * The adapter is built once around this.bills and the page's worker, so later pages only
         * need a redraw. The empty text is set on both paths.
         */
        private void freshBillAdapter(WFNetWorker netWorker) {
            if (adapter == null) {
                adapter = new OrderAdapter(context, bills, netWorker);
                adapter.setEmptyString("暂无符合条件的订单");
                listView.setAdapter(adapter);
            } else {
                adapter.setEmptyString("暂无符合条件的订单");
                adapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * One tab's settings; the object's identity also tags the page view.
     */
    public static class Params {
        /**
         * Cleared by setPrimaryItem after the first automatic refresh, and never set again.
         */
        boolean isFirstSetPrimary = true;
        /**
         * Sent with every bill_list request for this tab.
         */
        String keytype;

        public Params(String keytype) {
            this.keytype = keytype;

        }
    }

}
