/*
 * Turns a JSON reply into a list of SHTuijian objects, one built per item. It also keeps the
 * HmsGoodsListTask that created it.
 */
package com.jaltetro.shop;

import com.jaltetro.shop.model.SHTuijian;

import org.json.JSONObject;

import whb.framework.net.WFResponseList;

class HmsGoodsListResponse extends WFResponseList<SHTuijian> {
   final HmsGoodsListTask task;

   HmsGoodsListResponse(HmsGoodsListTask task, JSONObject jsonObject) {
      super(jsonObject);
      this.task = task;
   }

   @Override
   public SHTuijian parseJson(JSONObject jsonObject) {
      return new SHTuijian(jsonObject);
   }
}
