/*
 * A network task whose reply becomes a list of Score items. The parse method returns an anonymous
 * WFResponseList whose parseJson builds a new Score from each JSON item.
 */
package com.jaltetro.shop;

import com.jaltetro.shop.model.Score;

import java.util.HashMap;

import org.json.JSONObject;

import whb.framework.net.WFResponseList;

class LogScoreListTask extends BaseTask {
    LogScoreListTask(String url, String method, HashMap params) {
        super(url, method, params);
    }

    @Override
    public WFResponseList<Score> parse(JSONObject jsonObject) throws Exception {
        return new WFResponseList<Score>(jsonObject) {
            @Override
            public Score parseJson(JSONObject item) {
                return new Score(item);
            }
        };
    }

}
