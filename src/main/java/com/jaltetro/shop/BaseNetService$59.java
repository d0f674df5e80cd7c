package com.jaltetro.shop;

import com.jaltetro.shop.model.Pay;

import java.util.HashMap;

import org.json.JSONObject;

import whb.framework.net.WFResponseList;

/**
 * Request task whose JSON reply is read as a list of Pay items.
 */
class BaseNetService$59 extends BaseTask {
   BaseNetService$59(String serviceName, String requestURL, HashMap params) {
      super(serviceName, requestURL, params);
   }

   @Override
   public WFResponseList<Pay> parse(JSONObject jsonObject) throws Exception {
      return new BaseNetService$59$1(this, jsonObject);
   }
}
