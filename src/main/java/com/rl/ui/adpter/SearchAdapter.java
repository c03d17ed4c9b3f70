/*
 * Adds only a constructor that passes the context and image loader up; all list behavior comes
 * from GoodsListAdapter.
 */
package com.rl.ui.adpter;

import android.content.Context;
import android.view.View;

import com.rl.fwimageload.ImageLoaderHm;

/**
 * 搜索结果列表，行与点击同商品列表
 */
public class SearchAdapter extends GoodsListAdapter {

	public SearchAdapter(Context context, ImageLoaderHm<View> mImageLoaderHm) {
		super(context, mImageLoaderHm);
	}
}
