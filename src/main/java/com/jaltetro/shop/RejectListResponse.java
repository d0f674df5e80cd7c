/*
 * Turns a JSON reply into a list of RejectBill objects, one built per item. It also keeps the
 * RejectListTask that created it.
 */
package com.jaltetro.shop;

import com.jaltetro.shop.model.RejectBill;

import org.json.JSONObject;

import whb.framework.net.WFResponseList;

class RejectListResponse extends WFResponseList<RejectBill> {
   final RejectListTask task;

   RejectListResponse(RejectListTask task, JSONObject jsonObject) {
      super(jsonObject);
      this.task = task;
   }

   @Override
   public RejectBill parseJson(JSONObject jsonObject) {
      return new RejectBill(jsonObject);
   }
}
