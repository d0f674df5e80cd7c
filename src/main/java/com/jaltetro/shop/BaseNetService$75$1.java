package com.jaltetro.shop;

import com.jaltetro.shop.model.User;

import org.json.JSONObject;

import whb.framework.net.WFResponseList;

class BaseNetService$75$1 extends WFResponseList<User> {
   final BaseNetService$75 task;

   BaseNetService$75$1(BaseNetService$75 task, JSONObject jsonObject) {
      super(jsonObject);
      this.task = task;
   }

   /**
    * Each JSON object handed over by the list base becomes one User.
    */
   @Override
   public User parseJson(JSONObject jsonObject) {
      return new User(jsonObject);
   }
}
