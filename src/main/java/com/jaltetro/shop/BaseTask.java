/*
 * Builds network tasks that add the current user's token to the request parameters and pass them
 * to the WFNetTask base; parsing yields null.
 */
package com.jaltetro.shop;

import com.jaltetro.shop.model.User;

import java.util.HashMap;

import org.json.JSONObject;

import whb.framework.net.WFNetTask;

public class BaseTask extends WFNetTask {
   private HashMap<String, String> params;

   // Every request carries the current user's token.
   public BaseTask(String serviceName, String requestURL, HashMap<String, String> params) {
      super(serviceName, requestURL, params);
      this.params = params;
      BaseApplication.getInstance().getCurrentUser();
      // The caller's map is changed in place, so params must be non-null and mutable; any existing
      // token entry is overwritten.
      params.put("token", User.getToken());
   }

   public BaseTask(String serviceName, String requestURL, HashMap<String, String> params, HashMap<String, String> files) {
      super(serviceName, requestURL, params, files);
      this.params = params;
      BaseApplication.getInstance().getCurrentUser();
      params.put("token", User.getToken());
   }

   @Override
   public Object parse(JSONObject jsonObject) throws Exception {
      // The JSON response is ignored and null is returned.
      return null;
   }
}
