package com.jaltetro.shop;

import com.jaltetro.shop.model.RepeatOrder;

import org.json.JSONObject;

import whb.framework.net.WFResponseList;

class BaseNetService$81$1 extends WFResponseList<RepeatOrder> {
   final BaseNetService$81 task;

   /**
    * super(jsonObject) runs before task is assigned, so task is null during it.
    */
   BaseNetService$81$1(BaseNetService$81 task, JSONObject jsonObject) {
      super(jsonObject);
      this.task = task;
   }

   @Override
   public RepeatOrder parseJson(JSONObject jsonObject) {
      return new RepeatOrder(jsonObject);
   }
}
