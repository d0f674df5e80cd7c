/*
 * Reads the reply as a list of UserInfo: the anonymous WFResponseList subclass supplies parseJson,
 * which turns each JSON item it is given into one new UserInfo.
 */
package com.jaltetro.shop;

import com.jaltetro.shop.model.UserInfo;

import java.util.HashMap;

import org.json.JSONObject;

import whb.framework.net.WFResponse;
import whb.framework.net.WFResponseList;

class ClientGetTask extends BaseTask {
    ClientGetTask(String url, String method, HashMap params) {
        super(url, method, params);
    }

    @Override
    public WFResponse parse(JSONObject jsonObject) throws Exception {
        return new WFResponseList<UserInfo>(jsonObject) {
            @Override
            public UserInfo parseJson(JSONObject item) {
                return new UserInfo(item);
            }
        };
    }

}
