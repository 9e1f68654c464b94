/*
 * Caches one row's child views in its tag so getView avoids repeated lookups. Footer rows fill
 * only loadingProgress and loadingInfo, while content rows fill the remaining fields.
 */
package com.galmeto.meshow.dynamic;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

final class ViewHolder {
	View contentView;

	View rootView;

	TextView dateText;

	TextView contentText;

	TextView replyCountText;

	TextView rewardCountText;

	ImageView photoView;

	View commentView;

	View rewardView;

	TextView yearText;

	View yearLayout;

	View mediaView;

	ImageView mediaIcon;

	ImageView playIcon;

	TextView mediaLengthText;

	ImageView mediaLoading;

	ProgressBar loadingProgress;

	TextView loadingInfo;
}
