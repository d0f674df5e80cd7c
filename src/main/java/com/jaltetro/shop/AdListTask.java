/*
 * Request task for ads whose parse wraps the reply JSON in an AdListResponse, which builds Ad
 * objects and keeps a link back to this task.
 */
package com.jaltetro.shop;

import com.jaltetro.shop.model.Ad;

import java.util.HashMap;

import org.json.JSONObject;

import whb.framework.net.WFResponseList;

class AdListTask extends BaseTask {
   AdListTask(String serviceName, String requestURL, HashMap params) {
      super(serviceName, requestURL, params);
   }

   @Override
   public WFResponseList<Ad> parse(JSONObject jsonObject) throws Exception {
      return new AdListResponse(this, jsonObject);
   }
}
