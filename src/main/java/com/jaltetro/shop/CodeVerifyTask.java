/*
 * Request task for code verification whose reply is read as a list of strings, each item giving
 * the value of its temp_token field.
 */
package com.jaltetro.shop;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import whb.framework.net.WFResponse;
import whb.framework.net.WFResponseList;

class CodeVerifyTask extends BaseTask {
    CodeVerifyTask(String url, String method, HashMap params) {
        super(url, method, params);
    }

    @Override
    public WFResponse parse(JSONObject jsonObject) throws Exception {
        return new WFResponseList<String>(jsonObject) {
            @Override
            public String parseJson(JSONObject item) {
                // Stays empty when the item has no usable temp_token, since getString then throws
                // a JSONException that is swallowed below.
                String temp_token = "";
                try {
                    temp_token = item.getString("temp_token");
                } catch (JSONException e) {
                }

                return temp_token;
            }
        };
    }

}
