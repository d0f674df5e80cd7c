/*
 * Lets a user apply for after-sales service on a bill: pick items, choose a reason, write a text
 * and attach up to four photos, then submit. On start it requests a reason list and builds a
 * selection dialog from the reply. Each photo slot click records the slot in position, opens the
 * picker, and the chosen image is compressed in the background, uploaded, and its returned URLs
 * stored in url1..url4 for that slot. Network replies come back through the callBack methods,
 * keyed by service name. Compressed copies are listed in images and deleted when the activity is
 * destroyed.
 */
package com.jaltetro.shop.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltetro.shop.BaseActivity;
import com.jaltetro.shop.BaseApplication;
import com.jaltetro.shop.BaseImageWay;
import com.jaltetro.shop.BaseNetService;
import com.jaltetro.shop.R;
import com.jaltetro.shop.adapter.ReturnAdapter;
import com.jaltetro.shop.model.Bill;
import com.jaltetro.shop.model.Dic;
import com.jaltetro.shop.model.ImgList;
import com.jaltetro.shop.model.ImgUrl;
import com.jaltetro.shop.view.ListViewForScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import whb.framework.net.WFNetTask;
import whb.framework.net.WFResponse;
import whb.framework.net.WFResponseList;
import whb.framework.util.WFFileUtil;
import whb.framework.util.WFFunc;
import whb.framework.util.WFImageUtil;

public class ReturnBlogActivity extends BaseActivity {

