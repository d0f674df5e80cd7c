/*
 * Turns a JSON reply into a list of Product objects, one built per item. It also keeps the
 * GoodsListTask that created it.
 */
package com.jaltetro.shop;

import com.jaltetro.shop.model.Product;

import org.json.JSONObject;

import whb.framework.net.WFResponseList;

class GoodsListResponse extends WFResponseList<Product> {
   final GoodsListTask task;

   GoodsListResponse(GoodsListTask task, JSONObject jsonObject) {
      super(jsonObject);
      this.task = task;
   }

   @Override
   public Product parseJson(JSONObject jsonObject) {
      return new Product(jsonObject);
   }
}
