package com.jaltetro.shop;

import com.jaltetro.shop.model.Notice;

import org.json.JSONObject;

import whb.framework.net.WFResponseList;

class BaseNetService$67$1 extends WFResponseList<Notice> {
   final BaseNetService$67 task;

   /**
    * super(jsonObject) runs before task is assigned, so task is null during it.
    */
   BaseNetService$67$1(BaseNetService$67 task, JSONObject jsonObject) {
      super(jsonObject);
      this.task = task;
   }

   @Override
   public Notice parseJson(JSONObject jsonObject) {
      return new Notice(jsonObject);
   }
}
