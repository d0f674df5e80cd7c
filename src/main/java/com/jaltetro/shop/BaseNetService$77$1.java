package com.jaltetro.shop;

import com.jaltetro.shop.model.RejectBill;

import org.json.JSONObject;

import whb.framework.net.WFResponseList;

class BaseNetService$77$1 extends WFResponseList<RejectBill> {
   final BaseNetService$77 task;

   /**
    * super(jsonObject) runs before task is assigned, so task is null during it.
    */
   BaseNetService$77$1(BaseNetService$77 task, JSONObject jsonObject) {
      super(jsonObject);
      this.task = task;
   }

   @Override
   public RejectBill parseJson(JSONObject jsonObject) {
      return new RejectBill(jsonObject);
   }
}
