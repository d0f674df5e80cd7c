/*
 * Request task for coupons usable on the cart; parse wraps the reply JSON in a
 * CartCouponListResponse, which builds Youhuiquan items and links back here.
 */
package com.jaltetro.shop;

import com.jaltetro.shop.model.Youhuiquan;

import java.util.HashMap;

import org.json.JSONObject;

import whb.framework.net.WFResponseList;

class CartCouponListTask extends BaseTask {
   CartCouponListTask(String serviceName, String requestURL, HashMap params) {
      super(serviceName, requestURL, params);
   }

   @Override
   public WFResponseList<Youhuiquan> parse(JSONObject jsonObject) throws Exception {
      return new CartCouponListResponse(this, jsonObject);
   }
}
