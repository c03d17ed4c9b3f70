/*
 * Declares order calls in two styles. Order lists, tracking, cancel and sign-in take Resources, a
 * HashMap of request fields and a nested handler. That handler's onSuccees carries an entity list,
 * a String or an Object, and errors arrive as a String. Checkout and submit take item ids. The
 * calls keyed by masterOrderId then set address, delivery mode and payment terms through separate
 * success and error handlers, and the interface does not enforce their order.
 */
package com.lormenix.core.share.models;

import android.content.res.Resources;

import com.rl.model.EntityInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public interface Order {

    /**
     * alllist, listOrders, listOrderSend and listOrderRecive each have their own handler type,
     * though all four deliver an ArrayList of EntityInfo.
     */
    public interface ListOrderHandler {
        void onSuccees(ArrayList<EntityInfo> data);

        void onError(String msg);
    }

    public interface ListOrderSendHandler {
        void onSuccees(ArrayList<EntityInfo> data);

        void onError(String msg);
    }

    public interface ListOrderReciveHandler {
        void onSuccees(ArrayList<EntityInfo> data);

        void onError(String msg);
    }

    /**
     * Unlike the list handlers, success carries a single String.
     */
    public interface ListOrderCancelHandler {
        void onSuccees(String data);

        void onError(String msg);
    }

    //订单跟踪
    public interface listOrderTrackHandler {
        /**
         * Tracking data comes back as an untyped Object.
         */
        void onSuccees(Object data);

        void onError(String msg);
    }

    public interface alllistHandler {
        void onSuccees(ArrayList<EntityInfo> data);

        void onError(String msg);
    }
    //签收
    public interface signinOrderHandler {
        void onSuccees(String signin_status);

        void onError(String msg);
    }

    void alllist(Resources res, HashMap<String, Object> data,
                 Order.alllistHandler handler);

    void listOrders(Resources res, HashMap<String, Object> data,
                    ListOrderHandler handler);

    //订单详情
    void listOrderSend(Resources res, HashMap<String, Object> data,
                       ListOrderSendHandler handler);

    //订单详情
    void listOrderRecive(Resources res, HashMap<String, Object> data,
                         ListOrderReciveHandler handler);

    //订单详情
    void listOrderCancel(Resources res, HashMap<String, Object> data,
                         ListOrderCancelHandler handler);

    //订单跟踪
    void listOrderTrack(Resources res, HashMap<String, Object> data,
                         listOrderTrackHandler handle);
    //签收
    void signinOrder(Resources res, HashMap<String, Object> data,
                        signinOrderHandler handle);

    /**
     * checkout and submit take the same Collection of ids and report through a get handler.
     */
    void checkout(Collection<String> ids,
                  SmartShareGetHandler success, SmartShareErrorHandler error);

    void submit(Collection<String> ids,
                SmartShareGetHandler success, SmartShareErrorHandler error);

    void saveShippingAddress(String masterOrderId, AddressInfo address,
                             SmartShareExecuteHandler success, SmartShareErrorHandler error);

    void listDeliveryModes(String masterOrderId, SmartShareListHandler success, SmartShareErrorHandler error);

    void saveDeliveryMode(String masterOrderId, String deliveryId,
                          SmartShareExecuteHandler success, SmartShareErrorHandler error);

    void listPaymentTerms(String masterOrderId, SmartShareListHandler success, SmartShareErrorHandler error);

    /**
     * term and type are ints, while the ids stay Strings.
     */
    void saveMasterPaymentTerm(String masterOrderId, String paymentId, int term, int type,
                               SmartShareExecuteHandler success, SmartShareErrorHandler error);

    /**
     * The slave store order is addressed under its master order id, with the amount as a Double.
     */
    void saveSlavePaymentTerm(String masterOrderId, String slaveStoreOrderId, Double amount,
                              SmartShareExecuteHandler success, SmartShareErrorHandler error);
}
