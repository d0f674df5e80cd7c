package com.jaltetro.shop;

import com.jaltetro.shop.model.RejectBill;

import java.util.HashMap;

import org.json.JSONObject;

import whb.framework.net.WFResponseList;

/**
 * Request task whose JSON reply is read as a list of RejectBill items.
 */
class BaseNetService$77 extends BaseTask {
   BaseNetService$77(String serviceName, String requestURL, HashMap params) {
      super(serviceName, requestURL, params);
   }

   @Override
   public WFResponseList<RejectBill> parse(JSONObject jsonObject) throws Exception {
      return new BaseNetService$77$1(this, jsonObject);
   }
}
