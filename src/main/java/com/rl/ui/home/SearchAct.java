/*
 * Runs a paged product search. Pressing the keyboard's search action sends page 1 and replaces the
 * results. The footer LoadMoreView, which is also the list's scroll listener, calls onMore to
 * fetch and append the following pages. page and allpage are shared between the two paths: a new
 * search resets page to 1 and stores the total page count, and each load-more raises page until it
 * reaches allpage.
 */
package com.rl.ui.home;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormenix.core.share.models.Commodity;
import com.rl.fwimageload.ImageLoaderHm;
import com.rl.lv.R;
import com.rl.model.Goods;
import com.rl.tools.ToastManager;
import com.rl.ui.abs.AbsNetFragmentAct;
import com.rl.ui.adpter.SearchAdapter;
import com.rl.views.LoadMoreView;

import java.util.ArrayList;

public class SearchAct extends AbsNetFragmentAct implements View.OnClickListener, LoadMoreView.OnMoreListener {

    private EditText content;
    private ListView listView;
    private ImageLoaderHm<View> mImageLoaderHm;
    private SearchAdapter mSearchAdapter;
    private RelativeLayout progress;
    private LoadMoreView mLoadMoreView;
    /**
     * The page most recently requested, starting at 1.
     */
    private int page = 1;
    /**
     * Total page count from the latest first-page response. Paging turns off when page reaches it.
     */
    private int allpage;

    @Override
    protected int getContentView() {
        return R.layout.activity_search;
    }

    @Override
    protected void initView() {
        listView = (ListView) findViewById(R.id.listView);
        content = (EditText) findViewById(R.id.searchContent);
        progress = (RelativeLayout) findViewById(R.id.progress);
        findViewById(R.id.cancel).setOnClickListener(this);
        content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is handled. It hides the soft keyboard before reading the
                // query.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager)
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus()
                                    .getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    String searchCon = content.getText().toString().trim();
                    // A query that is empty after trimming shows a fixed toast and sends no
                    // request.
                    if (!"".equals(searchCon)) {
                        progress.setVisibility(View.VISIBLE);
                        // A new search always restarts at page 1 and discards earlier paging.
                        page = 1;

                        Commodity commodity = FACTORY.getCommodity(SearchAct.this);
                        commodity.searchProductList(getResources(), "productList", searchCon, "" + page, new Commodity.CommodityGetHandler() {
                            @Override
                            public void onGet(Commodity.Bean commodityBean) {

                            }

                            @Override
                            public void onSuccees(Object data) {

                            }

                            @Override
                            public void onSuccees(Object data, Object pageCount) {
                                ArrayList<Goods> datas = (ArrayList<Goods>) data;
                                listView.setAdapter(mSearchAdapter);
                                mSearchAdapter.setData(datas);
                                progress.setVisibility(View.INVISIBLE);
                                // pageCount is cast to Integer. Load-more is enabled only when
                                // there is more than one page; with a count of 1, the footer stays
                                // inactive.
                                allpage = (Integer) pageCount;
                                mLoadMoreView.setMoreAble(allpage > 1);
                            }

                            @Override
                            public void onError(String msg) {
                                progress.setVisibility(View.INVISIBLE);
                                // Hides the spinner and shows the error message. The previous
                                // results stay in the list.
                                ToastManager.getInstance(SearchAct.this).showText(msg);
                            }

                            @Override
                            public void onLoginOut(Object data) {

                            }

                            @Override
                            public void onSuccees(Object data, Object pageCount, Object extra) {

                            }
                        });
                    } else {
                        ToastManager.getInstance(SearchAct.this).showText("输入不能为空");
                    }
                    // Returning true consumes the search action, and other actions are passed on
                    // with false.
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        mImageLoaderHm = new ImageLoaderHm<>(this, 750);
        mSearchAdapter = new SearchAdapter(this, mImageLoaderHm);
        listView.setAdapter(mSearchAdapter);
        listView.setOnItemClickListener(mSearchAdapter);
        mLoadMoreView = (LoadMoreView) LayoutInflater.from(this)
                .inflate(R.layout.list_footer, null);
        mLoadMoreView.setOnMoreListener(this);
        // The footer is not selectable. Registering it as the scroll listener is what lets
        // reaching the list end call onMore.
        listView.addFooterView(mLoadMoreView, null, false);
        listView.setOnScrollListener(mLoadMoreView);
        // The footer starts idle with paging off, so scrolling does nothing until a search reports
        // more than one page.
        mLoadMoreView.end();
        mLoadMoreView.setMoreAble(false);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.cancel) {
            finish();
        }
    }

    @Override
    public boolean onMore(AbsListView view) {
        // More is requested only when paging is enabled and no load is running. loading() marks
        // the footer busy, and end() clears it once the page arrives or fails.
        if (mLoadMoreView.getMoreAble() && !mLoadMoreView.isloading()) {
            mLoadMoreView.loading();
            // page is raised before the request. The query is read again from the edit box, so
            // text edited without a new search is what the next page uses.
            page++;
            Commodity commodity = FACTORY.getCommodity(this);
            commodity.searchProductList(getResources(), "productList", content.getText().toString().trim(), "" + page, new Commodity.CommodityGetHandler() {
                @Override
                public void onGet(Commodity.Bean commodityBean) {

                }

                @Override
                public void onSuccees(Object data) {

                }

                @Override
                public void onSuccees(Object data, Object pageCount) {
                    ArrayList<Goods> datas = (ArrayList<Goods>) data;
                    // New results are appended after the ones already shown.
                    mSearchAdapter.addData(datas);
                    mLoadMoreView.end();
                    // With allpage 3, the first search loads page 1, and two load-mores bring page
                    // to 2 and then 3. That equals allpage, so paging turns off.
                    if (allpage == page) {
                        mLoadMoreView.setMoreAble(false);
                    }
                }

                @Override
                public void onError(String msg) {
                    // Paging ends until the next search, as in the order lists.
                    mLoadMoreView.end();
                    // page keeps its raised value, but no more loads can start until a new search
                    // resets it to 1.
                    mLoadMoreView.setMoreAble(false);
                }

                @Override
                public void onLoginOut(Object data) {

                }

                @Override
                public void onSuccees(Object data, Object pageCount, Object extra) {

                }
            });
        }
        // Always returns false, whether or not a load was started.
        return false;
    }

    @Override
    protected void onDestroy() {
        // Stops the image loader before the activity goes away.
        if (mImageLoaderHm != null) {

            mImageLoaderHm.stop();
        }
        super.onDestroy();
    }
}
