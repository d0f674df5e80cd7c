/*
 * A network task that passes its constructor arguments to BaseTask and has RejectListResponse,
 * given this task, turn the JSON reply into RejectBill items.
 */
package com.jaltetro.shop;

import com.jaltetro.shop.model.RejectBill;

import java.util.HashMap;

import org.json.JSONObject;

import whb.framework.net.WFResponseList;

class RejectListTask extends BaseTask {
   RejectListTask(String serviceName, String requestURL, HashMap params) {
      super(serviceName, requestURL, params);
   }

   @Override
   public WFResponseList<RejectBill> parse(JSONObject jsonObject) throws Exception {
      return new RejectListResponse(this, jsonObject);
   }
}
