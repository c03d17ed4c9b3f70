/*
 * Fetches commodity, advertisement, category and brand data by sending named requests through the
 * base model's execute, view and viewAndExecute, then turns each asynchronous response into model
 * objects for a CommodityGetHandler. Each public method builds a parameter map and passes in an
 * anonymous response handler. Its onSuccess parses rows, which are maps from the result's lists
 * or, for page views, a JSON list inside the productResults block. Its onFailure passes the
 * server's error message on. Results reach callers only through handler callbacks (onGet, the
 * onSuccees overloads, onLoginOut, onError), and the class keeps no mutable state of its own.
 */
package com.lormenix.core.share.models.cosmos;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.lormenix.core.share.models.Commodity;
import com.lormenix.cosmos.core.client.CosmosHttpResponseHandler;
import com.lormenix.cosmos.core.client.model.Block;
import com.lormenix.cosmos.core.client.model.ErrorMessage;
import com.lormenix.cosmos.core.client.model.Page;
import com.lormenix.cosmos.core.client.model.Result;
import com.rl.lv.R;
import com.rl.model.Advertisement;
import com.rl.model.Classfy;
import com.rl.model.ClassfyList;
import com.rl.model.ClassfyNew;
import com.rl.model.Goods;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CosmosCommodityImpl extends CosmosBaseModel implements Commodity {

    /**
     * Used only for the debug log of the image count in getInfo.
     */
    private final static String LOG_TAG = "CosmosCommodityImpl";

    /**
     * The context goes to the base model, which carries out every request this class sends.
     */
    public CosmosCommodityImpl(Context context) {
        super(context);
    }

    @Override
    public void getInfo(final Resources resources, final String commodityName, final CommodityGetHandler handler) {
        // The double-brace map is an anonymous HashMap subclass, so any value it puts, like
        // commodityName here, has to be a final local or parameter.
        execute("SC_MOB_COMMODITY_INFO_GET", new HashMap<String, Object>() {{
            put("commodityName", commodityName);
        }}, new CosmosHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Header[] headers, Result result, Page page) {
                // A missing or empty first list is treated as "commodity not found" and reported
                // through onError, not onGet.
                Collection<Map<String, Object>> commodities = result.getList();

                if (commodities != null && !commodities.isEmpty()) {
                    Bean bean = new Bean();
                    // Only the first row is kept as the commodity itself. toArray() follows the
                    // collection's iteration order, so with several rows the iterator decides
                    // which one wins.
                    bean.objectMap = (Map) commodities.toArray()[0];
                    // The other lists are read by index: list 1 becomes the spec list and list 2
                    // the SKU list. They are stored as returned, and either may be null.
                    bean.specList = result.getList(1);
                    // parse skuList
                    bean.skuList = result.getList(2);


                    // List 4 holds image rows. Each row is changed in place before it is stored on
                    // the bean.
                    Collection<Map<String, Object>> images = result.getList(4);

                    if (images != null) {
                        Log.d(LOG_TAG, "image list's size is: " + images.size());
                        for (Map<String, Object> image : images)
                            image.put("image", "http://www.shop.example" + image.get("image"));
                        // When list 4 is null, imageList is never assigned and keeps whatever
                        // default the bean has.
                        bean.imageList = images;
                    }

                    if(bean.specList != null){
                        for(Map<String, Object> spec:bean.specList){
                            Collection<Map<String, Object>> options = new ArrayList<Map<String, Object>>();
                            options.add(new HashMap<String, Object>(){{put("label","option1");}});
                            options.add(new HashMap<String, Object>(){{put("label","option2");}});
                            spec.put("options", options);
                        }

                    }

                    // onGet is the only callback this method uses on success. Every other method
                    // here reports success through onSuccees.
                    handler.onGet(bean);
                } else {
                    // The Resources argument is needed only to look up this localized error title.
                    handler.onError(resources.getString(R.string.common_error_title));
                }
            }

            @Override
            protected void onFailure(int statusCode, Header[] headers, ErrorMessage errorMessage) {
                // HTTP or server failures skip all parsing, and the handler gets the message
                // carried in the error payload.
                handler.onError(errorMessage.getMessage());
            }
        });

    }

    @Override
    public void getHomeTopInfo(final Resources resources,final String positionName, final CommodityGetHandler handler) {
        // This request uses the same advertisement block as getHomeListInfo and the three fixed
        // home lists; they differ only in their parameters and in how rows are mapped.
        execute("SC_ADV_ADVERTISEMENT_LIST_BLOCK", new HashMap<String, Object>() {{
            put("positionName", positionName);//positionName
        }}, new CosmosHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Header[] headers, Result result, Page page) {
                ArrayList<Advertisement> datas = new ArrayList<Advertisement>();
                Collection<Map<String, Object>> advertisements = result.getList();
                if (advertisements != null && !advertisements.isEmpty()) {
                    // Each toArray() call builds a fresh array in iteration order, so index i
                    // reaches the same row on every call as long as the collection does not
                    // change.
                    for (int i = 0; i < advertisements.toArray().length; i++) {
                        Advertisement mAdvertisement = new Advertisement();
                        Map<String, Object> row = (Map) advertisements.toArray()[i];


                        // Concatenating with an empty string turns a missing key into the text
                        // "null". So a row without skuNum yields sku = "null", not a Java null,
                        // and callers must check for that text.
                        mAdvertisement.imagPath = row.get("picUrl") + "";
                        mAdvertisement.url = row.get("linkUrl") + "";
                        mAdvertisement.sku = row.get("skuNum") + "";
                        mAdvertisement.commodityEntityName = row.get("commodityNum") + "";
                        datas.add(mAdvertisement);
                    }
                    // Every row becomes one Advertisement, and the list keeps the server's row
                    // order.
                    handler.onSuccees(datas);
                } else {
                    handler.onError(resources.getString(R.string.common_error_title));
                }
            }

            @Override
            protected void onFailure(int statusCode, Header[] headers, ErrorMessage errorMessage) {
                handler.onError(errorMessage.getMessage());
            }
        });

    }

    @Override
    public void getHomeListInfo(final Resources resources, final String pageLimit, final String positionName, final CommodityGetHandler handler) {
        // Same block as getHomeTopInfo, plus pageLimit. The caller passes pageLimit as a string
        // and it is forwarded unchanged.
        execute("SC_ADV_ADVERTISEMENT_LIST_BLOCK", new HashMap<String, Object>() {{
            put("pageLimit", pageLimit);
            put("positionName", positionName);//positionName
        }}, new CosmosHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Header[] headers, Result result, Page page) {
                ArrayList<Goods> datas = new ArrayList<Goods>();

                Collection<Map<String, Object>> commodities = result.getList();
                if (commodities != null && !commodities.isEmpty()) {
                    for (int i = 0; i < commodities.toArray().length; i++) {
                        Goods mGoods = new Goods();
                        Map<String, Object> row = (Map) commodities.toArray()[i];


                        // Unlike the fixed home lists, this mapping uses fullTitle for the title
                        // and listPrice for the old price. offerPrice is the current price.
                        mGoods.title = row.get("fullTitle") + "";
                        mGoods.imagPath = row.get("picUrl") + "";
                        mGoods.newPrice = row.get("offerPrice") + "";
                        mGoods.oldPrice = row.get("listPrice") + "";
                        mGoods.sku = row.get("skuNum") + "";
                        mGoods.commodityEntityName = row.get("commodityNum") + "";
                        datas.add(mGoods);
                    }
                    // An empty or missing list goes to onError, so this callback always receives
                    // at least one Goods item.
                    handler.onSuccees(datas);
                } else {
                    handler.onError(resources.getString(R.string.common_error_title));
                }
            }

            @Override
            protected void onFailure(int statusCode, Header[] headers, ErrorMessage errorMessage) {
                handler.onError(errorMessage.getMessage());
            }
        });

    }


    @Override
    public void searchProductList(final Resources resources, String pageName,final String key, final String page, final CommodityGetHandler handler) {
        // This is a page view, not a block execute, so the data arrives in the Page's blocks
        // rather than in result's lists.
        view(pageName, new HashMap<String, Object>() {{
            put("q", key);//搜索词
            put("key", key);//搜索频道
            put("page", page);//获取第几页数据
        }}, new CosmosHttpResponseHandler() {

            @Override
            protected void onSuccess(int statusCode, Header[] headers, Result result, Page page) {
                // The block lookup, the totalPage cast and the response lookup run before the try.
                // Their failures, such as a missing block or a non-Integer page count, are
                // therefore not turned into onError here.
                Block blo = page.getBlocks().get("productResults");
                Result res = blo.getResult();
                int allPageNum = (Integer) res.getObject().get("totalPage");

                JSONObject resp = (JSONObject) res.getObject().get("response");

                try {
                    ArrayList<Goods> datas = new ArrayList<Goods>();

                    // The items sit under productResults block, then object, then response, then
                    // results, then list. If any step is absent, or an item is not an object, the
                    // handler gets the common error title.
                    JSONArray li = (JSONArray) ((JSONObject) resp.get("results")).get("list");
                    for (int i = 0; i < li.length(); i++) {
                        Goods mGoods = new Goods();
                        JSONObject l = (JSONObject) li.get(i);
                        // Each Goods field is set only when its key exists in the item, so absent
                        // keys leave that field at its Goods default. A JSON null value becomes
                        // the text "null".
                        if (l.has("title"))
                            mGoods.title = l.get("title") + "";
                        if (l.has("picUrl"))
                            mGoods.imagPath = l.get("picUrl") + "";
                        if (l.has("skuOfferPrice"))
                            mGoods.newPrice = l.get("skuOfferPrice") + "";
                        if (l.has("skuMemberPrice"))
                            mGoods.oldPrice = l.get("skuMemberPrice") + "";
                        if (l.has("sku"))
                            mGoods.sku = l.get("sku") + "";
                        if (l.has("commodityEntityName"))
                            mGoods.commodityEntityName = l.get("commodityEntityName") + "";
                        datas.add(mGoods);
                    }
                    // The total page count goes with the items so the caller can tell whether more
                    // pages exist.
                    handler.onSuccees(datas, allPageNum);

                } catch (JSONException | ClassCastException e) {
                    e.printStackTrace();
                    handler.onError(resources.getString(R.string.common_error_title));
                }
            }

            @Override
            protected void onFailure(int statusCode, Header[] headers,
                                     ErrorMessage errorMessage) {
                handler.onError(errorMessage.getMessage());
            }
        });


    }


    @Override
    public void getClassfy(final Resources resources, final String catalogName, final CommodityGetHandler handler) {
        // The response carries two lists: list 0 holds the top-level categories and list 1 holds
        // their children.
        execute("HL_CAT_CATEGORY_LIST_BLOCK", new HashMap<String, Object>() {{
            put("catalogName", catalogName);
        }}, new CosmosHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Header[] headers, Result result, Page page) {
                ArrayList<ClassfyList> datas0 = new ArrayList<ClassfyList>();
                ArrayList<Classfy> datas1 = new ArrayList<Classfy>();

                Collection<Map<String, Object>> categories = result.getList(0);
                Collection<Map<String, Object>> childCategories = result.getList(1);
                if (categories != null && !categories.isEmpty()) {
                    // Both lists must be non-empty. A catalog whose parents have no children is
                    // reported as an error, not as an empty result.
                    if (childCategories != null && !childCategories.isEmpty()) {
                        for (int i = 0; i < categories.toArray().length; i++) {
                            ClassfyList mClassfyList = new ClassfyList();
                            Map<String, Object> row = (Map) categories.toArray()[i];

                            // Parent entries keep only id and label. No link to the children is
                            // built here, so the caller must pair the two lists itself.
                            mClassfyList.id = row.get("id") + "";
                            mClassfyList.name = row.get("label") + "";
                            datas0.add(mClassfyList);
                        }


                        for (int i = 0; i < childCategories.toArray().length; i++) {
                            Classfy mClassfy = new Classfy();
                            Map<String, Object> row = (Map) childCategories.toArray()[i];

                            mClassfy.id = row.get("id") + "";
                            mClassfy.name = row.get("label") + "";
                            mClassfy.url = row.get("imageUrl") + "";
                            // Each child keeps its parentDataId and name as strings so the caller
                            // can group children under parents. Missing values become the text
                            // "null".
                            mClassfy.parentId = row.get("parentDataId") + "";
                            mClassfy.nameId = row.get("name") + "";

                            datas1.add(mClassfy);
                        }

                        // The parent and child lists are handed over separately, each in server
                        // row order.
                        handler.onSuccees(datas0, datas1);
                    } else {
                        handler.onError(resources.getString(R.string.common_error_title));
                    }
                } else {
                    handler.onError(resources.getString(R.string.common_error_title));
                }
            }

            @Override
            protected void onFailure(int statusCode, Header[] headers, ErrorMessage errorMessage) {
                handler.onError(errorMessage.getMessage());
            }
        });

    }


    @Override
    public void getClassfyNew(final Resources resources, final CommodityGetHandler handler) {
        // The catalog and site identifiers are fixed in the request, so callers cannot pick a
        // different catalog or site through this method.
        execute("SC_CAT_CATEGORY_LIST", new HashMap<String, Object>() {{
            put("catalogId", "7867e42e293811e2b69d0021f6000029");
            put("siteId", "de7e4776ce7e47762db590c42db590c4");
        }}, new CosmosHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Header[] headers, Result result, Page page) {
                ArrayList<ClassfyNew> datas0 = new ArrayList<ClassfyNew>();
                ArrayList<ClassfyNew> datas1 = new ArrayList<ClassfyNew>();
                ArrayList<ClassfyNew> datas2 = new ArrayList<ClassfyNew>();

                // List 0 is one flat list of categories. The tree is rebuilt from each row's
                // dataId and parentDataId.
                Collection<Map<String, Object>> categories = result.getList(0);

                if (categories != null && !categories.isEmpty()) {
                    for (int i = 0; i < categories.toArray().length; i++) {
                        ClassfyNew mClassfyNew = new ClassfyNew();
                        Map<String, Object> row = (Map) categories.toArray()[i];

                        // A row counts as a root when its parentDataId is the JSON null sentinel,
                        // an empty string, or anything that prints as "null", which includes a
                        // missing key. Roots get an empty parentDataId.
                        if (row.get("parentDataId") == JSONObject.NULL
                                || "".equals(row.get("parentDataId") + "")
                                || "null".equals(row.get("parentDataId") + "")) {
                            mClassfyNew.id = row.get("id") + "";
                            mClassfyNew.name = row.get("label") + "";
                            mClassfyNew.dataId = row.get("dataId") + "";
                            mClassfyNew.parentDataId = "";
                            datas0.add(mClassfyNew);
                        }
                    }

                    // Second level: for each root in turn, every row whose parentDataId text
                    // equals that root's dataId is collected. For example, roots with dataIds a
                    // and b produce all children of a first and then all children of b, whatever
                    // their order in the response.
                    for (int k = 0; k < datas0.size(); k++) {
                        for (int i = 0; i < categories.toArray().length; i++) {
                            Map<String, Object> row = (Map) categories.toArray()[i];
                            if (datas0.get(k).dataId.equals(row.get("parentDataId") + "")) {
                                ClassfyNew mClassfyNew = new ClassfyNew();
                                mClassfyNew.id = row.get("id") + "";
                                mClassfyNew.name = row.get("label") + "";
                                mClassfyNew.dataId = row.get("dataId") + "";
                                mClassfyNew.parentDataId = row.get("parentDataId") + "";
                                datas1.add(mClassfyNew);
                            }
                        }
                    }

                    // Third level, found the same way from the second-level dataIds. Only these
                    // entries also get nameId. Rows nested deeper than three levels are not
                    // collected into any list.
                    for (int k = 0; k < datas1.size(); k++) {
                        for (int i = 0; i < categories.toArray().length; i++) {
                            Map<String, Object> row = (Map) categories.toArray()[i];
                            if (datas1.get(k).dataId.equals(row.get("parentDataId") + "")) {
                                ClassfyNew mClassfyNew = new ClassfyNew();
                                mClassfyNew.id = row.get("id") + "";
                                mClassfyNew.name = row.get("label") + "";
                                mClassfyNew.nameId = row.get("name") + "";
                                mClassfyNew.dataId = row.get("dataId") + "";
                                mClassfyNew.parentDataId = row.get("parentDataId") + "";
                                datas2.add(mClassfyNew);
                            }
                        }
                    }

                    // The three levels are passed as separate flat lists. Consumers match entries
                    // by dataId and parentDataId to rebuild the tree.
                    handler.onSuccees(datas0, datas1, datas2);

                } else {
                    handler.onError(resources.getString(R.string.common_error_title));
                }
            }

            @Override
            protected void onFailure(int statusCode, Header[] headers, ErrorMessage errorMessage) {
                handler.onError(errorMessage.getMessage());
            }
        });

    }

    @Override
    public void classfyListNew(final Resources resources, String pageName, final String fq, final String sort, final String page, final CommodityGetHandler handler) {
        // fq is forwarded exactly as given, so the caller supplies the full filter expression.
        // classfyList builds it from a category name instead.
        view(pageName, new HashMap<String, Object>() {{
            put("fq", fq);
            put("sort", sort);
            put("page", page);//获取第几页数据
        }}, new CosmosHttpResponseHandler() {

            @Override
            protected void onSuccess(int statusCode, Header[] headers, Result result, Page page) {
                // Same lookup as in searchProductList: the block, totalPage and response are read
                // before the try, so failures there escape the catch.
                Block blo = page.getBlocks().get("productResults");
                Result res = blo.getResult();
                int allPageNum = (Integer) res.getObject().get("totalPage");

                JSONObject resp = (JSONObject) res.getObject().get("response");

                try {
                    ArrayList<Goods> datas = new ArrayList<Goods>();

                    // The items are read from productResults, then object, then response, then
                    // results, then list. A missing results or list key, or a non-object item,
                    // ends in onError with the common error title.
                    JSONArray li = (JSONArray) ((JSONObject) resp.get("results")).get("list");
                    for (int i = 0; i < li.length(); i++) {
                        Goods mGoods = new Goods();
                        JSONObject l = (JSONObject) li.get(i);
                        if (l.has("title"))
                            mGoods.title = l.get("title") + "";
                        if (l.has("picUrl"))
                            mGoods.imagPath = l.get("picUrl") + "";
                        if (l.has("skuOfferPrice"))
                            mGoods.newPrice = l.get("skuOfferPrice") + "";
                        if (l.has("skuMemberPrice"))
                            mGoods.oldPrice = l.get("skuMemberPrice") + "";
                        if (l.has("sku"))
                            mGoods.sku = l.get("sku") + "";
                        if (l.has("commodityEntityName"))
                            mGoods.commodityEntityName = l.get("commodityEntityName") + "";
                        datas.add(mGoods);
                    }
                    handler.onSuccees(datas, allPageNum);

                } catch (JSONException | ClassCastException e) {
                    e.printStackTrace();
                    handler.onError(resources.getString(R.string.common_error_title));
                }
            }

            @Override
            protected void onFailure(int statusCode, Header[] headers,
                                     ErrorMessage errorMessage) {
                handler.onError(errorMessage.getMessage());
            }
        });


    }

    @Override
    public void classfyList(final Resources resources, String pageName, final String fq, final String sort, final String page, final CommodityGetHandler handler) {
        view(pageName, new HashMap<String, Object>() {{
            // The category name is turned into a field filter. For example, fq "shoes" is sent as
            // "categoryName:shoes".
            put("fq", "categoryName:" + fq);
            put("sort", sort);
            put("page", page);//获取第几页数据
        }}, new CosmosHttpResponseHandler() {

            @Override
            protected void onSuccess(int statusCode, Header[] headers, Result result, Page page) {
                Block blo = page.getBlocks().get("productResults");
                Result res = blo.getResult();
                // totalPage is unboxed from the block's object, so that value has to be an Integer
                // for the cast to succeed.
                int allPageNum = (Integer) res.getObject().get("totalPage");

                JSONObject resp = (JSONObject) res.getObject().get("response");

                try {
                    ArrayList<Goods> datas = new ArrayList<Goods>();

                    JSONArray li = (JSONArray) ((JSONObject) resp.get("results")).get("list");
                    for (int i = 0; i < li.length(); i++) {
                        Goods mGoods = new Goods();
                        JSONObject l = (JSONObject) li.get(i);
                        if (l.has("title"))
                            mGoods.title = l.get("title") + "";
                        if (l.has("picUrl"))
                            mGoods.imagPath = l.get("picUrl") + "";
                        if (l.has("skuOfferPrice"))
                            mGoods.newPrice = l.get("skuOfferPrice") + "";
                        if (l.has("skuMemberPrice"))
                            mGoods.oldPrice = l.get("skuMemberPrice") + "";
                        if (l.has("sku"))
                            mGoods.sku = l.get("sku") + "";
                        if (l.has("commodityEntityName"))
                            mGoods.commodityEntityName = l.get("commodityEntityName") + "";
                        datas.add(mGoods);
                    }
                    // Apart from the fq prefix, this parsing matches classfyListNew and
                    // searchProductList item for item.
                    handler.onSuccees(datas, allPageNum);

                } catch (JSONException | ClassCastException e) {
                    e.printStackTrace();
                    handler.onError(resources.getString(R.string.common_error_title));
                }
            }

            @Override
            protected void onFailure(int statusCode, Header[] headers,
                                     ErrorMessage errorMessage) {
                handler.onError(errorMessage.getMessage());
            }
        });


    }


    @Override
    public void GoodInfo(final Resources resources, final String commodityName, final String pageName, final String cosmosEntityType, final String cosmosEntityName, final String sku, final CommodityGetHandler handler) {
        // viewAndExecute sends the page view and the SKU block with one parameter map. Both the
        // page and the block result come back in a single callback.
        viewAndExecute(pageName, "SC_CDT_ALL_SKU_LIST4NAME_BLOCK", new HashMap<String, Object>() {{

            put("cosmosEntityType", cosmosEntityType);
            put("cosmosEntityName", cosmosEntityName);
            put("sku", sku);
            put("commodityName", commodityName);

        }}, new CosmosHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Header[] headers, Result result, Page page) {

                // Nothing is parsed here. The raw Result and Page go straight to the handler, and
                // neither an empty result nor a missing block triggers onError.
                handler.onSuccees(result, page);


            }

            @Override
            protected void onFailure(int statusCode, Header[] headers, ErrorMessage errorMessage) {
                handler.onError(errorMessage.getMessage());
            }
        });

    }


    @Override
    public void addToCart(final Resources resources, final String nums, final String sku, final CommodityGetHandler handler) {

        // nums and sku are sent as strings, as the caller passed them.
        execute("SC_ORD_CART_ADD_ACTION", new HashMap<String, Object>() {{

            put("nums", nums);
            put("sku", sku);
            // This flag asks the server to check the login. A logged-out user is then reported
            // through the status code checked below, not through onFailure.
            put("checkLogined", "true");

        }}, new CosmosHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Header[] headers, Result result, Page page) {

                // The not-logged-in status arrives on the success path, so it has to be checked
                // before any result data is read.
                if (statusCode == STATUS_NOT_LOGINED) {
                    // 没登录
                    // 把登录状态信息返回出去。
                    handler.onLoginOut(true);
                } else {
                    // The result object's success value is unboxed into an int. A missing value or
                    // a non-Integer number throws here instead of reaching the handler.
                    int success = (Integer) result.getObject().get("success");
                    handler.onSuccees(success);
                }
            }

            @Override
            protected void onFailure(int statusCode, Header[] headers, ErrorMessage errorMessage) {
                handler.onError(errorMessage.getMessage());
            }
        });

    }


    @Override
    public void cancelRequest() {
        // Only delegates to the base model. Any request handling and cancellation live there.
        super.cancelRequest();
    }

    @Override
    public void getHomeListOne(final Resources resources, final CommodityGetHandler handler) {
        // The position name is fixed, so each of the three home-list methods always loads one
        // specific advertisement slot.
        execute("SC_ADV_ADVERTISEMENT_LIST_BLOCK", new HashMap<String, Object>() {{
            put("positionName", "index_hdsp");
        }}, new CosmosHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Header[] headers, Result result, Page page) {
                ArrayList<Goods> datas = new ArrayList<Goods>();
                Collection<Map<String, Object>> commodities = result.getList();

                // Unlike most methods here, an empty or missing list does not call onError. The
                // handler still gets onSuccees with an empty list.
                if (commodities != null && !commodities.isEmpty()) {
                    for (int i = 0; i < commodities.toArray().length; i++) {
                        Goods mGoods = new Goods();
                        Map<String, Object> row = (Map) commodities.toArray()[i];


                        // These rows use label for the title and memberPrice for the old price,
                        // and they also carry a link URL. No sku or commodity number is read.
                        mGoods.title = row.get("label") + "";
                        mGoods.imagPath = row.get("picUrl") + "";
                        mGoods.newPrice = row.get("offerPrice") + "";
                        mGoods.oldPrice = row.get("memberPrice") + "";
                        mGoods.url = row.get("linkUrl") + "";
                        // The flag tags each item with its source list: 1 here, 2 and 3 for the
                        // next two slots, and 4 for the sales-ranked list. This lets a merged list
                        // still tell its sections apart.
                        mGoods.flag = 1;
                        // Only the first item of the slot is marked. With three rows, firstData
                        // comes out true, false, false.
                        if(i==0){

                            mGoods.firstData = true;
                        }else {
                            mGoods.firstData = false;
                        }
                        datas.add(mGoods);
                    }
                }
                // This call is outside the if, so it runs for both empty and non-empty responses.
                handler.onSuccees(datas);
            }

            @Override
            protected void onFailure(int statusCode, Header[] headers, ErrorMessage errorMessage) {
                handler.onError(errorMessage.getMessage());
            }
        });
    }

    @Override
    public void getHomeListTwo(final Resources resources, final CommodityGetHandler handler) {
        execute("SC_ADV_ADVERTISEMENT_LIST_BLOCK", new HashMap<String, Object>() {{
            // Same mapping as getHomeListOne, but for a different fixed slot, with flag 2.
            put("positionName", "index_xpsj");
        }}, new CosmosHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Header[] headers, Result result, Page page) {
                ArrayList<Goods> datas = new ArrayList<Goods>();
                Collection<Map<String, Object>> commodities = result.getList();

                if (commodities != null && !commodities.isEmpty()) {
                    for (int i = 0; i < commodities.toArray().length; i++) {
                        Goods mGoods = new Goods();
                        Map<String, Object> row = (Map) commodities.toArray()[i];


                        mGoods.title = row.get("label") + "";
                        mGoods.imagPath = row.get("picUrl") + "";
                        mGoods.newPrice = row.get("offerPrice") + "";
                        mGoods.oldPrice = row.get("memberPrice") + "";
                        mGoods.url = row.get("linkUrl") + "";
                        // Flag 2 marks items from this slot, and firstData again marks only index
                        // 0.
                        mGoods.flag = 2;
                        if(i==0){

                            mGoods.firstData = true;
                        }else {
                            mGoods.firstData = false;
                        }
                        datas.add(mGoods);
                    }
                }
                handler.onSuccees(datas);
            }

            @Override
            protected void onFailure(int statusCode, Header[] headers, ErrorMessage errorMessage) {
                handler.onError(errorMessage.getMessage());
            }
        });
    }

    @Override
    public void getHomeListThree(final Resources resources, final CommodityGetHandler handler) {
        execute("SC_ADV_ADVERTISEMENT_LIST_BLOCK", new HashMap<String, Object>() {{
            // Same mapping again for a third fixed slot, tagged with flag 3.
            put("positionName", "index_tjsp");
        }}, new CosmosHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Header[] headers, Result result, Page page) {
                ArrayList<Goods> datas = new ArrayList<Goods>();
                Collection<Map<String, Object>> commodities = result.getList();

                if (commodities != null && !commodities.isEmpty()) {
                    for (int i = 0; i < commodities.toArray().length; i++) {
                        Goods mGoods = new Goods();
                        Map<String, Object> row = (Map) commodities.toArray()[i];


                        mGoods.title = row.get("label") + "";
                        mGoods.imagPath = row.get("picUrl") + "";
                        mGoods.newPrice = row.get("offerPrice") + "";
                        mGoods.oldPrice = row.get("memberPrice") + "";
                        mGoods.url = row.get("linkUrl") + "";
                        // Flag 3 marks items from this slot. An empty response again produces an
                        // empty list, not an error.
                        mGoods.flag = 3;
                        if(i==0){

                            mGoods.firstData = true;
                        }else {
                            mGoods.firstData = false;
                        }
                        datas.add(mGoods);
                    }
                }
                handler.onSuccees(datas);
            }

            @Override
            protected void onFailure(int statusCode, Header[] headers, ErrorMessage errorMessage) {
                handler.onError(errorMessage.getMessage());
            }
        });
    }

    @Override
    public void getHomeListAllNew(final Resources resources, final CommodityGetHandler handler) {
        // A page view sorted by sales volume, highest first. The page parameter is not sent, so
        // the server decides which page comes back.
        view("appProductList", new HashMap<String, Object>() {{
            put("sort", "salesVolume desc");
        }}, new CosmosHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Header[] headers, Result result, Page page) {
                try {

                    // Here the block lookup is inside the try, but only JSONException is caught. A
                    // missing block or a wrong cast still escapes this method.
                    Block blo = page.getBlocks().get("productResults");
                    Result res = blo.getResult();
                    JSONObject resp = (JSONObject) res.getObject().get("response");
                    ArrayList<Goods> datas = new ArrayList<Goods>();


                    JSONArray li = (JSONArray) ((JSONObject) resp.get("results")).get("list");
                    for (int i = 0; i < li.length(); i++) {
                        Goods mGoods = new Goods();
                        JSONObject l = (JSONObject) li.get(i);
                        if (l.has("title"))
                            mGoods.title = l.get("title") + "";
                        if (l.has("picUrl"))
                            mGoods.imagPath = l.get("picUrl") + "";
                        if (l.has("skuOfferPrice"))
                            mGoods.newPrice = l.get("skuOfferPrice") + "";
                        if (l.has("skuMemberPrice"))
                            mGoods.oldPrice = l.get("skuMemberPrice") + "";
                        if (l.has("sku"))
                            mGoods.sku = l.get("sku") + "";
                        if (l.has("commodityEntityName"))
                            mGoods.commodityEntityName = l.get("commodityEntityName") + "";
                        // Flag 4 marks sales-ranked items, and firstData again marks only index 0.
                        mGoods.flag = 4;
                        if(i==0){

                            mGoods.firstData = true;
                        }else {
                            mGoods.firstData = false;
                        }
                        datas.add(mGoods);
                    }
                    // Unlike the other page-view methods, this one sends no total page count, only
                    // the items.
                    handler.onSuccees(datas);

                } catch (JSONException e) {
                    e.printStackTrace();
                    // The error text is the exception's own string, not the localized common error
                    // title the other methods use.
                    handler.onError(e.toString());
                }


            }

            @Override
            protected void onFailure(int statusCode, Header[] headers, ErrorMessage errorMessage) {
                handler.onError(errorMessage.getMessage());
            }
        });
    }

    @Override
    public void getPinPai(final Resources resources, final CommodityGetHandler handler) {
        // The brand list request sends no parameters.
        execute("HALV_BRAND_ALL_LIST", new HashMap<String, Object>() {{

        }}, new CosmosHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Header[] headers, Result result, Page page) {
                ArrayList<ClassfyNew> datas0 = new ArrayList<ClassfyNew>();

                // List 0 holds the brand rows. A missing or empty list is reported through
                // onError.
                Collection<Map<String, Object>> brands = result.getList(0);

                if (brands != null && !brands.isEmpty()) {
                    for (int i = 0; i < brands.toArray().length; i++) {
                        ClassfyNew mClassfyNew = new ClassfyNew();
                        Map<String, Object> row = (Map) brands.toArray()[i];

                        mClassfyNew.id = row.get("id") + "";
                        mClassfyNew.name = row.get("brandName") + "";
                        // The index is parsed from its string form. A missing brandIndex becomes
                        // "null", and parseInt then throws NumberFormatException, which this
                        // method does not catch.
                        mClassfyNew.index = Integer.parseInt(row.get("brandIndex") + "");
                        datas0.add(mClassfyNew);
                    }

                    // hand the brands over in reverse order
                    ArrayList<ClassfyNew> datasNew = new ArrayList<ClassfyNew>();
                    // The loop walks datas0 from its last element down to index 0. For example,
                    // brands [A, B, C] reach the handler as [C, B, A].
                    for (int i = datas0.size() - 1; i >= 0; i--) {
                        datasNew.add(datas0.get(i));
                    }
                    handler.onSuccees(datasNew);

                } else {
                    handler.onError(resources.getString(R.string.common_error_title));
                }
            }

            @Override
            protected void onFailure(int statusCode, Header[] headers, ErrorMessage errorMessage) {
                handler.onError(errorMessage.getMessage());
            }
        });

    }


    @Override
    public void getClassfyListInfo(final Resources resources, final String brandId, final CommodityGetHandler handler) {
        // The site path and language code are fixed, so only the brand id varies between calls.
        execute("SC_BRD_BRAND_GET", new HashMap<String, Object>() {{
            put("brandId", brandId);
            put("sitePath", "_meicheng");
            put("langCode", "zh_CN");
        }}, new CosmosHttpResponseHandler() {
            @Override
            protected void onSuccess(int statusCode, Header[] headers, Result result, Page page) {
                Collection<Map<String, Object>> brands = result.getList();
                if (brands != null && !brands.isEmpty()) {
                    // Only the first row is used, and it is passed on as a raw map without
                    // converting any field.
                    Map<String, Object> row = (Map) brands.toArray()[0];
                    handler.onSuccees(row);
                } else {
                    handler.onError(resources.getString(R.string.common_error_title));
                }
            }

            @Override
            protected void onFailure(int statusCode, Header[] headers, ErrorMessage errorMessage) {
                handler.onError(errorMessage.getMessage());
            }
        });

    }
}
