/*
 * A network task that passes its three constructor arguments unchanged to BaseTask and has
 * CouponListResponse, given this task, turn the JSON reply into Coupon items.
 */
package com.jaltetro.shop;

import com.jaltetro.shop.model.Coupon;

import java.util.HashMap;

import org.json.JSONObject;

import whb.framework.net.WFResponseList;

class CouponListTask extends BaseTask {
   CouponListTask(String serviceName, String requestURL, HashMap params) {
      super(serviceName, requestURL, params);
   }

   @Override
   public WFResponseList<Coupon> parse(JSONObject jsonObject) throws Exception {
      return new CouponListResponse(this, jsonObject);
   }
}
