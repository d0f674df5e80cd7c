package com.jaltetro.shop;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaltetro.shop.dialog.WFButtonDialog;

import whb.framework.WFNetTaskListener;
import whb.framework.net.WFNetTask;
import whb.framework.net.WFNetWorker;
import whb.framework.net.WFResponse;

/**
 * Base of the app's fragments. A subclass calls setContentView before super.onCreate, which then
 * runs findView and setListener; onCreateView returns that view. Each fragment has its own
 * WFNetWorker whose results come back as the callBack* methods; its pending requests are
 * cancelled when the fragment is destroyed.
 */
public abstract class BaseFragment extends Fragment {
    protected WFNetWorker netWorker;
    private View rootView;
    private AlertDialog textDialog;
    private ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        netWorker = new WFNetWorker(getActivity());
        netWorker.setTaskListener(new WFNetTaskListener() {
            @Override
            public void callBackBefore(WFNetWorker netWorker, WFNetTask task) {
                BaseFragment.this.callBackBefore(task);
            }

            @Override
            public void callBackAfter(WFNetWorker netWorker, WFNetTask task) {
                BaseFragment.this.callBackAfter(task);
            }

            @Override
            public void callBackServerSuccess(WFNetWorker netWorker, WFNetTask task, WFResponse wfResp) {
                BaseFragment.this.callBackServerSuccess(task, wfResp);
            }

            @Override
            public void callBackServerFailed(WFNetWorker netWorker, WFNetTask task, WFResponse wfResp) {
                BaseFragment.this.callBackServerFailed(task, wfResp);
            }

            @Override
            public void callBackFailed(WFNetWorker netWorker, WFNetTask task, int failedType) {
                BaseFragment.this.callBackFailed(task, failedType);
            }
        });
        findView();
        setListener();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view outlives a destroyed fragment view, so it leaves its old parent first.
        if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        netWorker.cancelTasks();
        cancelProgressDialog();
        if (textDialog != null) {
            textDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Inflates the fragment's view; called in onCreate before super.onCreate.
     */
    public void setContentView(int layoutResID) {
        rootView = LayoutInflater.from(getActivity()).inflate(layoutResID, null);
    }

    public View findViewById(int id) {
        return rootView.findViewById(id);
    }

    protected abstract void findView();

    protected abstract void setListener();

    public WFNetWorker getNetWorker() {
        return netWorker;
    }

    /**
     * Shows a message over the host screen.
     */
    public void showTextDialog(String text) {
        if (textDialog == null) {
            textDialog = new AlertDialog.Builder(getActivity()).setMessage(text).create();
            textDialog.setCanceledOnTouchOutside(true);
        } else {
            textDialog.setMessage(text);
        }
        textDialog.show();
    }

    public void showProgressDialog(String text) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
        }
        progressDialog.setMessage(text);
        progressDialog.show();
    }

    public void cancelProgressDialog() {
        if (progressDialog != null) {
            progressDialog.cancel();
        }
    }

    /**
     * A confirm dialog with the given text; the listener closes it.
     */
    public void showButtonDialog(String text, WFButtonDialog.OnButtonListener listener) {
        WFButtonDialog dialog = new WFButtonDialog(getActivity());
        dialog.setText(text);
        dialog.setButtonListener(listener);
        dialog.show();
    }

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
