/*
 * Reply of CartCouponListTask: the JSON object goes to WFResponseList, each item object becomes a
 * Youhuiquan, and task holds the request it answers.
 */
package com.jaltetro.shop;

import com.jaltetro.shop.model.Youhuiquan;

import org.json.JSONObject;

import whb.framework.net.WFResponseList;

class CartCouponListResponse extends WFResponseList<Youhuiquan> {
   final CartCouponListTask task;

   CartCouponListResponse(CartCouponListTask task, JSONObject jsonObject) {
      super(jsonObject);
      this.task = task;
   }

   @Override
   public Youhuiquan parseJson(JSONObject jsonObject) {
      return new Youhuiquan(jsonObject);
   }
}
