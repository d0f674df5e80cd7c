/*
 * A network task that passes its constructor arguments to BaseTask and has LoveGoodsListResponse,
 * given this task, turn the JSON reply into Love items.
 */
package com.jaltetro.shop;

import com.jaltetro.shop.model.Love;

import java.util.HashMap;

import org.json.JSONObject;

import whb.framework.net.WFResponseList;

class LoveGoodsListTask extends BaseTask {
   LoveGoodsListTask(String serviceName, String requestURL, HashMap params) {
      super(serviceName, requestURL, params);
   }

   @Override
   public WFResponseList<Love> parse(JSONObject jsonObject) throws Exception {
      return new LoveGoodsListResponse(this, jsonObject);
   }
}
