/*
 * Shows goods categories in two lists: first-level types on the left and the children of the
 * selected type on the right. onCreate requests the type tree with argument "0"; a
 * goodstype_list_all reply fills types, gives the left list a new adapter and shows the first
 * type's children. Tapping a left row stores its index in mPostion, redraws the left list and
 * swaps in an adapter over that type's children. The search box and layout_leixing both open
 * SearchHistoryActivity instead of taking input.
 */
package com.jaltetro.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jaltetro.shop.BaseActivity;
import com.jaltetro.shop.BaseNetService;
import com.jaltetro.shop.R;
import com.jaltetro.shop.adapter.SecondClassAdapter;
import com.jaltetro.shop.adapter.TypeFirstAdapter;
import com.jaltetro.shop.model.Type;

import java.util.ArrayList;

import whb.framework.net.WFNetTask;
import whb.framework.net.WFResponse;
import whb.framework.net.WFResponseList;
import whb.framework.util.WFFunc;

/**
 * 全部分类：左边一级分类，右边所选分类的子分类（同分类页 TypeFragment）
 */
public class TypeListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private ArrayList<Type> types = new ArrayList<Type>();
	private ListView listViewFirst;
	private ListView listViewSecond;
	private TypeFirstAdapter adapterF;
	private ImageButton titleLeft;
	private EditText edit_key;
	private LinearLayout layout_leixing;
	/**
	 * Index of the selected first-level row; it starts at 0, matching the children shown first
	 * after loading.
	 */
	private int mPostion;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_type);
		super.onCreate(savedInstanceState);
		BaseNetService.getGoodsTypeList(getNetWorker(), "0");
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void findView() {
		titleLeft = (ImageButton) findViewById(R.id.button_title_left);
		edit_key = (EditText) findViewById(R.id.et_keyname);
		// Not focusable, so a tap does not start typing and reaches the click listener that opens
		// the search screen.
		edit_key.setFocusable(false);
		listViewFirst = (ListView) findViewById(R.id.listview);
		listViewSecond = (ListView) findViewById(R.id.lv_classssencond);
		layout_leixing = (LinearLayout) findViewById(R.id.layout_leixing);
	}

	@Override
	protected void setListener() {
		titleLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		View.OnClickListener search = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext, SearchHistoryActivity.class));
			}
		};
		edit_key.setOnClickListener(search);
		layout_leixing.setOnClickListener(search);
		listViewFirst.setOnItemClickListener(this);
	}

	/**
	 * Public accessor for the selected index; onItemClick sets mPostion before
	 * notifyDataSetChanged, so anything reading it during the redraw sees the new selection.
	 */
	public int getmPostion() {
		return mPostion;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		mPostion = position;
		adapterF.notifyDataSetChanged();
		listViewSecond.setAdapter(new SecondClassAdapter(mContext, types.get(position).getChilds()));
	}

	/**
	 * Dialogs open and close only for goodstype_list_all, the one service this screen requests.
	 */
	@Override
	public void callBackBefore(WFNetTask task) {
		super.callBackBefore(task);
		if ("goodstype_list_all".equals(task.getServiceName())) {
			showProgressDialog("正在加载");
		}
	}

	@Override
	public void callBackAfter(WFNetTask task) {
		super.callBackAfter(task);
		if ("goodstype_list_all".equals(task.getServiceName())) {
			cancelProgressDialog();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void callBackServerSuccess(WFNetTask task, WFResponse wfResp) {
		super.callBackServerSuccess(task, wfResp);
		if ("goodstype_list_all".equals(task.getServiceName())) {
			types.clear();
			types.addAll(((WFResponseList<Type>) wfResp).getObjects());
			adapterF = new TypeFirstAdapter(mContext, types, "1", null);
			listViewFirst.setAdapter(adapterF);
			// With no types the right list is left as it was and types.get(0) is never reached.
			if (types.size() > 0) {
				listViewSecond.setAdapter(new SecondClassAdapter(mContext, types.get(0).getChilds()));
			}
		}
	}

	@Override
	public void callBackServerFailed(WFNetTask task, WFResponse wfResp) {
		super.callBackServerFailed(task, wfResp);
		if ("goodstype_list_all".equals(task.getServiceName())) {
			// Shows the server message, or a fixed fallback when WFFunc.isNull accepts it.
			showTextDialog(WFFunc.isNull(wfResp.getMsg()) ? "获取数据失败" : wfResp.getMsg());
		}
	}

	@Override
	public void callBackFailed(WFNetTask task, int failedType) {
		super.callBackFailed(task, failedType);
		if ("goodstype_list_all".equals(task.getServiceName())) {
			showTextDialog("获取数据失败");
		}
	}
}
