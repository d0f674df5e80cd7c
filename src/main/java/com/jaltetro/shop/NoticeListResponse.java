/*
 * Turns a JSON reply into a list of Notice objects, one built per item. It also keeps the
 * NoticeListTask that created it.
 */
package com.jaltetro.shop;

import com.jaltetro.shop.model.Notice;

import org.json.JSONObject;

import whb.framework.net.WFResponseList;

class NoticeListResponse extends WFResponseList<Notice> {
   final NoticeListTask task;

   NoticeListResponse(NoticeListTask task, JSONObject jsonObject) {
      super(jsonObject);
      this.task = task;
   }

   @Override
   public Notice parseJson(JSONObject jsonObject) {
      return new Notice(jsonObject);
   }
}
