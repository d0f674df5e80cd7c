/*
 * Lets the user pick one province, city or county from the local district database and returns the
 * choice to the caller. getExras reads the level ("type"), parent_id and name from the launching
 * Intent. setListener turns them into a title and an ItemAdapter list. setDistrict ends the screen
 * with the chosen entry's name and id as the result. Network callbacks only pass through to
 * BaseActivity.
 */
package com.jaltetro.shop.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jaltetro.shop.BaseActivity;
import com.jaltetro.shop.R;
import com.jaltetro.shop.adapter.ItemAdapter;
import com.jaltetro.shop.db.DistrictDBManager;
import com.jaltetro.shop.model.PriBean;

import java.util.ArrayList;

import whb.framework.net.WFNetTask;
import whb.framework.net.WFResponse;
import whb.framework.util.WFFunc;
import whb.framework.view.WFListView;

/**
 * 省/市/区县选择列表
 */
public class ItemSelectActivity extends BaseActivity {
	private ImageButton titleLeft;
	private TextView titleText;
	private WFListView listView;
	private Button titleRight;
	/**
	 * Created anew each time a known type is handled; only used to fill pro.
	 */
	private DistrictDBManager distric;
	private String parent_id;
	private String type;
	private String name;
	/**
	 * Entries of the current level, shared with itemAdapter.
	 */
	private ArrayList<PriBean> pro;
	private ItemAdapter itemAdapter;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_bank);
		super.onCreate(savedInstanceState);
	}

	/**
	 * Puts the entry's name and id into "name" and "id" extras with RESULT_OK, so a caller that
	 * used startActivityForResult reads them in onActivityResult.
	 */
	public void setDistrict(PriBean  district){
		Intent it=new Intent();
		it.putExtra("name",district.getPriName());
		it.putExtra("id",district.getPriId());
		setResult(Activity.RESULT_OK, it);
		finish();
	}
	@Override
	protected void getExras() {
		// Any of these may be null if the launching Intent lacks the extra. For levels 2 and 3,
		// parent_id takes priority over name.
		parent_id = mIntent.getStringExtra("parent_id");
		type = mIntent.getStringExtra("type");
		name = mIntent.getStringExtra("name");
	}

	@Override
	protected void findView() {
		titleText = (TextView) findViewById(R.id.text_title);
		titleLeft = (ImageButton) findViewById(R.id.button_title_left);
		titleRight = (Button) findViewById(R.id.button_title_right);
		listView = (WFListView) findViewById(R.id.listview);
	}

	@Override
	protected void setListener() {
		// type "1" lists provinces, "2" cities and "3" counties. Any other value, including null,
		// leaves the title and list unset and only wires the back button.
		if ("1".equals(type)) {
			titleText.setText("选择省份");
			distric=new DistrictDBManager(mContext);
			// Parent id 0 is the query used for the top level.
			pro=distric.getAddress(0);
			// The else branch reuses an existing adapter and only refreshes it. On a first call
			// itemAdapter is still null, so a new adapter is built from pro.
			if (itemAdapter == null) {
				itemAdapter = new ItemAdapter(this,pro);
				itemAdapter.setEmptyString("数据加载失败");
			} else {
				itemAdapter.setEmptyString("数据加载失败");
				itemAdapter.notifyDataSetChanged();
			}
			listView.setAdapter(itemAdapter);
		} else if ("2".equals(type)) {
			titleText.setText("选择城市");
			distric=new DistrictDBManager(mContext);
			if(!WFFunc.isNull(parent_id)) {
				// A non-empty parent_id must be a decimal integer string, or Integer.parseInt
				// throws NumberFormatException. An empty one falls back to a lookup by name.
				pro=distric.getAddress(Integer.parseInt(parent_id));
			}else {
				pro=distric.getAddress(name);
			}
			if (itemAdapter == null) {
				itemAdapter = new ItemAdapter(this,pro);
				itemAdapter.setEmptyString("数据加载失败");
			} else {
				itemAdapter.setEmptyString("数据加载失败");
				itemAdapter.notifyDataSetChanged();
			}
			listView.setAdapter(itemAdapter);
		}else if ("3".equals(type)) {
			titleText.setText("选择区县");
			distric=new DistrictDBManager(mContext);
			if(!WFFunc.isNull(parent_id)) {
				// Same rule as the city level: parse a present parent_id, otherwise query by name.
				pro=distric.getAddress(Integer.parseInt(parent_id));
			}else {
				pro=distric.getAddress(name);
			}
			if (itemAdapter == null) {
				itemAdapter = new ItemAdapter(this,pro);
				itemAdapter.setEmptyString("数据加载失败");
			} else {
				itemAdapter.setEmptyString("数据加载失败");
				itemAdapter.notifyDataSetChanged();
			}
			listView.setAdapter(itemAdapter);
		}
		
		titleLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The right title button is hidden because this screen has no action for it.
		titleRight.setVisibility(View.GONE);
	}

	/**
	 * Each callback only delegates to BaseActivity, since this screen issues no network requests
	 * itself.
	 */
	@Override
	public void callBackBefore(WFNetTask task) {
		super.callBackBefore(task);
	}
	
	@Override
	public void callBackAfter(WFNetTask task) {
		super.callBackAfter(task);
	}

	@Override
	public void callBackServerSuccess(WFNetTask task, WFResponse wfResp) {
		super.callBackServerSuccess(task, wfResp);
	}

	@Override
	public void callBackServerFailed(WFNetTask task, WFResponse wfResp) {
		super.callBackServerFailed(task, wfResp);
	}

	@Override
	public void callBackFailed(WFNetTask task, int failedType) {
		super.callBackFailed(task, failedType);
	}

}
