/*
 * Shows a purchase screen with a product picture, a quantity counter and buttons to confirm or
 * dismiss. init loads a fixed image URL through ImageLoaderHm into the head view, which initView
 * has already looked up, so initView must run before init. onClick handles the five clickable
 * views: it closes the screen, opens TallyOrderAct, or changes num. onDestroy stops the loader.
 */
package com.rl.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rl.fwimageload.ImageLoaderHm;
import com.rl.lv.R;
import com.rl.ui.abs.AbsNetFragmentAct;
import com.rl.ui.shopping.TallyOrderAct;

public class BuyAct extends AbsNetFragmentAct implements View.OnClickListener {

	private ImageView head;
	private ImageLoaderHm<View> mImageLoaderHm;
	private TextView number;
	int num = 1;

	@Override
	protected int getContentView() {
		return R.layout.activity_buy;
	}

	@Override
	protected void initView() {
		head = (ImageView) findViewById(R.id.head);
		number =(TextView) findViewById(R.id.number);

		findViewById(R.id.buyBg).setOnClickListener(this);
		findViewById(R.id.closeBuy).setOnClickListener(this);
		findViewById(R.id.ensureBuy).setOnClickListener(this);
		findViewById(R.id.minus).setOnClickListener(this);
		findViewById(R.id.add).setOnClickListener(this);
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		// The loader lives only as long as this activity, because onDestroy stops it.
		mImageLoaderHm = new ImageLoaderHm<View>(this, 750);

		String url = "http://gi4.md.alicdn.com/bao/uploaded/i4/TB1vgebHFXXXXXUXFXXXXXXXXXX_!!0-item_pic.jpg_430x430q90.jpg";
		// On false the placeholder drawable is shown at once; on true the loader is left to fill
		// the view.
		if (!mImageLoaderHm.DisplayImage(url, head, false)) {
			head.setImageResource(R.drawable.pic_bg);
		}
	}

	@Override
	public void onClick(View v) {
		// The background and the close button behave the same way, and confirming starts
		// TallyOrderAct without putting num into the Intent.
		if (v.getId() == R.id.buyBg) {
			finish();
		} else if (v.getId() == R.id.closeBuy) {
			finish();
		} else if (v.getId() == R.id.ensureBuy) {
			Intent i = new Intent(BuyAct.this, TallyOrderAct.class);
			startActivity(i);
		} else if (v.getId() == R.id.minus) {
			// num starts at 1, changes by one per tap and never goes below 1; the TextView is
			// refreshed from num after each tap.
			if (num > 1) {
				num--;
			}
			number.setText(""+num);
		} else if (v.getId() == R.id.add) {
			// Adding has no upper bound; only the minus branch limits num.
			num++;
			number.setText(""+num);
		}
	}

	/**
	 * 销毁
	 */
	@Override
	protected void onDestroy() {
		// mImageLoaderHm is only set in init, so the null check covers an activity destroyed
		// before init assigned it.
		if (mImageLoaderHm != null) {
			mImageLoaderHm.stop();
		}
		super.onDestroy();
	}

}
