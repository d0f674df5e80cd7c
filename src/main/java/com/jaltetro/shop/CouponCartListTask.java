/*
 * Request task for cart coupons parsed like CartCouponListTask, but with an anonymous
 * WFResponseList in place of a named response class, building one Youhuiquan per item.
 */
package com.jaltetro.shop;

import com.jaltetro.shop.model.Youhuiquan;

import java.util.HashMap;

import org.json.JSONObject;

import whb.framework.net.WFResponseList;

class CouponCartListTask extends BaseTask {
    /**
     * Hands its three arguments unchanged to BaseTask.
     */
    CouponCartListTask(String url, String method, HashMap params) {
        super(url, method, params);
    }

    @Override
    public WFResponseList<Youhuiquan> parse(JSONObject jsonObject) throws Exception {
        return new WFResponseList<Youhuiquan>(jsonObject) {
            @Override
            public Youhuiquan parseJson(JSONObject item) {
                return new Youhuiquan(item);
            }
        };
    }

}
