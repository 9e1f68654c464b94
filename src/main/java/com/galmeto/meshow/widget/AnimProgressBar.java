/*
 * Stacks a spinner above a centred text inside itself and switches among three states by setting
 * the visibility of the two children and of the layout itself.
 */
package com.galmeto.meshow.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A loading indicator with a message: setLoadingView shows the spinner and the text,
 * setInfoView only the text (a status such as "load failed"), setNoView hides both.
 */
public class AnimProgressBar extends LinearLayout {
	private ProgressBar spinner;
	private TextView info;

	public AnimProgressBar(Context context) {
		super(context);
		init(context);
	}

	public AnimProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Both constructors call this, so the two children exist before any set method can run; the
	 * order of the addView calls puts the spinner on top.
	 */
	private void init(Context context) {
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		spinner = new ProgressBar(context);
		info = new TextView(context);
		info.setGravity(Gravity.CENTER);
		addView(spinner);
		addView(info);
	}

	/**
	 * Makes the layout visible again first, so this still works after setNoView has hidden
	 * everything.
	 */
	public final void setLoadingView(int textRes) {
		setVisibility(View.VISIBLE);
		spinner.setVisibility(View.VISIBLE);
		info.setVisibility(View.VISIBLE);
		info.setText(textRes);
	}

	public final void setInfoView(int textRes) {
		setVisibility(View.VISIBLE);
		spinner.setVisibility(View.GONE);
		info.setVisibility(View.VISIBLE);
		info.setText(textRes);
	}

	public final void setNoView() {
		spinner.setVisibility(View.GONE);
		info.setVisibility(View.GONE);
		setVisibility(View.GONE);
	}
}
