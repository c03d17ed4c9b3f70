/*
 * Shows a brand page: a header image and remark text fetched by the intent's "id" extra, then a
 * paged product list filtered by a brand query built from the "index" and "name" extras. init asks
 * for the brand info first and starts the page-1 list request only from that request's
 * single-argument success callback, so the progress indicator spans both calls. The list reply and
 * onMore share page and allpage exactly as in the category list: the count comes from the first
 * reply, the footer is enabled when there is more than one page, and pages are appended until page
 * equals allpage.
 */
package com.rl.ui.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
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
import java.util.Map;

public class GoodsListNewAct extends AbsTitleNetFragmentAct implements
		View.OnClickListener, LoadMoreView.OnMoreListener {
	private ImageLoaderHm<View> mImageLoaderHm;
	private ListView listView;
	private GoodsListAdapter mGoodsListAdapter;
	private LoadMoreView mLoadMoreView; // 加载更多视图
	private int page = 1;
	private int allpage;
	private TextView no_goods;
	private ImageView picHead;
	private TextView text;

	@Override
	protected int getContentView() {
		return R.layout.activity_goods_list_new;
	}

	@Override
	protected void initView() {
		picHead = (ImageView) findViewById(R.id.picHead);
		text = (TextView) findViewById(R.id.text);
		listView = (ListView) findViewById(R.id.listView);
		no_goods = (TextView) findViewById(R.id.no_goods);
	}

	@Override
	protected void init(Bundle savedInstanceState) {

		// Besides feeding the adapter, this loader also fills picHead directly.
		mImageLoaderHm = new ImageLoaderHm<View>(this, 100);
		mGoodsListAdapter = new GoodsListAdapter(this, mImageLoaderHm);
		listView.setAdapter(mGoodsListAdapter);
		listView.setOnItemClickListener(mGoodsListAdapter);

		showProgress();
		String id = getIntent().getStringExtra("id");
		Commodity commodity = FACTORY.getCommodity(this);
		commodity.getClassfyListInfo(getResources(), id,
				new Commodity.CommodityGetHandler() {

					@Override
					public void onSuccees(Object obj) {
						// obj is the brand info as a key/value map.
						@SuppressWarnings("unchecked")
						Map<String, Object> list = (Map<String, Object>) obj;
						// String concatenation turns a missing key into the text "null"; any value
						// not starting with "http" is treated as a relative path and prefixed with
						// the store's fixed base address.
						String imageUrl = "" + list.get("logoUrl");
						if (!imageUrl.startsWith("http")) {
							imageUrl = "http://www.store.example/" + imageUrl;
						}
						// When the loader reports false, the placeholder drawable is shown in the
						// header instead.
						if (!mImageLoaderHm.DisplayImage(imageUrl, picHead,
								false)) {
							picHead.setImageResource(R.drawable.pic_bg);
						}

						// As with the logo, a missing remark displays as the text "null".
						String titles = "" + list.get("remark");
						text.setText(titles);
						String name = getIntent().getStringExtra("name");
						String index = getIntent().getStringExtra("index");
						String fqValue = null;
						// The "name" extra must be present, or contains throws. With index "7" and
						// name "Ab'c" the query is "brand:7~~~~Ab'c,Abc", listing the name with
						// and without apostrophes; a name without one gives "brand:7~~~~Abc".
						if (name.contains("'")) {
							fqValue = "brand:" + index + "~~~~" + name + ","
									+ name.replaceAll("'", "");
						} else {
							fqValue = "brand:" + index + "~~~~" + name;
						}
						Commodity commodity = FACTORY
								.getCommodity(GoodsListNewAct.this);
						// Nested so the list query is built only after the brand info has arrived.
						commodity.classfyListNew(getResources(),
								"appProductList", fqValue, "weight", ""
										+ page, new Commodity.CommodityGetHandler() {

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
									public void onSuccees(Object obj,
											Object pageCount) {
										// The progress shown in init is closed here on the data
										// path.
										closeProgress();
										ArrayList<Goods> mList = (ArrayList<Goods>) obj;
										if (mList.size() > 0) {
											mGoodsListAdapter.setData(mList);
											// For example, a count of 4 enables the footer so
											// onMore can fetch pages 2 to 4.
											allpage = (Integer) pageCount;
											if (allpage > 1) {
												mLoadMoreView
														.setMoreAble(true);
											}
											no_goods.setVisibility(View.INVISIBLE);
										} else {
											no_goods.setVisibility(View.VISIBLE);
										}
									}

									@Override
									public void onLoginOut(Object obj) {

									}

									@Override
									public void onSuccees(Object obj,
											Object obj2, Object obj3) {

									}
								});
					}

					@Override
					public void onGet(Commodity.Bean bean) {
						// On every non-data path of the info request the list request never
						// starts, so progress must be closed here.
						closeProgress();
					}

					@Override
					public void onError(String msg) {
						closeProgress();
					}

					@Override
					public void onSuccees(Object obj, Object obj2) {
						closeProgress();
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
		// The footer starts idle with paging disabled, so onMore does nothing until the first list
		// reply reports more than one page.
		mLoadMoreView.setOnMoreListener(this);
		listView.addFooterView(mLoadMoreView, null, false);
		// The footer watches scrolling and is what calls onMore.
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
		// The isloading check prevents overlapping requests while a page is in flight.
		if (mLoadMoreView.getMoreAble() && !mLoadMoreView.isloading()) {
			// 加载更多
			mLoadMoreView.loading();
			page++;
			String name = getIntent().getStringExtra("name");
			String index = getIntent().getStringExtra("index");
			String fqValue = null;
			// The query must match the one sent in init, otherwise later pages would come from a
			// different filter.
			if (name.contains("'")) {
				fqValue = "brand:" + index + "~~~~" + name + ","
						+ name.replaceAll("'", "");
			} else {
				fqValue = "brand:" + index + "~~~~" + name;
			}
			Commodity commodity = FACTORY.getCommodity(this);
			commodity.classfyListNew(getResources(), "appProductList", fqValue,
					"weight", "" + page, new Commodity.CommodityGetHandler() {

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
							// After the last page arrives, paging is switched off and the footer
							// stops asking for more.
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
