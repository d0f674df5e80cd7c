/*
 * Turns a JSON reply into a list of Love objects, one built per item. It also keeps the
 * LoveGoodsListTask that created it.
 */
package com.jaltetro.shop;

import com.jaltetro.shop.model.Love;

import org.json.JSONObject;

import whb.framework.net.WFResponseList;

class LoveGoodsListResponse extends WFResponseList<Love> {
    final LoveGoodsListTask task;

    LoveGoodsListResponse(LoveGoodsListTask task, JSONObject jsonObject) {
        super(jsonObject);
        this.task = task;
    }

    @Override
    public Love parseJson(JSONObject jsonObject) {
        return new Love(jsonObject);
    }
}
