/*
 * Loads the postage types of one shop into a list and saves the one the user taps. The list
 * request starts in onCreate with the shop id from the intent. Its reply fills postTypes, which
 * the adapter shares. The callbacks tell the list request and the save apart by service name: list
 * outcomes hide the progress bar and redraw, while save outcomes close a progress dialog and then
 * either return or show an error.
 */
package com.jaltetro.shop.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaltetro.shop.BaseActivity;
import com.jaltetro.shop.BaseNetService;
import com.jaltetro.shop.R;
import com.jaltetro.shop.adapter.PostTypeListAdapter;
import com.jaltetro.shop.model.PostType;

import java.util.ArrayList;

import whb.framework.net.WFNetTask;
import whb.framework.net.WFResponse;
import whb.framework.net.WFResponseList;
import whb.framework.util.WFFunc;
import whb.framework.view.WFListView;

/**
 * 配送方式: the postage types of the shop "shopid". A tap saves the choice on the server
 * (cart_postage_submit) and returns RESULT_OK, on which the order confirmation reloads.
 */
public class PosteTypeListActivity extends BaseActivity {
	private TextView titleText;
	private ImageButton titleLeft;
	private Button titleRight;
	private ProgressBar progressBar;
	private WFListView listView;
	private PostTypeListAdapter adapter;
	/**
	 * Shared with PostTypeListAdapter, so it is cleared and refilled in place rather than
	 * replaced.
	 */
	private ArrayList<PostType> postTypes = new ArrayList<PostType>();
	private String shopid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_posttypelist);
		super.onCreate(savedInstanceState);
		BaseNetService.getPostList(getNetWorker(), shopid, "1");
	}

	@Override
	protected void getExras() {
		shopid = mIntent.getStringExtra("shopid");
	}

	@Override
	protected void findView() {
		titleText = (TextView) findViewById(R.id.text_title);
		titleLeft = (ImageButton) findViewById(R.id.button_title_left);
		titleRight = (Button) findViewById(R.id.button_title_right);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		listView = (WFListView) findViewById(R.id.listview);
	}

	@Override
	protected void setListener() {
		titleText.setText("配送方式");
		titleLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleRight.setVisibility(View.GONE);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taps on positions beyond the loaded types are ignored, so only a real postage
				// type is submitted.
				if (position < postTypes.size()) {
					BaseNetService.savePostage(getNetWorker(), shopid, postTypes.get(position).getId());
				}
			}
		});
	}

	@Override
	public void callBackBefore(WFNetTask task) {
		super.callBackBefore(task);
		if (task.getServiceName().equals("cart_postage_submit")) {
			showProgressDialog("正在保存");
		}
	}

	@Override
	public void callBackAfter(WFNetTask task) {
		super.callBackAfter(task);
		// Every request other than postage_list is the save, so anything else closes the save
		// dialog opened in callBackBefore.
		if (task.getServiceName().equals("postage_list")) {
			progressBar.setVisibility(View.GONE);
		} else {
			cancelProgressDialog();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void callBackServerSuccess(WFNetTask task, WFResponse wfResp) {
		super.callBackServerSuccess(task, wfResp);
		if (task.getServiceName().equals("postage_list")) {
			// The contents are replaced on each reply, so a reload never duplicates rows.
			postTypes.clear();
			postTypes.addAll(((WFResponseList<PostType>) wfResp).getObjects());
			freshData();
		} else if (task.getServiceName().equals("cart_postage_submit")) {
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void callBackServerFailed(WFNetTask task, WFResponse wfResp) {
		super.callBackServerFailed(task, wfResp);
		if (task.getServiceName().equals("postage_list")) {
			// A failed list load still redraws, so the adapter exists and its empty text appears.
			freshData();
		} else {
			// A failed save prefers the server's message and falls back to a fixed text. The
			// screen stays open for another try.
			showTextDialog(WFFunc.isNull(wfResp.getMsg()) ? "保存失败" : wfResp.getMsg());
		}
	}

	@Override
	public void callBackFailed(WFNetTask task, int failedType) {
		super.callBackFailed(task, failedType);
		if (task.getServiceName().equals("postage_list")) {
			freshData();
		} else {
			showTextDialog("保存失败");
		}
	}

	private void freshData() {
		// Built once over the shared list; later calls only notify.
		if (adapter == null) {
			adapter = new PostTypeListAdapter(mContext, postTypes);
			adapter.setEmptyString("暂无配送方式");
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}
}
