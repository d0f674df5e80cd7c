/*
 * Gives fragment-hosting screens a shared setup for requests and messages. onCreate builds a
 * WFNetWorker whose listener forwards each of its five callbacks to the same-named overridable
 * method here. It then registers the screen with WFActivityManager and runs the three setup hooks.
 * onDestroy undoes this: it cancels the worker's tasks, dismisses the message dialog and
 * unregisters the screen.
 */
package com.jaltetro.shop;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import whb.framework.WFNetTaskListener;
import whb.framework.net.WFNetTask;
import whb.framework.net.WFNetWorker;
import whb.framework.net.WFResponse;
import whb.framework.util.WFLog;
import whb.framework.util.WFToast;
import whb.framework.view.WFActivityManager;

/**
 * Base of the screens that host fragments; the same pattern as BaseActivity: layout before
 * super.onCreate, then getExras, findView and setListener, and a WFNetWorker whose results come
 * back as the callBack* methods.
 */
public abstract class BaseFragmentActivity extends FragmentActivity {
    protected Context mContext;
    /**
     * Private, so subclasses reach it only through getNetWorker; it stays null until onCreate has
     * run.
     */
    private WFNetWorker netWorker;
    /**
     * Built lazily by the first showTextDialog and then reused, so a later message replaces the
     * text instead of opening a second dialog.
     */
    private AlertDialog textDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        netWorker = new WFNetWorker(this);
        netWorker.setTaskListener(new WFNetTaskListener() {
            @Override
            public void callBackBefore(WFNetWorker netWorker, WFNetTask task) {
                BaseFragmentActivity.this.callBackBefore(task);
            }

            @Override
            public void callBackAfter(WFNetWorker netWorker, WFNetTask task) {
                BaseFragmentActivity.this.callBackAfter(task);
            }

            @Override
            public void callBackServerSuccess(WFNetWorker netWorker, WFNetTask task, WFResponse wfResp) {
                BaseFragmentActivity.this.callBackServerSuccess(task, wfResp);
            }

            @Override
            public void callBackServerFailed(WFNetWorker netWorker, WFNetTask task, WFResponse wfResp) {
                BaseFragmentActivity.this.callBackServerFailed(task, wfResp);
            }

            @Override
            public void callBackFailed(WFNetWorker netWorker, WFNetTask task, int failedType) {
                BaseFragmentActivity.this.callBackFailed(task, failedType);
            }
        });
        // Registering here lets BaseUtil.exit, through WFActivityManager.finishAll, close this
        // screen together with the others.
        WFActivityManager.add(this);
        // The hooks run after the worker and its listener exist, so findView or setListener can
        // already send requests.
        getExras();
        findView();
        setListener();
    }

    @Override
    protected void onDestroy() {
        netWorker.cancelTasks();
        if (textDialog != null) {
            // Only a dialog that was ever shown exists to dismiss; a screen that never showed a
            // message skips this.
            textDialog.dismiss();
        }
        WFActivityManager.remove(this);
        super.onDestroy();
    }

    protected abstract void getExras();

    protected abstract void findView();

    protected abstract void setListener();

    @Override
    public BaseApplication getApplicationContext() {
        // The cast works only when BaseApplication is the app's application class; any other class
        // makes it throw ClassCastException.
        return (BaseApplication) super.getApplicationContext();
    }

    public WFNetWorker getNetWorker() {
        return netWorker;
    }

    /**
     * Shows a message; as a toast when the screen is already finishing.
     */
    public void showTextDialog(String text) {
        // A finishing screen shows the text as a long toast on the application context instead of
        // opening the dialog.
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

    public void log(String msg) {
        WFLog.d(getClass().getSimpleName(), msg);
    }

    /**
     * These defaults do nothing, so a subclass overrides only the callbacks it needs.
     */
    public void callBackBefore(WFNetTask task) {
    }

    public void callBackAfter(WFNetTask task) {
    }

    public void callBackServerSuccess(WFNetTask task, WFResponse wfResp) {
    }

    public void callBackServerFailed(WFNetTask task, WFResponse wfResp) {
    }

    public void callBackFailed(WFNetTask task, int failedType) {
    }
}
