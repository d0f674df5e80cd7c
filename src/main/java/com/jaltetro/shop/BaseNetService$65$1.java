package com.jaltetro.shop;

import com.jaltetro.shop.model.Coupon;

import org.json.JSONObject;

import whb.framework.net.WFResponseList;

class BaseNetService$65$1 extends WFResponseList<Coupon> {
   final BaseNetService$65 task;

   /**
    * super(jsonObject) runs before task is assigned, so task is null during it.
    */
   BaseNetService$65$1(BaseNetService$65 task, JSONObject jsonObject) {
      super(jsonObject);
      this.task = task;
   }

   @Override
   public Coupon parseJson(JSONObject jsonObject) {
      return new Coupon(jsonObject);
   }
}
