/*
 * Inflates a layout holding an input field and a delete button into itself, then attaches a text
 * watcher and a click listener, each given this layout. Only the two-argument constructor does
 * this; the one-argument one leaves editInput and deleteButton null, so setHint needs a view built
 * from XML.
 */
package com.galmeto.meshow.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.galmeto.meshow.R;

/**
 * 输入框 除了显示输入框外 还有一个显示  点击 清除 内容的按钮
 *
 */
public class EditInputLayout extends LinearLayout {
    EditText editInput;
    ImageButton deleteButton;
    public  EditInputLayout(Context context) {
        super(context);
    }
    public EditInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater  inflater = LayoutInflater.from(context);
        // With a root and attachToRoot true, inflate returns the root, so view is this layout and
        // both lookups search the same tree.
        View view = inflater.inflate(R.layout.kk_edit_input_layout, this, true);
        editInput = (EditText)view.findViewById(R.id.edt_input);
        deleteButton = (ImageButton)findViewById(R.id.btn_delete);
        //监听输入内容
        editInput.addTextChangedListener(new InputTextWatcher(this));
        //设置点击事件
        deleteButton.setOnClickListener(new DeleteClickListener(this));
    }

    public void setHint(String hint){
        editInput.setHint(hint);
    }

}
