package com.jaltetro.shop;

import com.jaltetro.shop.model.Type;

import org.json.JSONObject;

import whb.framework.net.WFResponseList;

class BaseNetService$86$1 extends WFResponseList<Type> {
   final BaseNetService$86 task;

   BaseNetService$86$1(BaseNetService$86 task, JSONObject jsonObject) {
      super(jsonObject);
      this.task = task;
   }

   /**
    * Each JSON object handed over by the list base becomes one Type.
    */
   @Override
   public Type parseJson(JSONObject jsonObject) {
      return new Type(jsonObject);
   }
}
