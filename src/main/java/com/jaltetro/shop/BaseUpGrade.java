package com.jaltetro.shop;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.jaltetro.shop.dialog.WFButtonDialog;
import com.jaltetro.shop.model.SysInitInfo;

import whb.framework.util.WFFunc;

/**
 * Offers the new version named by the init info and opens its download address.
 */
public class BaseUpGrade {
    private Context context;
    private boolean offered;// the offer is made once, not on every resume

    public BaseUpGrade(Context context) {
        this.context = context;
    }

    /**
     * Offers the update once when the init info names a newer version than this one.
     */
    public void check() {
        final SysInitInfo info = BaseApplication.getInstance().getSysInitInfo();
        if (offered || info == null) {
            return;
        }
        String version = null;
        try {
            version = WFFunc.getAppVersionName(context);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (BaseUtil.isNeedUpDate(version, info.getAndroid_last_version())) {
            offered = true;
            WFButtonDialog dialog = new WFButtonDialog(context);
            dialog.setText("发现新版本" + info.getAndroid_last_version() + "，是否更新？");
            dialog.setLeftButtonText("以后再说");
            dialog.setRightButtonText("立即更新");
            dialog.setButtonListener(new WFButtonDialog.OnButtonListener() {
                @Override
                public void onLeftButtonClick(WFButtonDialog dialog) {
                    dialog.cancel();
                }

                @Override
                public void onRightButtonClick(WFButtonDialog dialog) {
                    dialog.cancel();
                    upGrade(info);
                }
            });
            dialog.show();
        }
    }

    /**
     * Opens the update address, where the new package is downloaded.
     */
    public void upGrade(SysInitInfo info) {
        String url = info.getAndroid_update_url();
        if (!WFFunc.isNull(url)) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }
}
