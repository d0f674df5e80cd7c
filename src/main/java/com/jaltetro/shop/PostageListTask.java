/*
 * A network task whose reply becomes a list of PostType items. The parse method returns an
 * anonymous WFResponseList whose parseJson builds a new PostType from each JSON item.
 */
package com.jaltetro.shop;

import com.jaltetro.shop.model.PostType;

import java.util.HashMap;

import org.json.JSONObject;

import whb.framework.net.WFResponseList;

class PostageListTask extends BaseTask {
    PostageListTask(String url, String method, HashMap params) {
        super(url, method, params);
    }

    @Override
    public WFResponseList<PostType> parse(JSONObject jsonObject) throws Exception {
        return new WFResponseList<PostType>(jsonObject) {
            @Override
            public PostType parseJson(JSONObject item) {
                return new PostType(item);
            }
        };
    }

}
