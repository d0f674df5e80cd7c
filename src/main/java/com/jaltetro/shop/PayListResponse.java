/*
 * Turns a JSON reply into a list of Pay objects, one per item. It also keeps the PayListTask that
 * created it.
 */
package com.jaltetro.shop;

import com.jaltetro.shop.model.Pay;

import org.json.JSONObject;

import whb.framework.net.WFResponseList;

class PayListResponse extends WFResponseList<Pay> {
   final PayListTask task;

   PayListResponse(PayListTask task, JSONObject jsonObject) {
      super(jsonObject);
      this.task = task;
   }

   @Override
   public Pay parseJson(JSONObject jsonObject) {
      return new Pay(jsonObject);
   }
}
