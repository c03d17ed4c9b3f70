/*
 * Single shared factory that builds the shop-service models. Every getter constructs a new Cosmos
 * implementation on each call, so nothing is cached and each model keeps the Context it was built
 * with for its requests.
 */
package com.lormenix.core.share.models;

import android.content.Context;

import com.lormenix.core.share.models.cosmos.CosmosAccountImpl;
import com.lormenix.core.share.models.cosmos.CosmosCartImpl;
import com.lormenix.core.share.models.cosmos.CosmosCommodityImpl;
import com.lormenix.core.share.models.cosmos.CosmosDistrictImpl;
import com.lormenix.core.share.models.cosmos.CosmosOrderImpl;

/** Hands out the shop-service models, each bound to the context it is asked with. */
public class SmartShareFactory {

    /**
     * Created eagerly when the class loads; the private constructor keeps it the only instance.
     */
    private static final SmartShareFactory FACTORY = new SmartShareFactory();

    private SmartShareFactory() {
    }

    public static SmartShareFactory getFactory() {
        return FACTORY;
    }

    public Account getAccount(Context context) {
        return new CosmosAccountImpl(context);
    }

    public Commodity getCommodity(Context context) {
        return new CosmosCommodityImpl(context);
    }

    public Cart getCart(Context context) {
        return new CosmosCartImpl(context);
    }

    public Order getOrder(Context context) {
        return new CosmosOrderImpl(context);
    }

    public District getDistrict(Context context) {
        return new CosmosDistrictImpl(context);
    }
}
