/*
 * Hands itself and the raw reply to GoodsListResponse, which keeps this task in its task field and
 * maps each JSON item to one Product.
 */
package com.jaltetro.shop;

import com.jaltetro.shop.model.Product;

import java.util.HashMap;

import org.json.JSONObject;

import whb.framework.net.WFResponseList;

/**
 * Request task reading a list of Product; parsing matches GoodsGetTask.
 */
class GoodsListTask extends BaseTask {
   GoodsListTask(String serviceName, String requestURL, HashMap params) {
      super(serviceName, requestURL, params);
   }

   @Override
   public WFResponseList<Product> parse(JSONObject jsonObject) throws Exception {
      return new GoodsListResponse(this, jsonObject);
   }
}
