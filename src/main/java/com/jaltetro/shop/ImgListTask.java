/*
 * A network task whose reply becomes a list of Img items. The parse method returns an anonymous
 * WFResponseList whose parseJson builds a new Img from each JSON item.
 */
package com.jaltetro.shop;

import com.jaltetro.shop.model.Img;

import java.util.HashMap;

import org.json.JSONObject;

import whb.framework.net.WFResponseList;

class ImgListTask extends BaseTask {
    ImgListTask(String url, String method, HashMap params) {
        super(url, method, params);
    }

    @Override
    public WFResponseList<Img> parse(JSONObject jsonObject) throws Exception {
        return new WFResponseList<Img>(jsonObject) {
            @Override
            public Img parseJson(JSONObject item) {
                return new Img(item);
            }
        };
    }


}
