/*
 * Reads an ad-list reply: the JSON object goes to WFResponseList, each item object becomes an Ad,
 * and task keeps the request it answers.
 */
package com.jaltetro.shop;

import com.jaltetro.shop.model.Ad;

import org.json.JSONObject;

import whb.framework.net.WFResponseList;

class AdListResponse extends WFResponseList<Ad> {
   final AdListTask task;

   AdListResponse(AdListTask task, JSONObject jsonObject) {
      super(jsonObject);
      this.task = task;
   }

   @Override
   public Ad parseJson(JSONObject jsonObject) {
      return new Ad(jsonObject);
   }
}
