/*
 * Collects a new account's profile (avatar, nickname, age, sex), registers it, logs in and leaves
 * for the main screen. Tapping the avatar opens imageWay; the album or camera result is sent to
 * the system crop action, and the cropped file is shown as a rounded avatar. Submitting sends
 * client_add with the values from getExras, and its success chains into client_login. A successful
 * login stores the user and credentials, then either uploads the cropped avatar or opens
 * MainActivity. Each request's progress dialog is opened in callBackBefore and closed in
 * callBackAfter, and the other callbacks decide where the flow goes next.
 */
package com.jaltetro.shop.activity;

import android.app.Activity;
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
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltetro.shop.BaseActivity;
import com.jaltetro.shop.BaseImageWay;
import com.jaltetro.shop.BaseNetService;
import com.jaltetro.shop.BaseUtil;
import com.jaltetro.shop.R;
import com.jaltetro.shop.model.User;

import java.io.File;
import java.io.IOException;

import whb.framework.image.WFImageTask;
import whb.framework.net.WFNetTask;
import whb.framework.net.WFResponse;
import whb.framework.net.WFResponseList;
import whb.framework.util.WFFileUtil;
import whb.framework.util.WFFunc;
import whb.framework.util.WFImageUtil;
import whb.framework.util.WFSP;
import whb.framework.view.WFActivityManager;

/**
 * 功能：注册或登录2
 */
public class Register2Activity extends BaseActivity {
    /**
     * 标题
     */
    private TextView titleText;
    /**
     * 左侧按钮
     */
    private ImageButton titleLeft;
    /**
     * 右侧按钮
     */
    private Button titleRight;

    private ImageView avatarImageView;
    private EditText nicknameEditText;
    private EditText ageEditText;
    private TextView sexTextView;
    private TextView usernameTextView;
    private Button submit_sure;

    /**
     * username, password, tempToken and code are read from the Intent in getExras and passed
     * unchanged to client_add; username and password are reused for client_login and saved after
     * login.
     */
    private String username;
    private String password;
    private String tempToken;
    private String code;
    /**
     * Path of the camera photo; it is kept across recreation through the saved instance state.
     */
    private String imagePathCamera;
    /**
     * Set only when a crop finishes; a non-empty value after login means there is an avatar to
     * upload with file_upload.
     */
    private String tempPath = null;
    /**
     * Overwritten by every getTempFile call; case 3 of onActivityResult reads it, so it must still
     * name the crop target when the crop result arrives.
     */
    private String cropPath;
    private BaseImageWay imageWay;// 拍照或选择图片

