/*
 * A network task whose reply becomes a list of WeixinTrade items. The parse method returns an
 * anonymous WFResponseList whose parseJson builds a new WeixinTrade from each JSON item it
 * receives.
 */
package com.jaltetro.shop;

import com.jaltetro.shop.model.WeixinTrade;

import java.util.HashMap;

import org.json.JSONObject;

import whb.framework.net.WFResponseList;

class WeixinTradeTask extends BaseTask {
    WeixinTradeTask(String url, String method, HashMap params) {
        super(url, method, params);
    }

    @Override
    public WFResponseList<WeixinTrade> parse(JSONObject jsonObject) throws Exception {
        return new WFResponseList<WeixinTrade>(jsonObject) {
            @Override
            public WeixinTrade parseJson(JSONObject item) {
                return new WeixinTrade(item);
            }
        };
    }

}
