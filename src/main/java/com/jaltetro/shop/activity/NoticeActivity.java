/*
 * Shows the user's notices as a paged list with pull-to-refresh and load-more, plus a popup menu
 * that marks unread notices as read or deletes them all. Each list request goes through getList,
 * and its results come back through the callBack* methods, keyed by service name and the "page"
 * parameter. Those methods update the shared notices list and currentPage and toggle the load-more
 * state of the layout. freshData then pushes the list to the adapter. Delete and mark-read
 * successes end by reloading page 1, except after a "clear all", which empties the list locally.
 */
package com.jaltetro.shop.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaltetro.shop.BaseActivity;
import com.jaltetro.shop.BaseApplication;
import com.jaltetro.shop.BaseNetService;
import com.jaltetro.shop.R;
import com.jaltetro.shop.adapter.NoticeAdapter;
import com.jaltetro.shop.model.Notice;
import com.jaltetro.shop.push.PushUtils;
import com.jaltetro.shop.view.PopupMenu;
import com.jaltetro.shop.view.RefreshLoadmoreLayout;

import java.util.ArrayList;

import whb.framework.net.WFNetTask;
import whb.framework.net.WFResponse;
import whb.framework.net.WFResponseList;
import whb.framework.util.WFFunc;
import whb.framework.util.WFToast;
import whb.framework.view.WFListView;
import whb.framework.view.WFRefreshLoadmoreLayout;

public class NoticeActivity extends BaseActivity {
	private TextView titleText;
	private ImageButton titleLeft;
	private Button titleRight;
	private RefreshLoadmoreLayout layout;
	private ProgressBar progressBar;
	private WFListView listView;
	private NoticeAdapter noticeAdapter;
	/**
	 * Mutated in place and never reassigned, so the adapter built once in freshData keeps working
	 * with later clear/addAll calls.
	 */
	private ArrayList<Notice> notices = new ArrayList<Notice>();
	/**
	 * Page last requested; load-more increments it before asking, and a failed load-more
	 * decrements it back.
	 */
	private Integer currentPage = 1;
	/**
	 * Set by the "clear" menu item so a successful notice_remove empties the list locally instead
	 * of reloading page 1.
	 */
	private boolean isAll = false;//判断是否是全部

