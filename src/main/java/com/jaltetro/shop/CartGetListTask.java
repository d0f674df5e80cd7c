/*
 * Request task whose parse wraps the reply in an anonymous WFResponseList that turns each item
 * object into a CartGet.
 */
package com.jaltetro.shop;

import com.jaltetro.shop.model.CartGet;

import java.util.HashMap;

import org.json.JSONObject;

import whb.framework.net.WFResponseList;

class CartGetListTask extends BaseTask {
    /**
     * Hands its three arguments unchanged to BaseTask; parsing is the only behaviour this class
     * adds.
     */
    CartGetListTask(String url, String method, HashMap params) {
        super(url, method, params);
    }

    @Override
    public WFResponseList<CartGet> parse(JSONObject jsonObject) throws Exception {
        return new WFResponseList<CartGet>(jsonObject) {
            @Override
            public CartGet parseJson(JSONObject item) {
                return new CartGet(item);
            }
        };
    }

}
