package com.jaltetro.shop;

import com.jaltetro.shop.model.Product;

import org.json.JSONObject;

import whb.framework.net.WFResponseList;

class BaseNetService$9$1 extends WFResponseList<Product> {
   final BaseNetService$9 task;

   /**
    * super(jsonObject) runs before task is assigned, so task is null during it.
    */
   BaseNetService$9$1(BaseNetService$9 task, JSONObject jsonObject) {
      super(jsonObject);
      this.task = task;
   }

   @Override
   public Product parseJson(JSONObject jsonObject) {
      return new Product(jsonObject);
   }
}
