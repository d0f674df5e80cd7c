package com.jaltetro.shop;

import com.jaltetro.shop.model.Address;

import java.util.HashMap;

import org.json.JSONObject;

import whb.framework.net.WFResponseList;

class RecvareaListTask extends BaseTask {
    RecvareaListTask(String url, String method, HashMap params) {
        super(url, method, params);
    }

    @Override
    public WFResponseList<Address> parse(JSONObject jsonObject) throws Exception {
        // Same item mapping as RecvareaGetTask and RecvareaAddTask: each JSON object becomes a new Address
        // in the returned list.
        return new WFResponseList<Address>(jsonObject) {
            @Override
            public Address parseJson(JSONObject item) {
                return new Address(item);
            }
        };
    }

}
