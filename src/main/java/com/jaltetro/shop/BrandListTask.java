/*
 * Request task for brands; parse wraps the reply in an anonymous WFResponseList that turns each
 * item object into a Brand.
 */
package com.jaltetro.shop;

import com.jaltetro.shop.model.Brand;

import java.util.HashMap;

import org.json.JSONObject;

import whb.framework.net.WFResponseList;

class BrandListTask extends BaseTask {
    /**
     * Hands its three arguments unchanged to BaseTask.
     */
    BrandListTask(String url, String method, HashMap params) {
        super(url, method, params);
    }

    @Override
    public WFResponseList<Brand> parse(JSONObject jsonObject) throws Exception {
        return new WFResponseList<Brand>(jsonObject) {
            @Override
            public Brand parseJson(JSONObject item) {
                return new Brand(item);
            }
        };
    }

}
