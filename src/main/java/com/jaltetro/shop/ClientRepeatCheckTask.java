/*
 * Request task checking for repeat orders; parse wraps the reply JSON in a
 * ClientRepeatCheckResponse, which builds RepeatOrder items and links back here.
 */
package com.jaltetro.shop;

import com.jaltetro.shop.model.RepeatOrder;

import java.util.HashMap;

import org.json.JSONObject;

import whb.framework.net.WFResponseList;

class ClientRepeatCheckTask extends BaseTask {
   ClientRepeatCheckTask(String serviceName, String requestURL, HashMap params) {
      super(serviceName, requestURL, params);
   }

   @Override
   public WFResponseList<RepeatOrder> parse(JSONObject jsonObject) throws Exception {
      return new ClientRepeatCheckResponse(this, jsonObject);
   }
}
