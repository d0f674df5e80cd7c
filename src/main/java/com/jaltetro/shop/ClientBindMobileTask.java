/*
 * Request task whose parse wraps the reply in a ClientBindMobileResponse of User items; declared
 * as WFResponse, so callers cast to reach the list.
 */
package com.jaltetro.shop;

import java.util.HashMap;

import org.json.JSONObject;

import whb.framework.net.WFResponse;

class ClientBindMobileTask extends BaseTask {
   ClientBindMobileTask(String serviceName, String requestURL, HashMap params) {
      super(serviceName, requestURL, params);
   }

   @Override
   public WFResponse parse(JSONObject jsonObject) throws Exception {
      return new ClientBindMobileResponse(this, jsonObject);
   }
}
