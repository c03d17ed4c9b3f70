/*
 * Client for a shopping cart and checkout flow. Each method sends one request through a helper
 * inherited from CosmosBaseModel: execute for named actions, executeInConfig and
 * executeWithoutDomain for config calls, and view for a page. The reply comes back in an anonymous
 * CosmosHttpResponseHandler, which turns its maps or JSON into plain maps or model objects and
 * passes them to the caller's handler. Most callbacks first compare the status code with
 * STATUS_NOT_LOGINED and report a logout instead of reading the body. No state is kept between
 * calls apart from the Context given to the base class, so each call stands alone and its outcome
 * arrives only through the handler arguments.
 */
package com.lormenix.core.share.models.cosmos;

import android.content.Context;
import android.content.res.Resources;

import com.lormenix.core.share.models.Cart;
import com.lormenix.core.share.models.SmartShareErrorHandler;
import com.lormenix.core.share.models.SmartShareExecuteHandler;
import com.lormenix.core.share.models.SmartShareGetHandler;
import com.lormenix.cosmos.core.client.CosmosHttpResponseHandler;
import com.lormenix.cosmos.core.client.model.Block;
import com.lormenix.cosmos.core.client.model.ErrorMessage;
import com.lormenix.cosmos.core.client.model.Page;
import com.lormenix.cosmos.core.client.model.Result;
import com.rl.model.BuyOrder;
import com.rl.model.Carts;
import com.rl.model.EnsureOrder;
import com.rl.model.EnsureOrderInfo;
import com.rl.model.PayOrder;
import com.rl.model.UpOrder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Declares no fields of its own, so results reach callers only through the handler arguments of
 * each method.
 */
public class CosmosCartImpl extends CosmosBaseModel implements Cart {
    /**
     * The context is only passed on to the base class constructor.
     */
    public CosmosCartImpl(Context context) {
        super(context);
    }

    @Override
    public void addToCart(final String sku,final Double nums, final SmartShareExecuteHandler handler, final SmartShareErrorHandler errorHandler) {

        // The parameter map is an anonymous HashMap subclass whose initializer captures the final
        // arguments; a null sku or nums is stored as a null value, since HashMap accepts null
        // values.
        execute("SC_ORD_CART_ADD_ACTION",
                new HashMap<String, Object>() {
                    {
                        put("sku", sku);
                        put("nums", nums);

                    }
                },

                new CosmosHttpResponseHandler() {

                    @Override
                    protected void onSuccess(int code, Header[] headers,
                            Result result, Page page) {
                        // This action's reply is read straight from result.getObject(), not from a
                        // scommerce entry as in the actions further down.
                        Map<String, Object> objectMap = result.getObject();
                        // The cast expects success to be an Integer; 1 is the only value treated
                        // as success, and any other value sends info to errorHandler.
                        Integer succeed = (Integer) objectMap.get("success");
                        if(succeed != 1){
                            // Prefixing with an empty string turns a missing info into the text
                            // null rather than passing null on.
                            String info = ""+ objectMap.get("info");
                            errorHandler.onError(info);
                        }else{
                            // On success the whole reply map, not a parsed model, goes to the
                            // caller.
                            handler.onSuccess(objectMap);
                        }


                    }

                    @Override
                    protected void onFailure(int code, Header[] headers,
                            ErrorMessage errorMessage) {
                       // Only the message text reaches errorHandler; the status code and headers
                       // are dropped.
                       errorHandler.onError(errorMessage.getMessage());

                    }
                });
    }

