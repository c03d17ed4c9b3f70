/*
 * Gives subclasses one way to send each kind of request, all through the shared CosmosClient
 * instance. execute and viewAndExecute address the scommerce domain, executeInConfig addresses the
 * config domain, and executeWithoutDomain names no domain and passes no Context either. Responses
 * come back through the CosmosHttpResponseHandler the subclass supplies.
 */
package com.lormenix.core.share.models.cosmos;

import android.content.Context;

import com.lormenix.cosmos.core.client.CosmosClient;
import com.lormenix.cosmos.core.client.CosmosHttpResponseHandler;

import java.util.Map;

/**
 * Base of the service models: sends their commands and page views to the shop service through
 * CosmosClient, with the cookie store read anew for each request.
 */
public abstract class CosmosBaseModel {

    private static final String DOMAIN_SCOMMERCE = "scommerce";
    private static final String DOMAIN_CONFIG = "config";

    /**
     * Passed to every CosmosClient call except executeWithoutDomain.
     */
    protected final Context context;

    protected CosmosBaseModel(Context context) {
        this.context = context;
    }

    protected void execute(String command, Map<String, Object> params, CosmosHttpResponseHandler handler) {
        CosmosClient.getClient().execute(context, DOMAIN_SCOMMERCE, command, params, handler);
    }

    protected void executeInConfig(String command, Map<String, Object> params, CosmosHttpResponseHandler handler) {
        CosmosClient.getClient().execute(context, DOMAIN_CONFIG, command, params, handler);
    }

    /**
     * The command name alone selects the target; CosmosOrderImpl passes a dotted name here.
     */
    protected void executeWithoutDomain(String command, Map<String, Object> params, CosmosHttpResponseHandler handler) {
        CosmosClient.getClient().executeWithoutDomain(command, params, handler);
    }

    protected void view(String pageName, Map<String, Object> params, CosmosHttpResponseHandler handler) {
        CosmosClient.getClient().view(context, pageName, params, handler);
    }

    protected void viewAndExecute(String pageName, String command, Map<String, Object> params, CosmosHttpResponseHandler handler) {
        CosmosClient.getClient().viewAndExecute(context, pageName, DOMAIN_SCOMMERCE, command, params, handler);
    }

    /**
     * Goes to the shared client with nothing identifying this model, so its reach is whatever
     * CosmosClient.cancelRequest covers.
     */
    public void cancelRequest() {
        CosmosClient.getClient().cancelRequest();
    }
}
