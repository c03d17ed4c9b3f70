/*
 * Shows a full-screen pager of pictures taken from the intent extra "pics", a serializable list of
 * Advertisement. Each entry gets one page with its image, and an indicator follows the selected
 * page. Tapping the picBg view closes the screen. There is no auto-advance and no network request
 * beyond the image loads.
 */
package com.rl.ui.home;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.rl.fwimageload.ImageLoaderHm;
import com.rl.lv.R;
import com.rl.model.Advertisement;
import com.rl.ui.abs.AbsNetFragmentAct;
import com.rl.ui.adpter.ViewPagerAdpter;
import com.rl.views.PageIndicatorView;

import java.util.ArrayList;

public class PicViewAct extends AbsNetFragmentAct implements View.OnClickListener {
    private ViewPager mViewPager;
    private PageIndicatorView mPageIndicatorView;
    private ViewPagerAdpter mViewPagerAdpter;
    private ImageLoaderHm<View> mImageLoaderHm;


    @Override
    protected int getContentView() {
        return R.layout.activity_pic_view;
    }

    @Override
    protected void initView() {
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        mPageIndicatorView = (PageIndicatorView) findViewById(R.id.pageIndicatorView);
        findViewById(R.id.picBg).setOnClickListener(this);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        mImageLoaderHm = new ImageLoaderHm<>(this,750);
        // The caller must supply the "pics" extra. Without it the list is null and size() throws
        // NullPointerException.
        ArrayList<Advertisement> advertisements = (ArrayList<Advertisement>) getIntent().getSerializableExtra("pics");
        ArrayList<View> imageViews = new ArrayList<View>() ;
        LayoutInflater inflater = getLayoutInflater();
        for (int i = 0; i < advertisements.size(); i++) {
            View layout = inflater.inflate(R.layout.list_item_view_pic, null);
            ImageView mImg = (ImageView) layout.findViewById(R.id.page);
            String url = advertisements.get(i).imagPath;
            // A null image path skips loading and leaves the layout's default image. A failed
            // DisplayImage shows the pic_bg placeholder instead.
            if (url!=null&&!mImageLoaderHm.DisplayImage(url, mImg, false)) {
                    mImg.setImageResource(R.drawable.pic_bg);
                }
            layout.setTag(advertisements.get(i));
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            imageViews.add(layout);
        }
        // The indicator count is set from the built pages so the dots match the pages.
        mPageIndicatorView.setCount(imageViews.size());
        mViewPagerAdpter = new ViewPagerAdpter(imageViews, this);
        mViewPager.setAdapter(mViewPagerAdpter);
        mViewPager.setOnPageChangeListener(new MyOnPageChangeListenerOne());
    }

    @Override
    public void onClick(View view) {
        // Only the picBg view closes the screen.
        if(view.getId() ==R.id.picBg){
            finish();
        }
    }

    public class MyOnPageChangeListenerOne implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            mPageIndicatorView.setPosition(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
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
