package com.jaltetro.shop;

import com.jaltetro.shop.model.FenXiang;

import org.json.JSONObject;

import whb.framework.net.WFResponseList;

class BaseNetService$64$1 extends WFResponseList<FenXiang> {
   final BaseNetService$64 task;

   BaseNetService$64$1(BaseNetService$64 task, JSONObject jsonObject) {
      super(jsonObject);
      this.task = task;
   }

   /**
    * Each JSON object handed over by the list base becomes one FenXiang.
    */
   @Override
   public FenXiang parseJson(JSONObject jsonObject) {
      return new FenXiang(jsonObject);
   }
}
