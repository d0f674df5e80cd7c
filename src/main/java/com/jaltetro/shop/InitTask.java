/*
 * A network task whose reply becomes a list of SysInitInfo items, each built from one JSON object.
 * Unlike the other tasks in this package, it extends WFNetTask directly rather than BaseTask.
 */
package com.jaltetro.shop;

import com.jaltetro.shop.model.SysInitInfo;

import java.util.HashMap;

import org.json.JSONObject;

import whb.framework.net.WFNetTask;
import whb.framework.net.WFResponseList;

class InitTask extends WFNetTask {
    InitTask(String url, String method, HashMap params) {
        super(url, method, params);
    }

    @Override
    public WFResponseList<SysInitInfo> parse(JSONObject jsonObject) throws Exception {
        return new WFResponseList<SysInitInfo>(jsonObject) {
            @Override
            public SysInitInfo parseJson(JSONObject item) {
                return new SysInitInfo(item);
            }
        };
    }

}
