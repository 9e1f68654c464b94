/*
 * An EditText that shows a clear icon in its right compound-drawable slot while it has focus and
 * holds text, and empties itself when a touch is released over that icon's horizontal band. The
 * widget is its own focus and text listener, and both callbacks go through setClearIconVisible,
 * which swaps only the right drawable in or out. The focused flag, set in onFocusChange, keeps
 * text changes from showing the icon while the field is unfocused. Setting another focus listener
 * from outside replaces this one, so focused would stop updating.
 */
package com.galmeto.meshow.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.widget.EditText;

import com.galmeto.meshow.R;

public class ClearEditText extends EditText implements TextWatcher,
        OnFocusChangeListener {
    private Drawable clearIcon;
    private boolean focused;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // In the layout editor's preview, setup stops here: no icon is loaded and no listeners are
        // attached.
        if (isInEditMode())
            return;

        // Index 2 is the right drawable; one given in XML is reused, otherwise the resource icon
        // is loaded.
        clearIcon = getCompoundDrawables()[2];
        if (clearIcon == null)
            clearIcon = getResources().getDrawable(R.drawable.btndelete_selector);
        // setCompoundDrawables draws with the drawable's own bounds, so without this the icon
        // would have zero size.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(),
                clearIcon.getIntrinsicHeight());
        setClearIconVisible(false);
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x;

        if (event.getAction() == MotionEvent.ACTION_UP) {
            x = event.getX();
            // The right drawable is non-null only while the icon is shown, so a tap over the
            // hidden icon clears nothing.
            if (getCompoundDrawables()[2] != null) {
                // The hit band is the icon plus its drawable padding, and the vertical position is
                // not checked; e.g. width 300, paddingRight 10, totalPaddingRight 50 gives x
                // strictly between 250 and 290.
                boolean isInnerWidth = (x > (getWidth() - getTotalPaddingRight()))
                        && (x < (getWidth() - getPaddingRight()));

                if (isInnerWidth) {
                    this.setText("");
                }
            }
        }

        // The event is still passed on, so normal cursor and focus handling runs even after
        // clearing.
        return super.onTouchEvent(event);
    }

    public void onFocusChange(View v, boolean hasFocus) {
        this.focused = hasFocus;
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    private void setClearIconVisible(boolean visible) {
        Drawable clear = visible ? clearIcon : null;
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], clear, getCompoundDrawables()[3]);
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Text changes move the icon only while focused.
        if (this.focused) {
            setClearIconVisible(s.length() > 0);
        }
    }

    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    public void afterTextChanged(Editable s) {

    }

}
