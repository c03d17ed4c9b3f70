/*
 * Lists orders by state, cancels and signs for orders, and fetches shipment tracking, turning each
 * answer into the app's EntityInfo or WuLiu objects. The three state lists and the full list share
 * list() and the Orders adapter, differing only in the state sent with MC_ORD_ORDER_LIST. Cancel
 * and sign-in pass the page's map straight through and report the success field as text. Tracking
 * goes through executeWithoutDomain and parses nested JSON. The checkout, payment and delivery
 * methods send nothing and report NOT_OFFERED at once.
 */
package com.lormenix.core.share.models.cosmos;

import android.content.Context;
import android.content.res.Resources;

import com.lormenix.core.share.models.AddressInfo;
import com.lormenix.core.share.models.Order;
import com.lormenix.core.share.models.SmartShareErrorHandler;
import com.lormenix.core.share.models.SmartShareExecuteHandler;
import com.lormenix.core.share.models.SmartShareGetHandler;
import com.lormenix.core.share.models.SmartShareListHandler;
import com.lormenix.cosmos.core.client.CosmosHttpResponseHandler;
import com.lormenix.cosmos.core.client.model.ErrorMessage;
import com.lormenix.cosmos.core.client.model.Page;
import com.lormenix.cosmos.core.client.model.Result;
import com.rl.model.EntityInfo;
import com.rl.model.WuLiu;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单列表、取消、签收与物流。
 */
public class CosmosOrderImpl extends CosmosBaseModel implements Order {
    /**
     * Reported by every Order method this service does not carry out.
     */
    private static final String NOT_OFFERED = "服务不提供此功能";

    public CosmosOrderImpl(Context context) {
        super(context);
    }

    /** MC_ORD_ORDER_LIST 的行转成 EntityInfo */
    private abstract class Orders extends CosmosHttpResponseHandler {
        /**
         * ok gets the whole converted list and err a message; a subclass sees exactly one of them
         * per response.
         */
        abstract void ok(ArrayList<EntityInfo> list);

        abstract void err(String message);

        @Override
        protected void onSuccess(int statusCode, Header[] headers, Result result, Page page) {
            ArrayList<EntityInfo> list = new ArrayList<EntityInfo>();
            // A missing list leaves rows null and gives ok an empty list.
            Collection<Map<String, Object>> rows = result.getList();
            try {
                if (rows != null) {
                    for (Map<String, Object> row : rows) {
                        EntityInfo e = new EntityInfo();
                        // Top-level fields are taken as their text, e.g. a numeric totalFee 99.5
                        // becomes "99.5".
                        e.sid = "" + row.get("id");
                        e.orderNum = "" + row.get("orderNum");
                        e.state = "" + row.get("state");
                        e.stateName = "" + row.get("stateName");
                        e.totalFee = "" + row.get("totalFee");
                        // Command.toMap keeps nested arrays as JSONArray, so items arrive as the
                        // raw array of line items.
                        JSONArray items = (JSONArray) row.get("items");
                        for (int i = 0; i < items.length(); i++) {
                            JSONObject item = items.getJSONObject(i);
                            EntityInfo.InnerEntity in = new EntityInfo.InnerEntity();
                            // getString throws JSONException when a key is absent.
                            in.innPicUrl = item.getString("picUrl");
                            in.innSkuName = item.getString("skuName");
                            in.innPrice = item.getString("price");
                            in.innNum = item.getString("num");
                            // Appends to the list EntityInfo provides, in the items' order.
                            e.list.add(in);
                        }
                        list.add(e);
                    }
                }
            } catch (JSONException e) {
                // One malformed item aborts the whole list: err gets the parser's message and the
                // return keeps ok from running as well.
                err(e.getMessage());
                return;
            }
            ok(list);
        }

        @Override
        protected void onFailure(int statusCode, Header[] headers, ErrorMessage error) {
            err(error.getMessage());
        }
    }

    // 页面给的 page、pageLimit，加上状态（null 为全部）
    private void list(HashMap<String, Object> data, CosmosConstants.Order.OrderType state, Orders handler) {
        // Copies data so the added state never reaches the caller's map; a state key already in
        // data stays when state is null and is replaced otherwise.
        HashMap<String, Object> params = new HashMap<String, Object>(data);
        if (state != null) {
            // The enum name is sent, e.g. OrderType.paid as "paid".
            params.put("state", state.toString());
        }
        // Every list variant goes through this one command, with the page's paging parameters
        // passed along.
        execute("MC_ORD_ORDER_LIST", params, handler);
    }

    @Override
    public void alllist(Resources res, HashMap<String, Object> data, final alllistHandler handler) {
        // A null state means the request carries no state filter.
        list(data, null, new Orders() {
            void ok(ArrayList<EntityInfo> list) {
                handler.onSuccees(list);
            }

            void err(String message) {
                handler.onError(message);
            }
        });
    }

    //待付款
    @Override
    public void listOrders(Resources res, HashMap<String, Object> data, final ListOrderHandler handler) {
        list(data, CosmosConstants.Order.OrderType.unpay, new Orders() {
            void ok(ArrayList<EntityInfo> list) {
                handler.onSuccees(list);
            }

            void err(String message) {
                handler.onError(message);
            }
        });
    }