    /**
     * Reads the current order with no parameters and flattens it into a map of order totals plus a
     * collection of dealers, each with its own item list and running totals. Unlike most methods
     * here, it does not check STATUS_NOT_LOGINED.
     */
    @Override
    public void get(final SmartShareGetHandler handler,
                    final SmartShareErrorHandler errorHandler) {
        executeInConfig("order", null, new CosmosHttpResponseHandler() {

            @Override
            protected void onSuccess(int statusCode, Header[] headers, Result result, Page page) {
                // The order is expected as a JSONObject inside the reply map; a value of another
                // type fails this cast.
                JSONObject order = (JSONObject) result.getObject().get("order");

                Map<String, Object> orderMap = new HashMap<String, Object>();
                // Groups items by dealer id, so that several items from one dealer share one
                // dealer map and one item list.
                Map<String, Map<String, Object>> dealerMap = new HashMap<String, Map<String, Object>>();
                try {
                    JSONObject orderAmount = order.getJSONObject("amount");
                    JSONObject orderTotal = orderAmount.getJSONObject("total");
                    JSONObject orderContractedTotal = orderAmount.getJSONObject("contractedTotal");
                    JSONObject feeItems = orderAmount.getJSONObject("feeItems");
                    JSONObject shippingFee = feeItems.getJSONObject("shippingFee");

                    // Order-level figures come from the RMB entries of total and contractedTotal,
                    // while the shipping fee uses contractedAmount; any missing key throws
                    // JSONException and stops the whole parse.
                    orderMap.put("total", orderTotal.getDouble("RMB"));
                    orderMap.put("contractedTotal", orderContractedTotal.getDouble("RMB"));
                    orderMap.put("shippingFee", shippingFee.getDouble("contractedAmount"));

                    JSONArray items = order.getJSONArray("items");
                    // Items are visited in array order; an empty items array leaves dealers as an
                    // empty collection.
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject item = (JSONObject) items.get(i);
                        JSONObject sku = item.getJSONObject("sku");
                        JSONObject dealer = item.getJSONObject("dealer");
                        JSONObject supplier = item.getJSONObject("supplier");
                        JSONObject amount = item.getJSONObject("amount");
                        JSONObject itemTotal = amount.getJSONObject("total");
                        // Each item's contracted amount is read from the item's own amount.
                        JSONObject itemContractedTotal = amount.getJSONObject("contractedTotal");

                        //item对象
                        Map<String, Object> itemObject = new HashMap<String, Object>();
                        //经销商
                        String dealerId = dealer.getString("id");

                        // The first item of a dealer creates its map and item list; later items
                        // reuse them and resume from the totals stored after the previous item.
                        Map<String, Object> dealerObject = dealerMap.get(dealerId);
                        Collection<Map<String, Object>> itemList = null;
                        // Start values for a new dealer, replaced by the stored totals when the
                        // dealer was seen before.
                        Double totalQuantity = 0.0d;
                        Double totalAmount = 0.0d;
                        if (dealerObject == null) {
                            dealerObject = new HashMap<String, Object>();
                            itemList = new ArrayList<Map<String, Object>>();
                            dealerObject.put("items", itemList);
                            dealerMap.put(dealerId, dealerObject);
                        } else {
                            itemList = (Collection<Map<String, Object>>) dealerObject.get("items");
                            totalQuantity = (Double) dealerObject.get("dealerTotalQuantity");
                            totalAmount = (Double) dealerObject.get("dealerTotalAmount");
                        }

                        Double itemQuantity = item.getDouble("quantity");
                        Double itemAmount = itemTotal.getDouble("RMB");
                        Double itemContractedAmount = itemContractedTotal.getDouble("RMB");
                        // Dealer totals add the quantity and the contracted amount, not the list
                        // amount. Example: two items from one dealer with quantities 1 and 2 and
                        // contracted RMB 30 and 20 give dealerTotalQuantity 3.0 and
                        // dealerTotalAmount 50.0.
                        totalQuantity = totalQuantity + itemQuantity;
                        totalAmount = totalAmount + itemContractedAmount;

                        // Dealer fields are written again for every item of that dealer, so the
                        // values from the last such item are kept, and checked always starts as
                        // false.
                        dealerObject.put("id", dealerId);
                        dealerObject.put("checked", false);
                        dealerObject.put("code", dealer.getString("code"));
                        dealerObject.put("name", dealer.getString("name"));
                        dealerObject.put("remark", dealer.getString("remark"));


                        // The item holds the same dealer map object, so totals written later for
                        // that dealer are visible through every one of its items.
                        itemObject.put("dealer", dealerObject);
                        itemObject.put("checked", false);
                        itemObject.put("id", item.getString("id"));
                        itemObject.put("quantity", itemQuantity);
                        // Unit prices come from dividing the item totals by the quantity. Example:
                        // amount 100 and contracted 90 with quantity 4 give 25.0 and 22.5. A
                        // quantity of 0 gives Infinity or NaN under double division.
                        itemObject.put("itemListPrice", itemAmount/itemQuantity);
                        itemObject.put("itemOfferPrice", itemContractedAmount/itemQuantity);
                        itemObject.put("amount", itemAmount);
                        itemObject.put("contractedAmount", itemContractedAmount);

                        // Each item gets its own supplier map, so unlike dealers, suppliers are
                        // not shared between items.
                        Map<String, Object> supplierObject = new HashMap<String, Object>();
                        supplierObject.put("id", supplier.getString("id"));
                        supplierObject.put("code", supplier.getString("code"));
                        supplierObject.put("name",  supplier.getString("name"));
                        supplierObject.put("remark",  supplier.getString("remark"));
                        itemObject.put("supplier", supplierObject);

                        // Running totals are stored back after each item, so the next item of the
                        // same dealer can read them.
                        dealerObject.put("dealerTotalQuantity", totalQuantity);
                        dealerObject.put("dealerTotalAmount", totalAmount);
                        itemObject.put("title", sku.getString("title"));
                        itemList.add(itemObject);
                    }

                    // values() is the live view of the HashMap, so dealers come out in hash order,
                    // not in the order they first appear in items.
                    orderMap.put("dealers", dealerMap.values());
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A half-read order is reported as an error, not handed on.
                    errorHandler.onError(e.getMessage());
                    return;
                }

                // Reached only when the whole order parsed without a JSONException.
                handler.onGet(orderMap);
            }

            @Override
            protected void onFailure(int statusCode, Header[] headers, ErrorMessage errorMessage) {
                errorHandler.onError(errorMessage.getMessage());
            }
        });
    }


    /**
     * Asks for the order in cart mode with a login check and hands the whole order, parsed into a
     * Carts model, to the handler.
     */
    @Override
    public void listCart(final Cart.AllListHandler handler) {

        executeInConfig("order", new HashMap<String, Object>() {
            {
                put("cart", "true");
                put("checkLogined", "true");

            }
        }, new CosmosHttpResponseHandler() {

            @Override
            protected void onSuccess(int code, Header[] headers,
                                     Result result, Page page) {
                // A not-logged-in status is reported as a logout, and the body is not read.
                if(code ==STATUS_NOT_LOGINED){
                    handler.onLoginOut(true);
                }else{
                    // The raw order value is turned into a string and parsed again into a
                    // JSONObject, so a value whose text is not JSON fails at the next step.
                    Object orderValue = result.getObject("config","order").get("order");
                    if(orderValue !=null){
                        try {
                            // Any exception from parsing or from Carts.parseJson is only printed;
                            // control then falls through to the null result below.
                            JSONObject orderJson = new JSONObject(orderValue.toString());

                            Carts carts =  Carts.parseJson(orderJson);
                            handler.onSuccees(carts);
                            // Returning here keeps the caller from receiving a second onSuccees
                            // with null.
                            return;

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // A missing order or a failed parse is reported as success with null, so the
                    // caller must treat null as an empty or unreadable cart.
                    handler.onSuccees(null);
                }

            }

            @Override
            protected void onFailure(int code, Header[] headers,
                                     ErrorMessage errorMessage) {
                // The whole ErrorMessage is passed on as its toString() text.
                handler.onError(errorMessage.toString());
            }
        });

    }

    @Override
    public void updateCartNums(final String orderItemId, final int nums, final CartHandler handler) {
        // nums is boxed to an Integer when put into the parameter map.
        execute("SC_ORD_CART_UPDATE_ACTION",
                new HashMap<String, Object>() {
                    {
                        put("orderItemId", orderItemId);
                        put("nums", nums);
                        put("checkLogined", "true");

                    }
                },

                new CosmosHttpResponseHandler() {

                    @Override
                    protected void onSuccess(int code, Header[] headers,
                                             Result result, Page page) {
                        if(code  == STATUS_NOT_LOGINED){
                            handler.onLoginOut(true);
                        }else {


                            // The reply is read from the action's own entry under scommerce.
                            Map<String, Object> object = result.getObject("scommerce", "SC_ORD_CART_UPDATE_ACTION");
                            // The cast from Object to int unboxes an Integer, so success must be
                            // present as an Integer; 1 means success.
                            int success = (int) object.get("success");
                            Object info = object.get("info");
                            if (success == 1) {
                                // info is forwarded only when it is a String; any other type, or
                                // no value, becomes null on both branches.
                                if(info instanceof String) {
                                    handler.onSuccees(("" + info));
                                }else{
                                    handler.onSuccees(null);
                                }
                            } else {
                                if(info instanceof String) {
                                    handler.onError(("" + info));
                                }else{
                                    handler.onError(null);
                                }
                            }

                        }


                    }

                    @Override
                    protected void onFailure(int code, Header[] headers,
                                             ErrorMessage errorMessage) {

                        handler.onError(errorMessage.toString());

                    }
                });
    }

    @Override
    public void deleteCartItem(final String orderItemId, final Cart.CartHandler handler) {
        // Uses the same reply handling as updateCartNums, read from the SC_ORD_CART_DELETE_ACTION
        // entry.
        execute("SC_ORD_CART_DELETE_ACTION",
                new HashMap<String, Object>() {
                    {
                        put("orderItemId", orderItemId);
                        put("checkLogined", "true");

                    }
                },

                new CosmosHttpResponseHandler() {

                    @Override
                    protected void onSuccess(int code, Header[] headers,
                                             Result result, Page page) {
                        if(code  == STATUS_NOT_LOGINED){
                            handler.onLoginOut(true);
                        }else {


                            Map<String, Object> object = result.getObject("scommerce", "SC_ORD_CART_DELETE_ACTION");
                            int success = (int) object.get("success");
                            Object info = object.get("info");
                            if (success == 1) {
                                if (info instanceof String) {
                                    handler.onSuccees(("" + info));
                                } else {
                                    handler.onSuccees(null);
                                }
                            } else {
                                if(info instanceof String) {
                                    handler.onError(("" + info));
                                }else{
                                    handler.onError(null);
                                }
                            }
                        }

                    }

                    @Override
                    protected void onFailure(int code, Header[] headers,
                                             ErrorMessage errorMessage) {
                        handler.onError(errorMessage.toString());

                    }
                });
    }

    @Override
    public void listSelectCart(final String ordItemIds, final Cart.CartHandler handler) {
        // Follows the same flow as listCart, narrowed to the given ordItemIds and reporting
        // through a CartHandler; a missing or unreadable order also ends as onSuccees(null).
        executeInConfig("order", new HashMap<String, Object>() {
            {
                put("cart", "true");
                put("ordItemIds", ordItemIds);
                put("checkLogined", "true");


            }
        }, new CosmosHttpResponseHandler() {

            @Override
            protected void onSuccess(int code, Header[] headers,
                                     Result result, Page page) {
                if(code  == STATUS_NOT_LOGINED){
                    handler.onLoginOut(true);
                }else {

                    Object orderValue = result.getObject("config", "order").get("order");
                    if (orderValue != null) {
                        try {
                            JSONObject orderJson = new JSONObject(orderValue.toString());

                            Carts carts = Carts.parseJson(orderJson);
                            handler.onSuccees(carts);
                            return;

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    handler.onSuccees(null);
                }

            }

            @Override
            protected void onFailure(int code, Header[] headers,
                                     ErrorMessage errorMessage) {
                handler.onError(errorMessage.toString());
            }
        });

    }

    @Override
    public void buyOrderSpecial(final Resources resources,
                                final HashMap<String, String> map, final CartHandler handler) {
        // String.valueOf turns a missing orderId into the text null rather than a null reference.
        final String orderId = String.valueOf(map.get("orderId"));

        // Fetches an existing order's confirmation data and copies its items, first promotion
        // name, first address and price summary into an EnsureOrderInfo.
        executeWithoutDomain("config.app_interface", new HashMap<String, Object>() {
            {
                put("action", "expressService");
                put("orderId", orderId);


            }
        }, new CosmosHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Header[] headers, Result result, Page page) {
                if(statusCode == STATUS_NOT_LOGINED){
                    handler.onLoginOut(true);
                }else{

                    // The result object is turned into a string and parsed again; each step below
                    // then walks fixed keys down to the info block, and a missing key throws
                    // JSONException.
                    String orderString = "" + result.getObject();
                    JSONObject mJSONObject = null;

                    try {
                        mJSONObject = new JSONObject(orderString);
                        JSONObject expressService = mJSONObject.getJSONObject("expressService");
                        JSONObject order = expressService.getJSONObject("order");
                        JSONObject scommerce = order.getJSONObject("scommerce");
                        JSONObject infoBlock = scommerce.getJSONObject("MC_ORD_ORDER_GET_INFO_BLOCK");

                        // The block's list is read by position: entry 1 holds the items, 3 the
                        // promotions, 6 the addresses and 11 the price summary. A list too short
                        // for a needed position throws JSONException, which is reported through
                        // the catch below.
                        JSONArray jsonarray = infoBlock.getJSONArray("list");

                        JSONArray items = (JSONArray) jsonarray.get(1);
                        EnsureOrderInfo ensureOrderInfo = new EnsureOrderInfo();
                        for (int i = 0; i < items.length(); i++) {

                            JSONObject item = (JSONObject) items.get(i);
                            EnsureOrderInfo.EnsureOrderInfoItem infoItem = new EnsureOrderInfo.EnsureOrderInfoItem();
                            // Each field is stored as text; JSONObject.get throws on a missing
                            // key, and a JSON null becomes the text null.
                            infoItem.title = "" + item.get("title");
                            infoItem.picUrl = "" + item.get("skuPicUrl");
                            infoItem.offerPrice = "" + item.get("price");
                            infoItem.total = "" + item.get("itemTotal");
                            infoItem.nums = "" + item.get("nums");
                            infoItem.skuId = "" + item.get("itemId");
                            infoItem.skuNum = "" + item.get("skuNumber");
                            infoItem.entityName = "" + item.get("entityName");
                            ensureOrderInfo.enlist.add(infoItem);

                        }

                        JSONArray youHui = (JSONArray) jsonarray.get(3);
                        // Only the first promotion is read, and only when it has a name; otherwise
                        // youHuiName keeps its default.
                        if (youHui.length() > 0) {

                            JSONObject youHuiJsonobject = (JSONObject) youHui.get(0);
                            if (youHuiJsonobject.has("name")) {
                                ensureOrderInfo.youHuiName = "" + youHuiJsonobject.get("name");
                            }

                        }

                        JSONArray addresses = (JSONArray) jsonarray.get(6);
                        // Index 0 must exist. An empty address array throws JSONException, which
                        // the catch below reports as an error.
                        JSONObject address = (JSONObject) addresses.get(0);
                        ensureOrderInfo.firstName = address.get("firstName") + "";
                        ensureOrderInfo.mobile = address.get("mobile") + "";

                        String districtLabel;
                        // A JSON null district or street becomes an empty string, so the joined
                        // address never contains the text null. Example: districtLabel "East
                        // District " and a null street give allAddress "East District ".
                        if(address.get("districtLabel") == JSONObject.NULL){
                            districtLabel = "";
                        }else{
                            districtLabel = address.get("districtLabel") + "";
                        }

                        String street;
                        if(address.get("street") == JSONObject.NULL){
                            street = "";
                        }else{
                            street = address.get("street") + "";
                        }

                        // The two parts are joined with no separator, so any spacing must already
                        // be in the values.
                        ensureOrderInfo.allAddress = districtLabel + street;

                        JSONArray allPrice = (JSONArray) jsonarray.get(11);
                        // Only the first summary entry is read, and its prices stay as text for
                        // the caller.
                        JSONObject allPriceJsonobject = (JSONObject) allPrice.get(0);
                        ensureOrderInfo.total = "" + allPriceJsonobject.get("total");
                        ensureOrderInfo.shippingFee = "" + allPriceJsonobject.get("shippingFee");
                        ensureOrderInfo.contractedAmount = "" + allPriceJsonobject.get("contractedAmount");
                        ensureOrderInfo.favAmount = "" + allPriceJsonobject.get("favAmount");
                        ensureOrderInfo.quantity = "" + allPriceJsonobject.get("quantity");


                        handler.onSuccees(ensureOrderInfo);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Any JSONException from the walk above ends the call here, so the handler
                        // receives either the finished EnsureOrderInfo or this error, never both.
                        handler.onError(e.getMessage());
                    }



                }
            }

            @Override
            protected void onFailure(int statusCode, Header[] headers, ErrorMessage errorMessage) {
                handler.onError(errorMessage.toString());
            }
        });
    }

    @Override
    public void buyOrder(final Resources resources, final String pageName, final String ordItemIds, final Cart.CartHandler handler) {

        // Loads the named checkout page and fills a BuyOrder from three blocks: the default
        // address from addressList, totals, promotions and items from cartInfo, and a label from
        // userCashCoupons.
        view(pageName, new HashMap<String, Object>() {
            {
                put("ordItemIds", ordItemIds);
                put("checkLogined", "true");

            }
        }, new CosmosHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Header[] headers, Result result, Page page) {
                if(statusCode == STATUS_NOT_LOGINED){
                    handler.onLoginOut(true);
                }else{
                    BuyOrder mBuyOrder = new BuyOrder();
                    Map<String, Block> blocks = page.getBlocks();

                    Block addressList = blocks.get("addressList");
                    Result addressResult = addressList.getResult();

                    // Only the first list of the address block is read.
                    Collection<Map<String, Object>> addresses = addressResult.getList(0);
                    int i;
                    // Every address is visited, and each one marked as default overwrites the
                    // consignee fields, so the last such entry wins; with none, the fields keep
                    // their defaults.
                    for (i = 0; i < addresses.toArray().length; i++) {
                        Map<String, Object> address = (Map<String, Object>) addresses.toArray()[i];
                        // The value is compared as text, so a Boolean true and the string true
                        // both match.
                        if ((address.get("defaultAddress") + "").equals("true")) {

                            mBuyOrder.consigneeName = "" + address.get("firstName");
                            mBuyOrder.consigneePhone = "" + address.get("mobile");
                            mBuyOrder.AddressId = "" + address.get("id");

                            String districtLabel;
                            // A JSON null district or street becomes an empty string, so the
                            // joined address never contains the text null.
                            if(address.get("districtLabel") == JSONObject.NULL){
                                districtLabel = "";
                            }else{
                                districtLabel = "" + address.get("districtLabel");
                            }

                            String street;
                            if(address.get("street") == JSONObject.NULL){
                                street = "";
                            }else{
                                street = "" + address.get("street");
                            }

                            mBuyOrder.consigneeAddress = districtLabel + street;
                        }

                    }

                    Block cartInfo = blocks.get("cartInfo");
                    Result cartResult = cartInfo.getResult();
                    // The cartInfo order must be a JSONObject, and every read below throws
                    // JSONException on a missing key.
                    JSONObject order = (JSONObject) cartResult.getObject().get("order");
                    try {

                        String allQuantity = "" + order.get("quantity");
                        String allPrice = "" + order.getJSONObject("amount").getJSONObject("contractedTotal").get("RMB");
                        String total = "" + order.getJSONObject("amount").getJSONObject("total").get("RMB");
                        // Here the shipping fee comes from amount, while get reads
                        // contractedAmount for the same fee.
                        String allShippingFee = "" + order.getJSONObject("amount").getJSONObject("feeItems").getJSONObject("shippingFee").get("amount");
                        String orderId = "" + order.get("id");

                        // Promotion labels are appended to nameYouHui in array order, each
                        // followed by two spaces. Example: labels A and B add "A  B  ".
                        if (order.has("promotions")) {
                            JSONArray itemsPromotions = order.getJSONArray("promotions");
                            // The counter i is reused from the address loop and is reset by each
                            // loop.
                            for (i = 0; i < itemsPromotions.length(); i++) {
                                JSONObject jPromotions = new JSONObject(itemsPromotions.get(i).toString());
                                String nameYouHui = "" + jPromotions.get("label");
                                mBuyOrder.nameYouHui = mBuyOrder.nameYouHui + nameYouHui + "  ";
                                JSONArray itemsPromotionsChild = jPromotions.getJSONArray("preferences");
                                if (itemsPromotionsChild.length() > 0) {
                                    JSONObject jPromotionsChild = new JSONObject(itemsPromotionsChild.get(0).toString());
                                    jPromotionsChild.getInt("adjustment");
                                }
                            }
                        }
                        // Both figures were read as text and are parsed back to doubles;
                        // youhuiPrice is the contracted total minus the list total. Example:
                        // contracted 80 and total 100 give -20.0.
                        mBuyOrder.youhuiPrice = Double.parseDouble(allPrice) - Double.parseDouble(total);
                        mBuyOrder.allPrice = allPrice;
                        mBuyOrder.allQuantity = allQuantity;
                        mBuyOrder.allShippingFee = allShippingFee;
                        mBuyOrder.orderId = orderId;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.onError(e.getMessage());
                        // Returning keeps the item parse and the final success from running after
                        // an error has been reported.
                        return;
                    }

                    // If the items fail to parse, the order is reported as an error.
                    ArrayList<EnsureOrder> datas = new ArrayList<EnsureOrder>();
                    try {
                        JSONArray ja = order.getJSONArray("items");
                        for (i = 0; i < ja.length(); i++) {

                            EnsureOrder mEnsureOrder = new EnsureOrder();
                            JSONObject mJSONObject = (JSONObject) ja.get(i);
                            // Each item reads its sku title, picture, offer price, id and
                            // attributes, and its total comes from the commodity fee amount.
                            mEnsureOrder.title = "" + mJSONObject.getJSONObject("sku").get("title");
                            mEnsureOrder.picUrl = "" + mJSONObject.getJSONObject("sku").get("picUrl");
                            mEnsureOrder.offerPrice = "" + mJSONObject.getJSONObject("sku").getJSONObject("prices").getJSONObject("offerPrice").get("price");
                            mEnsureOrder.skuId = "" + mJSONObject.getJSONObject("sku").get("id");
                            mEnsureOrder.skuNum = "" + mJSONObject.getJSONObject("sku").getJSONObject("attributes").get("skuNumber");
                            mEnsureOrder.entityName = "" + mJSONObject.getJSONObject("sku").getJSONObject("attributes").get("entityName");
                            mEnsureOrder.quantity = "" + mJSONObject.get("quantity");
                            mEnsureOrder.total = "" + mJSONObject.getJSONObject("amount").getJSONObject("feeItems").getJSONObject("commodityFee").get("amount");
                            datas.add(mEnsureOrder);

                        }
                        // datas is set only after every item has parsed.
                        mBuyOrder.datas = datas;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.onError(e.getMessage());
                        return;
                    }

                    // The userCashCoupons block must be on the page, and only its label is kept.
                    Block userCashCoupons = blocks.get("userCashCoupons");
                    mBuyOrder.userCashCouponsLable = userCashCoupons.getLabel();


                    handler.onSuccees(mBuyOrder);



                }
            }

            @Override
            protected void onFailure(int statusCode, Header[] headers, ErrorMessage errorMessage) {
                handler.onError(errorMessage.toString());
            }
        });
    }

    @Override
    public void checkBuy(final String ordItemIds, final CartHandler handler) {

        // Asks whether the selected items can be bought.
        execute("SC_ORD_BUYABLE_CHECK",
                new HashMap<String, Object>() {
                    {
                        put("ordItemIds", ordItemIds);
                        put("checkLogined", "true");

                    }
                },

                new CosmosHttpResponseHandler() {

                    @Override
                    protected void onSuccess(int code, Header[] headers,
                                             Result result, Page page) {
                        if(code  == STATUS_NOT_LOGINED){
                            handler.onLoginOut(true);
                        }else{

                            Map<String, Object> object = result.getObject("scommerce", "SC_ORD_BUYABLE_CHECK");
                            // success is passed on as text whatever its value, so the caller
                            // decides what counts as buyable; a missing flag arrives as the text
                            // null.
                            String success = "" + object.get("success");
                            handler.onSuccees(success);

                        }
                    }

                    @Override
                    protected void onFailure(int code, Header[] headers,
                                             ErrorMessage errorMessage) {
                        handler.onError(errorMessage.getMessage());

                    }
                });

    }

    @Override
    public void upOrder(final String submit, final String cart, final String submitEvent, final String orderId, final String ordItemIds, final String referrerName, final String deliveryTerm, final Cart.CartHandler handler) {
        // Submits the order with all given values as they are, plus the login check.
        executeInConfig("order", new HashMap<String, Object>() {
            {
                put("submit", submit);
                put("cart", cart);
                put("submitEvent",submitEvent);
                put("orderId", orderId);
                put("ordItemIds", ordItemIds);
                put("referrerName", referrerName);
                put("deliveryTerm", deliveryTerm);

                put("checkLogined", "true");

            }
        }, new CosmosHttpResponseHandler() {


            @Override
            protected void onSuccess(int code, Header[] headers, Result result, Page page) {
                if(code  == STATUS_NOT_LOGINED){
                    handler.onLoginOut(true);
                }else {
                    String paySeccuss;
                    // Both fields are read from the config order entry, not from a scommerce
                    // action entry.
                    Map<String, Object> object = result.getObject("config", "order");

                    try {
                        // Both "placedResult" and "order" must be JSONObjects. A missing key or
                        // another type throws here. Only a JSONException is caught, and it is
                        // reported as an error.
                        paySeccuss = "" + ((JSONObject) object.get("placedResult")).get("success");
                        String id = "" + ((JSONObject) object.get("order")).get("id");
                        UpOrder mUpOrder = new UpOrder();
                        mUpOrder.success = paySeccuss;
                        mUpOrder.id = id;
                        // The handler receives an UpOrder whose success and id are both text.
                        handler.onSuccees(mUpOrder);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.onError(e.getMessage());
                    }
                }

            }

            @Override
            protected void onFailure(int code, Header[] headers, ErrorMessage errorMessage) {
                handler.onError(errorMessage.toString());

            }
        });

    }

    @Override
    public void savePayType(final String masterTerms, final String fee, final String settings, final String orderId, final String termsName, final Cart.CartHandler handler) {
        // Saves the payment terms for an order.
        execute("SC_ORD_PAYMENT_SAVE_ACTION",
                new HashMap<String, Object>() {
                    {
                        put("masterTerms", masterTerms);
                        put("fee", fee);
                        put("settings", settings);
                        put("orderId", orderId);
                        put("termsName", termsName);
                        put("checkLogined", "true");


                    }
                },

                new CosmosHttpResponseHandler() {

                    @Override
                    protected void onSuccess(int code, Header[] headers,
                                             Result result, Page page) {
                        if(code  == STATUS_NOT_LOGINED){
                            handler.onLoginOut(true);
                        }else {
                            Map<String, Object> object = result.getObject("scommerce", "SC_ORD_PAYMENT_SAVE_ACTION");
                            // As in checkBuy, the success flag is handed on as text without being
                            // checked here.
                            String success = "" + object.get("success");
                            handler.onSuccees(success);
                        }
                    }

                    @Override
                    protected void onFailure(int code, Header[] headers,
                                             ErrorMessage errorMessage) {
                        handler.onError(errorMessage.getMessage());

                    }
                });
    }


    @Override
    public void creatPayId(final String orderId, final String isBalancePay, final CartHandler handler) {
        // Requests a payment for the order, with isBalancePay passed through as given.
        execute("SC_PAY_PAY_ACTION",
                new HashMap<String, Object>() {
                    {
                        put("orderId", orderId);
                        put("isBalancePay", isBalancePay);
                        put("checkLogined", "true");

                    }
                },

                new CosmosHttpResponseHandler() {

                    @Override
                    protected void onSuccess(int code, Header[] headers,
                                             Result result, Page page) {
                        if(code  == STATUS_NOT_LOGINED){
                            handler.onLoginOut(true);
                        }else {

                            // success and paymentId come from the action entry, while
                            // platformPayFee comes from the first row of the result's first list.
                            Map<String, Object> object = result.getObject("scommerce", "SC_PAY_PAY_ACTION");
                            String success = "" + object.get("success");
                            String paymentId = "" + object.get("paymentId");

                            Collection<Map<String, Object>> rows = result.getList(0);
                            // The payment is handed on only when the first list has at least one
                            // entry. An empty or null list is reported as an error.
                            if(rows != null && !rows.isEmpty()){
                                // toArray is used because a Collection has no index access; only
                                // the first row is read.
                                Map<String, Object> row = (Map<String, Object>) rows.toArray()[0];
                                String platformPayFee = "" + row.get("platformPayFee");
                                PayOrder mPay = new PayOrder();
                                mPay.success = success;
                                mPay.paymentId = paymentId;
                                mPay.platformPayFee = platformPayFee;
                                handler.onSuccees(mPay);
                            } else {
                                handler.onError(null);
                            }
                        }

                    }

                    @Override
                    protected void onFailure(int code, Header[] headers,
                                             ErrorMessage errorMessage) {
                        handler.onError(errorMessage.getMessage());

                    }
                });
    }

    @Override
    public void beforeUpOrder(String orderId, String addressId, final CartHandler handler) {
        // Pre-submits the order with fixed values: online payment, no invoice, and empty invoice
        // fields and remark. Only orderId and addressId vary.
        execute("MC_ORD_ORDER_PRE_SUBMIT",
                new HashMap<String, Object>() {
                    {
                        put("orderId", orderId);
                        put("addressId", addressId);
                        put("payMethod", "online");
                        put("isNeedInvoice", "false");
                        put("invoiceTitle", "");
                        put("invoiceContent", "");
                        put("remark", "");

                    }
                },

                new CosmosHttpResponseHandler() {

                    @Override
                    protected void onSuccess(int code, Header[] headers,
                                             Result result, Page page) {
                        if(code  == STATUS_NOT_LOGINED){
                            handler.onLoginOut(true);
                        }else{

                            // Both success and info go to the caller as text in an UpOrder,
                            // whatever success holds; a missing info becomes the text null.
                            Map<String, Object> object = result.getObject("scommerce", "MC_ORD_ORDER_PRE_SUBMIT");
                            String success = "" + object.get("success");
                            String info = "" + object.get("info");

                            UpOrder mUpOrder = new UpOrder();
                            mUpOrder.success = success;
                            mUpOrder.info = info;
                            handler.onSuccees(mUpOrder);


                        }

                    }

                    @Override
                    protected void onFailure(int code, Header[] headers,
                                             ErrorMessage errorMessage) {
                        handler.onError(errorMessage.getMessage());

                    }
                });
    }

    @Override
    public void beforeUpOrderNextAadd(final String code, final String ordItemIds, final CartHandler handler) {
        // Applies a coupon code to the selected items through the order config, with submit set to
        // true and cart to false.
        executeInConfig("order", new HashMap<String, Object>() {
            {
                put("action", "applyCoupon");
                put("code", code);
                put("ordItemIds", ordItemIds);
                put("submit", "true");
                put("cart", "false");


            }
        }, new CosmosHttpResponseHandler() {


            @Override
            protected void onSuccess(int code, Header[] headers, Result result, Page page) {
                if(code  == STATUS_NOT_LOGINED){
                    handler.onLoginOut(true);
                }else{
                    // Any reply other than a logout is reported as "1", and the body is not read.
                    handler.onSuccees("1");

                }

            }

            @Override
            protected void onFailure(int code, Header[] headers, ErrorMessage errorMessage) {
                handler.onError(errorMessage.getMessage());

            }
        });
    }

    @Override
    public void getWeChatInfo(Resources resources, HashMap<String, String> map, final CartHandler handler) {
        // Missing map entries become the text null through String.valueOf.
        final String cosmosPassportId = String.valueOf(map.get("cosmosPassportId"));
        final String pay_no = String.valueOf(map.get("pay_no"));

        // Sends the prePayWX action for the android platform with the passport id and payment
        // number.
        executeWithoutDomain("config.app_interface", new HashMap<String, Object>() {
            {
                put("action", "prePayWX");
                put("plat", "android");
                put("cosmosPassportId", cosmosPassportId);
                put("pay_no", pay_no);

            }
        }, new CosmosHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Header[] headers, Result result, Page page) {
                if(statusCode == STATUS_NOT_LOGINED){
                    handler.onLoginOut(true);
                }else{
                    // The raw Result is handed on without any parsing.
                    handler.onSuccees(result);
                }
            }

            @Override
            protected void onFailure(int statusCode, Header[] headers, ErrorMessage errorMessage) {
                handler.onError(errorMessage.toString());
            }
        });

    }

}
