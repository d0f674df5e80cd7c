package com.jaltetro.shop;

import com.jaltetro.shop.model.Bill;

import org.json.JSONObject;

import whb.framework.net.WFResponseList;

class BaseNetService$66$1 extends WFResponseList<Bill> {
   final BaseNetService$66 task;

   BaseNetService$66$1(BaseNetService$66 task, JSONObject jsonObject) {
      super(jsonObject);
      this.task = task;
   }

   /**
    * Each JSON object handed over by the list base becomes one Bill.
    */
   @Override
   public Bill parseJson(JSONObject jsonObject) {
      return new Bill(jsonObject);
   }
}
