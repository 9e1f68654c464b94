package com.galmeto.meshow.room;

import android.widget.Button;
import android.widget.TextView;

/**
 * Views of one adventure row, kept in the row's tag by AdventureAdapter.
 */
final class ViewHolder {
	Button operateButton;
	TextView lastView;
	TextView name;

	ViewHolder(AdventureAdapter adapter) {
	}
}
