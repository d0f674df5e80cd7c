package com.jaltetro.shop;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import whb.framework.WFNetTaskListener;
import whb.framework.image.WFImageWorker;
import whb.framework.net.WFNetTask;
import whb.framework.net.WFNetWorker;
import whb.framework.net.WFResponse;
import whb.framework.util.WFLog;
import whb.framework.util.WFToast;
import whb.framework.view.WFActivityManager;

/**
 * Base of the app's screens. A subclass sets its layout before super.onCreate, which then runs
 * getExras, findView and setListener. Each screen has its own WFNetWorker, whose results come back
 * on the main thread as the callBack* methods; its pending requests are cancelled when the screen
 * is destroyed.
 */
public abstract class BaseActivity extends Activity {
    protected Activity mContext;
    protected Intent mIntent;
    protected WFNetWorker netWorker;
    protected WFImageWorker imageWorker;
    private AlertDialog textDialog;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mIntent = getIntent();
        netWorker = new WFNetWorker(this);
        netWorker.setTaskListener(new WFNetTaskListener() {
            @Override
            public void callBackBefore(WFNetWorker netWorker, WFNetTask task) {
                BaseActivity.this.callBackBefore(task);
            }

            @Override
            public void callBackAfter(WFNetWorker netWorker, WFNetTask task) {
                BaseActivity.this.callBackAfter(task);
            }

            @Override
            public void callBackServerSuccess(WFNetWorker netWorker, WFNetTask task, WFResponse wfResp) {
                BaseActivity.this.callBackServerSuccess(task, wfResp);
            }

            @Override
            public void callBackServerFailed(WFNetWorker netWorker, WFNetTask task, WFResponse wfResp) {
                BaseActivity.this.callBackServerFailed(task, wfResp);
            }

            @Override
            public void callBackFailed(WFNetWorker netWorker, WFNetTask task, int failedType) {
                BaseActivity.this.callBackFailed(task, failedType);
            }
        });
        imageWorker = new WFImageWorker(this);
        WFActivityManager.add(this);
        getExras();
        findView();
        setListener();
    }

    @Override
    protected void onDestroy() {
        netWorker.cancelTasks();
        cancelProgressDialog();
        if (textDialog != null) {
            textDialog.dismiss();
        }
        WFActivityManager.remove(this);
        super.onDestroy();
    }

    protected abstract void getExras();

    protected abstract void findView();

    protected void setListener() {
    }

    /**
     * Back and menu go to onKeyBack and onKeyMenu. Back never falls through to the system, so a
     * screen whose onKeyBack does not finish stays open.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onKeyBack();
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_MENU && onKeyMenu()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected boolean onKeyBack() {
        finish();
        return true;
    }

    protected boolean onKeyMenu() {
        return false;
    }

    @Override
    public BaseApplication getApplicationContext() {
        return (BaseApplication) super.getApplicationContext();
    }

    public WFNetWorker getNetWorker() {
        return netWorker;
    }

    /**
     * Shows a message. A screen that is already finishing shows it as a toast instead, so it stays
     * visible.
     */
    public void showTextDialog(String text) {
        if (isFinishing()) {
            WFToast.showLongToast(getApplicationContext(), text);
            return;
        }
        if (textDialog == null) {
            textDialog = new AlertDialog.Builder(this).setMessage(text).create();
            textDialog.setCanceledOnTouchOutside(true);
        } else {
            textDialog.setMessage(text);
        }
        textDialog.show();
    }

    public void showProgressDialog(String text) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setMessage(text);
        progressDialog.show();
    }

    public void cancelProgressDialog() {
        if (progressDialog != null) {
            progressDialog.cancel();
        }
    }

    public void log(String msg) {
        WFLog.d(getClass().getSimpleName(), msg);
    }

    public void log_e(String msg) {
        WFLog.e(getClass().getSimpleName(), msg);
    }

    public void callBackBefore(WFNetTask task) {
    }

    public void callBackAfter(WFNetTask task) {
    }

    /**
     * The reply came with success true.
     */
    public void callBackServerSuccess(WFNetTask task, WFResponse wfResp) {
    }

    /**
     * The reply came with success false; error_code 99 means the token is unknown.
     */
    public void callBackServerFailed(WFNetTask task, WFResponse wfResp) {
    }

    /**
     * No reply: -2 request failed, -3 reply not readable, -4 no network.
     */
    public void callBackFailed(WFNetTask task, int failedType) {
    }
}
