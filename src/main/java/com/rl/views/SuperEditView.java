/*
 * Inflates a settings row and fills it from styled attributes: an icon, a label, an optional
 * right-hand drawable and a field. The field's layout comes from edit_layout, defaulting to
 * view_super_edit_text, and it must contain a TextView with id edit. A location of 0 or 3 shows
 * the top divider, and any other value hides it.
 */
package com.rl.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rl.lv.R;

/**
 * 设置项行：图标、标签、内容、右侧箭头。location：top/center/bottom/single
 */
public class SuperEditView extends LinearLayout {

	public SuperEditView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.view_super_edit, this);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SuperEditView);
		int location = a.getInt(R.styleable.SuperEditView_location, 0);
		findViewById(R.id.top_line).setVisibility(location == 0 || location == 3 ? VISIBLE : GONE);
		((ImageView) findViewById(R.id.icon)).setImageDrawable(a.getDrawable(R.styleable.SuperEditView_label_icon));
		((TextView) findViewById(R.id.label)).setText(a.getString(R.styleable.SuperEditView_label_txt));
		// When more_icon is set, moreLay's text is cleared and the drawable is shown at its right
		// end instead.
		Drawable more = a.getDrawable(R.styleable.SuperEditView_more_icon);
		if (more != null) {
			TextView moreView = (TextView) findViewById(R.id.moreLay);
			moreView.setText(null);
			moreView.setCompoundDrawablesWithIntrinsicBounds(null, null, more, null);
		}
		ViewGroup lay = (ViewGroup) findViewById(R.id.edit_lay);
		// Inflated without attaching so it can be inserted at index 2 of edit_lay. Zero width with
		// weight 1 makes it fill the space the other children leave, and -2 is WRAP_CONTENT.
		View edit = inflater.inflate(a.getResourceId(R.styleable.SuperEditView_edit_layout, R.layout.view_super_edit_text), lay, false);
		lay.addView(edit, 2, new LinearLayout.LayoutParams(0, -2, 1));
		TextView text = (TextView) edit.findViewById(R.id.edit);
		text.setText(a.getString(R.styleable.SuperEditView_edit_txt));
		text.setHint(a.getString(R.styleable.SuperEditView_edit_hint));
		// Every attribute is read before this point; the TypedArray must not be used after it is
		// recycled.
		a.recycle();
	}

	/** 点击整行 */
	public void setLineClick(View.OnClickListener l) {
		// The listener goes on edit_lay, the whole row container, rather than on the inner field.
		findViewById(R.id.edit_lay).setOnClickListener(l);
	}
}
