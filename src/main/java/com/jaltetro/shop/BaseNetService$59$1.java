package com.jaltetro.shop;

import com.jaltetro.shop.model.Pay;

import org.json.JSONObject;

import whb.framework.net.WFResponseList;

class BaseNetService$59$1 extends WFResponseList<Pay> {
   final BaseNetService$59 task;

   /**
    * super(jsonObject) runs before task is assigned, so task is null during it.
    */
   BaseNetService$59$1(BaseNetService$59 task, JSONObject jsonObject) {
      super(jsonObject);
      this.task = task;
   }

   @Override
   public Pay parseJson(JSONObject jsonObject) {
      return new Pay(jsonObject);
   }
}
