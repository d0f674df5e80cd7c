/*
 * Request task for the cart; parse wraps the reply in an anonymous WFResponseList that turns each
 * item object into a Cart.
 */
package com.jaltetro.shop;

import com.jaltetro.shop.model.Cart;

import java.util.HashMap;

import org.json.JSONObject;

import whb.framework.net.WFResponseList;

class CartListTask extends BaseTask {
    /**
     * Hands its three arguments unchanged to BaseTask; parsing is the only behaviour this class
     * adds.
     */
    CartListTask(String url, String method, HashMap params) {
        super(url, method, params);
    }

    @Override
    public WFResponseList<Cart> parse(JSONObject jsonObject) throws Exception {
        return new WFResponseList<Cart>(jsonObject) {
            @Override
            public Cart parseJson(JSONObject item) {
                return new Cart(item);
            }
        };
    }

}
