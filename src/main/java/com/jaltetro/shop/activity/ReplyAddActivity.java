/*
 * Lets the user review each item of an order passed in as a Bill, with up to four images per item,
 * and then submit every review at once. Adding an image runs goPhoto, which stores the item's
 * position and opens the picker. onActivityResult then sends the album or camera result to
 * CompressPicTask, and that task starts img_upload. When the upload succeeds, addImage writes the
 * returned URLs into the item's next free slot. The submit button sends the adapter's content as
 * JSON through reply_add. The position field is read only when an upload result arrives, so the
 * result goes to whichever item was picked last.
 */
package com.jaltetro.shop.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jaltetro.shop.BaseActivity;
import com.jaltetro.shop.BaseImageWay;
import com.jaltetro.shop.BaseNetService;
import com.jaltetro.shop.R;
import com.jaltetro.shop.adapter.ReplyAddAdapter;
import com.jaltetro.shop.dialog.WFButtonDialog;
import com.jaltetro.shop.model.Bill;
import com.jaltetro.shop.model.BillChildItem;
import com.jaltetro.shop.model.ImgList;
import com.jaltetro.shop.model.ImgUrl;
import com.jaltetro.shop.model.ReplyAddBean;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import whb.framework.net.WFNetTask;
import whb.framework.net.WFResponse;
import whb.framework.util.WFFileUtil;
import whb.framework.util.WFFunc;
import whb.framework.util.WFImageUtil;
import whb.framework.view.WFListView;

/***
 * 发表评论
 */
public class ReplyAddActivity extends BaseActivity {

