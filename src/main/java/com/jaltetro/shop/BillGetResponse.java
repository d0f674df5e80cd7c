/*
 * Reply of BillGetTask: the JSON object goes to WFResponseList, each item object becomes a Bill,
 * and task holds the request that produced it.
 */
package com.jaltetro.shop;

import com.jaltetro.shop.model.Bill;

import org.json.JSONObject;

import whb.framework.net.WFResponseList;

class BillGetResponse extends WFResponseList<Bill> {
   final BillGetTask task;

   BillGetResponse(BillGetTask task, JSONObject jsonObject) {
      super(jsonObject);
      this.task = task;
   }

   @Override
   public Bill parseJson(JSONObject jsonObject) {
      return new Bill(jsonObject);
   }
}
