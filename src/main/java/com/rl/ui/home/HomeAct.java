/*
 * Shows the home screen: a refreshable goods list whose header holds a banner ViewPager that
 * advances by itself. Loading starts with a banner request. On success it builds one page per
 * advertisement, then chains getOne, getTwo, getThree and getFour, each appending goods to
 * datasAll; only getFour hands the combined list to the adapter. Pull-to-refresh clears the data
 * and runs the same chain, and the refreshing flag makes sure the list's refresh header is closed
 * once, as ok or failed. Auto-advance is a single delayed message 0 on mHandler that handleMessage
 * turns and then reschedules; touches, swipes, onPause and onDestroy cancel it.
 */
package com.rl.ui.home;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.lormenix.core.share.models.Commodity;
import com.rl.fwimageload.ImageLoaderHm;
import com.rl.lv.R;
import com.rl.model.Advertisement;
import com.rl.model.Goods;
import com.rl.ui.abs.AbsNetFragmentAct;
import com.rl.ui.adpter.NewTodayAdapter;
import com.rl.ui.adpter.ViewPagerAdpter;
import com.rl.views.PageIndicatorView;
import com.rl.views.RefreshList;

import java.util.ArrayList;

public class HomeAct extends AbsNetFragmentAct implements Handler.Callback, RefreshList.IRefreshListViewListener, View.OnClickListener {
    private ViewPager mViewPager;
    private PageIndicatorView mPageIndicatorView;
    /**
     * Passing this as the Callback routes every message to handleMessage. The handler is bound to
     * the looper of the thread that builds the activity.
     */
    private Handler mHandler = new Handler(this);
    private RefreshList mListView;
    private NewTodayAdapter mNewTodayAdapter;
    private ViewPagerAdpter mViewPagerAdpter;
    private ImageLoaderHm<View> mImageLoaderHm;
    /**
     * Collects goods from the four list requests in call order. It is cleared only by onRefresh.
     */
    private ArrayList<Goods> datasAll = new ArrayList<Goods>();
    /**
     * True only while a pull-to-refresh is running. Whichever callback first ends or fails the
     * chain resets it, so refreshOk or refreshFail runs once per refresh and never for the first
     * load.
     */
    boolean refreshing = false;

    /**
     * Advances the banner by one page and schedules the next tick, so ticks keep coming while the
     * pager has two or more pages.
     */
    @Override
    public boolean handleMessage(Message msg) {
        PagerAdapter adapter = mViewPager.getAdapter();
        if (adapter != null && adapter.getCount() >= 2) {
            int count = adapter.getCount();
            int current = mViewPager.getCurrentItem();
            // Wraps past the last page; with count 3 and current 2, ++current gives 3, which
            // equals count, so the pager goes back to page 0.
            current = (++current == count) ? 0 : current;
            mViewPager.setCurrentItem(current, true);
            nextScroll();
            return false;
        }

        // With no adapter or fewer than two pages, no new tick is scheduled, and auto-advance
        // stays stopped until nextScroll is called again.
        return true;

    }

    @Override
    protected int getContentView() {
        return R.layout.activity_home;
    }

