package com.jaltetro.shop;

import com.jaltetro.shop.model.FenXiang;

import java.util.HashMap;

import org.json.JSONObject;

import whb.framework.net.WFResponseList;

/**
 * Request task whose JSON reply is read as a list of FenXiang items.
 */
class BaseNetService$64 extends BaseTask {
   BaseNetService$64(String serviceName, String requestURL, HashMap params) {
      super(serviceName, requestURL, params);
   }

   @Override
   public WFResponseList<FenXiang> parse(JSONObject jsonObject) throws Exception {
      return new BaseNetService$64$1(this, jsonObject);
   }
}
