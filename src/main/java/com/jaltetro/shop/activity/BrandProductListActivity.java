/*
 * Lists one brand's products page by page. The brand id and title come from the intent, and each
 * page is requested from goods_list with the brand keytype and the current page number. A response
 * for page "1" replaces the list, and later pages are appended to it. Load-more stays enabled only
 * while a page comes back full. The adapter is built on the first success and only notified after
 * that, always over the same blogs list.
 */
package com.jaltetro.shop.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaltetro.shop.BaseActivity;
import com.jaltetro.shop.BaseApplication;
import com.jaltetro.shop.BaseNetService;
import com.jaltetro.shop.R;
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
 * 品牌商品列表：品牌 id 为 "parentid"，标题为 "title"
 */
public class BrandProductListActivity extends BaseActivity {

	/** goods_list 的 keytype：按品牌 */
	public static final String KEYTYPE_BRAND = "3";

	private ImageButton titleLeft;
	private TextView titleText;
	/**
	 * Pull-to-refresh and load-more container. Load-more starts off and is turned on only after a
	 * full page arrives.
	 */
	private RefreshLoadmoreLayout layout;
	private ProgressBar progressBar;
	private ListView listView;
	private ProductListAdapter adapter;
	private ArrayList<Product> blogs = new ArrayList<Product>();
	/**
	 * Read from the intent extras "parentid" and "title".
	 */
	private String parentid, title;
	/**
	 * Page to request next. Refresh resets it to 1, and each load-more raises it by one.
	 */
	private Integer currentPage = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_brandproductlist);
		super.onCreate(savedInstanceState);
		getBlogList();
	}

	private void getBlogList() {
		// The page is sent as text, and the callbacks read it back from the task params to tell a
		// refresh from a load-more.
		BaseNetService.getBlog_list(getNetWorker(), KEYTYPE_BRAND, parentid, "1", currentPage + "");
	}

	@Override
	protected void getExras() {
		parentid = getIntent().getStringExtra("parentid");
		title = getIntent().getStringExtra("title");
	}

	@Override
	protected void findView() {
		titleLeft = (ImageButton) findViewById(R.id.button_title_left);
		titleText = (TextView) findViewById(R.id.text_title);
		layout = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		listView = (ListView) findViewById(R.id.listview);
	}

	@Override
	protected void setListener() {
		titleText.setText(title);
		titleLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		layout.setLoadmoreable(false);
		layout.setOnStartListener(new WFRefreshLoadmoreLayout.OnStartListener() {
			@Override
			public void onStartRefresh(WFRefreshLoadmoreLayout v) {
				currentPage = 1;
				getBlogList();
			}

			@Override
			public void onStartLoadmore(WFRefreshLoadmoreLayout v) {
				// Raised before it is known whether the request will succeed.
				currentPage += 1;
				getBlogList();
			}
		});
	}

	@Override
	public void callBackBefore(WFNetTask task) {
		super.callBackBefore(task);
		if ("goods_list".equals(task.getServiceName())) {
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void callBackAfter(WFNetTask task) {
		super.callBackAfter(task);
		if ("goods_list".equals(task.getServiceName())) {
			progressBar.setVisibility(View.GONE);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void callBackServerSuccess(WFNetTask task, WFResponse wfResp) {
		super.callBackServerSuccess(task, wfResp);
		if ("goods_list".equals(task.getServiceName())) {
			// The page is taken from the request that produced this response, not from
			// currentPage, which may have changed since.
			String page = task.getParams().get("page");
			// Holds only this page's items, while this.blogs is the list the adapter shows.
			ArrayList<Product> blogs = ((WFResponseList<Product>) wfResp).getObjects();
			int sysPagesize = BaseApplication.getInstance().getSysInitInfo().getSys_pagesize();
			if ("1".equals(page)) {
				layout.refreshSuccess();
				this.blogs.clear();
			} else {
				layout.loadmoreSuccess();
				if (blogs.size() == 0) {
					WFToast.showShortToast(mContext, "已经到最后啦");
				}
			}
			this.blogs.addAll(blogs);
			// Example: with a system page size of 20, a page of 20 keeps load-more on and a page
			// of 7 turns it off.
			layout.setLoadmoreable(blogs.size() >= sysPagesize);
			// this.blogs is handed to the adapter once, so later changes to it only need a notify.
			if (adapter == null) {
				adapter = new ProductListAdapter(mContext, this.blogs);
				adapter.setEmptyString("没有符合条件的数据");
				listView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void callBackServerFailed(WFNetTask task, WFResponse wfResp) {
		super.callBackServerFailed(task, wfResp);
		if ("goods_list".equals(task.getServiceName())) {
			loadFailed(task);
			if (!WFFunc.isNull(wfResp.getMsg())) {
				showTextDialog(wfResp.getMsg());
			}
		}
	}

	@Override
	public void callBackFailed(WFNetTask task, int failedType) {
		super.callBackFailed(task, failedType);
		if ("goods_list".equals(task.getServiceName())) {
			loadFailed(task);
			showTextDialog("加载失败");
		}
	}

	/**
	 * Ends whichever gesture started the request, judged by the page in its params.
	 */
	private void loadFailed(WFNetTask task) {
		if ("1".equals(task.getParams().get("page"))) {
			layout.refreshFailed();
		} else {
			layout.loadmoreFailed();
		}
	}
}
