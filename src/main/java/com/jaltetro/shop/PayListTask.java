/*
 * A network task that passes its constructor arguments to BaseTask and has PayListResponse, given
 * this task, turn the reply into Pay items.
 */
package com.jaltetro.shop;

import com.jaltetro.shop.model.Pay;

import java.util.HashMap;

import org.json.JSONObject;

import whb.framework.net.WFResponseList;

class PayListTask extends BaseTask {
   PayListTask(String serviceName, String requestURL, HashMap params) {
      super(serviceName, requestURL, params);
   }

   @Override
   public WFResponseList<Pay> parse(JSONObject jsonObject) throws Exception {
      return new PayListResponse(this, jsonObject);
   }
}
