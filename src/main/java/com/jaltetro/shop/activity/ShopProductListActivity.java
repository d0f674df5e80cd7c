/*
 * Shows a paged product list fetched with the "goods_list" service and lets the user re-sort it,
 * refresh it and load further pages. getBlogList sends the request using the shared fields typeId,
 * evnetType, orderby and currentPage. The network callbacks read the "page" parameter back from
 * the task to decide between replacing the list and appending to it, then freshData pushes the
 * field blogs into the adapter. Tapping a sort tab resets currentPage to 1, changes orderby and
 * restyles the four tabs before requesting again. Scroll callbacks drive a back-to-top button and
 * a position counter that uses the server's total count once it is known.
 */
package com.jaltetro.shop.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class ShopProductListActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener{
	
	private RefreshLoadmoreLayout layout;
	private ImageButton titleLeft;
	private ProgressBar progressBar;
	
	private LinearLayout screen_lay, price_lay, sales_lay, pinglun_lay,layout_leixing;
	private TextView screen, price, sales, pinglun;
	private ProductListAdapter prodoutAdapter;
	private ListView listView;
	
	private EditText edit_key;
	private FrameLayout backtop;
	
	private TextView first,counts;
	private LinearLayout jishu;
	private ImageView back_t;
	
	/**
	 * Both come from the launching Intent in getExras; an evnetType of "2" is sent to the server
	 * as "3" by getBlogList.
	 */
	private String typeId,evnetType;
	/**
	 * Backing list given to the adapter; the reply handler changes it in place with clear and
	 * addAll rather than reassigning it.
	 */
	private ArrayList<Product> blogs = new ArrayList<>();
	/**
	 * Page number sent with the next request. Refresh and every sort tap reset it to 1, load-more
	 * increments it, and a failed load-more decrements it again.
	 */
	private Integer currentPage = 1;
	private Drawable drawable_n,drawable_down,drawable_up,checkbox,checkbox_checked,drawable_np;
	// 1 综合 2/3 价格 4/5 销量 6 评论
	private String orderby = "1";
	/**
	 * Server-reported item total as a string; it is null until the first successful page arrives,
	 * and onScroll falls back on the adapter count until then.
	 */
	private String totalCount;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_productlist);
		super.onCreate(savedInstanceState);
		// The first page is requested straight away with orderby "1" and currentPage 1.
		getBlogList();
	}

	private void getBlogList() {
		// Only the type argument differs between the branches: "2" is sent as "3", and any other
		// value, including null, is sent as received.
		if ("2".equals(evnetType)) {
			BaseNetService.getBlog_list(getNetWorker(), "3", typeId,orderby,currentPage+"");

		}else {
			BaseNetService.getBlog_list(getNetWorker(), evnetType, typeId,orderby,currentPage+"");
		}
	}

	@Override
	protected void getExras() {
		typeId = getIntent().getStringExtra("typeid");
		evnetType = getIntent().getStringExtra("eventtype"); 
	}

	@Override
	protected void findView() {
		
		layout = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		titleLeft = (ImageButton) findViewById(R.id.button_title_left);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		screen_lay= (LinearLayout) findViewById(R.id.screen_lay);
		screen = (TextView) findViewById(R.id.screen);
		price_lay = (LinearLayout) findViewById(R.id.price_lay);
		price = (TextView) findViewById(R.id.price);
		sales_lay = (LinearLayout) findViewById(R.id.sales_lay);
		sales = (TextView) findViewById(R.id.sales);
		pinglun_lay = (LinearLayout) findViewById(R.id.pinglun_lay);
		pinglun = (TextView) findViewById(R.id.textview_pinglun);
		listView = (ListView) findViewById(R.id.listview_productlist);
		layout_leixing = (LinearLayout) findViewById(R.id.layout_leixing);
		edit_key = (EditText) findViewById(R.id.et_keyname);
		// Not focusable, so a tap fires its click listener instead of opening the keyboard; that
		// listener opens SearchHistoryActivity.
		edit_key.setFocusable(false);
		drawable_n = mContext.getResources().getDrawable(R.drawable.jiantou_n); 
		checkbox = mContext.getResources().getDrawable(R.drawable.checkbox);
		checkbox_checked = mContext.getResources().getDrawable(R.drawable.checkbox_check);
		// setCompoundDrawables draws nothing for a drawable without bounds, so each tab icon
		// drawable gets bounds of its minimum size here.
		checkbox_checked.setBounds(0, 0, checkbox_checked.getMinimumWidth(), checkbox_checked.getMinimumHeight());
		checkbox.setBounds(0, 0, checkbox.getMinimumWidth(), checkbox.getMinimumHeight());
		drawable_up = mContext.getResources().getDrawable(R.drawable.jiantou_up);
		drawable_down = mContext.getResources().getDrawable(R.drawable.jiantou_d);
		drawable_n.setBounds(0, 0, drawable_n.getMinimumWidth(), drawable_n.getMinimumHeight());
		drawable_up.setBounds(0, 0, drawable_up.getMinimumWidth(), drawable_up.getMinimumHeight());
		drawable_down.setBounds(0, 0, drawable_down.getMinimumWidth(), drawable_down.getMinimumHeight());
		drawable_np = mContext.getResources().getDrawable(R.drawable.jiantou_dh);
		drawable_np.setBounds(0, 0, drawable_np.getMinimumWidth(), drawable_np.getMinimumHeight());
		backtop = (FrameLayout) findViewById(R.id.backtop);
		back_t = (ImageView) findViewById(R.id.back_t);
		jishu = (LinearLayout) findViewById(R.id.jishu);
		first = (TextView) findViewById(R.id.first);
		counts = (TextView) findViewById(R.id.counts);
	}
	

	@Override
	protected void setListener() {
		
		titleLeft.setOnClickListener(this);
		
		price_lay.setOnClickListener(this);
		sales_lay.setOnClickListener(this);
		screen_lay.setOnClickListener(this);
		pinglun_lay.setOnClickListener(this);
		edit_key.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ShopProductListActivity.this, SearchHistoryActivity.class);
				startActivity(intent);
			}
		});
		layout_leixing.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ShopProductListActivity.this, SearchHistoryActivity.class);
				startActivity(intent);
			}
		});
		
		// Refresh restarts at page 1 and load-more asks for the next page; the failure callbacks
		// undo that increment.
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
		backtop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setListViewPos(0);
            }
        });
		// Load-more stays off until a first page comes back holding at least a full page of items.
		layout.setLoadmoreable(false);
	}
	

    /**
     * 用来控制ListView滚动到指定位置.
     * 
     * @param pos
     */
    private void setListViewPos(int pos) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            listView.setSelectionFromTop(0, 0);
        } else {
            listView.setSelection(pos);
        }
        // The button is hidden at once; onScrollStateChanged shows it again once the list is
        // scrolled down.
        backtop.setVisibility(View.GONE);
    }
	
	@Override
	public void callBackBefore(WFNetTask task) {
		super.callBackBefore(task);
		// The progress bar follows the product-list request only; callBackAfter hides it for the
		// same service.
		if(task.getServiceName().equals("goods_list"))
		{
			
			progressBar.setVisibility(View.VISIBLE);
			
		}
		
	}

	@Override
	public void callBackAfter(WFNetTask task) {
		super.callBackAfter(task);
		if(task.getServiceName().equals("goods_list"))
		{
			
			progressBar.setVisibility(View.GONE);
		}
		
	}

	@Override
	public void callBackServerSuccess(WFNetTask task, WFResponse wfResp) {
		super.callBackServerSuccess(task, wfResp);
		String serviceName = task.getServiceName();
		if ("goods_list".equals(serviceName)) {
			// The page number is read back from the request itself, so a reply is classified by
			// the page it asked for even if currentPage has changed since.
			String page = task.getParams().get("page");
			WFResponseList<Product> bResult = (WFResponseList<Product>) wfResp;
			
			totalCount = bResult.getTotalCount() + "";
			
			// This local list shadows the field; this.blogs below is the adapter's backing list.
			ArrayList<Product> blogs = bResult.getObjects();
			
			//是否是刷新
			int sysPagesize = BaseApplication.getInstance().getSysInitInfo().getSys_pagesize();
			// A full page means more may follow. With a page size of 10, a first page of 10 items
			// enables load-more and a first page of 7 disables it. An empty first page leaves the
			// load-more setting as it was.
			if ("1".equals(page)) {
				layout.refreshSuccess();
				
				this.blogs.clear();
				this.blogs.addAll(blogs);
				if (blogs.size() > 0) {
					if (blogs.size() < sysPagesize) {
						layout.setLoadmoreable(false);
						
					} else {
						layout.setLoadmoreable(true);
					}
				}
				
			} else {
				layout.loadmoreSuccess();
				// Appended pages can only turn load-more off. A short page or an empty one ends
				// paging, and the empty case also tells the user the end has been reached.
				if (blogs.size() > 0) {
					this.blogs.addAll(blogs);
					if (blogs.size() < sysPagesize) {
						layout.setLoadmoreable(false);
					} 
				} else {
					layout.setLoadmoreable(false);
					WFToast.showShortToast(mContext, "已经到最后啦");
				}
			}
			// Runs in both branches, so an empty first page still clears the shown list and lets
			// the adapter show its empty text.
			freshData();
		}
	}
	
	/**
	 * 设置相关数据的适配器刷新界面
	 * 
	 */
	private void freshData() {
		// The adapter is created on the first reply and reused afterwards; later replies only
		// notify it, since this.blogs was changed in place.
		if (prodoutAdapter == null) {
			prodoutAdapter = new ProductListAdapter(ShopProductListActivity.this, blogs);
			prodoutAdapter.setEmptyString("没有符合条件的数据");
			listView.setAdapter(prodoutAdapter);
			
		} else {
			prodoutAdapter.setEmptyString("没有符合条件的数据");
			prodoutAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void callBackServerFailed(WFNetTask task, WFResponse wfResp) {
		super.callBackServerFailed(task, wfResp);
		String serviceName = task.getServiceName();
		if (serviceName.equals("goods_list")) {
			String page = task.getParams().get("page");
			// Page 1 failures come from a refresh or a sort tap, so only the refresh state is
			// reset and currentPage stays at 1.
			if ("1".equals(page)) {
				layout.refreshFailed();
			} else {
				layout.loadmoreFailed();
				// The next load-more asks for the failed page again.
				currentPage--;
			}
			if (!WFFunc.isNull(wfResp.getMsg())) {
				showTextDialog(wfResp.getMsg());
			}
		}else if ("goodstype_list".equals(serviceName)) 
		{
			
		}
		
	}
	
    @Override
    public void callBackFailed(WFNetTask task, int failedType) {
        super.callBackFailed(task, failedType);
        String serviceName = task.getServiceName();
        // Page handling matches callBackServerFailed for network-level failures, with a fixed
        // failure message shown only for load-more.
        if (serviceName.equals("goods_list")) {
            String page = task.getParams().get("page");
            if ("1".equals(page)) {
                layout.refreshFailed();
            } else {
                layout.loadmoreFailed();
                currentPage--;
                showTextDialog("加载失败");
            }
        } else if ("goodstype_list".equals(serviceName)) {
        	
        }
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Default order "1" selects the checkbox icon and puts the neutral arrow on the other
		// three tabs.
		case R.id.screen_lay:
			currentPage = 1;
			orderby = "1";
			clearColor();
			screen.setTextColor(getResources().getColor(R.color.t_a));
			screen.setCompoundDrawables(checkbox_checked, null, null, null);
			pinglun.setCompoundDrawables(drawable_n, null, null, null);
			sales.setCompoundDrawables(drawable_n, null, null, null);
			price.setCompoundDrawables(drawable_n, null, null, null);
			
			getBlogList();
			break;
		case R.id.sales_lay:
			currentPage = 1;
			// Repeated taps toggle the direction: the first tap sends "4" with the up arrow, a
			// second sends "5" with the down arrow, and a third sends "4" again. Coming from
			// another tab always starts at "4".
			if ("4".equals(orderby)) {
				orderby = "5";
				sales.setCompoundDrawables(drawable_down, null, null, null);
			}else {
				orderby = "4";
				sales.setCompoundDrawables(drawable_up, null, null, null);
			}
			clearColor();
			sales.setTextColor(getResources().getColor(R.color.t_a));
			price.setCompoundDrawables(drawable_n, null, null, null);
			// The review tab gets drawable_np here rather than drawable_n.
			pinglun.setCompoundDrawables(drawable_np, null, null, null);
			screen.setCompoundDrawables(checkbox, null, null, null);
			getBlogList();
			break;
		case R.id.price_lay:
			currentPage = 1;
			// Price toggles the same way, between "2" with the up arrow and "3" with the down
			// arrow.
			if ("2".equals(orderby)) {
				orderby = "3";
				price.setCompoundDrawables(drawable_down, null, null, null);
			}else {
				orderby = "2";
				price.setCompoundDrawables(drawable_up, null, null, null);
			}
			
			clearColor();
			price.setTextColor(getResources().getColor(R.color.t_a));
			sales.setCompoundDrawables(drawable_n, null, null, null);
			pinglun.setCompoundDrawables(drawable_np, null, null, null);
			screen.setCompoundDrawables(checkbox, null, null, null);
			getBlogList();
			break;
		case R.id.pinglun_lay:
			// Review order has a single direction, shown with the down arrow.
			orderby = "6";
			currentPage = 1;
			clearColor();
			pinglun.setTextColor(getResources().getColor(R.color.t_a));
			pinglun.setCompoundDrawables(drawable_down, null, null, null);
			sales.setCompoundDrawables(drawable_n, null, null, null);
			price.setCompoundDrawables(drawable_n, null, null, null);
			screen.setCompoundDrawables(checkbox, null, null, null);
			getBlogList();
			break;
		case R.id.button_title_left:
			finish();
			break;
			
		default:
			break;
		}
	}
	/**
	 * 恢复排序标签的默认文字颜色
	 */
	private void clearColor() {
		screen.setTextColor(getResources().getColor(R.color.text_back));
		price.setTextColor(getResources().getColor(R.color.text_back));
		sales.setTextColor(getResources().getColor(R.color.text_back));
		pinglun.setTextColor(getResources().getColor(R.color.text_back));
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
            // When idle with the last visible index at 3 or more, the button shows its arrow image
            // and hides the counter. While touching or flinging, the same button shows the counter
            // instead.
            if (listView.getLastVisiblePosition() >= 3) {//大于最后一个的位置
                backtop.setVisibility(View.VISIBLE);
                back_t.setVisibility(View.VISIBLE);
                jishu.setVisibility(View.GONE);
            } else {
                backtop.setVisibility(View.GONE);
            }
            // Checked after the first test, so with the top row in view the button is hidden even
            // if index 3 is also visible.
            if (listView.getFirstVisiblePosition() == 0) {// 等于第一个，隐藏
                backtop.setVisibility(View.GONE);
            }
            break;
        // 滚动时
        case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
            if (listView.getLastVisiblePosition() >= 3) {
                backtop.setVisibility(View.VISIBLE);
                back_t.setVisibility(View.GONE);
                jishu.setVisibility(View.VISIBLE);
            } else
                backtop.setVisibility(View.GONE);
            break;
        // 快速滚动
        case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
            if (listView.getLastVisiblePosition() >= 3) {
                backtop.setVisibility(View.VISIBLE);
                back_t.setVisibility(View.GONE);
                jishu.setVisibility(View.VISIBLE);
            } else
                backtop.setVisibility(View.GONE);
            break;

        default:
            break;
        }
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The shown position is the first visible index plus 3, so with item 7 at the top the
		// counter reads 10.
		first.setText(firstVisibleItem+3+"");
		
		// Before the first reply totalCount is null, so the adapter's item count is shown.
		// Afterwards the server's total, for example "42", is shown even when fewer items are
		// loaded.
		if (WFFunc.isNull(totalCount)) {
			counts.setText(totalItemCount + "");
		}else {
			counts.setText(totalCount);
		}
		
	}
}
