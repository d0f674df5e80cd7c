/*
 * Shows one category's products, fetched page by page, inside a refresh/load-more layout. onCreate
 * requests the first page. Pull-to-refresh resets currentPage to 1, load-more adds 1, and both
 * then call getBlogList. The network callbacks act only on goods_list tasks: they toggle the
 * progress bar, replace or append to the blogs list, and decide whether load-more stays on. A
 * blank header as tall as headH keeps the first row clear of the overlaid title area, and scroll
 * events go to the TabBaseFramentListener so the host can move that area.
 */
package com.jaltetro.shop.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.jaltetro.shop.BaseApplication;
import com.jaltetro.shop.BaseFragment;
import com.jaltetro.shop.BaseNetService;
import com.jaltetro.shop.R;
import com.jaltetro.shop.TabBaseFramentListener;
import com.jaltetro.shop.adapter.ProductListAdapter;
import com.jaltetro.shop.model.Product;
import com.jaltetro.shop.view.RefreshLoadmoreLayout;

import java.util.ArrayList;

import whb.framework.net.WFNetTask;
import whb.framework.net.WFResponse;
import whb.framework.net.WFResponseList;
import whb.framework.util.WFFunc;
import whb.framework.util.WFToast;
import whb.framework.view.WFRefreshLoadmoreLayout;

/**
 * 分类商品列表（ProductListActivity 的内容）。列表顶部留出与浮在其上的标题区同高的空白，
 * 滚动时通知 TabBaseFramentListener 让标题区随之上移。
 */
public class ProductFragment extends BaseFragment implements AbsListView.OnScrollListener {

	/** goods_list 的 keytype：按商品分类 */
	public static final String KEYTYPE_TYPE = "1";

	private String typeId;
	/**
	 * Pixel height of the blank list header; findView and resetHeaderView both size the header
	 * from this value.
	 */
	private int headH;
	private String orderby;
	/**
	 * Page number sent with each request; refresh sets it to 1 and load-more adds 1 before the
	 * request is made.
	 */
	private Integer currentPage;
	private TabBaseFramentListener listener;

	private RefreshLoadmoreLayout layout;
	private ProgressBar progressBar;
	private ListView listView;
	private View header;
	private ProductListAdapter adapter;
	/**
	 * Products gathered across all loaded pages; the adapter is built on this list object, so it
	 * is only cleared and refilled, never reassigned.
	 */
	private ArrayList<Product> blogs = new ArrayList<Product>();

	public ProductFragment() {
	}

	public ProductFragment(String typeId, int headH, String orderby, Integer currentPage) {
		this.typeId = typeId;
		this.headH = headH;
		this.orderby = orderby;
		this.currentPage = currentPage;
	}

	public void setTabBaseFramentListener(TabBaseFramentListener listener) {
		this.listener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_product);
		super.onCreate(savedInstanceState);
		getBlogList();
	}

	private void getBlogList() {
		BaseNetService.getBlog_list(getNetWorker(), KEYTYPE_TYPE, typeId, orderby, currentPage + "");
	}

	@Override
	protected void findView() {
		layout = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		listView = (ListView) findViewById(R.id.listview);
		// 空白头部，高度等于标题区，使第一行不被遮住
		header = new View(getActivity());
		header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, headH));
		// Added as a header with no data that can't be selected, so it sits at list position 0
		// ahead of the products.
		listView.addHeaderView(header, null, false);
	}

	@Override
	protected void setListener() {
		// Load-more starts off and is turned on only after a first page comes back full.
		layout.setLoadmoreable(false);
		layout.setOnStartListener(new WFRefreshLoadmoreLayout.OnStartListener() {
			@Override
			public void onStartRefresh(WFRefreshLoadmoreLayout v) {
				currentPage = 1;
				getBlogList();
			}

			@Override
			public void onStartLoadmore(WFRefreshLoadmoreLayout v) {
				currentPage += 1;
				getBlogList();
			}
		});
		listView.setOnScrollListener(this);
	}

	/**
	 * 标题区高度变化时调整空白头部
	 */
	public void resetHeaderView(int headH) {
		if (this.headH == headH) {
			return;
		}
		this.headH = headH;
		// Before findView runs there is no header yet; findView then builds it from the stored
		// headH.
		if (header != null) {
			header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, headH));
		}
	}

	/**
	 * 新列表对齐标题区当前的位置：标题区还露出 maxDistance 像素
	 */
	public void resetListViewState(int maxDistance) {
		// Position 0 is the blank header, and a negative top offset scrolls part of it off.
		// Example: headH 300 and maxDistance 120 give -180, leaving 120 px of header visible to
		// match the title area's exposed part.
		listView.setSelectionFromTop(0, maxDistance - headH);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (listener != null) {
			listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	public void callBackBefore(WFNetTask task) {
		if ("goods_list".equals(task.getServiceName())) {
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void callBackAfter(WFNetTask task) {
		if ("goods_list".equals(task.getServiceName())) {
			progressBar.setVisibility(View.GONE);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void callBackServerSuccess(WFNetTask task, WFResponse wfResp) {
		if ("goods_list".equals(task.getServiceName())) {
			// The page comes from the finished request's params, so a reply is classed by what was
			// asked even if currentPage has changed since.
			String page = task.getParams().get("page");
			// This local holds only this reply's items and shadows the field, which is reached
			// through this.blogs.
			ArrayList<Product> blogs = ((WFResponseList<Product>) wfResp).getObjects();
			int sysPagesize = BaseApplication.getInstance().getSysInitInfo().getSys_pagesize();
			// First page: replace the contents. Load-more stays on only for a full page; with a
			// page size of 20, 20 items turn it on and 7 turn it off.
			if ("1".equals(page)) {
				layout.refreshSuccess();
				this.blogs.clear();
				this.blogs.addAll(blogs);
				layout.setLoadmoreable(blogs.size() >= sysPagesize);
			} else {
				// Later page: append. A short page turns load-more off, and an empty one also
				// shows an end-of-list toast.
				layout.loadmoreSuccess();
				this.blogs.addAll(blogs);
				if (blogs.size() < sysPagesize) {
					layout.setLoadmoreable(false);
				}
				if (blogs.size() == 0) {
					WFToast.showShortToast(getActivity(), "已经到最后啦");
				}
			}
			// The first successful reply creates the adapter on the field list and tells the
			// listener to reset its scroll state; later replies only notify the existing adapter.
			if (adapter == null) {
				adapter = new ProductListAdapter(getActivity(), this.blogs);
				adapter.setEmptyString("没有符合条件的数据");
				listView.setAdapter(adapter);
				if (listener != null) {
					listener.restScrollState();
				}
			} else {
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void callBackServerFailed(WFNetTask task, WFResponse wfResp) {
		if ("goods_list".equals(task.getServiceName())) {
			// Ends the refresh or load-more state first; a dialog shows the server's message only
			// when WFFunc.isNull returns false for it.
			loadFailed(task);
			if (!WFFunc.isNull(wfResp.getMsg())) {
				showTextDialog(wfResp.getMsg());
			}
		}
	}

	@Override
	public void callBackFailed(WFNetTask task, int failedType) {
		if ("goods_list".equals(task.getServiceName())) {
			loadFailed(task);
			showTextDialog("加载失败");
		}
	}

	private void loadFailed(WFNetTask task) {
		// Same page test as on success: "1" closes the refresh state, and any other page closes
		// the load-more state.
		if ("1".equals(task.getParams().get("page"))) {
			layout.refreshFailed();
		} else {
			layout.loadmoreFailed();
		}
	}
}
