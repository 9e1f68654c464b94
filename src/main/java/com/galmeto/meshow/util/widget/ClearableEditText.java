/*
 * An input field made from an inflated layout with a label, an EditText and a clear button, set up
 * from XML attributes. maxLength decides the setup: 0 makes the text non-focusable and only
 * clickable with the clear button hidden, 11, 2 and 16 switch to numeric input, any positive value
 * adds a length filter, and 2 or 0 mark the keyboard as configured. Typing, focus, clear and click
 * handling is delegated to helper listener classes that each receive this view.
 * collectSiblingViews gathers the other such fields and a Button under a parent.
 */
package com.galmeto.meshow.util.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galmeto.meshow.R;

import java.util.ArrayList;
import java.util.List;

public class ClearableEditText extends FrameLayout {

	
	EditText editText;
	ScrollView scrollView;
	View container;
	private TextView label;
	ImageButton clearButton;
	Button siblingButton;
	/**
	 * Filled only by collectSiblingViews, with ClearableEditText children.
	 */
	List siblingEditTexts = new ArrayList();
	int maxLength;
	/**
	 * Set true in the constructor when maxLength is 2 or 0.
	 */
	boolean keyboardConfigured = false;
	
	/**
	 * Only the attribute constructor inflates the layout and looks up the child views.
	 */
	public ClearableEditText(Context context){
		super(context);
	}
	
	public ClearableEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		// With attachToRoot true, inflate returns this view, so container and this are the same
		// root, which is why the clear button can be found on either.
		container = LayoutInflater.from(context).inflate(R.layout.kk_edittext_with_label, this, true);
		
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ClearableEditText);
		String labelText = typedArray.getString(R.styleable.ClearableEditText_label_text);
		// Defaults to 0 when the attribute is missing, which selects the non-focusable setup
		// below.
		maxLength = typedArray.getInt(R.styleable.ClearableEditText_max_length, 0);
		label = (TextView)container.findViewById(R.id.labelText);
		label.setText(labelText);
		
		editText = (EditText)container.findViewById(R.id.editText);
		clearButton = (ImageButton)findViewById(R.id.clearBtn);
		
		
		String hint = typedArray.getString(R.styleable.ClearableEditText_text_hint);
		if (!TextUtils.isEmpty(hint)) {
			editText.setHint(hint);
		}
		if(maxLength == 0){
			editText.setFocusable(false);
			editText.setFocusableInTouchMode(false);
			editText.setClickable(true);
			clearButton.setVisibility(View.INVISIBLE);
		}
		typedArray.recycle();
		
		if(maxLength == 11 || maxLength == 2 || maxLength == 16){
			editText.setInputType(InputType.TYPE_CLASS_NUMBER);
		}
		//setup max length
		if (maxLength > 0) {
			// For example, maxLength 11 stops input at 11 characters.
			editText.setFilters( new InputFilter[]{ new InputFilter.LengthFilter(maxLength) } );
		}
		
		
		if (maxLength == 2 || maxLength == 0) {
			keyboardConfigured = true;
		}
		
		editText.addTextChangedListener(new ClearableEditTextTextWatcher(this));
		editText.setOnFocusChangeListener(new ClearableEditTextFocusListener(this));
		clearButton.setOnClickListener(new ClearableEditTextClearClickListener(this));
		editText.setOnClickListener(new ClearableEditTextEditClickListener(this));
	}
	
	public final String getText(){
		return editText.getText().toString();
	}
	
	// Collects the sibling ClearableEditTexts and the Button found in the given parent
	void collectSiblingViews(ViewParent parent){
		// Earlier results are cleared so repeated calls don't add duplicates; the parent must be a
		// ViewGroup for the cast. If it is this view's own parent, this view is included, and with
		// several Buttons the last one found is kept.
		if (siblingEditTexts != null) {
			siblingEditTexts.clear();
			for (int i = 0; i < ((ViewGroup)parent).getChildCount(); i++) {
				View child = ((ViewGroup)parent).getChildAt(i);
				if (child instanceof ClearableEditText) {
					siblingEditTexts.add((ClearableEditText)child);
				}
				if (child instanceof Button) {
					siblingButton = (Button)child;
				}
			}
		}
	}
	
}
