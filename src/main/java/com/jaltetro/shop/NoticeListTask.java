/*
 * A network task that passes its constructor arguments to BaseTask and has NoticeListResponse,
 * given this task, turn the JSON reply into Notice items.
 */
package com.jaltetro.shop;

import com.jaltetro.shop.model.Notice;

import java.util.HashMap;

import org.json.JSONObject;

import whb.framework.net.WFResponseList;

class NoticeListTask extends BaseTask {
   NoticeListTask(String serviceName, String requestURL, HashMap params) {
      super(serviceName, requestURL, params);
   }

   @Override
   public WFResponseList<Notice> parse(JSONObject jsonObject) throws Exception {
      return new NoticeListResponse(this, jsonObject);
   }
}
