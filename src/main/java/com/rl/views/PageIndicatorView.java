/*
 * Draws a row of count dots and highlights the one at position. setCount resets position to 0 and
 * requests layout because the measured width depends on count, while setPosition only redraws.
 */
package com.rl.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.rl.lv.R;

/**
 * 页面指示圆点
 */
public class PageIndicatorView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float dp = getResources().getDisplayMetrics().density;
	private int count;
	private int position;

	public PageIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCount(int count) {
		this.count = count;
		position = 0;
		requestLayout();
		invalidate();
	}

	public void setPosition(int position) {
		this.position = position;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Each dot gets a 14 dp cell, so 5 dots ask for 70 dp by 14 dp, adjusted to the parent's
		// spec by resolveSize.
		setMeasuredDimension(resolveSize((int) (count * 14 * dp), widthMeasureSpec),
				resolveSize((int) (14 * dp), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Centres the row, then adds half a cell for the first dot's centre: in a 100 dp wide view
		// with 5 dots, (100 - 70) / 2 + 7 = 22 dp, and each dot has a 4 dp radius.
		float x = (getWidth() - count * 14 * dp) / 2 + 7 * dp;
		for (int i = 0; i < count; i++) {
			paint.setColor(getResources().getColor(i == position ? R.color.blue : R.color.line_color));
			canvas.drawCircle(x + i * 14 * dp, getHeight() / 2f, 4 * dp, paint);
		}
	}
}
