package com.lormenix.core.share.models;

import android.content.res.Resources;

import java.util.Collection;
import java.util.Map;

/**
 * Contract for product queries. Almost every call reports through CommodityGetHandler.
 */
public interface Commodity {

    /**
     * Gives callers a way to stop a query already issued, for example when its screen goes away.
     */
    void cancelRequest();

    /**
     * All six callbacks must be implemented, even the onSuccees overloads a given call never uses.
     * Which overload fires depends on how many results the call produces.
     */
    public interface CommodityGetHandler {
        void onSuccees(Object o);

        void onSuccees(Object o, Object i);
        void onSuccees(Object o, Object i,Object x);

        void onError(String msg);
        void onLoginOut(Object data);
        /**
         * Takes Commodity.Bean, not Cart.Bean.
         */
        void onGet(Bean b);
    }

    /**
     * Fields start null and stay null until filled. Readers must check each collection before
     * iterating.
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
     * pageno and pagesize are Strings, so callers convert page numbers to text first.
     */
    void classfyList(Resources rs, String classficationid, String pageno,
                     String pagesize, String sortby, CommodityGetHandler pmh);
    //新的接口

    void classfyListNew(Resources rs, String classficationid, String pageno,
                        String pagesize, String sortby, CommodityGetHandler pmh);

    //首页tab部分
    void getHomeListAllNew(Resources rs, CommodityGetHandler pmh);

    //首页 切换
    void getHomeListOne(Resources rs, CommodityGetHandler pmh);
    void getHomeListTwo(Resources rs, CommodityGetHandler pmh);
    void getHomeListThree(Resources rs, CommodityGetHandler pmh);

    //分类及搜索列表
    void searchProductList(Resources rs, String name, String pageno,
                           String pagesize, CommodityGetHandler pmh);

    //品牌部分
    void getPinPai(Resources rs, CommodityGetHandler pmh);

    //首页信息
    void getHomeTopInfo(Resources rs, String id, CommodityGetHandler pmh);

    //首页 类目信息
    void getHomeListInfo(Resources rs, String id, String page,
                         CommodityGetHandler pmh);

    //查看详情
    void getInfo(Resources rs, String productId, CommodityGetHandler pmh);

    //商品详情新的
    void GoodInfo(Resources rs, String productId, String skuId, String typeId, String zhouqi, String dianping,
                  CommodityGetHandler pmh);

    /**
     * num is a String here, while Cart.addToCart takes a Double amount.
     */
    void addToCart(Resources rs, String productId, String num, CommodityGetHandler pmh);

    void getClassfy(Resources rs, String classficationid, CommodityGetHandler pmh);

    //新版本获取分类信息
    void getClassfyNew(Resources rs, CommodityGetHandler pmh);

    //点击分类获取列表
    void getClassfyListInfo(Resources rs, String classficationid,
                            CommodityGetHandler pmh);

}