	private ImageButton titleLeft;
	private Button titleRight;
	private TextView titleText;
	/** 评论listview */
	private WFListView listView;
	/** 评论列表数据container */
	private ReplyAddAdapter adapter;
	private WFButtonDialog buttonDialog;
	/** 选择图片相关 */
	private BaseImageWay imageWay;
	/** 每个评论子项对应的上传图片信息 */
	private ArrayList<ImgList> imgs = new ArrayList<ImgList>();
	/** 每个子项的图片上传时对应给的position */
	private int position;
	/** 评价 */
	private Bill bill;
	private Button button;
	private ArrayList<ReplyAddBean> content ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_reply_list);
		super.onCreate(savedInstanceState);
		// The 1 and 2 passed here are the request codes onActivityResult handles: 1 goes to album
		// and 2 goes to camera.
		imageWay = new BaseImageWay(mContext, 1, 2);
	}

	@Override
	protected void getExras() {
		// The Bill must be present, because findView hands it to the adapter and goPhoto and
		// addImage read its child items.
		bill = (Bill) mIntent.getSerializableExtra("bill");
	}

	/**
	 * 点击加图，每个子项最多4张
	 * @param position
	 * @param size
	 */
	public void goPhoto(int position, int size) {
		// Kept in a field because the upload result arrives later, and addImage uses this value to
		// find the item.
		this.position = position;
		// An empty string marks a free slot, so the picker opens only while at least one of the
		// four URLs is "". A null URL counts as filled, because "".equals(null) is false.
		BillChildItem childItem = bill.getChildItems().get(position);
		if (!"".equals(childItem.getImgurl1()) && !"".equals(childItem.getImgurl2()) 
				&& !"".equals(childItem.getImgurl3()) && !"".equals(childItem.getImgurl4())) {
			showTextDialog("上传图片不能超过4张");
		} else {
			imageWay.show();
		}
	}

	@Override
	protected void findView() {
		titleText = (TextView) findViewById(R.id.text_title);
		titleLeft = (ImageButton) findViewById(R.id.button_title_left);
		titleRight = (Button) findViewById(R.id.button_title_right);
		listView = (WFListView) findViewById(R.id.listview);
		// The adapter shares this Bill, so addImage's edits to a child item appear after
		// notifyDataSetChanged.
		adapter = new ReplyAddAdapter(this, bill, mContext, listView);
		listView.setAdapter(adapter);
		button = (Button) findViewById(R.id.button);
	}

	@Override
	protected void setListener() {
		titleText.setText("评价");
		titleLeft.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Leaving is confirmed through the dialog, whose right button finishes the
				// activity.
				showButtonDialog("亲,确定放弃本次评价吗?");
			}
		});
		titleRight.setVisibility(View.GONE);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				content = adapter.getContent();
				Gson gson = new Gson();
				String json = gson.toJson(content);
				// Two beans, for example, give {"reply_data":[{...},{...}]}; the array is nested
				// under one key.
				String reply_data = "{\"reply_data\":"+json+"}";
				BaseNetService.reply_add(getNetWorker(),reply_data);
			}
		});
	}

	@Override
	public void callBackBefore(WFNetTask task) {
		super.callBackBefore(task);
		String serviceName = task.getServiceName();
		// Each service shows its own progress text, and callBackAfter dismisses the dialog for
		// both services.
		if (serviceName.equals("reply_add")) {
			showProgressDialog("正在保存评论内容");
		}else if (serviceName.equals("img_upload")) {
			showProgressDialog("正在上传");
		}
	}

	@Override
	public void callBackAfter(WFNetTask task) {
		super.callBackAfter(task);
		String serviceName = task.getServiceName();
		if (serviceName.equals("reply_add")) {
			cancelProgressDialog();
		}
		if (serviceName.equals("img_upload")) {
			cancelProgressDialog();
		}
	}

	@Override
	public void callBackServerSuccess(WFNetTask task, WFResponse wfResp) {
		super.callBackServerSuccess(task, wfResp);
		String serviceName = task.getServiceName();
		if (serviceName.equals("reply_add")) {
			showTextDialog("添加成功");
			// Finishing one second later leaves the success message on screen briefly before the
			// activity closes.
			titleText.postDelayed(new Runnable() {
				@Override
				public void run() {
					finish();
				}
			}, 1000);
		}else if (serviceName.equals("img_upload")) {
			// The img_upload response is read as an ImgUrl that holds both the small and the big
			// URL.
			ImgUrl imgUrl = (ImgUrl) wfResp;
			ImgList list = new ImgList();
			list.setImgs(imgUrl);
			list.setPosition(position);
			imgs.add(list);
			addImage(imgUrl);
		}
	}
	/**
	 * 图片上传成功后添加
	 */
	private void addImage(ImgUrl imgUrl) {
		// Fills slots in order 1 to 4. With slots 1 and 2 set, the image goes into slot 3. Slot 4
		// is written whenever slots 1 to 3 are all taken, even if it is already set.
		BillChildItem childItem = bill.getChildItems().get(position);
		if ("".equals(childItem.getImgurl1())) {
			childItem.setImgurl1(imgUrl.getImgurlsmall());
			childItem.setImgurl1big(imgUrl.getImgurlbig());
		}else if ("".equals(childItem.getImgurl2())) {
			childItem.setImgurl2(imgUrl.getImgurlsmall());
			childItem.setImgurl2big(imgUrl.getImgurlbig());
		}else if ("".equals(childItem.getImgurl3())) {
			childItem.setImgurl3(imgUrl.getImgurlsmall());
			childItem.setImgurl3big(imgUrl.getImgurlbig());
		}else {
			childItem.setImgurl4(imgUrl.getImgurlsmall());
			childItem.setImgurl4big(imgUrl.getImgurlbig());
		}
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void callBackServerFailed(WFNetTask task, WFResponse wfResp) {
		super.callBackServerFailed(task, wfResp);
		String serviceName = task.getServiceName();
		if (serviceName.equals("reply_add")) {
			// The server's message is shown when it has one; otherwise a fixed text is shown.
			if (!WFFunc.isNull(wfResp.getMsg())) {
				showTextDialog(wfResp.getMsg());
			} else {
				showTextDialog("评论内容保存失败");
			}
		}
		if (serviceName.equals("img_upload")) {
			if (!WFFunc.isNull(wfResp.getMsg())) {
				showTextDialog(wfResp.getMsg());
			} else {
				showTextDialog("上传失败");
			}
		}
	}

	@Override
	public void callBackFailed(WFNetTask task, int failedType) {
		super.callBackFailed(task, failedType);
		String serviceName = task.getServiceName();
		if (serviceName.equals("reply_add")) {
			showTextDialog("评论内容保存失败");
		}
		if (serviceName.equals("img_upload")) {
			showTextDialog("上传失败");
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled picks are ignored, and the super call is made only for RESULT_OK.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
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
	 * 显示取消提示对话框
	 */
	private void showButtonDialog(String msg) {
		// The dialog is built once and reused; later calls only replace its text. The listener is
		// set again on every call.
		if (buttonDialog == null) {
			buttonDialog = new WFButtonDialog(mContext);
			buttonDialog.setText(msg);
			buttonDialog.setLeftButtonText("取消");
			buttonDialog.setRightButtonText("确定");
		} else {
			buttonDialog.setText(msg);
		}
		buttonDialog.setButtonListener(new ButtonListener());
		buttonDialog.show();
	}
	/**
	 * The left button only closes the dialog. The right button confirms and leaves without
	 * submitting.
	 */
	private class ButtonListener implements WFButtonDialog.OnButtonListener {

		public ButtonListener() {
		}

		@Override
		public void onLeftButtonClick(WFButtonDialog dialog) {
			dialog.cancel();
		}

		@Override
		public void onRightButtonClick(WFButtonDialog dialog) {
			dialog.cancel();
			finish();
		}
	}
	/**
	 * 压缩拍照得到的图片并上传
	 */
	private void camera() {
		// The camera writes to a path held by imageWay, so no Intent data is needed here.
		String imagepath = imageWay.getCameraImage();
		new CompressPicTask().execute(new String[] { imagepath });
	}

	private void album(Intent data) {
		if (data != null) {
			Uri selectedImageUri = data.getData();
			// "_data" is the MediaStore column that holds the file path for the picked URI.
			String[] proj = { "_data" };
			CursorLoader loader = new CursorLoader(mContext);
			loader.setUri(selectedImageUri);
			loader.setProjection(proj);
			loader.registerListener(0,
					new Loader.OnLoadCompleteListener<Cursor>() {

						@Override
						public void onLoadComplete(Loader<Cursor> loader,
								Cursor cursor) {
							// Only the first row is read. A pick whose provider has no "_data"
							// column or row gives no path and is passed over.
							int column_index = cursor == null ? -1 : cursor
									.getColumnIndex("_data");
							String imagepath = column_index != -1 && cursor.moveToFirst() ? cursor.getString(column_index) : null;
							if (imagepath != null) {
								new CompressPicTask().execute(new String[] { imagepath });
							}
							// The loader is used for a single read, so it is stopped and the
							// cursor is closed once the path has been taken.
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
	 * 压缩图片
	 */
	private class CompressPicTask extends AsyncTask<String, Void, Integer> {
		/**
		 * Written in doInBackground and read in onPostExecute, which runs after it on the UI
		 * thread.
		 */
		String compressPath;

		@Override
		protected Integer doInBackground(String... params) {
			try {
				String path = params[0];
				String savedir = WFFileUtil.getTempFileDir(mContext);
				// The compressed copy is saved in the temp directory. If an IOException occurs,
				// the task returns 1 and no upload starts.
				compressPath = WFImageUtil.compressPictureWithSaveDir(path, 500, 600, 100, savedir, mContext);
				return 0;
			} catch (IOException e) {
				return 1;
			}
		}

		@Override
		protected void onPreExecute() {
			showProgressDialog("正在压缩图片");
		}

		@Override
		protected void onPostExecute(Integer result) {
			cancelProgressDialog();
			// A result of 0 uploads the compressed file, and 1 reports a compression failure.
			switch (result) {
			case 0:
				BaseNetService.img_upload(getNetWorker(), compressPath);
				break;
			case 1:
				showTextDialog("图片压缩失败");
				break;
			}
		}
	}
	/**
	 * Returns a path that ends in "/temp/". The path sits under the app's external files directory
	 * when external storage is mounted, and under its internal files directory otherwise. The
	 * directory is created if it is missing.
	 */
	public static final String getTempFileDir(Context context) {
		String directory;

		// 获取externalFilesDir
		if (isExternalMemoryAvailable()) {
			directory = context.getExternalFilesDir(null).getPath()+"/temp/";
		}
		// 获取filesDir
		else {
			directory = context.getFilesDir().getPath()+"/temp/";
		}
		File dir = new File(directory);
		if (!dir.exists()) {
			dir.mkdirs();
		}

		return directory;
	}
	/**
	 * 外存是否可用
	 * 
	 * @return
	 */
	public static final boolean isExternalMemoryAvailable() {
		// Only the MEDIA_MOUNTED state counts as available; read-only and every other state fall
		// back to internal storage.
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
	}
}
