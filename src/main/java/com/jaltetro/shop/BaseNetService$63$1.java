package com.jaltetro.shop;

import com.jaltetro.shop.model.Youhuiquan;

import org.json.JSONObject;

import whb.framework.net.WFResponseList;

class BaseNetService$63$1 extends WFResponseList<Youhuiquan> {
   final BaseNetService$63 task;

   /**
    * super(jsonObject) runs before task is assigned, so task is null during it.
    */
   BaseNetService$63$1(BaseNetService$63 task, JSONObject jsonObject) {
      super(jsonObject);
      this.task = task;
   }

   @Override
   public Youhuiquan parseJson(JSONObject jsonObject) {
      return new Youhuiquan(jsonObject);
   }
}
