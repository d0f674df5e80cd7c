/*
 * Reply of ClientBindMobileTask: the JSON object goes to WFResponseList, each item object becomes
 * a User, and task holds the request it answers.
 */
package com.jaltetro.shop;

import com.jaltetro.shop.model.User;

import org.json.JSONObject;

import whb.framework.net.WFResponseList;

class ClientBindMobileResponse extends WFResponseList<User> {
   final ClientBindMobileTask task;

   ClientBindMobileResponse(ClientBindMobileTask task, JSONObject jsonObject) {
      super(jsonObject);
      this.task = task;
   }

   @Override
   public User parseJson(JSONObject jsonObject) {
      return new User(jsonObject);
   }
}
