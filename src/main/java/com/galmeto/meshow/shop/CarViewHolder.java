package com.galmeto.meshow.shop;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one car in the shop grid.
 */
final class CarViewHolder {
	ImageView thumb;
	TextView name;
	TextView price;
	Button buy;
}
