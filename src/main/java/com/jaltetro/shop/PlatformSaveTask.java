/*
 * Reads the reply as a list of User, though parse is declared to return the wider WFResponse; each
 * JSON item given to parseJson becomes one new User.
 */
package com.jaltetro.shop;

import com.jaltetro.shop.model.User;

import java.util.HashMap;

import org.json.JSONObject;

import whb.framework.net.WFResponse;
import whb.framework.net.WFResponseList;

class PlatformSaveTask extends BaseTask {
    PlatformSaveTask(String url, String method, HashMap params) {
        super(url, method, params);
    }

    @Override
    public WFResponse parse(JSONObject jsonObject) throws Exception {
        // Callers that need the users must cast the result back to WFResponseList<User>.
        return new WFResponseList<User>(jsonObject) {
            @Override
            public User parseJson(JSONObject item) {
                return new User(item);
            }
        };
    }

}
