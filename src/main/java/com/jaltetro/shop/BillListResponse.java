/*
 * Reply of BillListTask, parsed like BillGetResponse: each item object becomes a Bill, and task
 * holds the request it answers.
 */
package com.jaltetro.shop;

import com.jaltetro.shop.model.Bill;

import org.json.JSONObject;

import whb.framework.net.WFResponseList;

class BillListResponse extends WFResponseList<Bill> {
   final BillListTask task;

   BillListResponse(BillListTask task, JSONObject jsonObject) {
      super(jsonObject);
      this.task = task;
   }

   @Override
   public Bill parseJson(JSONObject jsonObject) {
      return new Bill(jsonObject);
   }
}
