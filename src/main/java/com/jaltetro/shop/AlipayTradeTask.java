/*
 * Request task for Alipay trade data; parse wraps the reply in an anonymous WFResponseList that
 * builds one AlipayTrade from each item object.
 */
package com.jaltetro.shop;

import com.jaltetro.shop.model.AlipayTrade;

import java.util.HashMap;

import org.json.JSONObject;

import whb.framework.net.WFResponseList;

class AlipayTradeTask extends BaseTask {
    /**
     * Hands its three arguments unchanged to BaseTask.
     */
    AlipayTradeTask(String url, String method, HashMap params) {
        super(url, method, params);
    }

    @Override
    public WFResponseList<AlipayTrade> parse(JSONObject jsonObject) throws Exception {
        return new WFResponseList<AlipayTrade>(jsonObject) {
            @Override
            public AlipayTrade parseJson(JSONObject item) {
                return new AlipayTrade(item);
            }
        };
    }

}
