/*
 * Reads a request's JSON reply as a list of Bill through BillListResponse, which builds one Bill
 * per item.
 */
package com.jaltetro.shop;

import com.jaltetro.shop.model.Bill;

import java.util.HashMap;

import org.json.JSONObject;

import whb.framework.net.WFResponseList;

/**
 * Request task reading a list of Bill; parsing matches BillGetTask.
 */
class BillListTask extends BaseTask {
   BillListTask(String serviceName, String requestURL, HashMap params) {
      super(serviceName, requestURL, params);
   }

   @Override
   public WFResponseList<Bill> parse(JSONObject jsonObject) throws Exception {
      // Passing this lets the response keep its task.
      return new BillListResponse(this, jsonObject);
   }
}