    @Override
    protected void initView() {
        // The banner header is inflated without a parent and attached to the list as a header
        // view, so it scrolls away with the list rows.
        View layoutHead = getLayoutInflater().inflate(R.layout.home_head, null);
        mViewPager = (ViewPager) layoutHead.findViewById(R.id.viewPager);
        mPageIndicatorView = (PageIndicatorView) layoutHead.findViewById(R.id.pageIndicatorView);
        mListView = (RefreshList) findViewById(R.id.listNewToday);
        mListView.addHeaderView(layoutHead);
        findViewById(R.id.search).setOnClickListener(this);
        findViewById(R.id.classfy).setOnClickListener(this);
        // A finger held on the banner cancels the pending tick. Any other action, such as up or
        // cancel, restarts the 2000 ms countdown.
        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch ( View v, MotionEvent event ) {
                if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                    stopScroll();
                } else{
                    nextScroll();
                }
                // Returning false leaves the event to the ViewPager, so swiping still works.
                return false;
            }
        });

    }

    /**
     * Appends in order and does not remove duplicates. A null list throws NullPointerException on
     * size().
     */
    public void addDatas(ArrayList<Goods> allDatas){
        for (int i = 0; i < allDatas.size(); i++) {
            datasAll.add(allDatas.get(i));
        }
    }

    public void clearDatas(){
        datasAll.clear();
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        mImageLoaderHm = new ImageLoaderHm<>(this, 750);
        // The progress indicator opened here is closed in every callback of the banner request, on
        // success and on failure.
        showProgress();
        Commodity commodity = FACTORY.getCommodity(this);
        // On the first load the goods lists are requested only from the banner success callback.
        // If the banner request fails, no goods are loaded.
        commodity.getHomeTopInfo(getResources(), "app_banner", new Commodity.CommodityGetHandler() {
            @Override
            public void onGet(Commodity.Bean commodityBean) {
                closeProgress();
            }


            @Override
            public void onSuccees(Object data, Object o2) {
                closeProgress();
            }

            @Override
            public void onSuccees(Object data) {
                // The first data argument is cast without a check and is expected to be a list of
                // Advertisement.
                ArrayList<Advertisement> datasTop = (ArrayList<Advertisement>) data;
                ArrayList<View> imageList = new ArrayList<View>();
                LayoutInflater inflater = HomeAct.this.getLayoutInflater();
                for (int i = 0; i < datasTop.size(); i++) {
                    View layout = inflater.inflate(R.layout.list_item_home_page, null);
                    ImageView mImg = (ImageView) layout.findViewById(R.id.page);
                    String url = datasTop.get(i).imagPath;
                    // A relative image path gets a fixed site base put in front of it. Paths that
                    // already start with http are used as they are.
                    if (!url.startsWith("http")) {
                        url = "http://www.shop.example/" + url;
                    }
                    // When DisplayImage returns false, the page shows the pic_bg placeholder
                    // instead.
                    if (!mImageLoaderHm.DisplayImage(url, mImg, false)) {
                        mImg.setImageResource(R.drawable.pic_bg);
                    }
                    // The advertisement stored as the tag is what the click handler reads back, so
                    // one shared listener body works for every page.
                    layout.setTag(datasTop.get(i));
                    layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Advertisement advertisement = (Advertisement) v.getTag();
                            String url =  advertisement.url ;
                            // A link without the ".html?sku=" marker opens as a plain page in
                            // InfoAct.
                            int skuIndex = url.indexOf(".html?sku=");
                            if (skuIndex==-1) {
                                Intent i = new Intent();
                                i.setClass(HomeAct.this,InfoAct.class);
                                i.putExtra("url",url);
                                startActivity(i);

                            }else{
                                // The offset 10 is the length of ".html?sku=", so the sku is
                                // everything after the marker. For "x/product~shoe.html?sku=42"
                                // the sku is "42".
                                String sku = url.substring(skuIndex+10,url.length());
                                int commodityEntityIndex = url.indexOf("product~");
                                // The offset 8 is the length of "product~". The entity name lies
                                // between that prefix and the sku marker, which is "shoe" in the
                                // example above.
                                String commodityEntityName = url.substring(commodityEntityIndex+8,skuIndex);
                                Intent i = new Intent();
                                i.setClass(HomeAct.this, GoodsInfoAct.class);
                                i.putExtra("commodityEntityName",commodityEntityName);
                                i.putExtra("sku",sku);
                                startActivity(i);
                            }
                        }
                    });
                    imageList.add(layout);
                }


                // Indicator count, adapter and page listener are set together so the indicator
                // dots match the pages.
                mPageIndicatorView.setCount(imageList.size());
                mViewPagerAdpter = new ViewPagerAdpter(imageList, HomeAct.this);
                mViewPager.setAdapter(mViewPagerAdpter);
                mViewPager.setOnPageChangeListener(new MyOnPageChangeListenerOne());
                // Starts auto-advance only once pages exist. handleMessage would stop it if fewer
                // than two were built.
                nextScroll();
                closeProgress();
                getOne();
            }

            @Override
            public void onError(String msg) {
                closeProgress();
            }

            @Override
            public void onLoginOut(Object data) {
                closeProgress();
            }

            @Override
            public void onSuccees(Object data, Object pageCount, Object extra) {
                closeProgress();
            }
        });
        // The adapter also acts as the row click handler, and this activity receives
        // pull-to-refresh through onRefresh.
        mNewTodayAdapter = new NewTodayAdapter(this,mImageLoaderHm);
        mListView.setAdapter(mNewTodayAdapter);
        mListView.setOnItemClickListener(mNewTodayAdapter);
        mListView.setRefreshListListener(this);
    }

    /**
     * Removing the pending message first keeps at most one tick queued, so each call restarts the
     * full 2000 ms wait.
     */
    private void nextScroll () {
        mHandler.removeMessages(0);
        mHandler.sendEmptyMessageDelayed(0, 2000);
    }

    private void stopScroll() {
        mHandler.removeMessages(0);
    }

    @Override
    protected void onDestroy() {
        if (mImageLoaderHm != null) {
            mImageLoaderHm.stop();
        }

        // Cancelling the tick stops handleMessage from moving the pager after the activity is
        // destroyed.
        stopScroll();

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Auto-advance resumes when the screen comes back, after onPause cancelled it.
        nextScroll();
        super.onResume();
    }

    @Override
    protected void onPause() {
        stopScroll();
        super.onPause();
    }

    @Override
    public void onRefresh() {
        // The flag is set before the requests so their callbacks know to close the refresh header.
        refreshing = true;
        clearDatas();
        // The list is emptied at once, and new rows appear only after all four list requests
        // succeed.
        mNewTodayAdapter.clear();
        mNewTodayAdapter.notifyDataSetChanged();
        Commodity commodity = FACTORY.getCommodity(this);
        // Repeats the first-load banner request without the progress indicator. Page building
        // matches init, and the banner pages and adapter are replaced.
        commodity.getHomeTopInfo(getResources(), "app_banner", new Commodity.CommodityGetHandler() {
            @Override
            public void onGet(Commodity.Bean commodityBean) {

            }


            @Override
            public void onSuccees(Object data, Object o2) {
            }

            @Override
            public void onSuccees(Object data) {
                ArrayList<Advertisement> datasTop = (ArrayList<Advertisement>) data;
                ArrayList<View> imageList = new ArrayList<View>();
                LayoutInflater inflater = HomeAct.this.getLayoutInflater();
                for (int i = 0; i < datasTop.size(); i++) {
                    View layout = inflater.inflate(R.layout.list_item_home_page, null);
                    ImageView mImg = (ImageView) layout.findViewById(R.id.page);
                    String url = datasTop.get(i).imagPath;
                    if (!url.startsWith("http")) {
                        url = "http://www.shop.example/" + url;
                    }
                    if (!mImageLoaderHm.DisplayImage(url, mImg, false)) {
                        mImg.setImageResource(R.drawable.pic_bg);
                    }
                    layout.setTag(datasTop.get(i));
                    layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Advertisement advertisement = (Advertisement) v.getTag();
                            String url =  advertisement.url ;
                            int skuIndex = url.indexOf(".html?sku=");
                            if (skuIndex==-1) {
                                Intent i = new Intent();
                                i.setClass(HomeAct.this,InfoAct.class);
                                i.putExtra("url",url);
                                startActivity(i);

                            }else{
                                String sku = url.substring(skuIndex+10,url.length());
                                int commodityEntityIndex = url.indexOf("product~");
                                String commodityEntityName = url.substring(commodityEntityIndex+8,skuIndex);
                                Intent i = new Intent();
                                i.setClass(HomeAct.this, GoodsInfoAct.class);
                                i.putExtra("commodityEntityName",commodityEntityName);
                                i.putExtra("sku",sku);
                                startActivity(i);
                            }
                        }
                    });
                    imageList.add(layout);
                }


                mPageIndicatorView.setCount(imageList.size());
                mViewPagerAdpter = new ViewPagerAdpter(imageList, HomeAct.this);
                mViewPager.setAdapter(mViewPagerAdpter);
                mViewPager.setOnPageChangeListener(new MyOnPageChangeListenerOne());
                nextScroll();
                getOne();
            }


            @Override
            public void onError(String msg) {
                // A banner failure ends the refresh as failed. The goods chain is then not
                // started.
                if(refreshing==true){
                    refreshing = false;
                    resfreshFail();
                }
            }

            @Override
            public void onLoginOut(Object data) {

            }

            @Override
            public void onSuccees(Object data, Object pageCount, Object extra) {

            }
        });
    }

    /**
     * Marks the refresh as done, then waits 500 ms off the UI thread. stopRefresh runs in
     * onPostExecute on the UI thread, so the result stays visible briefly before the header
     * closes.
     */
    public void resfreshOk() {
        mListView.refreshOk();
        // stop the refresh header after a short delay
        new AsyncTask<Void, Void, Void>() {
            protected Void doInBackground(Void... params) {

                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {

                mListView.stopRefresh();
            }
        }.execute();
    }

    /**
     * Same delayed close as resfreshOk, but it shows the failed state first.
     */
    public void resfreshFail() {
        mListView.refreshFail();
        // stop the refresh header after a short delay
        new AsyncTask<Void, Void, Void>() {
            protected Void doInBackground(Void... params) {

                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {

                mListView.stopRefresh();
            }
        }.execute();
    }

    @Override
    public void onClick(View view) {
        // The search and category buttons each open their own screen. Other clicks are ignored.
        if(view.getId() == R.id.search){
            Intent i = new Intent(this,SearchAct.class);
            startActivity(i);
        }else if(view.getId() ==  R.id.classfy){
            Intent i = new Intent(this,ClassfyNewAct.class);
            startActivity(i);
        }
    }

    /**
     * Keeps the indicator in step with the pager and ties auto-advance to the pager's scroll
     * state.
     */
    public class MyOnPageChangeListenerOne implements ViewPager.OnPageChangeListener {
        public void onPageSelected(int position) {
            mPageIndicatorView.setPosition(position);
        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {
            Log.i("byron", state + "");
            // Dragging or settling cancels the tick. Returning to idle restarts the 2000 ms
            // countdown, so the wait is counted from when a page comes to rest, both after a swipe
            // and after an automatic move.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                nextScroll();
            } else {
                stopScroll();
            }
        }
    }

    /**
     * First link of the sequential chain. Each success appends its goods and starts the next
     * request, so datasAll ends up ordered as list one, two, three, then the newest list.
     */
    public void getOne() {
        Commodity commodity = FACTORY.getCommodity(this);
        commodity.getHomeListOne(getResources(), new Commodity.CommodityGetHandler() {
            @Override
            public void onGet(Commodity.Bean commodityBean) {

            }

            @Override
            public void onSuccees(Object data) {
                ArrayList<Goods> datas = (ArrayList<Goods>) data;
                addDatas(datas);
                getTwo();
            }

            @Override
            public void onError(String msg) {
                // Any failure stops the chain, and the remaining lists are not requested. During a
                // refresh the header closes as failed; on the first load nothing is shown.
                if(refreshing==true){
                    refreshing = false;
                    resfreshFail();
                }
            }

            @Override
            public void onSuccees(Object data, Object pageCount, Object extra) {

            }

            @Override
            public void onLoginOut(Object data) {

            }

            @Override
            public void onSuccees(Object data, Object o2) {

            }
        });
    }

    public void getTwo() {
        Commodity commodity = FACTORY.getCommodity(this);
        commodity.getHomeListTwo(getResources(), new Commodity.CommodityGetHandler() {
            @Override
            public void onGet(Commodity.Bean commodityBean) {

            }

            @Override
            public void onSuccees(Object data) {
                ArrayList<Goods> datas = (ArrayList<Goods>) data;
                addDatas(datas);
                // Continues the chain only after list two has been appended.
                getThree();
            }

            @Override
            public void onError(String msg) {
                if(refreshing==true){
                    refreshing = false;
                    resfreshFail();
                }
            }

            @Override
            public void onSuccees(Object data, Object pageCount, Object extra) {

            }

            @Override
            public void onLoginOut(Object data) {

            }

            @Override
            public void onSuccees(Object data, Object o2) {

            }
        });
    }

    public void getThree() {
        Commodity commodity = FACTORY.getCommodity(this);
        commodity.getHomeListThree(getResources(), new Commodity.CommodityGetHandler() {
            @Override
            public void onGet(Commodity.Bean commodityBean) {

            }

            @Override
            public void onSuccees(Object data) {
                ArrayList<Goods> datas = (ArrayList<Goods>) data;
                addDatas(datas);
                // Continues the chain only after list three has been appended.
                getFour();
            }

            @Override
            public void onError(String msg) {
                if(refreshing==true){
                    refreshing = false;
                    resfreshFail();
                }
            }

            @Override
            public void onSuccees(Object data, Object pageCount, Object extra) {

            }

            @Override
            public void onLoginOut(Object data) {

            }

            @Override
            public void onSuccees(Object data, Object o2) {

            }
        });
    }

    /**
     * Last link of the chain. Only this link updates the adapter, so partial results are never
     * shown.
     */
    public void getFour() {
        Commodity commodity = FACTORY.getCommodity(this);
        commodity.getHomeListAllNew(getResources(), new Commodity.CommodityGetHandler() {
            @Override
            public void onGet(Commodity.Bean commodityBean) {

            }

            @Override
            public void onSuccees(Object data) {
                ArrayList<Goods> datas = (ArrayList<Goods>) data;
                addDatas(datas);
                // Hands over the whole accumulated list, made up of all four responses in order.
                mNewTodayAdapter.setData(datasAll);
                // A successful refresh ends here, and only when the whole chain has succeeded.
                if(refreshing==true){
                    refreshing = false;
                    resfreshOk();
                }
            }

            @Override
            public void onError(String msg) {
                if(refreshing==true){
                    refreshing = false;
                    resfreshFail();
                }
            }

            @Override
            public void onSuccees(Object data, Object pageCount, Object extra) {

            }

            @Override
            public void onLoginOut(Object data) {

            }

            @Override
            public void onSuccees(Object data, Object o2) {

            }
        });
    }
}
