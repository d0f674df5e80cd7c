package com.jaltetro.shop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

import whb.framework.util.WFFileUtil;
import whb.framework.util.WFFunc;

/**
 * Lets the user take a picture from the album or the camera. The activity gets the album's
 * content Uri under albumRequestCode, or, under cameraRequestCode, finds the photo at
 * getCameraImage().
 */
public class BaseImageWay {
    private Activity activity;
    private int albumRequestCode;
    private int cameraRequestCode;
    private String cameraImage;

    public BaseImageWay(Activity activity, int albumRequestCode, int cameraRequestCode) {
        this.activity = activity;
        this.albumRequestCode = albumRequestCode;
        this.cameraRequestCode = cameraRequestCode;
    }

    public void show() {
        new AlertDialog.Builder(activity).setItems(new String[]{"从相册选择", "拍照"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    album();
                } else {
                    camera();
                }
            }
        }).show();
    }

    private void album() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, albumRequestCode);
    }

    private void camera() {
        cameraImage = WFFileUtil.getTempFileDir(activity) + WFFunc.getTimeStr2() + ".jpg";
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraImage)));
        activity.startActivityForResult(intent, cameraRequestCode);
    }

    /**
     * The file the camera writes to; null before a photo was asked for.
     */
    public String getCameraImage() {
        return cameraImage;
    }
}
