/*
 * A network task whose reply becomes a list of Address objects. The parse method returns an
 * anonymous WFResponseList whose parseJson builds one new Address per JSON item.
 */
package com.jaltetro.shop;

import com.jaltetro.shop.model.Address;

import java.util.HashMap;

import org.json.JSONObject;

import whb.framework.net.WFResponseList;

class RecvareaGetTask extends BaseTask {
    RecvareaGetTask(String url, String method, HashMap params) {
        super(url, method, params);
    }

    @Override
    public WFResponseList<Address> parse(JSONObject jsonObject) throws Exception {
        return new WFResponseList<Address>(jsonObject) {
            @Override
            public Address parseJson(JSONObject item) {
                return new Address(item);
            }
        };
    }

}
