/*
 * Turns a JSON reply into a list of Type objects, one built per item. It also keeps the
 * GoodstypeListAllTask that created it.
 */
package com.jaltetro.shop;

import com.jaltetro.shop.model.Type;

import org.json.JSONObject;

import whb.framework.net.WFResponseList;

class GoodstypeListAllResponse extends WFResponseList<Type> {
   final GoodstypeListAllTask task;

   GoodstypeListAllResponse(GoodstypeListAllTask task, JSONObject jsonObject) {
      super(jsonObject);
      this.task = task;
   }

   @Override
   public Type parseJson(JSONObject jsonObject) {
      return new Type(jsonObject);
   }
}
