package com.jaltetro.shop;

import com.jaltetro.shop.model.Love;

import org.json.JSONObject;

import whb.framework.net.WFResponseList;

class BaseNetService$58$1 extends WFResponseList<Love> {
   final BaseNetService$58 task;

   BaseNetService$58$1(BaseNetService$58 task, JSONObject jsonObject) {
      super(jsonObject);
      this.task = task;
   }

   /**
    * Each JSON object handed over by the list base becomes one Love.
    */
   @Override
   public Love parseJson(JSONObject jsonObject) {
      return new Love(jsonObject);
   }
}
