package com.jaltetro.shop;

import com.jaltetro.shop.model.RepeatOrder;

import java.util.HashMap;

import org.json.JSONObject;

import whb.framework.net.WFResponseList;

/**
 * Request task whose JSON reply is read as a list of RepeatOrder items.
 */
class BaseNetService$81 extends BaseTask {
   BaseNetService$81(String serviceName, String requestURL, HashMap params) {
      super(serviceName, requestURL, params);
   }

   @Override
   public WFResponseList<RepeatOrder> parse(JSONObject jsonObject) throws Exception {
      return new BaseNetService$81$1(this, jsonObject);
   }
}
