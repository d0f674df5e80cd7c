/*
 * Shows the user's cart as a list, with a bottom bar that holds a select-all box, a total and a
 * submit view. Every server call goes through BaseNetService, and each result comes back to the
 * callbacks below, which branch on the task's service name. onStart asks for cart_list. A
 * successful reply refills the shared carts list in place and then builds or notifies the
 * CartAdapter. The adapter also gets the net worker, the checkbox, the total view and the submit
 * view. When the server returns error code 99, the fragment logs in again from values stored with
 * WFSP, and a successful client_login reloads the cart.
 */
package com.jaltetro.shop.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaltetro.shop.BaseApplication;
import com.jaltetro.shop.BaseFragment;
import com.jaltetro.shop.BaseNetService;
import com.jaltetro.shop.R;
import com.jaltetro.shop.activity.ConfirmOrderActivity;
import com.jaltetro.shop.activity.MainActivity;
import com.jaltetro.shop.adapter.CartAdapter;
import com.jaltetro.shop.dialog.WFButtonDialog;
import com.jaltetro.shop.model.Cart;
import com.jaltetro.shop.model.CartGet;
import com.jaltetro.shop.model.CartOrder;
import com.jaltetro.shop.model.User;
import com.jaltetro.shop.view.RefreshLoadmoreLayout;

import java.util.ArrayList;

import whb.framework.net.WFNetTask;
import whb.framework.net.WFResponse;
import whb.framework.net.WFResponseList;
import whb.framework.util.WFFunc;
import whb.framework.util.WFSP;
import whb.framework.view.WFListView;

public class ShoppingCartFragment extends BaseFragment {

