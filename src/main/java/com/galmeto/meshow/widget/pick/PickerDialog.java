/*
 * Builds its whole view in code: a title and a confirm button, both hidden by default, with a
 * single-choice list between them, stacked vertically. A tap on a list row goes through
 * PickListener to select, which stores the index. The confirm button goes through
 * ConfirmClickListener to confirm, which hands the click to the caller's listener. The caller
 * reads getSelectedIndex and maps it to a value itself.
 */
package com.galmeto.meshow.widget.pick;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.meshow.R;

/**
 * A dialog to pick one of several values: an optional title, a single-choice list showing the
 * labels, and an optional confirm button that calls the confirm listener. While a send is
 * pending (setSending(true) then updateState) the button is disabled.
 */
public class PickerDialog extends Dialog {

	private final String[] values;
	private final TextView titleView;
	private final ListView listView;
	private final Button confirmButton;
	/**
	 * An index into values; after construction it changes only through select.
	 */
	private int selectedIndex;
	private boolean sending;
	private View.OnClickListener confirmListener;

	public PickerDialog(Context context, String[] values, String[] labels, int selectedIndex) {
		super(context);
		this.values = values != null ? values : new String[0];
		// Labels are shown only when they match values in length; otherwise the values themselves
		// are the row texts.
		String[] shown = labels != null && labels.length == this.values.length ? labels : this.values;
		// Example: an index of 5 with three values, or of -1, becomes 0; with no values it is also
		// 0, though no row exists.
		if (selectedIndex < 0 || selectedIndex >= this.values.length) {
			selectedIndex = 0;
		}
		this.selectedIndex = selectedIndex;

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		titleView = new TextView(context);
		titleView.setVisibility(View.GONE);
		root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		listView = new ListView(context);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice, shown));
		// Guarded because an empty list has no row 0 to check.
		if (this.values.length > 0) {
			listView.setItemChecked(this.selectedIndex, true);
		}
		listView.setOnItemClickListener(new PickListener(this));
		// A height of zero with a weight of one lets the list take the space left between the
		// title and the button.
		root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		confirmButton = new Button(context);
		confirmButton.setText(R.string.kk_ok);
		confirmButton.setVisibility(View.GONE);
		confirmButton.setOnClickListener(new ConfirmClickListener(this));
		root.addView(confirmButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(root);
	}

	public void setTitleVisible(boolean visible) {
		titleView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setButtonVisible(boolean visible) {
		confirmButton.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	@Override
	public void setTitle(CharSequence title) {
		// Writes to the dialog's own title view rather than the window title; the text appears
		// only after setTitleVisible(true).
		titleView.setText(title);
	}

	public void setOnConfirmListener(View.OnClickListener listener) {
		confirmListener = listener;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}


	/**
	 * Out-of-range indexes are ignored and the previous selection is kept.
	 */
	void select(int index) {
		if (index >= 0 && index < values.length) {
			selectedIndex = index;
		}
	}

	/**
	 * The listener receives the confirm button as its view; without a listener, a click does
	 * nothing.
	 */
	void confirm(View v) {
		if (confirmListener != null) {
			confirmListener.onClick(v);
		}
	}

	public boolean isSending() {
		return sending;
	}

	public void setSending(boolean sending) {
		this.sending = sending;
	}

	/** Applies the sending state: no new confirm and no new pick while a send is pending. */
	public void updateState() {
		confirmButton.setEnabled(!sending);
		listView.setEnabled(!sending);
	}
}

final class PickListener implements AdapterView.OnItemClickListener {

	private PickerDialog dialog;

	PickListener(PickerDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		dialog.select(position);
	}
}

final class ConfirmClickListener implements View.OnClickListener {

	private PickerDialog dialog;

	ConfirmClickListener(PickerDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.confirm(v);
	}
}
