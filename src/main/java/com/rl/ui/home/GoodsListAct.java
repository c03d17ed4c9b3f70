/*
 * Shows a paged product list for the category whose id arrives in the launching intent's "nameId"
 * extra, titled by its "name" extra. init binds the adapter, shows progress and requests page 1
 * sorted by "weight desc". The reply either fills the adapter and records the page count, or shows
 * no_goods when the list is empty. The footer then calls onMore as the user scrolls, which fetches
 * the next page and appends it until page reaches allpage; page and allpage are the paging state
 * shared by both requests.
 */
package com.rl.ui.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.lormenix.core.share.models.Commodity;
import com.rl.fwimageload.ImageLoaderHm;
import com.rl.lv.R;
import com.rl.model.Goods;
import com.rl.ui.abs.AbsTitleNetFragmentAct;
import com.rl.ui.adpter.GoodsListAdapter;
import com.rl.views.LoadMoreView;

import java.util.ArrayList;

public class GoodsListAct extends AbsTitleNetFragmentAct implements
		View.OnClickListener, LoadMoreView.OnMoreListener {
	private ImageLoaderHm<View> mImageLoaderHm;
	private ListView listView;
	private GoodsListAdapter mGoodsListAdapter;
	private LoadMoreView mLoadMoreView; // 加载更多视图
	/**
	 * One-based page number, sent as a string and only ever incremented.
	 */
	private int page = 1;
	/**
	 * Total page count taken from the first reply; it stays 0 until that reply arrives.
	 */
	private int allpage;
	private TextView no_goods;

	@Override
	protected int getContentView() {
		return R.layout.activity_goods_list;
	}

	@Override
	protected void initView() {
		listView = (ListView) findViewById(R.id.listView);
		no_goods = (TextView) findViewById(R.id.no_goods);
	}

	@Override
	protected void init(Bundle savedInstanceState) {

		// The loader is handed to the adapter for row images and stopped in onDestroy.
		mImageLoaderHm = new ImageLoaderHm<View>(this, 150);
		mGoodsListAdapter = new GoodsListAdapter(this, mImageLoaderHm);
		listView.setAdapter(mGoodsListAdapter);
		// The adapter also handles taps on rows.
		listView.setOnItemClickListener(mGoodsListAdapter);

		showProgress();
		String nameId = getIntent().getStringExtra("nameId");
		Commodity commodity = FACTORY.getCommodity(this);
		commodity.classfyList(getResources(), "productList", nameId,
				"weight desc", "" + page, new Commodity.CommodityGetHandler() {

					@Override
					public void onSuccees(Object obj) {

					}

					@Override
					public void onGet(Commodity.Bean bean) {
						closeProgress();
					}

					@Override
					public void onError(String msg) {
						closeProgress();
					}

					@SuppressWarnings("unchecked")
					@Override
					public void onSuccees(Object obj, Object pageCount) {
						closeProgress();
						ArrayList<Goods> mList = (ArrayList<Goods>) obj;
						if(mList.size()>0){
						mGoodsListAdapter.setData(mList);
						allpage = (Integer) pageCount;
						if (allpage > 1) {
							mLoadMoreView.setMoreAble(true);
						}
						no_goods.setVisibility(View.INVISIBLE);
						}else{
							no_goods.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onLoginOut(Object obj) {

					}

					@Override
					public void onSuccees(Object obj, Object obj2, Object obj3) {

					}
				});
		// 加载更多按钮
		mLoadMoreView = (LoadMoreView) LayoutInflater.from(this).inflate(
				R.layout.list_footer, null);
		// The footer starts idle with paging disabled, so onMore does nothing until the first
		// reply reports more than one page.
		mLoadMoreView.setOnMoreListener(this);
		// Added as a non-selectable footer so it is not treated as a goods row.
		listView.addFooterView(mLoadMoreView, null, false);
		// The footer itself watches scrolling and is what triggers onMore.
		listView.setOnScrollListener(mLoadMoreView);
		mLoadMoreView.end();
		mLoadMoreView.setMoreAble(false);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected int getTitleBarType() {
		return 3;
	}

	@Override
	protected void initTitle() {
		String title = getIntent().getStringExtra("name");
		setTitleText(title);
	}

	@Override
	protected void onDestroy() {
		if (null != mImageLoaderHm) {
			mImageLoaderHm.stop();
		}
		super.onDestroy();
	}

	@Override
	public boolean onMore(AbsListView view) {
		// The isloading check keeps a second request from starting while one is in flight;
		// loading() marks the footer busy until end() is called.
		if (mLoadMoreView.getMoreAble() && !mLoadMoreView.isloading()) {
			// 加载更多
			mLoadMoreView.loading();
			// Incremented before the request, so with allpage 3 the calls fetch pages 2 and then
			// 3.
			page++;
			String nameId = getIntent().getStringExtra("nameId");
			Commodity commodity = FACTORY.getCommodity(this);
			commodity.classfyList(getResources(), "productList", nameId,
					"weight desc", "" + page, new Commodity.CommodityGetHandler() {

						@Override
						public void onSuccees(Object obj) {

						}

						@Override
						public void onGet(Commodity.Bean bean) {

						}

						@Override
						public void onError(String msg) {
							// The footer leaves its loading state and paging ends, as in the
							// order lists.
							mLoadMoreView.end();
							mLoadMoreView.setMoreAble(false);
						}

						@SuppressWarnings("unchecked")
						@Override
						public void onSuccees(Object obj, Object obj2) {
							ArrayList<Goods> mList = (ArrayList<Goods>) obj;
							mGoodsListAdapter.addData(mList);
							mLoadMoreView.end();
							// Once the last page is appended, paging is switched off for good.
							if (allpage == page) {
								mLoadMoreView.setMoreAble(false);
							}
						}

						@Override
						public void onLoginOut(Object obj) {

						}

						@Override
						public void onSuccees(Object obj, Object obj2,
								Object obj3) {

						}
					});
		}
		return false;
	}
}
