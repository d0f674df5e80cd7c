/*
 * A network task whose reply becomes a list of Type items, like GoodstypeListAllTask's reply. Here
 * parse maps each JSON item to a new Type through an anonymous WFResponseList, not a named
 * response class.
 */
package com.jaltetro.shop;

import com.jaltetro.shop.model.Type;

import java.util.HashMap;

import org.json.JSONObject;

import whb.framework.net.WFResponseList;

class GoodstypeListTask extends BaseTask {
    GoodstypeListTask(String url, String method, HashMap params) {
        super(url, method, params);
    }

    @Override
    public WFResponseList<Type> parse(JSONObject jsonObject) throws Exception {
        return new WFResponseList<Type>(jsonObject) {
            @Override
            public Type parseJson(JSONObject item) {
                return new Type(item);
            }
        };
    }

}
