/*
 * Lets the user edit their nickname. The field starts with the shared user's nickname and the
 * cursor at the end, and submitting sends client_save only when the trimmed text is non-empty and
 * differs from the stored nickname. On server success the response message is shown, and after 500
 * ms the shared user takes the nickname that was sent and the screen closes, so the profile
 * screen's onResume shows the new name.
 */
package com.jaltetro.shop.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jaltetro.shop.BaseActivity;
import com.jaltetro.shop.BaseApplication;
import com.jaltetro.shop.BaseNetService;
import com.jaltetro.shop.R;
import com.jaltetro.shop.model.User;

import whb.framework.net.WFNetTask;
import whb.framework.net.WFResponse;
import whb.framework.util.WFFunc;

public class EditNicknameActivity extends BaseActivity{
	private EditText edit_nick;
	private Button titleRight;
	private TextView titleText;
	private ImageButton titleLeft;
	private User user;
	private Button submit_nick;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_editnickname);
		super.onCreate(savedInstanceState);
		// The user is read once here and is used only to compare against the submitted nickname.
		user = BaseApplication.getInstance().getCurrentUser();
		initNick();
	}
	
	 private void initNick() {
		edit_nick.setText(user.getNickname());
		//控制光标始终在最后输入
		Editable nick = edit_nick.getText(); 
		// Selecting at the text length puts the cursor after the last character instead of at
		// position 0.
		edit_nick.setSelection(nick.length());
	}

	@Override
	protected void getExras() {
		
	}

	 @Override
	protected void findView() {
		titleText = (TextView) findViewById(R.id.text_title);
		titleLeft = (ImageButton) findViewById(R.id.button_title_left);
		titleRight = (Button) findViewById(R.id.button_title_right);
		edit_nick= (EditText) findViewById(R.id.edit_nick);
		submit_nick= (Button) findViewById(R.id.submit_nick);
	}

	@Override
	protected void setListener() {
		titleText.setText("修改昵称");
		titleLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleRight.setVisibility(View.GONE);
		
		//确认提交
		submit_nick.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is trimmed before the checks, so " Tom " against a stored "Tom" counts
				// as no change, and a field of only spaces counts as empty.
				String nickName=edit_nick.getText().toString().trim();
					if (WFFunc.isNull(nickName)) {
						showTextDialog("昵称不能为空");
					} else {
						if(nickName.equals(user.getNickname())) {
							showTextDialog("没有任何修改");
						}else {
							BaseNetService.client_save(getNetWorker(), nickName);
						}
					}
			}
		});
	}

	@Override
	public void callBackBefore(WFNetTask task) {
		if (task.getServiceName().equals("client_save")) {
			showProgressDialog("正在保存资料");
		}
	}

	@Override
	public void callBackAfter(WFNetTask task) {
		if (task.getServiceName().equals("client_save")) {
			cancelProgressDialog();
		}
	}

	@Override
	public void callBackServerSuccess(WFNetTask task, WFResponse wfResp) {
		if (task.getServiceName().equals("client_save")) {
			showTextDialog(wfResp.getMsg());
			// The nickname is taken from the request's own parameters, so the stored value matches
			// exactly what was sent.
			final String nick = task.getParams().get("nickname");
			Handler handler = new Handler();
			// The delay keeps the message on screen for 500 ms before finish. The runnable fetches
			// the current user again at run time and does not use the field read in onCreate.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					User user = BaseApplication.getInstance().getCurrentUser();
					user.setNickname(nick);
					BaseApplication.getInstance().setUser(user);
					finish();
				}
			}, 500);
		}
	}

	@Override
	public void callBackServerFailed(WFNetTask task, WFResponse wfResp) {
		if (task.getServiceName().equals("client_save")) {
			showTextDialog(wfResp.getMsg());
		}
	}

	@Override
	public void callBackFailed(WFNetTask task, int failedType) {
		// This path has no server response, so a fixed message is shown.
		if (task.getServiceName().equals("client_save")) {
			showTextDialog("保存用户资料失败");
		}
	}

}
