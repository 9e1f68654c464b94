/*
 * Draws a row of dot ImageViews that show a page position. setCount rebuilds the dots, sized by
 * kk_width and kk_height (wrap content when zero) and spaced by kk_margin. setCurrentPosition then
 * paints each dot with normalIcon and the chosen one with selectedIcon. indicatorViews mirrors the
 * children so a position maps to a dot, and setCurrentPosition does nothing while count is 0.
 */
package com.galmeto.meshow.util.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galmeto.meshow.R;

import java.util.ArrayList;
import java.util.List;

public class CustomIndicator extends LinearLayout {

	/**
	 * Dimension attributes truncated to whole pixels; zero width or height means wrap content.
	 */
	private int indicatorWidth, indicatorHeight, indicatorMargin;
	private Context context;
	private Drawable normalIcon, selectedIcon;
	private int count = 0;
	private int currentPosition = 0;
	/**
	 * Dots in child order, indexed by position in setCurrentPosition.
	 */
	private List indicatorViews = new ArrayList();
	
	/**
	 * Every constructor keeps context, which setCount needs to create dots; only the two-argument
	 * constructor reads attributes, and builds the kk_count dots.
	 */
	@SuppressLint("NewApi")
	public CustomIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}
	
	public CustomIndicator(Context context){
		super(context);
		this.context = context;
	}
	
	public CustomIndicator(Context context, AttributeSet attrs){
		super(context, attrs);
		this.context = context;
		TypedArray array = this.context.obtainStyledAttributes(attrs, R.styleable.KKCustomIndicator);
		indicatorMargin = (int)array.getDimension(R.styleable.KKCustomIndicator_kk_margin, 0);
		indicatorWidth = (int)array.getDimension(R.styleable.KKCustomIndicator_kk_width, 0);
		indicatorHeight = (int)array.getDimension(R.styleable.KKCustomIndicator_kk_height, 0);
		count = array.getInteger(R.styleable.KKCustomIndicator_kk_count, 0);
		normalIcon = array.getDrawable(R.styleable.KKCustomIndicator_kk_normal_icon);
		selectedIcon = array.getDrawable(R.styleable.KKCustomIndicator_kk_selected_icon);
		array.recycle();
		setCount(count);
	}
	
	/**
	 * The position is clamped to [0, count-1]. For example, count 3 with position 5 selects
	 * index 2.
	 */
	public void setCurrentPosition(int position){
		if (count == 0) {
			return;
		}
		currentPosition = position;
		if (currentPosition < 0) {
			currentPosition = 0;
		}
		if (currentPosition > count - 1) {
			currentPosition = count - 1;
		}
		// Every dot is reset first so only one shows selected.
		for (int i = 0; i < count; i++) {
			((ImageView)indicatorViews.get(i)).setBackgroundDrawable(normalIcon);
		}
		((ImageView)indicatorViews.get(currentPosition)).setBackgroundDrawable(selectedIcon);
	}
	
	/**
	 * Removes all children and resets the position before building new dots. The margin goes to
	 * the right of each dot but the last, so count 3 gives two gaps.
	 */
	public void setCount(int count){
		this.count = count;
		currentPosition = 0;
		indicatorViews.clear();
		this.removeAllViews();
		for (int i = 0; i < this.count; i++) {
			ImageView imageView = new ImageView(this.context);
			indicatorViews.add(imageView);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(indicatorWidth == 0 ? LayoutParams.WRAP_CONTENT : indicatorWidth, indicatorHeight == 0 ? LayoutParams.WRAP_CONTENT : indicatorHeight);
			if (i != this.count - 1) {
				params.rightMargin = indicatorMargin;
			}
			imageView.setLayoutParams(params);
			imageView.setBackgroundDrawable(normalIcon);
			this.addView(imageView);
		}
		// Marks the first dot selected; with count 0 the call returns at once.
		setCurrentPosition(0);
	}
}
