/*
 * Shows all of the user's orders, paged through a LoadMoreView footer. initData requests the page
 * held in page and replaces the adapter contents. onMore, reached through the footer's scroll
 * handling, advances page and appends the next batch. A reply shorter than PAGE_LIMIT turns
 * further loading off. Resfresh, the local pay-success broadcast and a RESULT_OK return from
 * OrderListAct.GO_PAY all reset to page 1 and reload. The image loader is shared with the adapter
 * and stopped in onDestroy.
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

public class AllOrderListAct extends AbsTitleNetFragmentAct implements LoadMoreView.OnMoreListener, AllOrderListAdapter.IResfresh
{
    private ListView list;
    private AllOrderListAdapter mOrderListAdapter;
    /**
     * Sent as pageLimit; a reply with fewer rows than this is treated as the last page.
     */
    public static int PAGE_LIMIT = 20;
    private LoadMoreView mLoadMoreView;
    private LocalBroadcastManager paySuccessBroadcastManager;// 支付成功广播
    /**
     * Page numbers start at 1. onMore increments page before each request, and every reset sets it
     * back to 1.
     */
    private int page = 1;
    // 支付成功
    private BroadcastReceiver paySuccessReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(
                Context context,
                Intent intent)
        {
            // This is the same reset as Resfresh: page 1, with the footer idle and disabled until
            // initData sees whether a full page came back.
            page = 1;
            mLoadMoreView.end();
            mLoadMoreView.setMoreAble(false);
            initData();
        }
    };

    @Override
    public void onDestroy()
    {
        try
        {
            // Both cleanups share one try block, and any exception is only logged so
            // super.onDestroy still runs.
            paySuccessBroadcastManager.unregisterReceiver(paySuccessReceiver);
        	if(mImageLoaderHm!=null)
        		mImageLoaderHm.stop();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    protected int getTitleBarType()
    {
        return 3;
    }

    @Override
    protected void initTitle()
    {
        setTitleText("全部订单");
    }

	private ImageLoaderHm<ImageView> mImageLoaderHm;

    @Override
    protected int getContentView()
    {
        return R.layout.activity_order_list;
    }

    @Override
    protected void initView()
    {
    	// The adapter gets this same loader instance, so stopping it in onDestroy affects the
    	// image loads of every row.
    	mImageLoaderHm = new ImageLoaderHm<ImageView>(this, 750);
    	mOrderListAdapter=new AllOrderListAdapter(this,mImageLoaderHm);
    	mOrderListAdapter.setRefreshListener(this);
        list = (ListView) findViewById(R.id.listView);
        list.setAdapter(mOrderListAdapter);
    }

    @Override
    protected void init(Bundle savedInstanceState)
    {
        try
        {
            // Uses the local manager, so only intents sent through LocalBroadcastManager with the
            // pay_success action reach paySuccessReceiver.
            paySuccessBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
            IntentFilter filter = new IntentFilter(getString(R.string.pay_success));
            paySuccessBroadcastManager.registerReceiver(
                    paySuccessReceiver,
                    filter);
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        // The footer view also acts as the list's scroll listener and reports back to onMore
        // through setOnMoreListener.
        mLoadMoreView = (LoadMoreView) LayoutInflater.from(this).inflate(
                R.layout.list_footer,
                null);
        mLoadMoreView.setOnMoreListener(this);
        list.addFooterView(mLoadMoreView);
        list.setOnScrollListener(mLoadMoreView);
        // Loading more starts disabled; initData turns it on only when the first page is full.
        mLoadMoreView.end();
        mLoadMoreView.setMoreAble(false);
        initData();

    }

    @Override
    public boolean onMore(AbsListView view)
    {
        // The guard prevents overlapping requests: scrolling while a load is running, or after the
        // last page, does nothing.
        if (mLoadMoreView.getMoreAble()
                && !mLoadMoreView.isloading())
        {
            mLoadMoreView.loading();
            // page is advanced before the request and is not decremented on error; the error path
            // disables further loading instead.
            page++;
            Order order = FACTORY.getOrder(this);
            // The anonymous HashMap subclass fills itself in an instance initializer and reads
            // page when it is built, so it sends the already incremented value.
            order.alllist(getResources(), new HashMap<String, Object>()
            {
                {
                    put("page", "" + page);
                    put("pageLimit", "" + PAGE_LIMIT);
                }
            }, new Order.alllistHandler()
            {
                @Override
                public void onSuccees(ArrayList<EntityInfo> datas)
                {
                    mLoadMoreView.end();
                    mOrderListAdapter.addDatas(datas);
                    // With PAGE_LIMIT 20, a reply of 20 rows keeps loading enabled, while 13 rows
                    // turns it off.
                    if (datas.size() < PAGE_LIMIT)
                    {
                        mLoadMoreView.setMoreAble(false);
                    } else
                    {
                        mLoadMoreView.setMoreAble(true);
                    }
                }

                @Override
                public void onError(String message)
                {
                    mLoadMoreView.end();
                    mLoadMoreView.setMoreAble(false);
                }
            });
        }
        return false;
    }

    public void initData()
    {
        // page and pageLimit are sent as strings.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("page", "" + page);
        map.put("pageLimit", "" + PAGE_LIMIT);
        showProgress();
        Order order = FACTORY.getOrder(this);
        order.alllist(getResources(), map, new Order.alllistHandler()
        {
            @Override
            public void onSuccees(ArrayList<EntityInfo> datas)
            {
				// setDatas replaces the rows rather than appending them, which is why every reset
				// sets page back to 1 first.
				mOrderListAdapter.setDatas(datas);
				// This branch only turns loading on, and callers turn it off beforehand. With
				// PAGE_LIMIT 20, 19 rows leave the footer off and 20 rows enable it.
				if (datas.size() >= PAGE_LIMIT  )
				{
					mLoadMoreView.setMoreAble(true);
				}
                closeProgress();
            }

            @Override
            public void onError(String message)
            {
                // On error the adapter keeps whatever rows it already had.
                closeProgress();
            }
        });
    }
    @Override
    public void Resfresh()
    {
        // Reached through the adapter, which received this activity via setRefreshListener, and
        // from onActivityResult.
        page = 1;
        mLoadMoreView.end();
        mLoadMoreView.setMoreAble(false);
        initData();
    }
    @Override
    protected void onActivityResult(
            int requestCode,
            int resultCode,
            Intent data)
    {
        super.onActivityResult(
                requestCode,
                resultCode,
                data);
        // Only a RESULT_OK return from a request made with OrderListAct.GO_PAY reloads the list.
        if (requestCode == OrderListAct.GO_PAY && resultCode == RESULT_OK)
        {
            Resfresh();
        }
    }
}