    /**
     * Built on the first showSexDialog call and reused after that.
     */
    private AlertDialog.Builder sexBuilder;// 性别

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_register2);
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            imageWay = new BaseImageWay(mContext, 1, 2);
        } else {
            // camera() falls back to this restored path when imageWay.getCameraImage() gives
            // nothing after recreation.
            imagePathCamera = savedInstanceState.getString("imagePathCamera");
            imageWay = new BaseImageWay(mContext, 1, 2);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (imageWay != null) {
            // Saves the camera path so that a photo taken before the activity was destroyed can
            // still be cropped.
            outState.putString("imagePathCamera", imageWay.getCameraImage());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK is ignored, so a cancelled pick or crop leaves the
        // current avatar unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    album(data);
                    break;
                case 2:
                    camera();
                    break;
                // Request code 3 comes back from the crop started by editImage; the cropped
                // picture is in the file at cropPath, not in the Intent.
                case 3: {
                    tempPath = cropPath;
                    // Once tempPath is set, it is the file that file_upload sends after login.
                    imageWorker.loadImage(new ImageTask(avatarImageView, tempPath, mContext, new WFImageTask.Size(180, 180)));
                }
                break;
            }
        }
    }

    private void camera() {
        // 拍照
        String path = imageWay.getCameraImage();
        // The fresh path from imageWay is preferred; if it is empty, the value restored in
        // onCreate is used.
        if (!WFFunc.isNull(path)) {
            imagePathCamera = path;
        }

        log("imagePathCamera=" + imagePathCamera);

        // Camera photos are cropped under the same request code 3 as album picks.
        editImage(imagePathCamera, 3);
    }

    private void album(Intent data) {
        // 相册
        if (data == null) {
            return;
        }
        Uri selectedImageUri = data.getData();
        // Asks the content provider for the file path column of the picked image, because the crop
        // is started from a File Uri.
        final String[] proj = {MediaStore.Images.Media.DATA};
        final CursorLoader loader = new CursorLoader(mContext);
        loader.setUri(selectedImageUri);
        loader.setProjection(proj);
        loader.registerListener(0, new Loader.OnLoadCompleteListener<Cursor>() {
            @Override
            public void onLoadComplete(Loader<Cursor> loadedLoader, Cursor cursor) {
                // columnIndex is -1 when there is no cursor or the column is missing, and then no
                // crop is started.
                int columnIndex = cursor == null ? -1 : cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                String imagepath = columnIndex != -1 && cursor.moveToFirst() ? cursor.getString(columnIndex) : null;
                if (imagepath != null) {
                    editImage(imagepath, 3);
                }
                // The loader and cursor are released whether or not a path was found.
                loader.stopLoading();
                if (cursor != null) {
                    cursor.close();
                }
            }
        });
        loader.startLoading();
    }

    private void editImage(String path, int requestCode) {
        File file = new File(path);
        startPhotoZoom(Uri.fromFile(file), requestCode);
    }

    private void startPhotoZoom(Uri uri, int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");

        // The crop is written to a new temporary file, and getTempFile records that file's path in
        // cropPath.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getTempUri());
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", false);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);

        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // An equal aspect ratio and a 640 by 640 output make a square avatar.
        intent.putExtra("aspectX", 640);
        intent.putExtra("aspectY", 640);
        intent.putExtra("outputX", 640);
        intent.putExtra("outputY", 640);
        // With return-data false the result is not returned as a bitmap in the Intent, which is
        // why case 3 reads cropPath.
        intent.putExtra("return-data", false);
        startActivityForResult(intent, requestCode);
    }

    private Uri getTempUri() {
        return Uri.fromFile(getTempFile());
    }

    private File getTempFile() {
        String savedir = WFFileUtil.getTempFileDir(mContext);
        File dir = new File(savedir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The name is the temp directory plus WFFunc.getTimeStr2() plus ".jpg", so each crop gets
        // its own file.
        cropPath = savedir + WFFunc.getTimeStr2() + ".jpg";
        File file = new File(cropPath);
        try {
            file.createNewFile();
        } catch (IOException e) {
        }
        return file;
    }

    /**
     * 弹出性别
     */
    public void showSexDialog() {
        if (sexBuilder == null) {
            sexBuilder = new AlertDialog.Builder(mContext);
            sexBuilder.setTitle("请选择性别");
            sexBuilder.setItems(R.array.sex, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Item 0 sets 男 and item 1 sets 女; any other index leaves the text as it was,
                    // and that text is what FinishListener sends as sex.
                    switch (which) {
                        case 0:
                            sexTextView.setText("男");
                            break;
                        case 1:
                            sexTextView.setText("女");
                            break;
                    }
                }
            });
        }
        sexBuilder.show();
    }

    // 进入登录页面
    private void toLogin() {
        // Every activity in WFActivityManager is finished before LoginActivity starts, so Back
        // does not return to registration.
        WFActivityManager.finishAll();
        Intent it = new Intent(mContext, LoginActivity.class);
        startActivity(it);
        finish();
    }

    @Override
    protected void findView() {
        titleText = (TextView) findViewById(R.id.text_title);
        titleLeft = (ImageButton) findViewById(R.id.button_title_left);
        titleRight = (Button) findViewById(R.id.button_title_right);
        avatarImageView = (ImageView) findViewById(R.id.avatar);
        nicknameEditText = (EditText) findViewById(R.id.nickname);
        ageEditText = (EditText) findViewById(R.id.age);
        sexTextView = (TextView) findViewById(R.id.sex);
        usernameTextView = (TextView) findViewById(R.id.username);
        submit_sure = (Button) findViewById(R.id.submit_sure);
    }

    @Override
    protected void getExras() {
        // 取值
        username = mIntent.getStringExtra("username");
        password = mIntent.getStringExtra("password");
        tempToken = mIntent.getStringExtra("tempToken");//验证成功的临时的tempToken
        code = mIntent.getStringExtra("code");//验证码
    }

    @Override
    protected void setListener() {
        titleText.setText("完善资料");
        titleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleRight.setVisibility(View.GONE);

        submit_sure.setOnClickListener(new FinishListener());

        usernameTextView.setText(username);

        avatarImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageWay.show();
            }
        });
        sexTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSexDialog();
            }
        });
    }

    /**
     * Reads the form when the submit button is pressed and starts client_add; the outcome arrives
     * in the callBack methods.
     */
    private class FinishListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // 提交注册信息
            String nickname = nicknameEditText.getText().toString();
            String sex = sexTextView.getText().toString();
            String age = ageEditText.getText().toString();

            // Nickname, sex and age are sent as they are shown, together with the token, code and
            // credentials from getExras.
            BaseNetService.client_add(getNetWorker(), tempToken, username, password, code, nickname, sex,
                    age);
        }
    }

    /**
     * Image task for the avatar view. Every bitmap passes through
     * WFImageUtil.getRoundedCornerBitmap with radius 1000f before it is set.
     */
    private class ImageTask extends WFImageTask {

        public ImageTask(ImageView image_view, String image_path, Object image_context, Size image_size) {
            super(image_view, image_path, image_context, image_size);
        }

        @Override
        public void setBitmap(Bitmap bmp) {
            super.setBitmap(WFImageUtil.getRoundedCornerBitmap(bmp, 1000f));
        }
    }

    @Override
    public void callBackBefore(WFNetTask task) {
        super.callBackBefore(task);
        String serviceName = task.getServiceName();
        // Each of the three requests shows its own progress text; callBackAfter closes the dialog
        // for the same three names.
        if ("client_add".equals(serviceName)) {
            showProgressDialog("正在保存注册信息");
        }
        if ("file_upload".equals(serviceName)) {
            showProgressDialog("正在上传头像");
        }
        if ("client_login".equals(serviceName)) {
            showProgressDialog("正在登录");
        }
    }

    @Override
    public void callBackAfter(WFNetTask task) {
        super.callBackAfter(task);
        String serviceName = task.getServiceName();
        if ("client_add".equals(serviceName)) {
            cancelProgressDialog();
        } else if ("file_upload".equals(serviceName)) {
            cancelProgressDialog();
        } else if ("client_login".equals(serviceName)) {
            cancelProgressDialog();
        }
    }

    @Override
    public void callBackServerSuccess(WFNetTask task, WFResponse wfResp) {
        super.callBackServerSuccess(task, wfResp);
        String serviceName = task.getServiceName();
        // Registration is followed at once by a login with the same username and password.
        if ("client_add".equals(serviceName)) {
            showTextDialog("注册成功");
            BaseNetService.client_login(mContext, getNetWorker(), username, password, "1", "0", "", "", "", "", "", "", "");
        }
        // file_upload leads to MainActivity whether it succeeds, fails on the server or fails to
        // send, so a failed avatar upload does not block entry.
        if ("file_upload".equals(serviceName)) {
            toMain();
        }
        if ("client_login".equals(serviceName)) {
            // The first object of the list is taken as the logged-in user.
            WFResponseList<User> uResult = (WFResponseList<User>) wfResp;
            User user = uResult.getObjects().get(0);
            getApplicationContext().setUser(user);// 保存当前用户
            // sid, username and password are stored in WFSP after the user is set on the
            // application.
            WFSP.set(mContext, "sid", user.getSid());
            WFSP.set(mContext, "username", username);
            WFSP.set(mContext, "password", password);

            // With no cropped avatar the user goes straight to MainActivity; otherwise
            // MainActivity opens only after file_upload finishes in a callback.
            if (WFFunc.isNull(tempPath)) {
                toMain();
            } else {
                BaseNetService.file_upload(getNetWorker(), "1", "0", "0", "0", "无", tempPath);
            }
        }
    }

    // 进入主页
    private void toMain() {
        // BaseUtil.exit runs before MainActivity is started and this activity finishes.
        BaseUtil.exit(mContext);
        Intent it = new Intent(this, MainActivity.class);
        startActivity(it);
        finish();
    }

    @Override
    public void callBackServerFailed(WFNetTask task, WFResponse wfResp) {
        super.callBackServerFailed(task, wfResp);
        String serviceName = task.getServiceName();

        if ("client_add".equals(serviceName)) {
            // The server's message is shown when there is one; otherwise a default text is shown.
            if (wfResp.getMsg() != null) {
                showTextDialog(wfResp.getMsg());
            } else {
                showTextDialog("保存注册信息失败");
            }
        }
        if ("file_upload".equals(serviceName)) {
            toMain();
        }
        if ("client_login".equals(serviceName)) {
            // Registration has already succeeded here, so a failed login sends the user to the
            // login page rather than back to the form.
            toLogin();
        }
    }

    @Override
    public void callBackFailed(WFNetTask task, int failedType) {
        super.callBackFailed(task, failedType);
        String serviceName = task.getServiceName();

        if ("client_add".equals(serviceName)) {
            showTextDialog("保存注册信息失败");
        }
        if ("file_upload".equals(serviceName)) {
            toMain();
        }
        if ("client_login".equals(serviceName)) {
            toLogin();
        }

    }
}
