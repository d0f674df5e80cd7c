/*
 * A network task that passes its constructor arguments to BaseTask. Its parse method hands itself
 * and the JSON reply to GoodstypeListAllResponse, which yields Type items.
 */
package com.jaltetro.shop;

import com.jaltetro.shop.model.Type;

import java.util.HashMap;

import org.json.JSONObject;

import whb.framework.net.WFResponseList;

class GoodstypeListAllTask extends BaseTask {
   GoodstypeListAllTask(String serviceName, String requestURL, HashMap params) {
      super(serviceName, requestURL, params);
   }

   @Override
   public WFResponseList<Type> parse(JSONObject jsonObject) throws Exception {
      return new GoodstypeListAllResponse(this, jsonObject);
   }
}
