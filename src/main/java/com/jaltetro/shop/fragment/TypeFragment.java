/*
 * Shows goods categories as two linked lists. On creation it requests the category list, and the
 * success callback copies the returned types into the shared types list that the first-level
 * adapter shows. Tapping a first-level row records its position, scrolls that row to the top and
 * rebuilds the second-level list from that type's children. The search field and the
 * layout_leixing row both open SearchHistoryActivity.
 */
package com.jaltetro.shop.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jaltetro.shop.BaseFragment;
import com.jaltetro.shop.BaseNetService;
import com.jaltetro.shop.R;
import com.jaltetro.shop.activity.SearchHistoryActivity;
import com.jaltetro.shop.adapter.SecondClassAdapter;
import com.jaltetro.shop.adapter.TypeFirstAdapter;
import com.jaltetro.shop.model.Type;

import java.util.ArrayList;

import whb.framework.net.WFNetTask;
import whb.framework.net.WFResponse;
import whb.framework.net.WFResponseList;
import whb.framework.util.WFFunc;

public class TypeFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {
	
	/**
	 * Shared by reference with the first-level adapter, so it is refilled in place with clear and
	 * addAll rather than replaced.
	 */
	private ArrayList<Type> types=new ArrayList<Type>();
	private ListView listViewFirst;   //一级列表
	private ListView listViewSecond; //二级列表
	private TypeFirstAdapter adapterF;
	private SecondClassAdapter adapterS;
	private EditText edit_key;
	private ImageButton titleLeft;  //返回按钮
	/**
	 * Index of the last tapped first-level row; zero until a row is tapped.
	 */
	private int mPostion;
	private LinearLayout layout_leixing;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout is set before the superclass onCreate runs, and the list request is sent once
		// per creation.
		setContentView(R.layout.fragment_type);
		super.onCreate(savedInstanceState);
		getBlogList();
	}

	private void getBlogList() {
		 BaseNetService.getGoodsTypeList(getNetWorker(), "0");  
	}

	@Override
	protected void findView() {
		titleLeft = (ImageButton) findViewById(R.id.button_title_left);
		edit_key=(EditText) findViewById(R.id.et_keyname);
		// Without focus the field never takes typed input; a tap only fires the click listener
		// that opens the search screen.
		edit_key.setFocusable(false);
		listViewFirst=(ListView) findViewById(R.id.listview);
		listViewSecond=(ListView) findViewById(R.id.lv_classssencond);
		layout_leixing=(LinearLayout) findViewById(R.id.layout_leixing);
	}

	@Override
	protected void setListener() {
		// INVISIBLE hides the back button but keeps its space in the title bar.
		titleLeft.setVisibility(View.INVISIBLE);
		edit_key.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(getActivity(),SearchHistoryActivity.class);
				startActivity(intent);
			}
		});
		layout_leixing.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(getActivity(),SearchHistoryActivity.class);
				startActivity(intent);
			}
		});
		listViewFirst.setOnItemClickListener(this);
	}

	@Override
	public void callBackBefore(WFNetTask netTask) {
		String serviceName = netTask.getServiceName();
		if ("goodstype_list_all".equals(serviceName)) {
			showProgressDialog("正在加载");
		}
	}

	@Override
	public void callBackAfter(WFNetTask netTask) {
		String serviceName = netTask.getServiceName();
		if ("goodstype_list_all".equals(serviceName)) {
			cancelProgressDialog();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void callBackServerSuccess(WFNetTask netTask, WFResponse wfResp) {
		// The service name is not checked before this cast, which holds while this fragment sends
		// only the type-list request.
		WFResponseList<Type> bResult = (WFResponseList<Type>) wfResp;
		ArrayList<Type> blogs = bResult.getObjects();
		// An empty result keeps the previous types, but the first list is still refreshed below.
		if (blogs.size() > 0) {
			types.clear();
			types.addAll(blogs);
		}
		freshFirstData();
	}
	
	
	
	private void freshFirstData() {
		// The first call builds the adapter and fills the second list from the first type's
		// children. Later calls only redraw the first list and leave the second list unchanged. If
		// the first response is empty, the second list stays empty until a row is tapped.
		if(adapterF==null){
			adapterF=new TypeFirstAdapter(getActivity(), types,"2",this);
			listViewFirst.setAdapter(adapterF);
			if(types.size()>0){
				freshSecondData(types.get(0).getChilds());
			}
		}else{
			adapterF.notifyDataSetChanged();
		}
	
	} 
	
	private void freshSecondData(ArrayList<Type> lists){
		adapterS=new SecondClassAdapter(getActivity(), lists);
		listViewSecond.setAdapter(adapterS);
	}

	@Override
	public void callBackServerFailed(WFNetTask netTask, WFResponse wfResp) {
		String serviceName = netTask.getServiceName();
		if ("goodstype_list_all".equals(serviceName)) {
			// The server's message is preferred; the fixed text is shown only when WFFunc.isNull
			// reports the message as null.
			if (!WFFunc.isNull(wfResp.getMsg())) {
				showTextDialog(wfResp.getMsg());
			} else {
				showTextDialog("获取数据失败");
			}
		}
	}

	@Override
	public void callBackFailed(WFNetTask netTask, int failedType) {
		String serviceName = netTask.getServiceName();
		if ("goodstype_list_all".equals(serviceName)) {
			// failedType is ignored, so every failure type shows the same text.
			showTextDialog("获取数据失败");
		}
	}

	public int getmPostion() {
		return mPostion;
	}

	public void setmPostion(int mPostion) {
		this.mPostion = mPostion;
		
	}

	@SuppressLint("NewApi")
	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
		setmPostion(position);
		// Offset 0 scrolls the tapped row to the top. The redraw after it lets the rows pick up
		// the new position.
		listViewFirst.smoothScrollToPositionFromTop(position,0);
		adapterF.notifyDataSetChanged();
		freshSecondData(types.get(position).getChilds());
	}
	
}
