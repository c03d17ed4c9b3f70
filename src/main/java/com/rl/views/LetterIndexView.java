/*
 * Vertical A to Z bar that splits its height into 26 equal bands; a touch reports the letter under
 * the finger to the listener and, if the attached list's adapter is a SectionIndexer, scrolls the
 * list to that section. Lifting or cancelling the touch only calls onActionUp.
 */
package com.rl.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SectionIndexer;

import com.rl.lv.R;

/**
 * A-Z 字母索引条，按下字母时列表滚到该字母的位置
 */
public class LetterIndexView extends View {

	public interface OnLetterTouchListener {
		/**
		 * section is the letter's character code, so A arrives as 65, not 0.
		 */
		void onLetterTouch(String letter, int section);

		void onActionUp();
	}

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnLetterTouchListener listener;
	private ListView listView;

	public LetterIndexView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(getResources().getColor(R.color.gray_text));
	}

	public void setOnLetterTouchListener(OnLetterTouchListener l) {
		listener = l;
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = getHeight() / 26f;
		// Text size follows the band height but never exceeds 80 percent of the bar's width; each
		// baseline sits 0.8 of a band below that band's top.
		paint.setTextSize(Math.min(h * 0.8f, getWidth() * 0.8f));
		for (int i = 0; i < 26; i++) {
			canvas.drawText(String.valueOf((char) ('A' + i)), getWidth() / 2f, h * (i + 0.8f), paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			if (listener != null) {
				listener.onActionUp();
			}
			return true;
		}
		// Example: on a 520-pixel bar a touch at y 130 gives 130 times 26 over 520, 6.5, truncated
		// to 6, so G; the clamp keeps touches above or below the bar on A or Z.
		int section = 'A' + Math.max(0, Math.min(25, (int) (event.getY() * 26 / getHeight())));
		if (listener != null) {
			listener.onLetterTouch(String.valueOf((char) section), section);
		}
		if (listView != null && listView.getAdapter() instanceof SectionIndexer) {
			// The character code itself is passed as the section index.
			int position = ((SectionIndexer) listView.getAdapter()).getPositionForSection(section);
			// A negative position leaves the list where it is.
			if (position >= 0) {
				listView.setSelection(position);
			}
		}
		return true;
	}
}
