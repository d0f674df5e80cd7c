/*
 * Shows the signed-in user's profile (avatar, nickname, sex, phone binding and verification state)
 * and sends each row to an editing screen or action. onResume reloads the shared user from
 * BaseApplication and repaints through initPage, so changes saved on other screens show on return.
 * An avatar change runs through imageWay.show, then onActivityResult with code 1 or 2 turns the
 * pick into a file path, then startPhotoZoom crops it into a new temp file, and code 3 shows and
 * uploads that file. A sex change calls client_save directly, and the callBack methods use the
 * task's service name to drive progress dialogs and result messages.
 */
package com.jaltetro.shop.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltetro.shop.BaseActivity;
import com.jaltetro.shop.BaseApplication;
import com.jaltetro.shop.BaseImageWay;
import com.jaltetro.shop.BaseNetService;
import com.jaltetro.shop.BaseUtil;
import com.jaltetro.shop.R;
import com.jaltetro.shop.model.User;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import whb.framework.image.WFImageTask;
import whb.framework.net.WFNetTask;
import whb.framework.net.WFResponse;
import whb.framework.util.WFFileUtil;
import whb.framework.util.WFFunc;
import whb.framework.util.WFImageUtil;

public class EditClientInfoActivity extends BaseActivity{
	private Button titleRight;
	private TextView titleText;
	private ImageButton titleLeft;
	private LinearLayout avatar_item;
	private RelativeLayout nickname_item;
	private RelativeLayout sex_item;
	private ImageView avatarImageView;
	private LinearLayout auth;
	private User user;
	private TextView nicknameText;
	private TextView sexTextView;
	private TextView authtype;
	private AlertDialog.Builder sexBuilder;
	public BaseImageWay imageWay;
	/**
	 * Path of the latest crop output file; getTempFile sets it each time a crop starts, and
	 * request code 3 reads it to display and upload the image.
	 */
	private String tempPath;
	/**
	 * Path of the photo taken with the camera; it is carried across activity recreation through
	 * the saved instance state.
	 */
	private String imagePathCamera;
	private LinearLayout allitem;
	private LinearLayout bindtel;
	private TextView phone;
	private TextView text_xiugai;
	private TextView bind_third;
	private TextView address_list;
	/**
	 * Set to "1" by the verification row's click and reset to "0" in onResume.
	 */
	protected String isChanged="0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_edit_clientinfo);
		super.onCreate(savedInstanceState);
		// A recreated activity also gets a fresh BaseImageWay, so only this branch reads back the
		// camera path saved in onSaveInstanceState, for camera() to fall back on.
		if (savedInstanceState == null) {
			imageWay = new BaseImageWay(mContext, 1, 2);
		} else {
			imagePathCamera = savedInstanceState.getString("imagePathCamera");
			imageWay = new BaseImageWay(mContext, 1, 2);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if (imageWay != null) {
			// Stores the path of any pending camera photo, so a capture result that arrives after
			// recreation can still find the file.
			outState.putString("imagePathCamera", imageWay.getCameraImage());
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onResume() {
		// The user is fetched again on every resume so that edits made on screens opened from
		// here, such as the nickname screen, show up immediately.
		user = BaseApplication.getInstance().getCurrentUser();
		initPage();
		if(isChanged.equals("1")){
			isChanged="0";
		}
		super.onResume();
	}

	private void initPage() {
		try {
			String avatarPath = user.getAvatar();
			// An avatar value that is not a valid URL throws MalformedURLException, and the
			// default drawable is shown in its place.
			URL url = new URL(avatarPath);
			WFImageTask task = new AvatarImageTask(avatarImageView, url, this, null);
			imageWorker.loadImage(task);
		} catch (MalformedURLException e) {
			avatarImageView.setImageResource(R.drawable.moreny);
		}
		nicknameText.setText(user.getNickname());
		sexTextView.setText(user.getSex());
		// Only a bind flag of "1" shows the username, passed through WFFunc.getHideStr; any other
		// value shows the unbound texts instead.
		if("1".equals(user.getBindflag())) {
			String phonenumber = WFFunc.getHideStr(user.getUsername(), 1);
			phone.setText(phonenumber);
			
		}else{
			text_xiugai.setText("绑定手机号");
			phone.setText("未绑定");
		}
		
		/**
		 * 1未认证 2认证中 3认证失败 4认证通过
		 */
		if("1".equals(user.getAuthtype())||"3".equals(user.getAuthtype())) {
				if("3".equals(user.getAuthtype())) {
					authtype.setText("认证失败");
				}else {
					authtype.setText("未认证");
				}
				
		}else if("4".equals(user.getAuthtype())){
			authtype.setText("认证通过");
		}else if("2".equals(user.getAuthtype())){
			authtype.setText("认证中");
		}
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void findView() {
		titleText = (TextView) findViewById(R.id.text_title);
		titleLeft = (ImageButton) findViewById(R.id.button_title_left);
		titleRight = (Button) findViewById(R.id.button_title_right);
		avatarImageView = (ImageView) findViewById(R.id.avatar);
		nicknameText = (TextView) findViewById(R.id.nickname);
		sexTextView = (TextView) findViewById(R.id.sex);
		authtype=(TextView) findViewById(R.id.authtype);
		auth = (LinearLayout) findViewById(R.id.auth);
		allitem=(LinearLayout) findViewById(R.id.allitem);
		bindtel=(LinearLayout) findViewById(R.id.bind_tel);
		phone=(TextView) findViewById(R.id.phonenumber);
		bind_third=(TextView) findViewById(R.id.bind_third);
		address_list=(TextView) findViewById(R.id.address_list);
		avatar_item = (LinearLayout) findViewById(R.id.avatar_item);
		nickname_item = (RelativeLayout) findViewById(R.id.nickname_item);
		sex_item = (RelativeLayout) findViewById(R.id.sex_item);
		text_xiugai = (TextView) findViewById(R.id.text_xiugai);
	}

	@Override
	protected void setListener() {
		titleText.setText("资料编辑");
		titleLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleRight.setVisibility(View.GONE);
		
		//点击改变头像
		avatar_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				imageWay.show();
			}
		});
		// 点击空白处取消输入键盘的显示
		allitem.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Making the container focusable and giving it focus takes focus away from any
				// input before the keyboard is hidden; returning false lets the touch reach other
				// handlers.
				allitem.setFocusable(true);
				allitem.setFocusableInTouchMode(true);
				allitem.requestFocus();
				BaseUtil.hide(EditClientInfoActivity.this);
				return false;
			}
		});
		//点击更改昵称
		nickname_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(EditClientInfoActivity.this,EditNicknameActivity.class);
				startActivity(intent);
			}
		});
		//点击更改性别
		sex_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSexDialog();
			}
		});
		//点击实名认证
		auth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isChanged="1";
				/**
				 * 认证提交界面
				 */
				if("1".equals(user.getAuthtype())||"3".equals(user.getAuthtype())) {
					Intent intent = new Intent(mContext,AuthSaveActivity.class);
					startActivity(intent);
				}
			}
		});
		//点击绑定手机号
		bindtel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A bind flag of "0" opens binding and "1" opens replacement; any other
						// value does nothing on click.
						if("0".equals(user.getBindflag())) {
							Intent intent = new Intent(mContext, BindPhone.class);
							startActivity(intent);
						}
						
						if("1".equals(user.getBindflag())) {
							Intent intent = new Intent(mContext, ReplacePhone.class);
							startActivity(intent);
						}
					}
				});

		bind_third.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, BindThirdCode.class);
						startActivity(intent);
					}
				});
		
		address_list.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, AddressListActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	public void callBackBefore(WFNetTask task) {
		String serviceName = task.getServiceName();
		// client_save requests come from the sex dialog and file_upload requests come from the
		// crop result; each gets its own progress text.
		if (serviceName.equals("client_save")) {
			showProgressDialog("正在保存资料");
		}
		if (serviceName.equals("file_upload")) {
			showProgressDialog("正在上传头像");
		}
	}

	@Override
	public void callBackAfter(WFNetTask task) {
		String serviceName = task.getServiceName();
		if (serviceName.equals("client_save")) {
			cancelProgressDialog();
		}
		if (serviceName.equals("file_upload")) {
			cancelProgressDialog();
		}
	}

	@Override
	public void callBackServerSuccess(WFNetTask task, WFResponse wfResp) {
		String serviceName = task.getServiceName();
		if (serviceName.equals("client_save")) {
			showTextDialog(wfResp.getMsg());
			// The new sex is read from the parameters of the request that succeeded, not from the
			// dialog, before the shared user is stored.
			user.setSex(task.getParams().get("sex"));
			BaseApplication.getInstance().setUser(user);
		}
		if (serviceName.equals("file_upload")) {
			showTextDialog(wfResp.getMsg());
		}
	}

	@Override
	public void callBackServerFailed(WFNetTask task, WFResponse wfResp) {
		String serviceName = task.getServiceName();
		if (serviceName.equals("client_save")) {
			showTextDialog(wfResp.getMsg());
		}
		if (serviceName.equals("file_upload")) {
			showTextDialog(wfResp.getMsg());
		}
	}

	@Override
	public void callBackFailed(WFNetTask task, int failedType) {
		String serviceName = task.getServiceName();
		// This path has no server response, so fixed messages are shown in place of
		// wfResp.getMsg().
		if (serviceName.equals("client_save")) {
			showTextDialog("保存用户资料失败");
		}
		if (serviceName.equals("file_upload")) {
			showTextDialog("头像上传失败");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Codes 1 and 2 are the ones given to BaseImageWay in onCreate, and 3 is the code
		// startPhotoZoom is launched with; results that are cancelled or not OK are ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				album(data);
				break;
			case 2:
				camera();
				break;
			case 3:
				// The cropped file is loaded at 180×180 through AvatarImageTask, which rounds it,
				// and the same tempPath is then uploaded.
				imageWorker.loadImage(new AvatarImageTask(//
						avatarImageView, tempPath, mContext, new WFImageTask.Size(180, 180)));
				BaseNetService.file_upload(getNetWorker(), "1", "0", "0", "0", "无", tempPath);
				break;
			}
		}
	}

	private void camera() {
		// The photo just taken comes first; after recreation imageWay has none, and the path
		// restored in onCreate is used.
		if (imageWay.getCameraImage() != null) {
			imagePathCamera = imageWay.getCameraImage();
		}
		log_e("imagePathCamera=" + imagePathCamera);
		editImage(imagePathCamera, 3);
	}

	/**
	 * A null data intent means nothing was picked. Otherwise the content Uri is resolved to a file
	 * path by querying the DATA column in a CursorLoader.
	 */
	private void album(Intent data) {
		if (data != null) {
			Uri selectedImageUri = data.getData();
			String[] proj = { MediaStore.Images.Media.DATA };
			@SuppressWarnings("deprecation")
			final CursorLoader loader = new CursorLoader(mContext);
			loader.setUri(selectedImageUri);
			loader.setProjection(proj);
			// After the path is handed to the crop step, the listener stops the loader and closes
			// the cursor. A pick whose provider gives no file path is passed over.
			loader.registerListener(0, new Loader.OnLoadCompleteListener<Cursor>() {
				@Override
				public void onLoadComplete(Loader<Cursor> loader, Cursor cursor) {
					// A null cursor or a missing DATA column gives -1, and an empty cursor fails
					// moveToFirst; in each of these cases imagepath stays null and no crop starts.
					int column_index = cursor == null ? -1 : cursor.getColumnIndex(MediaStore.Images.Media.DATA);
					String imagepath = column_index != -1 && cursor.moveToFirst() ? cursor.getString(column_index) : null;
					if (imagepath != null) {
						editImage(imagepath, 3);
					}
					loader.stopLoading();
					if (cursor != null) {
						cursor.close();
					}
				}
			});
			loader.startLoading();
		}
	}

	/**
	 * Every caller passes 3, so the crop result always comes back to case 3 of onActivityResult.
	 */
	private void editImage(String path, int requestCode) {
		File file = new File(path);
		startPhotoZoom(Uri.fromFile(file), requestCode);
	}

	/**
	 * getTempUri creates a new output file and, as a side effect, sets tempPath to it. Because
	 * return-data is false, the cropped image comes back only through that file and not in the
	 * result intent. The aspect values 640:640 give a 1:1 crop, and the output is scaled to
	 * 640×640 JPEG.
	 */
	private void startPhotoZoom(Uri uri, int requestCode) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.putExtra("output", getTempUri());
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", false);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 640);
		intent.putExtra("aspectY", 640);
		intent.putExtra("outputX", 640);
		intent.putExtra("outputY", 640);
		intent.putExtra("return-data", false);
		startActivityForResult(intent, requestCode);
	}

	private Uri getTempUri() {
		return Uri.fromFile(getTempFile());
	}

	/**
	 * The file name is savedir followed by WFFunc.getTimeStr2() and ".jpg". The directory is
	 * created first if missing, and an IOException from createNewFile is caught, with the File
	 * returned either way.
	 */
	private File getTempFile() {
		String savedir = WFFileUtil.getTempFileDir(mContext);
		File dir = new File(savedir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		tempPath = savedir + WFFunc.getTimeStr2() + ".jpg";
		File file = new File(tempPath);
		try {
			file.createNewFile();
		} catch (IOException e) {
		}
		return file;
	}

	/**
	 * The builder is built once and reused on later clicks. Items 0 and 1 of R.array.sex map to
	 * the two labels. The label is updated before the comparison, and client_save is sent only
	 * when the choice differs from the stored sex.
	 */
	public void showSexDialog() {
		if (sexBuilder == null) {
			sexBuilder = new AlertDialog.Builder(mContext);
			sexBuilder.setTitle("请选择性别");
			sexBuilder.setItems(R.array.sex, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case 0:
						sexTextView.setText("男");
						if ("男".equals(user.getSex())) {
							showTextDialog("没有任何修改");
						} else {
							BaseNetService.client_save(getNetWorker(), "男", "1");
						}
						break;
					case 1:
						sexTextView.setText("女");
						if ("女".equals(user.getSex())) {
							showTextDialog("没有任何修改");
						} else {
							BaseNetService.client_save(getNetWorker(), "女", "1");
						}
						break;
					}
				}
			});
		}
		sexBuilder.show();
	}

	/**
	 * The URL constructor serves remote avatars in initPage, and the path constructor serves local
	 * crop files; setBitmap rounds every loaded bitmap with radius 1000 before it is displayed.
	 */
	private class AvatarImageTask extends WFImageTask {

		public AvatarImageTask(ImageView imageView, URL url, Object context, Size size) {
			super(imageView, url, context, size);
		}

		public AvatarImageTask(ImageView imageView, String path, Object context, Size size) {
			super(imageView, path, context, size);
		}

		@Override
		public void setBitmap(Bitmap bitmap) {
			super.setBitmap(WFImageUtil.getRoundedCornerBitmap(bitmap, 1000));
		}
	}
    
}
