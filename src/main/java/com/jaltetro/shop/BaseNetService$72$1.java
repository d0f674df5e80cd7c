package com.jaltetro.shop;

import com.jaltetro.shop.model.Bill;

import org.json.JSONObject;

import whb.framework.net.WFResponseList;

class BaseNetService$72$1 extends WFResponseList<Bill> {
   final BaseNetService$72 task;

   /**
    * super(jsonObject) runs before task is assigned, so task is null during it.
    */
   BaseNetService$72$1(BaseNetService$72 task, JSONObject jsonObject) {
      super(jsonObject);
      this.task = task;
   }

   @Override
   public Bill parseJson(JSONObject jsonObject) {
      return new Bill(jsonObject);
   }
}
