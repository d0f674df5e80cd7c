/*
 * A network task whose reply becomes a list of Reply items. The parse method returns an anonymous
 * WFResponseList whose parseJson builds a new Reply from each JSON item.
 */
package com.jaltetro.shop;

import com.jaltetro.shop.model.Reply;

import java.util.HashMap;

import org.json.JSONObject;

import whb.framework.net.WFResponseList;

class GoodsReplyListTask extends BaseTask {
    GoodsReplyListTask(String url, String method, HashMap params) {
        super(url, method, params);
    }

    @Override
    public WFResponseList<Reply> parse(JSONObject jsonObject) throws Exception {
        return new WFResponseList<Reply>(jsonObject) {
            @Override
            public Reply parseJson(JSONObject item) {
                return new Reply(item);
            }
        };
    }

}
