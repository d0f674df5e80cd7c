/*
 * Shows goods reviews for the id given in the Intent, filtered by one of four types chosen on a
 * radio group, and loads them a page at a time. A refresh or a type change asks for page 1, and
 * load-more asks for the next page. A response for page 1 replaces the list, and any other page is
 * appended to it. Load-more is turned on only when the last page came back full, compared with the
 * system page size. The replies list is shared with an adapter that freshData creates once and
 * then only notifies.
 */
package com.jaltetro.shop.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jaltetro.shop.BaseActivity;
import com.jaltetro.shop.BaseApplication;
import com.jaltetro.shop.BaseNetService;
import com.jaltetro.shop.R;
import com.jaltetro.shop.adapter.ReplyAdapter;
import com.jaltetro.shop.model.Reply;
import com.jaltetro.shop.view.RefreshLoadmoreLayout;

import java.util.ArrayList;

import whb.framework.net.WFNetTask;
import whb.framework.net.WFResponse;
import whb.framework.net.WFResponseList;
import whb.framework.util.WFFunc;
import whb.framework.util.WFToast;
import whb.framework.view.WFListView;
import whb.framework.view.WFRefreshLoadmoreLayout;

/***
 * 
 * 用户评论列表
 */
public class ReplyListActivity extends BaseActivity {

	private ImageButton titleLeft;
	private Button titleRight;
	private TextView titleText;
	private RefreshLoadmoreLayout layout;
	private ProgressBar progressBar;
	/** 评论listview */
	private WFListView listView;
	/** 评论列表数据container */
	private ReplyAdapter replyAdapter;
	/**分页请求当前页*/
	private Integer currentPage = 1;
	private ArrayList<Reply>replies = new ArrayList<Reply>();
	/**评论类型，取值1-4，作为请求参数*/
	private String type = "1";
	private String id = "";
	private RadioGroup replyType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_replylist);
		super.onCreate(savedInstanceState);
		// The first page loads as soon as the activity is created, using the default type "1".
		replyList(currentPage.toString());
	}

	private void replyList(String page) {
		BaseNetService.getreplyList(getNetWorker(),id,type,page);
	}

	@Override
	protected void getExras() {
		id = getIntent().getStringExtra("id");
	}

	@Override
	protected void findView() {
		titleText = (TextView) findViewById(R.id.text_title);
		titleLeft = (ImageButton) findViewById(R.id.button_title_left);
		titleRight = (Button) findViewById(R.id.button_title_right);
		layout = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		listView = (WFListView) findViewById(R.id.listview);
		replyType = (RadioGroup) findViewById(R.id.replyType);
	}

	@Override
	protected void setListener() {
		titleText.setText("用户口碑");
		titleLeft.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		titleRight.setVisibility(View.GONE);
		// Load-more stays off until a first page comes back full.
		layout.setLoadmoreable(false);
		layout.setOnStartListener(new WFRefreshLoadmoreLayout.OnStartListener() {
			@Override
			public void onStartRefresh(WFRefreshLoadmoreLayout layout) {
				currentPage = 1;
				replyList(currentPage.toString());
			}

			@Override
			public void onStartLoadmore(WFRefreshLoadmoreLayout layout) {
				currentPage +=1;
				replyList(currentPage.toString());
			}
		});
		replyType.setOnCheckedChangeListener(new OnTabListener()); 
	}
	private class OnTabListener implements RadioGroup.OnCheckedChangeListener
	{
		public void onCheckedChanged(RadioGroup group, int checkedId)
		{
			switch(checkedId)
			{
			
			case R.id.type0:
				type = "1";
				break;
			case R.id.type1:
				type = "2";
				break;
			case R.id.type2:
				type = "3";
				break;
			case R.id.type3:
				type = "4";
				break;
			default:
				break;
			}
			// Any tab change starts again from page 1, whose response replaces the current list.
			currentPage = 1;
			replyList(""+currentPage);
		}
	}
	@Override
	public void callBackBefore(WFNetTask task) {
		String serviceName = task.getServiceName();
		if ("goods_reply_list".equals(serviceName)) {
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void callBackAfter(WFNetTask task) {
		String serviceName = task.getServiceName();
		if ("goods_reply_list".equals(serviceName)) {
			progressBar.setVisibility(View.GONE);
			layout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void callBackServerSuccess(WFNetTask task, WFResponse wfResp) {
		String serviceName = task.getServiceName();
		if ("goods_reply_list".equals(serviceName)) {
			// The page parameter of the finished request, not currentPage, decides whether the
			// results replace the list or are appended to it.
			String page = task.getParams().get("page");
			WFResponseList<Reply> bResult = (WFResponseList<Reply>) wfResp;
			ArrayList<Reply> pageReplies = bResult.getObjects();
			int sysPagesize = BaseApplication.getInstance().getSysInitInfo().getSys_pagesize();
			
			if ("1".equals(page)) {
				layout.refreshSuccess();
				replies.clear();
				replies.addAll(pageReplies);
				
				// With a page size of 10, a first page of 10 turns load-more on, and a first page
				// of 7 turns it off.
				if(pageReplies.size() < sysPagesize )
				{
					layout.setLoadmoreable(false);
				}
				else
				{
					layout.setLoadmoreable(true);
				}
			} else {
				layout.loadmoreSuccess();
				// An empty later page turns load-more off and shows an end-of-list toast. A short
				// non-empty page is appended and also turns load-more off.
				if (pageReplies.size() > 0) {
					replies.addAll(pageReplies);
					if(pageReplies.size() < sysPagesize )
					{
						layout.setLoadmoreable(false);
					}
				} else {
					layout.setLoadmoreable(false);
					WFToast.showLongToast(getApplicationContext(), "已经到最后啦");
				}
			}
			layout.refreshSuccess();
			freshData();
		}
	}

	private void freshData() {
		if (replyAdapter == null) {
			// The adapter keeps this same list, so later calls only change its contents and notify
			// it.
			replyAdapter = new ReplyAdapter(this,replies);
			replyAdapter.setEmptyString("暂无相关数据!");
			listView.setAdapter(replyAdapter);
		} else {
			replyAdapter.setEmptyString("暂无相关数据!");
			replyAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void callBackServerFailed(WFNetTask task, WFResponse wfResp) {
		String page = task.getParams().get("page");
		String serviceName = task.getServiceName();
		if ("goods_reply_list".equals(serviceName)) {
			if ("1".equals(page)) {
				// 请求网络出错
				layout.refreshFailed();
				// Even after a failure the adapter is attached, so the list can show its empty
				// text.
				freshData();
			} else {
				layout.loadmoreFailed();
				// The next load-more asks for the failed page again.
				currentPage--;
			}
			
			if (!WFFunc.isNull(wfResp.getMsg())) {
				showTextDialog(wfResp.getMsg());
			} 
		}
	}

	@Override
	public void callBackFailed(WFNetTask task, int failedType) {
		String page = task.getParams().get("page");
		String serviceName = task.getServiceName();
		if ("goods_reply_list".equals(serviceName)) {
			if ("1".equals(page)) {
				// 请求网络出错
				layout.refreshFailed();
				freshData();
			} else {
				layout.loadmoreFailed();
				currentPage--;
			}
		}
		// This dialog is shown for any service that fails to connect, not only the review list.
		showTextDialog("获取数据失败");
	}
}
