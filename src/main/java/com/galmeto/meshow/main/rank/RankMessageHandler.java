/*
 * Drives the rank screen's list, progress and error views from messages posted to the main thread.
 * Cases 1 to 3 hide the list and show errorInfo with the string resource in arg1, case 4 hands
 * over to RoomRankList.showRankList(false), and other codes are ignored.
 */
package com.galmeto.meshow.main.rank;

import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;

import com.galmeto.meshow.R;
import com.galmeto.meshow.util.MeshowUtils;

final class RankMessageHandler extends Handler {
	
	final RoomRankList roomRankList;
	
	@Override
	public final void dispatchMessage(Message msg) {
		// In cases 1 to 3, msg.arg1 is a string resource id.
		switch (msg.what) {
		// Loading state: the progress bar and the message are both shown.
		case 1:
			roomRankList.listView.setVisibility(View.GONE);
			roomRankList.progressBar.setVisibility(View.VISIBLE);
			roomRankList.errorInfo.setVisibility(View.VISIBLE);
			roomRankList.errorInfo.setText(msg.arg1);
			break;
		// Error without a retry link; the progress bar is hidden.
		case 2:
			roomRankList.progressBar.setVisibility(View.GONE);
			roomRankList.listView.setVisibility(View.GONE);
			roomRankList.errorInfo.setVisibility(View.VISIBLE);
			roomRankList.errorInfo.setText(msg.arg1);

			break;
		case 3:
			roomRankList.listView.setVisibility(View.GONE);
			roomRankList.progressBar.setVisibility(View.GONE);
			roomRankList.errorInfo.setVisibility(View.VISIBLE);
			// The retry text is appended after the error text, and the clickable span covers its
			// tail.
			String next_text = roomRankList.getString(R.string.kk_please_retry);
			String text = roomRankList.getString(msg.arg1) + next_text;
			SpannableString ss = new SpannableString(text);
			// The span runs from MeshowUtils.adjustByLocale to the end of the text.
			ss.setSpan(new RetrySpan(this),
					MeshowUtils.adjustByLocale(ss.length()), ss.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			roomRankList.errorInfo.setText(ss);
			// LinkMovementMethod is what lets the TextView pass taps to RetrySpan; without it the
			// span would be inert.
			roomRankList.errorInfo.setMovementMethod(LinkMovementMethod.getInstance());

			break;
		case 4:
			roomRankList.showRankList(false);
			break;
		default:
			break;
		}
	}

	RankMessageHandler(RoomRankList activity) {
		super();
		roomRankList = activity;
	}

}
