/*
 * A network task that passes its constructor arguments to BaseTask. Its parse method hands itself
 * and the JSON reply to HmsGoodsListResponse, which yields SHTuijian items.
 */
package com.jaltetro.shop;

import com.jaltetro.shop.model.SHTuijian;

import java.util.HashMap;

import org.json.JSONObject;

import whb.framework.net.WFResponseList;

class HmsGoodsListTask extends BaseTask {
   HmsGoodsListTask(String serviceName, String requestURL, HashMap params) {
      super(serviceName, requestURL, params);
   }

   @Override
   public WFResponseList<SHTuijian> parse(JSONObject jsonObject) throws Exception {
      return new HmsGoodsListResponse(this, jsonObject);
   }
}
