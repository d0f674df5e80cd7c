/*
 * Form for a delivery address that either creates a new one or saves changes to the one passed in.
 * Region fields are not typed. Each opens ItemSelectActivity with its level as "type" and the
 * parent id, and the picked name and id come back through onActivityResult, keyed by that level.
 * provinceId and cityId carry the chain from one level to the next, and picking a higher level
 * clears the levels below it. submit checks the required fields in order and sends one of two
 * requests, and a success closes the screen shortly after showing the message.
 */
package com.jaltetro.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jaltetro.shop.BaseActivity;
import com.jaltetro.shop.BaseApplication;
import com.jaltetro.shop.BaseNetService;
import com.jaltetro.shop.R;
import com.jaltetro.shop.db.DistrictDBManager;
import com.jaltetro.shop.model.Address;

import whb.framework.net.WFNetTask;
import whb.framework.net.WFResponse;
import whb.framework.util.WFFunc;

/**
 * 新增/修改收货地址. Without an "address" extra it adds one (recvarea_add), with one it saves that
 * address (recvarea_save). Province, city and district are picked in ItemSelectActivity, request
 * codes 1, 2 and 3 = its "type".
 */
public class EditAddressActivity extends BaseActivity implements View.OnClickListener {
	private TextView titleText;
	private ImageButton titleLeft;
	private Button titleRight;
	private EditText name, phone, address, zipcode, typename;
	private TextView province, city, district;
	private Button submit;
	/**
	 * Address being edited. Null means add mode, which sets the title, skips the prefill and sends
	 * recvarea_add.
	 */
	private Address addressExra;
	/** Ids of the picked (or edited) province and city, the parent_id of the next level; null when only the name is known. */
	private String provinceId, cityId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_editaddress);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void getExras() {
		addressExra = (Address) mIntent.getSerializableExtra("address");
	}

	@Override
	protected void findView() {
		titleText = (TextView) findViewById(R.id.text_title);
		titleLeft = (ImageButton) findViewById(R.id.button_title_left);
		titleRight = (Button) findViewById(R.id.button_title_right);
		name = (EditText) findViewById(R.id.name);
		phone = (EditText) findViewById(R.id.phone);
		province = (TextView) findViewById(R.id.province);
		city = (TextView) findViewById(R.id.city);
		district = (TextView) findViewById(R.id.district);
		address = (EditText) findViewById(R.id.address);
		zipcode = (EditText) findViewById(R.id.zipcode);
		typename = (EditText) findViewById(R.id.typename);
		submit = (Button) findViewById(R.id.submit);
	}

	@Override
	protected void setListener() {
		titleText.setText(addressExra == null ? "新增地址" : "修改地址");
		titleLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleRight.setVisibility(View.GONE);
		if (addressExra != null) {
			name.setText(addressExra.getName());
			phone.setText(addressExra.getPhone());
			province.setText(addressExra.getArea_province());
			city.setText(addressExra.getArea_city());
			district.setText(addressExra.getArea_district());
			address.setText(addressExra.getAddress());
			zipcode.setText(addressExra.getZipcode());
			typename.setText(addressExra.getTypename());
			// By id, since a province-level city's city level carries the same name.
			DistrictDBManager db = new DistrictDBManager(mContext);
			provinceId = db.getId(addressExra.getArea_province(), "0");
			cityId = db.getId(addressExra.getArea_city(), provinceId);
		}
		province.setOnClickListener(this);
		city.setOnClickListener(this);
		district.setOnClickListener(this);
		submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.province:
			// The top level has no parent.
			select("1", null, null);
			break;
		case R.id.city:
			// The check reads the shown text, so an edited address whose province id was not found
			// still passes, with provinceId null.
			if (WFFunc.isNull(province.getText().toString())) {
				showTextDialog("请先选择省份");
			} else {
				select("2", provinceId, province.getText().toString());
			}
			break;
		case R.id.district:
			if (WFFunc.isNull(city.getText().toString())) {
				showTextDialog("请先选择城市");
			} else {
				select("3", cityId, city.getText().toString());
			}
			break;
		case R.id.submit:
			submit();
			break;
		}
	}

	private void select(String type, String parent_id, String parentName) {
		Intent it = new Intent(mContext, ItemSelectActivity.class);
		it.putExtra("type", type);
		it.putExtra("parent_id", parent_id);
		it.putExtra("name", parentName);
		// The request code is the level (1, 2 or 3), so onActivityResult knows which field the
		// answer belongs to.
		startActivityForResult(it, Integer.parseInt(type));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or missing data keeps the current values.
		if (RESULT_OK != resultCode || data == null) {
			return;
		}
		String n = data.getStringExtra("name");
		String id = data.getStringExtra("id");
		// A new upper level clears the levels below it.
		if (requestCode == 1) {
			province.setText(n);
			provinceId = id;
			city.setText("");
			cityId = null;
			// Example: switching the province from A to B empties the city and district, since A's
			// cities do not belong under B.
			district.setText("");
		} else if (requestCode == 2) {
			city.setText(n);
			cityId = id;
			// cityId changes, so the next district pick lists this city's districts.
			district.setText("");
		} else if (requestCode == 3) {
			// The district id is not kept, since no level lies below it.
			district.setText(n);
		}
	}

	/**
	 * The checks run in order and only the first failing one is reported: name, phone, all three
	 * region levels, then the street address. Zip code and type name are optional and sent
	 * trimmed.
	 */
	private void submit() {
		String n = name.getText().toString().trim();
		String p = phone.getText().toString().trim();
		String pro = province.getText().toString();
		String c = city.getText().toString();
		String d = district.getText().toString();
		String a = address.getText().toString().trim();
		if (WFFunc.isNull(n)) {
			showTextDialog("请输入收货人姓名");
		} else if (WFFunc.isNull(p)) {
			showTextDialog("请输入联系电话");
		} else if (WFFunc.isNull(pro) || WFFunc.isNull(c) || WFFunc.isNull(d)) {
			showTextDialog("请选择所在地区");
		} else if (WFFunc.isNull(a)) {
			showTextDialog("请输入详细地址");
		} else if (addressExra == null) {
			// A new address is filed under the signed-in user's id.
			BaseNetService.recvarea_add(getNetWorker(), BaseApplication.getInstance().getCurrentUser().getId(),
					n, p, pro, c, d, a, zipcode.getText().toString().trim(), typename.getText().toString().trim());
		} else {
			BaseNetService.recvarea_save(getNetWorker(), addressExra.getId(),
					n, p, pro, c, d, a, zipcode.getText().toString().trim(), typename.getText().toString().trim());
		}
	}

	@Override
	public void callBackBefore(WFNetTask task) {
		super.callBackBefore(task);
		// Every request from this screen is a save, so the dialog text is fixed.
		showProgressDialog("正在保存");
	}

	@Override
	public void callBackAfter(WFNetTask task) {
		super.callBackAfter(task);
		cancelProgressDialog();
	}

	@Override
	public void callBackServerSuccess(WFNetTask task, WFResponse wfResp) {
		super.callBackServerSuccess(task, wfResp);
		// Shows the server message if there is one, otherwise a default text.
		showTextDialog(WFFunc.isNull(wfResp.getMsg()) ? "保存成功" : wfResp.getMsg());
		// Keeps the message on screen briefly before returning to the list, which reloads.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		}, 500);
	}

	@Override
	public void callBackServerFailed(WFNetTask task, WFResponse wfResp) {
		super.callBackServerFailed(task, wfResp);
		// Same rule as on success: the server message if given, otherwise a default failure text.
		showTextDialog(WFFunc.isNull(wfResp.getMsg()) ? "保存失败" : wfResp.getMsg());
	}

	@Override
	public void callBackFailed(WFNetTask task, int failedType) {
		super.callBackFailed(task, failedType);
		showTextDialog("保存失败");
	}
}
