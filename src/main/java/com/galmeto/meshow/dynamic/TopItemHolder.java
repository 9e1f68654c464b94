/*
 * Holds references to the post's header views for the activity. It has no logic, and each view
 * field is null until code outside this class assigns it.
 */
package com.galmeto.meshow.dynamic;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The views of the post shown above the comments (kk_dynamic_comment_top_item).
 */
final class TopItemHolder {
	/**
	 * Final, so each holder belongs to one activity.
	 */
	final MessageDetailedImage activity;
	ImageView userPhoto;
	TextView userName;
	ImageView actorLevel;
	ImageView richLevel;
	View rewardsView;
	TextView content;
	TextView date;
	TextView mediaLength;
	TextView rewardsNum;
	FrameLayout photoLayout;
	View mediaControl;
	ImageView messagePhoto;
	ImageView mediaLoading;
	ProgressBar progressBar;
	ImageView mediaPlay;
	ImageView audioPlay;
	VideoPlayView videoPlay;
	RelativeLayout mediaLayout;
	RelativeLayout rewardGuests;
	RelativeLayout rewardsMore;
	RelativeLayout wholeItem;
	RelativeLayout[] guestLayouts;
	ImageView[] guestImages;
	TextView[] guestNums;

	TopItemHolder(MessageDetailedImage activity) {
		this.activity = activity;
	}
}
