package com.jaltetro.shop;

import com.jaltetro.shop.model.SHTuijian;

import org.json.JSONObject;

import whb.framework.net.WFResponseList;

class BaseNetService$8$1 extends WFResponseList<SHTuijian> {
   final BaseNetService$8 task;

   BaseNetService$8$1(BaseNetService$8 task, JSONObject jsonObject) {
      super(jsonObject);
      this.task = task;
   }

   /**
    * Each JSON object handed over by the list base becomes one SHTuijian.
    */
   @Override
   public SHTuijian parseJson(JSONObject jsonObject) {
      return new SHTuijian(jsonObject);
   }
}
