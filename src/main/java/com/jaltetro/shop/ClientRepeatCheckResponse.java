/*
 * Reply of ClientRepeatCheckTask: the JSON object goes to WFResponseList, each item object becomes
 * a RepeatOrder, and task keeps the request that produced it.
 */
package com.jaltetro.shop;

import com.jaltetro.shop.model.RepeatOrder;

import org.json.JSONObject;

import whb.framework.net.WFResponseList;

class ClientRepeatCheckResponse extends WFResponseList<RepeatOrder> {
   final ClientRepeatCheckTask task;

   ClientRepeatCheckResponse(ClientRepeatCheckTask task, JSONObject jsonObject) {
      super(jsonObject);
      this.task = task;
   }

   @Override
   public RepeatOrder parseJson(JSONObject jsonObject) {
      return new RepeatOrder(jsonObject);
   }
}
