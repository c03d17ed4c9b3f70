/*
 * Declares product catalogue calls: category and search listings, home page sections, brands,
 * product detail, add-to-cart and cancelRequest. Every call except cancelRequest takes a Resources
 * object and one CommodityGetHandler. Results come only through that handler's callbacks. Page
 * numbers and limits are passed as Strings.
 */
package com.lormenix.core.share.models;

import android.content.res.Resources;

import java.util.Collection;
import java.util.Map;

public interface Commodity {

    /**
     * Takes no argument, so it cannot name which pending request to stop.
     */
    void cancelRequest();

    /**
     * Any implementer must supply all six callbacks, since none has a default body; the three
     * onSuccees overloads carry one, two or three untyped values.
     */
    public interface CommodityGetHandler {
        void onSuccees(Object o);

        void onSuccees(Object o, Object i);
        void onSuccees(Object o, Object i,Object x);

        void onError(String msg);
        void onLoginOut(Object data);
        /**
         * Delivers a Bean, whose fields group a product's data into one map and several
         * collections of maps.
         */
        void onGet(Bean b);
    }

    /**
     * objectMap holds single values and each list field holds rows as maps; every field starts
     * null, so readers check before iterating.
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

    /**
     * page is a String, so callers convert page numbers to text first.
     */
    void classfyList(Resources rs, String pageName, String fq,
                     String sort, String page, CommodityGetHandler handler);
    //新的接口

    void classfyListNew(Resources rs, String pageName, String fq,
                        String sort, String page, CommodityGetHandler handler);

    //首页tab部分
    void getHomeListAllNew(Resources rs, CommodityGetHandler handler);

    //首页 切换
    void getHomeListOne(Resources rs, CommodityGetHandler handler);
    /**
     * getHomeListOne, Two and Three take only Resources and the handler, so the method chosen
     * alone decides which section is fetched.
     */
    void getHomeListTwo(Resources rs, CommodityGetHandler handler);
    void getHomeListThree(Resources rs, CommodityGetHandler handler);

    //分类及搜索列表
    void searchProductList(Resources rs, String pageName, String key,
                           String page, CommodityGetHandler handler);

    //品牌部分
    void getPinPai(Resources rs, CommodityGetHandler handler);

    //首页信息
    void getHomeTopInfo(Resources rs, String positionName, CommodityGetHandler handler);

    //首页 类目信息
    void getHomeListInfo(Resources rs, String pageLimit, String positionName,
                         CommodityGetHandler handler);

    //查看详情
    void getInfo(Resources rs, String commodityName, CommodityGetHandler handler);

    //商品详情新的
    void GoodInfo(Resources rs, String commodityName, String pageName, String cosmosEntityType, String cosmosEntityName, String sku,
                  CommodityGetHandler handler);

    /**
     * nums is a String here, while Cart.addToCart takes a Double amount.
     */
    void addToCart(Resources rs, String nums, String sku, CommodityGetHandler handler);

    /**
     * catalogName picks the category, while getClassfyNew takes no name at all.
     */
    void getClassfy(Resources rs, String catalogName, CommodityGetHandler handler);

    //新版本获取分类信息
    void getClassfyNew(Resources rs, CommodityGetHandler handler);

    //点击分类获取列表
    void getClassfyListInfo(Resources rs, String brandId,
                            CommodityGetHandler handler);

}
