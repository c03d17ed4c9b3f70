/*
 * Shows a two-pane category browser: a list of top-level categories beside a GridView of
 * sub-categories, with a search box that opens SearchAct. init wires the grid adapter first, then
 * hands the grid, its adapter and the progress view to AllClassfyAdapter for the list. A single
 * getClassfy request then fills both. The grid starts with the children of the first top-level
 * category, and the progress view is hidden on success or error. onDestroy stops the shared image
 * loader.
 */
package com.rl.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lormenix.core.share.models.Commodity;
import com.rl.fwimageload.ImageLoaderHm;
import com.rl.lv.R;
import com.rl.model.Classfy;
import com.rl.model.ClassfyList;
import com.rl.ui.abs.AbsTitleNetFragmentAct;
import com.rl.ui.adpter.AllClassfyAdapter;
import com.rl.ui.adpter.GridviewAdapter;

import java.util.ArrayList;

public class ClassfyAct extends AbsTitleNetFragmentAct {
	private ListView listAllClassfy;
	/**
	 * These fields are assigned in initView/init and refer to this screen's own views.
	 */
	public GridView mGridView;
	public GridviewAdapter mGridviewAdapter;
	private AllClassfyAdapter mAllClassfyAdapter;
	private ImageLoaderHm<View> mImageLoader;
	public RelativeLayout progress;

	@Override
	protected int getContentView() {
		return R.layout.activity_classfy;
	}

	@Override
	protected int getTitleBarType() {
		return 3;
	}

	@Override
	protected void initTitle() {
		setTitleText("商品分类");

	}

	@Override
	protected void initView() {
		listAllClassfy = (ListView) findViewById(R.id.listAllClassfy);
		mGridView = (GridView) findViewById(R.id.GridView);
		progress = (RelativeLayout) findViewById(R.id.progress);

		findViewById(R.id.searchContent).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent i = new Intent(ClassfyAct.this, SearchAct.class);
						startActivity(i);
					}
				});
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		mImageLoader = new ImageLoaderHm<View>(this, 750);
		// The same adapter is both the grid's data source and its item click listener.
		mGridviewAdapter = new GridviewAdapter(this, mImageLoader);
		mGridView.setAdapter(mGridviewAdapter);
		mGridView.setOnItemClickListener(mGridviewAdapter);

		// AllClassfyAdapter is given the grid, the grid's adapter and the progress view, so it
		// must be built after mGridviewAdapter exists. The list also uses it as its item click
		// listener.
		mAllClassfyAdapter = new AllClassfyAdapter(this, mGridView,
				mGridviewAdapter, progress);
		listAllClassfy.setAdapter(mAllClassfyAdapter);
		listAllClassfy.setOnItemClickListener(mAllClassfyAdapter);

		// FACTORY is inherited. The handler's methods run when getClassfy reports back, so views
		// and adapters must already be set up at this point.
		Commodity myCom = FACTORY.getCommodity(this);
		myCom.getClassfy(getResources(), "master",
				new Commodity.CommodityGetHandler() {

					@Override
					public void onSuccees(Object data) {
					}

					@Override
					public void onGet(Commodity.Bean arg0) {
					}

					@Override
					public void onError(String error_msg) {
						progress.setVisibility(View.INVISIBLE);
					}

					// Only this two-argument success callback fills the lists: data0 is the
					// top-level list and data1 the flat list of sub-categories. onError only
					// hides the progress view; the other callbacks leave it as it is.
					@SuppressWarnings("unchecked")
					@Override
					public void onSuccees(Object data0, Object data1) {
						// 分类信息处理
						ArrayList<ClassfyList> mClassfyListDatas = (ArrayList<ClassfyList>) data0;
						ArrayList<Classfy> mClassfyDatas = (ArrayList<Classfy>) data1;
						mAllClassfyAdapter.setData(mClassfyListDatas,
								mClassfyDatas);
						
						// Picks the sub-categories of the first top-level entry. For example, if
						// that entry's id is "7", every item in data1 whose parentId equals "7"
						// goes into the grid, in data1's order.
						ArrayList<Classfy> mData = new ArrayList<Classfy>();
						for (int i = 0; i < mClassfyDatas.size(); i++) {
							if (mClassfyListDatas.get(0).id.equals(mClassfyDatas
									.get(i).parentId)) {
								mData.add(mClassfyDatas.get(i));
							}
						}
						mGridviewAdapter.setData(mData);

						// The progress view is hidden only after both adapters have received their
						// data.
						progress.setVisibility(View.INVISIBLE);
					}

					@Override
					public void onLoginOut(Object arg0) {
					}

					@Override
					public void onSuccees(Object data0, Object data1, Object data2) {
					}
				});
	}

	/**
	 * 销毁
	 */
	@Override
	protected void onDestroy() {
		// The loader was passed to GridviewAdapter, so stopping it here ends image loading for the
		// grid too.
		if (mImageLoader != null) {
			mImageLoader.stop();
		}
		super.onDestroy();
	}

}
