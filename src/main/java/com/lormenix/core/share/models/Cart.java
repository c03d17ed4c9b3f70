/*
 * Declares the cart and payment calls: listing, changing and removing cart items, preparing and
 * placing orders, choosing payment and creating a payment id. Nearly all report through
 * CartHandler or AllListHandler, whose onLoginOut is a third outcome beside success and error.
 * addToCart and get use separate success and error handlers instead.
 */
package com.lormenix.core.share.models;

import android.content.res.Resources;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public interface Cart {

    /**
     * CartHandler and AllListHandler declare the same three callbacks but are distinct types, so
     * one object serves both only by implementing both.
     */
    public interface CartHandler {
        void onSuccees(Object data);

        void onError(String msg);

        void onLoginOut(Object data);
    }
    public interface AllListHandler {
        void onSuccees(Object data);

        void onError(String msg);

        void onLoginOut(Object data);
    }


    /**
     * Has the same nine fields as Commodity.Bean, all null until filled; no Cart method takes or
     * returns it.
     */
    public final class Bean {

        public Map<String, Object> objectMap = null;
        public Collection<Map<String, Object>> imageList = null;
        public Collection<Map<String, Object>> specList = null;
        public Collection<Map<String, Object>> skuList = null;
        public Collection<Map<String, Object>> serviceList = null;
        public Collection<Map<String, Object>> indexList = null;
        public Collection<Map<String, Object>> commentList = null;
        public Collection<Map<String, Object>> relativeList = null;
        public Collection<Map<String, Object>> alsoList = null;
    }

    void listCart(AllListHandler handler);

    void updateCartNums(String itemId, int quantity, CartHandler handler);

    void deleteCartItem(String itemId, CartHandler handler);

    /**
     * Several item ids travel as one String, so callers join them before the call; the separator
     * is not fixed here.
     */
    void listSelectCart(String cartItemIds, CartHandler handler);

    void beforeUpOrder(String orderId, String addressId, CartHandler handler);

    /**
     * All seven request values are Strings, so a swapped argument still compiles.
     */
    void upOrder(String submit, String cart, String submitEvent, String orderId, String ordItemIds, String referrerName, String deliveryTerm, CartHandler handler);

    void savePayType(String masterTerms, String fee, String settings, String orderId, String termsName, CartHandler handler);
    void getWeChatInfo(Resources res, HashMap<String, String> data, CartHandler handler);
    /**
     * isBalancePay is passed as a String, not a boolean.
     */
    void creatPayId(String orderId, String isBalancePay, CartHandler handler);
    void buyOrderSpecial(Resources res, HashMap<String, String> data, CartHandler handler);

    void checkBuy(String ordItemIds, CartHandler handler);

    void buyOrder(Resources res, String pageName, String ordItemIds, CartHandler handler);

    /**
     * amount is a Double here, while updateCartNums sets an int quantity.
     */
    void addToCart(String skuId, Double amount,
                   SmartShareExecuteHandler success, SmartShareErrorHandler error);

    void get(SmartShareGetHandler success, SmartShareErrorHandler error);

    //拿子的ID 和地址id
    void beforeUpOrderNextAadd(String code, String ordItemIds, CartHandler handler);
}
