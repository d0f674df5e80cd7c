package com.jaltetro.shop;

import com.jaltetro.shop.model.Bill;

import java.util.HashMap;

import org.json.JSONObject;

import whb.framework.net.WFResponseList;

/**
 * Request task reading a list of Bill; parsing matches BillListTask.
 */
class BillGetTask extends BaseTask {
   BillGetTask(String serviceName, String requestURL, HashMap params) {
      super(serviceName, requestURL, params);
   }

   @Override
   public WFResponseList<Bill> parse(JSONObject jsonObject) throws Exception {
      return new BillGetResponse(this, jsonObject);
   }
}
