/*
 * Reply of CouponListTask: the JSON object goes to WFResponseList, each item object becomes a
 * Coupon, and task holds the request it answers.
 */
package com.jaltetro.shop;

import com.jaltetro.shop.model.Coupon;

import org.json.JSONObject;

import whb.framework.net.WFResponseList;

class CouponListResponse extends WFResponseList<Coupon> {
   final CouponListTask task;

   CouponListResponse(CouponListTask task, JSONObject jsonObject) {
      super(jsonObject);
      this.task = task;
   }

   @Override
   public Coupon parseJson(JSONObject jsonObject) {
      return new Coupon(jsonObject);
   }
}