	private TextView titleText;
	private ImageButton titleLeft;
	private Button titleRight;
	private RefreshLoadmoreLayout layout;
	private ProgressBar progressBar;
	private WFListView listView;
	private CartAdapter adapter;
	/**
	 * The adapter holds this exact list, so every reload clears and refills it instead of
	 * assigning a new one.
	 */
	private ArrayList<Cart> carts = new ArrayList<Cart>();
	private LinearLayout bottom;
	private CheckBox allCheckbox;
	private TextView total_fee, submit;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_shopingcart);
		super.onCreate(savedInstanceState);
		BaseApplication.getInstance().getCurrentUser();
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onStart() {
		super.onStart();
		// Loading here rather than in onCreate fetches the cart again each time the fragment
		// starts, so changes made on other screens show up.
		getCartList();
	}

	/**
	 * 协议名称：cart_list
	 */
	private void getCartList() {
		BaseNetService.getCartList(getNetWorker());
	}

	@Override
	protected void findView() {
		titleText = (TextView) findViewById(R.id.text_title);
		titleLeft = (ImageButton) findViewById(R.id.button_title_left);
		titleRight = (Button) findViewById(R.id.button_title_right);
		layout = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		listView = (WFListView) findViewById(R.id.listview);
		bottom = (LinearLayout) findViewById(R.id.bottom);
		allCheckbox = (CheckBox) findViewById(R.id.allCheckbox);
		total_fee = (TextView) findViewById(R.id.heji);
		submit = (TextView) findViewById(R.id.submit);
	}

	@Override
	protected void setListener() {
		titleText.setText("购物车");
		titleLeft.setVisibility(View.GONE);
		titleRight.setText("清空");
		// Only the confirm button of the dialog sends the clear request, and its result comes back
		// as cart_clear.
		titleRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog("确定清空购物车?", "2");
			}
		});
		// Pull-to-refresh and load-more are both off, so the list changes only through the
		// requests this fragment sends.
		layout.setLoadmoreable(false);
		layout.setRefreshable(false);
	}

	private void showDialog(String title, final String type) {
		// The left button only closes the dialog. The right button closes it and then asks the
		// server to clear the cart.
		showButtonDialog(title, new WFButtonDialog.OnButtonListener() {

			@Override
			public void onLeftButtonClick(WFButtonDialog dialog) {
				dialog.cancel();
			}

			@Override
			public void onRightButtonClick(WFButtonDialog dialog) {
				dialog.cancel();
				BaseNetService.clearCrat(getNetWorker());
			}
		});
	}

	@Override
	public void callBackBefore(WFNetTask task) {
		super.callBackBefore(task);
		String serviceName = task.getServiceName();
		if ("cart_list".equals(serviceName)) {
			progressBar.setVisibility(View.VISIBLE);
		}
		if ("cart_checkout".equals(serviceName)
				|| "cart_remove".equals(serviceName)
				|| "cart_price_get".equals(serviceName)) {
			showProgressDialog("正在处理");
		}
	}

	@Override
	public void callBackAfter(WFNetTask task) {
		// This undoes whichever indicator callBackBefore showed for the same service name. The
		// first finished cart_list also makes the list layout visible.
		super.callBackAfter(task);
		String serviceName = task.getServiceName();
		if ("cart_list".equals(serviceName)) {
			progressBar.setVisibility(View.GONE);
			layout.setVisibility(View.VISIBLE);
		} else if ("cart_checkout".equals(serviceName)
				|| "cart_remove".equals(serviceName)
				|| "cart_price_get".equals(serviceName)) {
			cancelProgressDialog();
		}
	}

	public void setCart(String num) {

	}

	@Override
	public void callBackServerSuccess(WFNetTask task, WFResponse wfResp) {
		String serviceName = task.getServiceName();
		if (serviceName.equals("cart_list")) {
			WFResponseList<Cart> bResult = (WFResponseList<Cart>) wfResp;
			// This local carts hides the field, which is why the field is reached through this.
			ArrayList<Cart> carts = bResult.getObjects();
			layout.refreshSuccess();
			this.carts.clear();
			this.carts.addAll(carts);
			// A non-empty cart shows the bottom bar and the clear button. An empty cart hides them
			// with INVISIBLE, unticks select-all and asks MainActivity to hide its count.
			if (this.carts.size() > 0) {
				bottom.setVisibility(View.VISIBLE);
				titleRight.setVisibility(View.VISIBLE);
			} else {
				bottom.setVisibility(View.INVISIBLE);
				titleRight.setVisibility(View.INVISIBLE);
				allCheckbox.setChecked(false);
				MainActivity parentActivity = (MainActivity) getActivity();
				parentActivity.hidCount();
			}
			// Each reload resets the total to ￥0.00, and only a later cart_price_get reply writes
			// a real amount.
			total_fee.setText("￥0.00");

			freshCartAdapter();
		} else if ("cart_remove".equals(serviceName)) {
			// After a removal, select-all is unticked and the list is requested again. The size
			// check below reads carts as it stood before that new reply arrives, because
			// getCartList only sends the request.
			showTextDialog(wfResp.getMsg());
			allCheckbox.setChecked(false);
			getCartList();
			if (this.carts.size() == 0 || this.carts.size() < 0) {
				MainActivity parentActivity = (MainActivity) getActivity();
				parentActivity.hidCount();
				bottom.setVisibility(View.INVISIBLE);
			} else {
				MainActivity parentActivity = (MainActivity) getActivity();
				parentActivity.cartGet();
			}

		} else if ("cart_clear".equals(serviceName)) {
			showTextDialog(wfResp.getMsg());
			carts.clear();
			// The adapter is created here too when no cart_list has succeeded before the clear.
			freshCartAdapter();
			total_fee.setText("￥0.00");

			allCheckbox.setChecked(false);
			MainActivity parentActivity = (MainActivity) getActivity();
			parentActivity.hidCount();
			// GONE is used here rather than INVISIBLE, so the bar gives up its space after a
			// clear.
			bottom.setVisibility(View.GONE);
			titleRight.setVisibility(View.INVISIBLE);
		} else if ("cart_price_get".equals(serviceName)) {
			CartGet cartGet = (CartGet) wfResp;
			// The fee total from the reply is appended after the currency sign exactly as the
			// server sent it.
			total_fee.setText("￥" + cartGet.getFeetotal());
			adapter.notifyDataSetChanged();
			MainActivity parentActivity = (MainActivity) getActivity();
			parentActivity.cartGet();
		} else if ("cart_checkout".equals(serviceName)) {
			// The confirm-order screen is started with no extras.
			CartOrder cartOrder = (CartOrder) wfResp;
			if (cartOrder != null) {
				Intent intent = new Intent(getActivity(),
						ConfirmOrderActivity.class);
				startActivity(intent);
			}
		} else if ("client_login".equals(serviceName)) {
			// A login reply stores the first returned user in the application. It then records in
			// "ist" whether the login used keytype "2" ("yes") or any other keytype ("no"), and
			// reloads the cart. That reload serves as the retry for the request that failed with
			// code 99.
			WFResponseList<User> response = (WFResponseList<User>) wfResp;
			if (response != null) {
				if (response.getObjects() != null) {
					User user = response.getObjects().get(0);
					BaseApplication.getInstance().setUser(user);
					String type = task.getParams().get("keytype");
					if ("2".equals(type)) {
						WFSP.set(getActivity(), "ist", "yes");// 写入信息临时做一个标记，已绑定的账号
					} else {
						WFSP.set(getActivity(), "ist", "no");// 写入信息临时做一个标记，是用户名密码登录的
					}
					getCartList();
				}
			}
		}
	}

	/**
	 * The adapter is built once with the list and views. Later calls only notify it, so carts
	 * must remain the same object.
	 */
	private void freshCartAdapter() {
		if (adapter == null) {
			adapter = new CartAdapter(this, carts, listView, netWorker,
					allCheckbox, total_fee, submit);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void callBackServerFailed(WFNetTask task, WFResponse wfResp) {
		String serviceName = task.getServiceName();
		String username = "";
		String password = "";
		// Code 99 leads to a fresh login chosen by the "ist" flag. "no" logs in with the saved
		// username and password under keytype "1". "yes" logs in with the saved third-party fields
		// under keytype "2", but only if thirduid is present. With no flag set, nothing is sent.
		if (99 == wfResp.getError_code()) {
			username = WFSP.get(getActivity(), "username");
			password = WFSP.get(getActivity(), "password");
			if ("no".equals(WFSP.get(getActivity(), "ist"))) {// ist--isThird是dishishouquanlogin
				BaseNetService.client_login(getActivity(), getNetWorker(),
						username, password, "1", "0", "", "", "", "", "", "",
						"");
			} else if ("yes".equals(WFSP.get(getActivity(), "ist"))) {// 已经绑定的账号
				String thirdtype = WFSP.get(getActivity(), "thirdtype");
				String thirduid = WFSP.get(getActivity(), "thirduid");
				String avatar = WFSP.get(getActivity(), "avatar");
				String nickname = WFSP.get(getActivity(), "nickname");
				String sex = WFSP.get(getActivity(), "sex");
				String age = WFSP.get(getActivity(), "age");
				String limit = WFSP.get(getActivity(), "limit");
				String unionid = WFSP.get(getActivity(), "unionid");
				if (!WFFunc.isNull(thirduid)) {
					BaseNetService.client_login(getActivity(), getNetWorker(),
							"", "", "2", thirdtype, thirduid, avatar, nickname,
							sex, age, limit, unionid);
				}
			}
		} else {
			// For other errors, the server's message is shown when there is one, and otherwise a
			// fixed text for that service.
			if (serviceName.equals(("cart_list"))) {
				if (WFFunc.isNull(wfResp.getMsg())) {
					this.showTextDialog("获取失败");
				} else {
					this.showTextDialog(wfResp.getMsg());
				}
			} else if ("cart_remove".equals(serviceName)) {
				if (WFFunc.isNull(wfResp.getMsg())) {
					this.showTextDialog("操作失败");
				} else {
					this.showTextDialog(wfResp.getMsg());
				}
			} else if ("cart_clear".equals(serviceName)) {
				if (WFFunc.isNull(wfResp.getMsg())) {
					this.showTextDialog("操作失败");
				} else {
					this.showTextDialog(wfResp.getMsg());
				}
			} else if ("cart_price_get".equals(serviceName)) {
				if (WFFunc.isNull(wfResp.getMsg())) {
					this.showTextDialog("操作失败");
				} else {
					this.showTextDialog(wfResp.getMsg());
				}
				// After a failed price lookup the list is reloaded, so the rows and the reset
				// total match the server again.
				getCartList();
			} else if ("cart_checkout".equals(serviceName)) {
				if (WFFunc.isNull(wfResp.getMsg())) {
					this.showTextDialog("操作失败");
				} else {
					this.showTextDialog(wfResp.getMsg());
				}
			}
		}
	}

	@Override
	public void callBackFailed(WFNetTask task, int failedType) {
		if (task.getServiceName().equals("cart_list")) {
			this.showTextDialog("获取失败");
		} else {
			this.showTextDialog("操作失败");
		}
	}
}
