/*
 * Turns a JSON reply into a list of FenXiang objects, one built per item. It also keeps the
 * ShareListTask that created it.
 */
package com.jaltetro.shop;

import com.jaltetro.shop.model.FenXiang;

import org.json.JSONObject;

import whb.framework.net.WFResponseList;

class ShareListResponse extends WFResponseList<FenXiang> {
   final ShareListTask task;

   ShareListResponse(ShareListTask task, JSONObject jsonObject) {
      super(jsonObject);
      this.task = task;
   }

   @Override
   public FenXiang parseJson(JSONObject jsonObject) {
      return new FenXiang(jsonObject);
   }
}