	private PopupMenu menu;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_notice);
		super.onCreate(savedInstanceState);
		getList("1");
	}

	/**
	 * Besides requesting the page, sets push read flags "1" and "6" to false and broadcasts the
	 * action, so receivers registered for it can update.
	 */
	private void getList(String page) {
		BaseNetService.notice_list(this.getNetWorker(), page);
		PushUtils.savemsgreadflag(mContext, false, "1");
		PushUtils.savemsgreadflag(mContext, false, "6");
		Intent intent = new Intent();
		intent.setAction("com.jaltetro.shop.push.msg");
		mContext.sendBroadcast(intent);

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
		titleText.setText("消息");
		titleLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleRight.setText("更多");
		titleRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopupMenu();
			}

		});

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
		String serviceName = task.getServiceName();
		// Only deletion shows a blocking dialog; callBackAfter closes it whether the call
		// succeeded or failed.
		if (serviceName.equals("notice_list")) {
		}
		if (serviceName.equals("notice_remove")) {
			showProgressDialog("正在删除");
		}
		if (serviceName.equals("notice_looktype_save")) {
		}
	}

	@Override
	public void callBackAfter(WFNetTask task) {
		super.callBackAfter(task);
		String serviceName = task.getServiceName();
		if (serviceName.equals("notice_list")) {
			// Runs after every list call, including failures, so the first-load spinner is never
			// left showing.
			progressBar.setVisibility(View.GONE);
			layout.setVisibility(View.VISIBLE);
		}
		if (serviceName.equals("notice_remove")) {
			cancelProgressDialog();
		}
		if (serviceName.equals("notice_looktype_save")) {
		}
	}

	@Override
	public void callBackServerSuccess(WFNetTask task, WFResponse wfResp) {
		super.callBackServerSuccess(task, wfResp);
		String serviceName = task.getServiceName();
		// "1" marks a refresh; any other page is a load-more.
		String page = task.getParams().get("page");
		if (serviceName.equals("notice_list")) {
			@SuppressWarnings("unchecked")
			WFResponseList<Notice> response = (WFResponseList<Notice>) wfResp;
			// This local shadows the field, hence the explicit this.notices below.
			ArrayList<Notice> notices = response.getObjects();

			int sysPagesize = BaseApplication.getInstance().getSysInitInfo().getSys_pagesize();
			// Example with a page size of 10: a first page of 7 replaces the list and disables
			// load-more, while a first page of 10 enables it.
			if ("1".equals(page)) {
				layout.refreshSuccess();
				this.notices.clear();
				this.notices.addAll(notices);
				
				if (notices.size() < sysPagesize) {
					layout.setLoadmoreable(false);
				} else {
					layout.setLoadmoreable(true);
				}
				
			} else {
				layout.loadmoreSuccess();
				// An empty later page disables load-more and shows a toast; a short later page is
				// appended and then disables it.
				if (notices.size() > 0) {
					this.notices.addAll(notices);
					if (notices.size() < sysPagesize) {
						layout.setLoadmoreable(false);
					}
				} else {
					layout.setLoadmoreable(false);
					WFToast.showShortToast(mContext, "已经到最后啦");
				}
			}
			freshData();
		}
		if (serviceName.equals("notice_remove")) {
			if(isAll){
				notices.clear();
				noticeAdapter.notifyDataSetChanged();
				isAll = false;
			}else{
				getList("1");
			}
		}
		if (serviceName.equals("notice_looktype_save")) {
			getList("1");
		}
	}

	@Override
	public void callBackServerFailed(WFNetTask task, WFResponse wfResp) {
		super.callBackServerFailed(task, wfResp);
		String serviceName = task.getServiceName();
		if (serviceName.equals("notice_list")) {
			String page = task.getParams().get("page");
			if ("1".equals(page)) {
				// freshData still runs on a failed refresh so the adapter exists and can show its
				// empty text.
				layout.refreshFailed();
				freshData();
			} else {
				layout.loadmoreFailed();
				// The next load-more asks for the failed page again.
				currentPage--;
			}
		}
		if (serviceName.equals("notice_remove")) {
			// Prefers the server's message and falls back to a fixed text when it is empty.
			if(WFFunc.isNull(wfResp.getMsg())){
				showTextDialog("删除失败");
			}else{
				showTextDialog(wfResp.getMsg());
			}
			
		}
	}

	@Override
	public void callBackFailed(WFNetTask task, int failedType) {
		super.callBackFailed(task, failedType);
		String serviceName = task.getServiceName();
		if (serviceName.equals("notice_list")) {
			String page = task.getParams().get("page");
			if ("1".equals(page)) {
				layout.refreshFailed();
				freshData();
			} else {
				layout.loadmoreFailed();
				currentPage--;
			}
		}
		if (serviceName.equals("notice_remove")) {
			showTextDialog("删除失败");
		}
	}
	
	/**
	 * Creates and attaches the adapter on first use; afterwards it only notifies it, because the
	 * list object is the same.
	 */
	private void freshData() {
		if (noticeAdapter == null) {
			noticeAdapter = new NoticeAdapter(this, notices);
			noticeAdapter.setEmptyString("您没有消息");
			listView.setAdapter(noticeAdapter);
		} else {
			noticeAdapter.setEmptyString("您没有消息");
			noticeAdapter.notifyDataSetChanged();
		}
	}

	@SuppressLint("InflateParams")
	private void showPopupMenu() {
		// The menu and its three buttons are built once and reused on later taps.
		if (menu == null) {
			menu = new PopupMenu(this);
			for (int i = 0; i < 3; i++) {
				Button b = (Button) getLayoutInflater().inflate(R.layout.popupmenu_button, null);
				switch (i) {
				case 0:
					b.setText("全部已读");
					b.setTextColor(getResources().getColor(R.color.menu_top));
					b.setBackgroundResource(R.drawable.bg_button_popmenu_top);
					b.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Collects only notices whose looktype is "1" and saves them all with
							// looktype "2"; success triggers a page 1 reload.
							ArrayList<Notice> ns = new ArrayList<>();
							for(Notice notice : notices){
								if("1".equals(notice.getLooktype())){
									ns.add(notice);
								}
							}
							String ids = getAllNotice(ns);
							if(WFFunc.isNull(ids)){
								showTextDialog("无未读消息");
								menu.dimiss();
							}else{
								BaseNetService.notice_looktype_save(netWorker, ids, "2");
								menu.dimiss();
							}
						}
					});
					break;
				case 1:
					b.setText("清空");
					b.setTextColor(getResources().getColor(R.color.menu_top));
					b.setBackgroundResource(R.drawable.bg_button_popmenu_top);
					b.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// isAll is set before the empty check, so it stays true even when no
							// request is sent.
							isAll = true;
							String ids = getAllNotice(notices);
							if(WFFunc.isNull(ids)){
								showTextDialog("消息列表为空");
								menu.dimiss();
							}else{
								BaseNetService.notice_remove(getNetWorker(), ids);
								menu.dimiss();
							}
						}
					});
					break;
				case 2:
					b.setText(R.string.cancel);
					b.setTextColor(getResources().getColor(R.color.t_a));
					b.setBackgroundResource(R.drawable.bg_button_popmenu_bottom);
					b.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							menu.dimiss();
						}
					});
					break;
				}
				menu.addButton(b);
			}
		}
		menu.show();
	}
	
	/**
	 * Joins ids with commas, e.g. ids 5, 8, 9 give "5,8,9"; an empty list gives null, which
	 * callers treat as "nothing to send".
	 */
	private String getAllNotice(ArrayList<Notice> notices){
		String ids = null;
		if(notices.size() == 0){
			ids = null;
			return ids;
		}
		
		if(notices.size() == 1){
			ids = notices.get(0).getId();
			return ids;
		}
		
		for(Notice notice : notices){
			try {
				if(WFFunc.isNull(ids)){
					ids = notice.getId();
					continue;
				}
				ids += "," + notice.getId();
			} catch (Exception e) {
				continue;
			}
		}
		return ids;
	}

}