    //待发货
    @Override
    public void listOrderSend(Resources res, HashMap<String, Object> data, final ListOrderSendHandler handler) {
        list(data, CosmosConstants.Order.OrderType.paid, new Orders() {
            void ok(ArrayList<EntityInfo> list) {
                handler.onSuccees(list);
            }

            void err(String message) {
                handler.onError(message);
            }
        });
    }

    //待收货
    @Override
    public void listOrderRecive(Resources res, HashMap<String, Object> data, final ListOrderReciveHandler handler) {
        list(data, CosmosConstants.Order.OrderType.shipped, new Orders() {
            void ok(ArrayList<EntityInfo> list) {
                handler.onSuccees(list);
            }

            void err(String message) {
                handler.onError(message);
            }
        });
    }

    // 页面给 orderId
    @Override
    public void listOrderCancel(Resources res, HashMap<String, Object> data, final ListOrderCancelHandler handler) {
        // Unlike the lists, the page's map is sent as is, without a copy.
        execute("MC_ORD_ORDER_CANCEL", data, new CosmosHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Header[] headers, Result result, Page page) {
                // The success field as text: 1 becomes "1", a missing field "null".
                handler.onSuccees("" + result.getObject().get("success"));
            }

            @Override
            protected void onFailure(int statusCode, Header[] headers, ErrorMessage error) {
                handler.onError(error.getMessage());
            }
        });
    }

    // 页面给 orderId 与 action=expressService，交回 WuLiu
    @Override
    public void listOrderTrack(Resources res, HashMap<String, Object> data, final listOrderTrackHandler handle) {
        // The dotted command name carries its own target, so no domain or Context is sent.
        executeWithoutDomain("config.app_interface", data, new CosmosHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Header[] headers, Result result, Page page) {
                try {
                    // Reads expressService from the first command's object; toMap keeps it as a
                    // JSONObject, hence the cast.
                    JSONObject express = (JSONObject) result.getObject().get("expressService");
                    WuLiu w = new WuLiu();
                    w.state = express.getString("state");
                    // Starts empty, so an empty traces array gives a WuLiu with an empty list.
                    w.dataList = new ArrayList<WuLiu.WuLiuList>();
                    // getJSONArray throws JSONException when traces is absent, which ends in
                    // onError rather than in a WuLiu with no entries.
                    JSONArray traces = express.getJSONArray("traces");
                    for (int i = 0; i < traces.length(); i++) {
                        WuLiu.WuLiuList t = new WuLiu.WuLiuList();
                        // Each trace needs both time and content; one missing key fails the whole
                        // lookup.
                        t.time = traces.getJSONObject(i).getString("time");
                        t.content = traces.getJSONObject(i).getString("content");
                        w.dataList.add(t);
                    }
                    // Called only after every trace has parsed, so the page never gets a partial
                    // WuLiu.
                    handle.onSuccees(w);
                } catch (JSONException e) {
                    handle.onError(e.getMessage());
                }
            }

            @Override
            protected void onFailure(int statusCode, Header[] headers, ErrorMessage error) {
                handle.onError(error.getMessage());
            }
        });
    }

    // 页面给 orderId 与 nextState=signIn
    @Override
    public void signinOrder(Resources res, HashMap<String, Object> data, final signinOrderHandler handle) {
        execute("MC_ORD_ORDER_STATE_CHANGE", data, new CosmosHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Header[] headers, Result result, Page page) {
                // Same success text as cancelling; the new state is whatever nextState the page
                // put in data.
                handle.onSuccees("" + result.getObject().get("success"));
            }

            @Override
            protected void onFailure(int statusCode, Header[] headers, ErrorMessage error) {
                handle.onError(error.getMessage());
            }
        });
    }

    @Override
    public void checkout(Collection<String> ids, SmartShareGetHandler success, SmartShareErrorHandler error) {
        // Answers synchronously on the caller's thread; success is never called and no request is
        // sent.
        error.onError(NOT_OFFERED);
    }

    @Override
    public void submit(Collection<String> ids, SmartShareGetHandler success, SmartShareErrorHandler error) {
        error.onError(NOT_OFFERED);
    }

    @Override
    public void saveShippingAddress(String masterOrderId, AddressInfo address, SmartShareExecuteHandler success, SmartShareErrorHandler error) {
        error.onError(NOT_OFFERED);
    }

    @Override
    public void listDeliveryModes(String masterOrderId, SmartShareListHandler success, SmartShareErrorHandler error) {
        error.onError(NOT_OFFERED);
    }

    @Override
    public void saveDeliveryMode(String masterOrderId, String deliveryId, SmartShareExecuteHandler success, SmartShareErrorHandler error) {
        error.onError(NOT_OFFERED);
    }

    @Override
    public void listPaymentTerms(String masterOrderId, SmartShareListHandler success, SmartShareErrorHandler error) {
        error.onError(NOT_OFFERED);
    }

    @Override
    public void saveMasterPaymentTerm(String masterOrderId, String paymentId, int term, int type, SmartShareExecuteHandler success, SmartShareErrorHandler error) {
        error.onError(NOT_OFFERED);
    }

    @Override
    public void saveSlavePaymentTerm(String masterOrderId, String slaveStoreOrderId, Double amount, SmartShareExecuteHandler success, SmartShareErrorHandler error) {
        error.onError(NOT_OFFERED);
    }
}
