package com.jaltetro.shop;

import com.jaltetro.shop.model.Ad;

import java.util.HashMap;

import org.json.JSONObject;

import whb.framework.net.WFResponseList;

/**
 * Request task whose JSON reply is read as a list of Ad items.
 */
class BaseNetService$6 extends BaseTask {
   BaseNetService$6(String serviceName, String requestURL, HashMap params) {
      super(serviceName, requestURL, params);
   }

   @Override
   public WFResponseList<Ad> parse(JSONObject jsonObject) throws Exception {
      return new BaseNetService$6$1(this, jsonObject);
   }
}
