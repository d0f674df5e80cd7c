/*
 * A network task whose reply becomes a list of Dic items. The parse method returns an anonymous
 * WFResponseList whose parseJson wraps each JSON item in a new Dic.
 */
package com.jaltetro.shop;

import com.jaltetro.shop.model.Dic;

import java.util.HashMap;

import org.json.JSONObject;

import whb.framework.net.WFResponseList;

class DicListTask extends BaseTask {
    DicListTask(String url, String method, HashMap params) {
        super(url, method, params);
    }

    @Override
    public WFResponseList<Dic> parse(JSONObject jsonObject) throws Exception {
        return new WFResponseList<Dic>(jsonObject) {
            @Override
            public Dic parseJson(JSONObject item) {
                return new Dic(item);
            }
        };
    }

}
