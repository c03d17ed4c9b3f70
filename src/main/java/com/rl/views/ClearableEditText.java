/*
 * Text field that shows a clear icon at its right edge while it holds text and empties itself when
 * a tap ends on that icon.
 */
package com.rl.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.rl.lv.R;

/**
 * 有内容时右侧显示清除按钮，点击清空
 */
public class ClearableEditText extends EditText {
	private Drawable clear;

	public ClearableEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		clear = getResources().getDrawable(R.drawable.fm_edit_input_clear_selector);
		clear.setBounds(0, 0, clear.getIntrinsicWidth(), clear.getIntrinsicHeight());
		onTextChanged(getText(), 0, 0, 0);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// clear is still null while the superclass constructor runs and may call this, so the
		// constructor's own later call sets the icon for any initial text.
		if (clear != null) {
			Drawable[] d = getCompoundDrawables();
			setCompoundDrawables(d[0], d[1], text.length() > 0 ? clear : null, d[3]);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Example: width 300, right padding 10 and icon width 40 make any release at x above 250
		// clear the text.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() > getWidth() - getPaddingRight() - clear.getIntrinsicWidth()) {
			setText("");
			return true;
		}
		return super.onTouchEvent(event);
	}
}
