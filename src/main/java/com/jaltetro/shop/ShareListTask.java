/*
 * A network task that passes its constructor arguments to BaseTask and has ShareListResponse,
 * given this task, turn the JSON reply into FenXiang items.
 */
package com.jaltetro.shop;

import com.jaltetro.shop.model.FenXiang;

import java.util.HashMap;

import org.json.JSONObject;

import whb.framework.net.WFResponseList;

class ShareListTask extends BaseTask {
   ShareListTask(String serviceName, String requestURL, HashMap params) {
      super(serviceName, requestURL, params);
   }

   @Override
   public WFResponseList<FenXiang> parse(JSONObject jsonObject) throws Exception {
      return new ShareListResponse(this, jsonObject);
   }
}