	private ImageButton titleLeft;
	private TextView titleText;
	private Button titleRight;
	private CheckBox checkall;
	private TextView shopname;
	private LinearLayout ll_reason;
	private TextView reason_title;
	private TextView tv_reason;
	private EditText editText;
	private Button button;
	private ListViewForScrollView listview;
	private ImageView img_reply_1;
	private ImageView delete_1;
	private ImageView img_reply_2;
	private ImageView delete_2;
	private ImageView img_reply_3;
	private ImageView delete_3;
	private ImageView img_reply_4;
	private ImageView delete_4;
	private ReturnAdapter adapter;
	private ArrayList<String> images = new ArrayList<String>();
	private BaseImageWay imageWay;
	private Bill bill;
	private String keytype;
	private ArrayList<Dic> dics;
	private String reason;
	private AlertDialog.Builder typeBuilder;
	private ImgUrl url1;
	private ImgUrl url2;
	private ImgUrl url3;
	private ImgUrl url4;
	private int position;
	private String imagePathCamera;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_returnblog);
		super.onCreate(savedInstanceState);
		imageWay = new BaseImageWay(mContext, 1, 2);
		// Restores the camera file path and target slot, so camera() and loadReplyImage still work
		// when the activity was recreated while the camera app was in front.
		if (savedInstanceState != null) {
			imagePathCamera = savedInstanceState.getString("imagePathCamera");
			position = savedInstanceState.getInt("position");
		}
		kindList();
	}
	
	/**
	 * Until a reply for this request arrives, typeBuilder stays null and tapping the reason row
	 * only shows an error dialog.
	 */
	private void kindList() {
		BaseNetService.getDicList(getNetWorker(), "dic_reject");
	} 
	
	
	/**
	 * Does not set position, so the image lands in whatever slot was last chosen.
	 */
	public void goPhoto(){
		imageWay.show();
	}
	
	/**
	 * The camera writes to a file whose path is held only by imageWay. That path is kept under
	 * "imagePathCamera", and the slot it goes to under "position", because the activity may be
	 * destroyed while the camera app is in front.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if (imageWay != null) {
			outState.putString("imagePathCamera", imageWay.getCameraImage());
		}
		outState.putInt("position", position);
		super.onSaveInstanceState(outState);
	}

	
	public void showImageWay(){
		imageWay.show();
	}
	
	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
		// Cancelled or failed results return here without reaching super.
		if (resultCode == RESULT_OK){
			// 1: picked from the album, 2: taken with the camera
			switch ( requestCode ) {
			case 1:
				album(data);
				break;
			case 2:
				camera();
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	/**
	 * Deletes every compressed copy made in this session, including those whose slot was later
	 * cleared or never submitted. The result of delete is ignored.
	 */
	private void deleteCompressPics() {
		for (String imagePath : images) {
			File file = new File(imagePath);
			file.delete();
		}
	}
	
	@Override
	protected void onDestroy() {
		deleteCompressPics();
		super.onDestroy();
	}

	@Override
	protected void getExras() {
		// bill supplies the item list, the id and the code sent on submit. keytype is passed
		// through unchanged to rejectAdd.
		bill = (Bill) mIntent.getSerializableExtra("bill");
		keytype = mIntent.getStringExtra("keytype");
	}

	@Override
	protected void findView() {
		titleText = (TextView) findViewById(R.id.text_title);
		titleLeft = (ImageButton) findViewById(R.id.button_title_left);
		titleRight = (Button) findViewById(R.id.button_title_right);
		checkall = (CheckBox) findViewById(R.id.all_check);
		shopname = (TextView) findViewById(R.id.brand_name);
		ll_reason = (LinearLayout) findViewById(R.id.ll_reason);
		reason_title = (TextView) findViewById(R.id.reason_title);
		tv_reason = (TextView) findViewById(R.id.tv_reason);
		editText = (EditText) findViewById(R.id.edittext);
		button = (Button) findViewById(R.id.button);
		listview = (ListViewForScrollView) findViewById(R.id.listview);
		img_reply_1 = (ImageView) findViewById(R.id.img_reply_1);
		delete_1 = (ImageView) findViewById(R.id.delete_1);
		img_reply_2 = (ImageView) findViewById(R.id.img_reply_2);
		delete_2 = (ImageView) findViewById(R.id.delete_2);
		img_reply_3 = (ImageView) findViewById(R.id.img_reply_3);
		delete_3 = (ImageView) findViewById(R.id.delete_3);
		img_reply_4 = (ImageView) findViewById(R.id.img_reply_4);
		delete_4 = (ImageView) findViewById(R.id.delete_4);
	}

	@Override
	protected void setListener() {
		titleText.setText("申请售后");
		// The adapter is created only when a bill was passed.
		if (bill != null) {
			shopname.setText(bill.getShopuser());
			adapter = new ReturnAdapter(this, bill.getChildItems());
			listview.setAdapter(adapter);
		}
		titleLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		titleRight.setVisibility(View.GONE);
		button.setOnClickListener(new SendListener());
		
		// Each photo slot first records its number in position. The upload reply later reads
		// position to decide which slot gets the image.
		img_reply_1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				position = 1;
				showImageWay();
			}
		});

		img_reply_2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				position = 2;
				showImageWay();
			}
		});
		
		img_reply_3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				position = 3;
				showImageWay();
			}
		});
		
		img_reply_4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				position = 4;
				showImageWay();
			}
		});
		
		// The delete icons set position the same way, so deleteImage clears the slot that was
		// tapped.
		delete_1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				position = 1;
				deleteImage();
			}
		});
		
		delete_2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				position = 2;
				deleteImage();
			}
		});
		
		delete_3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				position = 3;
				deleteImage();
			}
		});
		
		delete_4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				position = 4;
				deleteImage();
			}
		});
		
		ll_reason.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (typeBuilder == null) {
					showTextDialog("获取原因信息失败!");
				} else {
					typeBuilder.show();
				}
			}
		});
		// Applies the box's new state to every item in the adapter.
		checkall.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				adapter.setAll(checkall.isChecked());
				
			}
		});
		initPage();
	}
	
	/**
	 * Updates the select-all box without running its click listener, since setChecked fires change
	 * listeners but not OnClickListener.
	 */
	public void setCheck(boolean check){
		checkall.setChecked(check);
	}

	@Override
	public void callBackBefore(WFNetTask task) {
		super.callBackBefore(task);
		String serviceName = task.getServiceName();
		if (serviceName.equals("reject_add")) {
			showProgressDialog("正在处理");
		}else if (serviceName.equals("img_upload")) {
			showProgressDialog("正在上传图片");

		}
	}

	@Override
	public void callBackAfter(WFNetTask task) {
		super.callBackAfter(task);
		String serviceName = task.getServiceName();
		if (serviceName.equals("reject_add")) {
			cancelProgressDialog();
		}else if (serviceName.equals("img_upload")) {
			cancelProgressDialog();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void callBackServerSuccess(WFNetTask task, WFResponse wfResp) {
		super.callBackServerSuccess(task, wfResp);
		String serviceName = task.getServiceName();
		// Builds the dialog entries in the same order as dics, so a tapped index maps straight
		// back to a Dic. For example, with three reasons strs has length 3 and the first name is
		// preselected as reason. With an empty list the dialog has no items and reason stays null,
		// so submit stops at the reason check.
		if (serviceName.equals("dic_list")) {
			WFResponseList<Dic> kindResult = (WFResponseList<Dic>) wfResp;
			dics = kindResult.getObjects();
			if (dics != null) {
				int size = dics.size();
				String[] strs = new String[size];
				for (int i = 0; i < size; i++) {
					strs[i] = dics.get(i).getName();
				}
				if (size > 0) {
					tv_reason.setText(dics.get(0).getName());
					reason = dics.get(0).getName();
				}
				typeBuilder = new AlertDialog.Builder(mContext);
				typeBuilder.setTitle("请选择原因");
				typeBuilder.setCancelable(true);
				typeBuilder.setItems(strs, new OnItemClickListener(dics));
			}
		} else if (serviceName.equals("reject_add")) {
			if (WFFunc.isNull(wfResp.getMsg())) {
				showTextDialog("申请成功,等待客服审核");
			} else {
				showTextDialog(wfResp.getMsg());
			}
			titleText.postDelayed(new Runnable() {
				@Override
				public void run() {
					finish();
				}
			}, 1000);
		}else if (serviceName.equals("img_upload")) {
			// The reply is cast straight to ImgUrl, and the slot is taken from the current
			// position.
			ImgUrl imgUrl = (ImgUrl) wfResp;
			ImgList list = new ImgList();
			list.setImgs(imgUrl);
			list.setPosition(position);
			loadReplyImage(imgUrl);
		}
	}
	/**
	 * Stores the URL in the slot field matching position, shows that slot's delete icon and loads
	 * the small image into it. If position is not 1 to 4, for example the default 0, nothing is
	 * stored and the image goes into a new ImageView that is never shown.
	 */
	private void loadReplyImage(ImgUrl url){
		ImageView imageView = new ImageView(mContext);
		if (this.position == 1) {
			url1 = url;
			imageView = img_reply_1;
			delete_1.setVisibility(View.VISIBLE);
		}else if(this.position == 2){
			url2 = url;
			imageView = img_reply_2;
			delete_2.setVisibility(View.VISIBLE);
		}else if(this.position == 3){
			url3 = url;
			imageView = img_reply_3;
			delete_3.setVisibility(View.VISIBLE);
		}else if(this.position == 4){
			url4 = url;
			imageView = img_reply_4;
			delete_4.setVisibility(View.VISIBLE);
		}
		ImageLoader.getInstance().displayImage(url.getImgurlsmall(), imageView, BaseApplication.getInstance().getOptions(R.drawable.default_image_s));
		
	}
	
	/**
	 * Clears the slot's URL so submit sends empty strings for it, and hides its delete icon. The
	 * compressed file stays in images until onDestroy.
	 */
	private void deleteImage(){
		ImageView imageView = new ImageView(mContext);
		if (this.position == 1) {
			imageView = img_reply_1;
			url1 = null;
			delete_1.setVisibility(View.GONE);
		}else if(this.position == 2){
			url2 = null;
			imageView = img_reply_2;
			delete_2.setVisibility(View.GONE);
		}else if(this.position == 3){
			url3 = null;
			imageView = img_reply_3;
			delete_3.setVisibility(View.GONE);
		}else if(this.position == 4){
			url4 = null;
			imageView = img_reply_4;
			delete_4.setVisibility(View.GONE);
		}
		imageView.setImageDrawable(null);
	}

	@Override
	public void callBackServerFailed(WFNetTask task, WFResponse wfResp) {
		super.callBackServerFailed(task, wfResp);
		String serviceName = task.getServiceName();
		if (serviceName.equals("reject_add")) {
			if (!WFFunc.isNull(wfResp.getMsg())) {
				showTextDialog(wfResp.getMsg());
			} else {
				showTextDialog("提交失败");
			}
		}else if (serviceName.equals("img_upload")) {
			if (!WFFunc.isNull(wfResp.getMsg())) {
				showTextDialog(wfResp.getMsg());
			} else {
				showTextDialog("图片上传失败");
			}
		}
	}

	@Override
	public void callBackFailed(WFNetTask task, int failedType) {
		super.callBackFailed(task, failedType);
		String serviceName = task.getServiceName();
		if (serviceName.equals("reject_add")) {
			showTextDialog("提交失败");
		}else if (serviceName.equals("img_upload")) {
			showTextDialog("上传图片失败");
		}
	}

	/**
	 * Turns a tapped dialog index into the chosen reason. The index is valid because the items
	 * were built from this same list in order.
	 */
	private class OnItemClickListener implements
			DialogInterface.OnClickListener {
		ArrayList<Dic> mKinds;

		public OnItemClickListener(ArrayList<Dic> mKinds) {
			this.mKinds = mKinds;
		}

		@Override
		public void onClick(DialogInterface arg0, int arg1) {
			Dic kind = mKinds.get(arg1);
			tv_reason.setText(kind.getName());
			reason = kind.getName();
		}
	}

	private void initPage() {
		reason_title.setText("选择原因:");
		tv_reason.setText("请选择退换货原因");
		editText.setHint("请填写您要申请退换货的理由");
	}

	


	/**
	 * Prefers the path held by imageWay. After recreation imageWay is new, so the path restored
	 * from the saved state is used instead.
	 */
	private void camera() {
		String imagepath = imageWay.getCameraImage() != null ? imageWay.getCameraImage() : imagePathCamera;
		new CompressPicTask().execute(imagepath);
	}

	/**
	 * Resolves the picked content Uri to a file path by querying the DATA column with a
	 * CursorLoader. The listener compresses the file, then stops the loader and closes the cursor.
	 * A null intent does nothing.
	 */
	private void album(Intent data) {
		if (data != null) {
			Uri selectedImageUri = data.getData();
			String[] proj = { MediaStore.Images.Media.DATA };
			CursorLoader loader = new CursorLoader(mContext);
			loader.setUri(selectedImageUri);
			loader.setProjection(proj);
			loader.registerListener(0, new Loader.OnLoadCompleteListener<Cursor>() {
				@Override
				public void onLoadComplete(Loader<Cursor> loader, Cursor cursor) {
					// A pick whose provider has no DATA column or row gives no path and is passed over.
					int column_index = cursor == null ? -1 : cursor.getColumnIndex(proj[0]);
					String imagepath = column_index != -1 && cursor.moveToFirst() ? cursor.getString(column_index) : null;
					if (imagepath != null) {
						new CompressPicTask().execute(imagepath);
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
	 * Compresses one image off the UI thread into the temp directory. The result code is 0 on
	 * success and 1 on IOException. compressPath is written in doInBackground and read in
	 * onPostExecute.
	 */
	private class CompressPicTask extends AsyncTask<String, Void, Integer> {

		String compressPath;
		@Override
		protected Integer doInBackground(String... params) {
			int result;
			try {
				String originalPath = params[0];
				String saveDir = WFFileUtil.getTempFileDir(mContext);
				compressPath = WFImageUtil.compressPictureWithSaveDir(
						originalPath, 500, 600, 100, saveDir,mContext);
				result = 0;
			} catch (IOException e) {
				result = 1;
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
			showProgressDialog("正在压缩图片");
		}

		/**
		 * Runs on the UI thread. On success the path is recorded for later deletion and the upload
		 * starts, with the reply routed through the img_upload branches.
		 */
		@Override
		protected void onPostExecute(Integer result) {
			cancelProgressDialog();
			switch (result) {
			case 0:
				images.add(compressPath);
				BaseNetService.img_upload(getNetWorker(),compressPath);
				break;
			case 1:
				showTextDialog("图片压缩失败");
				break;
			}
		}
	}
	
	/**
	 * Returns a temp directory path ending in "/temp/", creating the directory if needed. It uses
	 * the app's external files directory when storage is mounted, otherwise internal files.
	 */
	public static final String getTempFileDir(Context context) {
		String path;
		if (isExternalMemoryAvailable()) {
			path = context.getExternalFilesDir(null).getPath() + "/temp/";
		} else {
			path = context.getFilesDir().getPath() + "/temp/";
		}
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return path;
	}
	
	/**
	 * Returns true only for MEDIA_MOUNTED, so read-only or removed storage gives false.
	 */
	public static final boolean isExternalMemoryAvailable() {
		String externalStorageState = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(externalStorageState)) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Checks run in order: at least one item checked, a reason chosen, then a non-empty text. The
	 * first failing check shows a dialog and stops the submit.
	 */
	private class SendListener implements View.OnClickListener {
		@Override
		public void onClick(View v) { 
			String ids = adapter.getAllChecked();
			if (WFFunc.isNull(ids)) {
				showTextDialog("请选择产品!");
			} else {
				// Slot n fills the pair imgurl(n-1). Empty slots are sent as "". For example, with
				// only slots 1 and 3 filled, imgurl0 and imgurl2 with their big versions are set
				// and the other four stay empty.
				String  imgurl0 = "";
				String  imgurl0big = "";
				String  imgurl1 = "";
				String  imgurl1big = "";
				String  imgurl2 = "";
				String  imgurl2big = "";
				String  imgurl3 = "";
				String  imgurl3big = "";
				if (url1 != null) {
					imgurl0 = url1.getImgurlsmall();
					imgurl0big = url1.getImgurlbig();
				}
				if (url2 != null) {
					imgurl1 = url2.getImgurlsmall();
					imgurl1big = url2.getImgurlbig();
				}
				if (url3 != null) {
					imgurl2 = url3.getImgurlsmall();
					imgurl2big = url3.getImgurlbig();
				}
				if (url4 != null) {
					imgurl3 = url4.getImgurlsmall();
					imgurl3big = url4.getImgurlbig();
				}
				if (WFFunc.isNull(reason)) {
					showTextDialog("请选择原因");
				} else {
					String content = editText.getText().toString();
					if (WFFunc.isNull(content)) {
						showTextDialog("请输入理由");
					} else {
						BaseNetService.rejectAdd(getNetWorker(),bill.getId(),bill.getBillcode(),keytype,reason,content,ids,imgurl0,imgurl0big,imgurl1,imgurl1big,imgurl2,imgurl2big,imgurl3,imgurl3big);
					}
					
				}
			}
		}
	}
}
