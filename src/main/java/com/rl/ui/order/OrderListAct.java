/*
 * Shows one of three filtered order lists, chosen by the "command" intent extra, loading them page
 * by page into an AllOrderListAdapter. listOrders fetches the current page and replaces the
 * adapter data. onMore is triggered through the LoadMoreView footer; it advances the shared page
 * counter and appends the next page. The footer's moreAble flag links the two: a full page of
 * PAGE_LIMIT rows enables it, while a short page or an error disables it. A local pay-success
 * broadcast, the adapter's refresh callback and a successful GO_PAY result each reset to page 1
 * and reload.
 */
package com.rl.ui.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.lormenix.core.share.models.Order;
import com.rl.fwimageload.ImageLoaderHm;
import com.rl.lv.R;
import com.rl.model.EntityInfo;
import com.rl.ui.abs.AbsTitleNetFragmentAct;
import com.rl.ui.adpter.AllOrderListAdapter;
import com.rl.views.LoadMoreView;

import java.util.ArrayList;
import java.util.HashMap;

public class OrderListAct extends AbsTitleNetFragmentAct implements LoadMoreView.OnMoreListener,
        AllOrderListAdapter.IResfresh {

    /**
     * Intent extra whose value "1", "2" or "3" picks both the title and which Order list call is
     * made; any other value sets no title and sends no request.
     */
    public static final String EXTRA_KEY_COMMAND = "command";
    private AllOrderListAdapter mOrderListAdapter;
    private ImageLoaderHm<ImageView> mImageLoaderHm;
    private LoadMoreView mLoadMoreView;
    /**
     * Copy of the command extra, read in init and checked on every load.
     */
    private String type;

    private ListView list;

    private LocalBroadcastManager paySuccessBroadcastManager;

    /**
     * Registered in init for the action named by R.string.pay_success and unregistered in
     * onDestroy. Resetting page and disabling the footer first means the reload replaces the list
     * from page 1, and onMore does nothing until the new first page re-enables the footer.
     */
    private BroadcastReceiver paySuccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            page = 1;
            mLoadMoreView.end();
            mLoadMoreView.setMoreAble(false);
            listOrders();
        }
    };

    @Override
    public void onDestroy() {
        // Both steps share one try, so a failure during teardown is only logged and
        // super.onDestroy still runs.
        try {
            paySuccessBroadcastManager.unregisterReceiver(paySuccessReceiver);
            if (mImageLoaderHm != null)
                mImageLoaderHm.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    protected int getTitleBarType() {
        return 3;
    }

    @Override
    protected void initTitle() {
        // Reads the extra directly instead of the type field, so the title does not depend on init
        // having run.
        String type = getIntent().getStringExtra(EXTRA_KEY_COMMAND);
        if ("1".equals(type)) {
            setTitleText("待付款");
        } else if ("2".equals(type)) {
            setTitleText("待发货");
        } else if ("3".equals(type)) {
            setTitleText("待收货");
        }

    }

    @Override
    protected int getContentView() {
        return R.layout.activity_order_list;
    }

    @Override
    protected void initView() {
        // Created here and handed to the adapter; onDestroy stops it.
        mImageLoaderHm = new ImageLoaderHm<ImageView>(this, 750);
        mOrderListAdapter = new AllOrderListAdapter(this, mImageLoaderHm);
        // Lets the adapter call Resfresh to reload from page 1.
        mOrderListAdapter.setRefreshListener(this);
        list = (ListView) findViewById(R.id.listView);
        list.setAdapter(mOrderListAdapter);
    }

    /**
     * 1-based page number sent to the server, shared by listOrders, onMore and every reset path.
     */
    private int page = 1;

    // 默认每页个数
    private int PAGE_LIMIT = 20;

    @Override
    protected void init(Bundle savedInstanceState) {

        try {
            // Registration errors are only logged; init still builds the footer and loads the
            // first page.
            paySuccessBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
            IntentFilter filter = new IntentFilter(getString(R.string.pay_success));
            paySuccessBroadcastManager.registerReceiver(paySuccessReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        type = this.getIntent().getStringExtra(EXTRA_KEY_COMMAND);

        // The footer is both the list's scroll listener and the source of onMore calls through
        // setOnMoreListener.
        mLoadMoreView = (LoadMoreView) LayoutInflater.from(this).inflate(R.layout.list_footer, null);
        mLoadMoreView.setOnMoreListener(this);
        list.addFooterView(mLoadMoreView);
        list.setOnScrollListener(mLoadMoreView);
        // Starts idle and not loadable, so scrolling cannot request page 2 before page 1 has
        // returned.
        mLoadMoreView.end();
        mLoadMoreView.setMoreAble(false);
        listOrders();
    }

    /**
     * Loads the current page and replaces the adapter contents with setDatas. Every caller
     * disables the footer first, so the footer stays disabled unless the page comes back full. For
     * example, with PAGE_LIMIT 20, a result of 20 rows enables the footer, while 12 rows leaves it
     * disabled.
     */
    public void listOrders() {
        final HashMap<String, Object> map = new HashMap<String, Object>();
        // Progress is shown before the type check; each branch's success and error callbacks close
        // it.
        showProgress("加载中");
        Order order = FACTORY.getOrder(this);
        if ("1".equals(type)) {
            // Values go out as strings, e.g. page 1 becomes "1" and the limit "20".
            map.put("page", page + "");
            map.put("pageLimit", PAGE_LIMIT + "");
            order.listOrders(getResources(), map, new Order.ListOrderHandler() {
                @Override
                public void onSuccees(ArrayList<EntityInfo> eilist) {
                    mOrderListAdapter.setDatas(eilist);
                    if (eilist.size() >= PAGE_LIMIT)
                        mLoadMoreView.setMoreAble(true);
                    closeProgress();
                }

                @Override
                public void onError(String message) {
                    // On error the adapter keeps its previous rows and the footer stays disabled.
                    closeProgress();
                }
            });
        } else if ("2".equals(type)) {
            map.put("page", page + "");
            map.put("pageLimit", PAGE_LIMIT + "");
            order.listOrderSend(getResources(), map, new Order.ListOrderSendHandler() {
                @Override
                public void onSuccees(ArrayList<EntityInfo> eilist) {
                    mOrderListAdapter.setDatas(eilist);
                    if (eilist.size() >= PAGE_LIMIT)
                        mLoadMoreView.setMoreAble(true);
                    closeProgress();
                }

                @Override
                public void onError(String message) {
                    closeProgress();
                }
            });
        } else if ("3".equals(type)) {
            map.put("page", page + "");
            map.put("pageLimit", PAGE_LIMIT + "");
            order.listOrderRecive(getResources(), map, new Order.ListOrderReciveHandler() {
                @Override
                public void onSuccees(ArrayList<EntityInfo> eilist) {
                    mOrderListAdapter.setDatas(eilist);
                    if (eilist.size() >= PAGE_LIMIT)
                        mLoadMoreView.setMoreAble(true);
                    closeProgress();
                }

                @Override
                public void onError(String message) {
                    closeProgress();
                }
            });
        }
    }

    @Override
    public boolean onMore(AbsListView view) {
        if ("1".equals(type)) {
            if (mLoadMoreView.getMoreAble() && !mLoadMoreView.isloading()) {
                // loading() marks the footer busy before the request, so isloading blocks re-entry
                // until end() runs in either callback.
                mLoadMoreView.loading();
                // page is advanced before the request and read by the map initializer, so after
                // page 1 this asks for "2".
                page++;
                Order order = FACTORY.getOrder(this);
                // Anonymous HashMap subclass filled in its instance initializer with the same keys
                // as listOrders.
                order.listOrders(getResources(), new HashMap<String, Object>() {
                    {
                        put("page", page + "");
                        put("pageLimit", PAGE_LIMIT + "");
                    }
                }, new Order.ListOrderHandler() {

                    @Override
                    public void onSuccees(ArrayList<EntityInfo> eilist) {
                        mLoadMoreView.end();

                        // Appends rather than replaces. For example, page 2 returning 7 rows
                        // (below 20) disables the footer, while 20 rows keeps it enabled for page
                        // 3.
                        mOrderListAdapter.addDatas(eilist);
                        if (eilist.size() < PAGE_LIMIT)
                            mLoadMoreView.setMoreAble(false);
                        else
                            mLoadMoreView.setMoreAble(true);
                    }

                    @Override
                    public void onError(String message) {
                        // A failure stops further paging; page keeps the value just requested
                        // until a reset sets it back to 1.
                        mLoadMoreView.end();
                        mLoadMoreView.setMoreAble(false);
                    }
                });
            }
        } else if ("2".equals(type)) {
            if (mLoadMoreView.getMoreAble() && !mLoadMoreView.isloading()) {
                mLoadMoreView.loading();
                page++;
                Order order = FACTORY.getOrder(this);
                order.listOrderSend(getResources(), new HashMap<String, Object>() {
                    {
                        put("page", page + "");
                        put("pageLimit", PAGE_LIMIT + "");
                    }
                }, new Order.ListOrderSendHandler() {

                    @Override
                    public void onSuccees(ArrayList<EntityInfo> eilist) {
                        mLoadMoreView.end();

                        mOrderListAdapter.addDatas(eilist);
                        if (eilist.size() < PAGE_LIMIT)
                            mLoadMoreView.setMoreAble(false);
                        else
                            mLoadMoreView.setMoreAble(true);
                    }

                    @Override
                    public void onError(String message) {
                        mLoadMoreView.end();
                        mLoadMoreView.setMoreAble(false);
                    }
                });
            }
        } else if ("3".equals(type)) {
            if (mLoadMoreView.getMoreAble() && !mLoadMoreView.isloading()) {
                mLoadMoreView.loading();
                page++;
                Order order = FACTORY.getOrder(this);
                order.listOrderRecive(getResources(), new HashMap<String, Object>() {
                    {
                        put("page", page + "");
                        put("pageLimit", PAGE_LIMIT + "");
                    }
                }, new Order.ListOrderReciveHandler() {

                    @Override
                    public void onSuccees(ArrayList<EntityInfo> eilist) {
                        mLoadMoreView.end();

                        mOrderListAdapter.addDatas(eilist);
                        if (eilist.size() < PAGE_LIMIT)
                            mLoadMoreView.setMoreAble(false);
                        else
                            mLoadMoreView.setMoreAble(true);
                    }

                    @Override
                    public void onError(String message) {
                        mLoadMoreView.end();
                        mLoadMoreView.setMoreAble(false);
                    }
                });
            }
        }
        return true;
    }

    @Override
    public void Resfresh() {
        page = 1;
        mLoadMoreView.end();
        mLoadMoreView.setMoreAble(false);
        listOrders();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for request code GO_PAY triggers a reload; other results are left to the
        // superclass.
        if (requestCode == GO_PAY && resultCode == RESULT_OK) {
            Resfresh();
        }
    }

    /**
     * Request code compared against in onActivityResult.
     */
    public static final int GO_PAY = 666;


}
