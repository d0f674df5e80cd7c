/*
 * Keeps historys, the adapter's list and the stored string in step: onCreate loads the saved
 * entries, and every change rewrites storage and notifies the adapter. The search button and the
 * keyboard's search action both pass the trimmed text to select_search_str, which records it and
 * opens the product list with the keyword as "typeid". The network callbacks are empty because
 * this activity sends no requests.
 */
package com.jaltetro.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltetro.shop.BaseActivity;
import com.jaltetro.shop.R;
import com.jaltetro.shop.adapter.SearchHistoryAdapter;

import java.util.ArrayList;
import java.util.Arrays;

import whb.framework.net.WFNetTask;
import whb.framework.net.WFResponse;
import whb.framework.util.WFFunc;
import whb.framework.util.WFSP;

/**
 * 搜索：输入关键字或点选搜索记录，在商品列表（ShopProductListActivity）中按名称搜索。
 * 搜索记录存于 WFSP "searchhistory"，每行一条，最近的在前。
 */
public class SearchHistoryActivity extends BaseActivity {

	/** goods_list 的 keytype：按商品名称搜索，由 ShopProductListActivity 的 eventtype 原样送出 */
	public static final String KEYTYPE_SEARCH = "5";
	/**
	 * Upper bound on stored keywords; select_search_str drops the oldest entries beyond it.
	 */
	private static final int MAX_HISTORY = 10;

	private ImageButton titleLeft;
	private EditText edit_key;
	private TextView search;
	private ListView listView;
	private SearchHistoryAdapter adapter;
	private ArrayList<String> historys = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_searchhistory);
		super.onCreate(savedInstanceState);
		// The stored value is split on the same newline that join writes between entries.
		String saved = WFSP.get(mContext, "searchhistory");
		if (!WFFunc.isNull(saved)) {
			historys.addAll(Arrays.asList(saved.split("\n")));
		}
		adapter = new SearchHistoryAdapter(mContext, historys);
		adapter.setEmptyString("暂无搜索记录");
		listView.setAdapter(adapter);
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void findView() {
		titleLeft = (ImageButton) findViewById(R.id.button_title_left);
		edit_key = (EditText) findViewById(R.id.et_keyname);
		search = (TextView) findViewById(R.id.search);
		listView = (ListView) findViewById(R.id.listview);
	}

	@Override
	protected void setListener() {
		titleLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				select_search_str(edit_key.getText().toString().trim(), true);
			}
		});
		edit_key.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the search action is consumed; returning false leaves other editor actions
				// to their default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					select_search_str(edit_key.getText().toString().trim(), true);
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * 清除搜索记录
	 */
	public void Clear_HistoryList() {
		// Memory, storage and the view are cleared together so they stay in step.
		historys.clear();
		WFSP.set(mContext, "searchhistory", "");
		adapter.notifyDataSetChanged();
	}

	/**
	 * 按关键字搜索；save 为 true 时把关键字记入搜索记录（点选已有记录时为 false）
	 */
	public void select_search_str(String str, boolean save) {
		if (WFFunc.isEmpty(str)) {
			showTextDialog("请输入搜索关键字");
			return;
		}
		if (save) {
			// Removing first keeps each keyword once and moves a repeat to the front: with [a, b,
			// c], searching b gives [b, a, c]; an 11th new keyword pushes out the last entry.
			historys.remove(str);
			historys.add(0, str);
			while (historys.size() > MAX_HISTORY) {
				historys.remove(historys.size() - 1);
			}
			WFSP.set(mContext, "searchhistory", join(historys));
			adapter.notifyDataSetChanged();
		}
		Intent it = new Intent(mContext, ShopProductListActivity.class);
		it.putExtra("typeid", str);
		it.putExtra("eventtype", KEYTYPE_SEARCH);
		startActivity(it);
	}

	/**
	 * Puts a newline between entries and none at the end, e.g. [x, y] gives "x\ny" and an empty
	 * list gives an empty string.
	 */
	private static String join(ArrayList<String> list) {
		StringBuilder sb = new StringBuilder();
		for (String s : list) {
			if (sb.length() > 0) {
				sb.append('\n');
			}
			sb.append(s);
		}
		return sb.toString();
	}

	@Override
	public void callBackBefore(WFNetTask task) {
	}

	@Override
	public void callBackAfter(WFNetTask task) {
	}

	@Override
	public void callBackServerSuccess(WFNetTask task, WFResponse wfResp) {
	}

	@Override
	public void callBackServerFailed(WFNetTask task, WFResponse wfResp) {
	}

	@Override
	public void callBackFailed(WFNetTask task, int failedType) {
	}
}
