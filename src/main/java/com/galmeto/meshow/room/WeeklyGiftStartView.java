/*
 * Clickable image view for a weekly gift-star notice. setGiftInfo stores a title and a copy of the
 * gift list, and it posts message 1 when gifts are present or message 2 when the list is null or
 * empty to its WeeklyGiftStartHandler. reset cancels both pending messages and empties the list. A
 * click builds a new top-aligned dialog, with a colored span over the title and one 30dp icon per
 * stored gift. The text, each icon and the layout all share one DismissDialogListener.
 */
package com.galmeto.meshow.room;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.meshow.AppConfig;
import com.galmeto.meshow.R;
import com.galmeto.meshow.room.gift.Gift;
import com.galmeto.meshow.room.gift.GiftManager;

import java.util.ArrayList;

public class WeeklyGiftStartView extends ImageView implements View.OnClickListener {
	static final String TAG = WeeklyGiftStartView.class.getSimpleName();
	/**
	 * The context both constructors receive. onClick uses it to build the dialog, inflate its
	 * layout and create the icons.
	 */
	Context context;
	private Handler handler;

	private String giftTitle;
	/**
	 * Owned copy of the gifts. It is filled by setGiftInfo and emptied by reset.
	 */
	private ArrayList<Gift> gifts;

	public WeeklyGiftStartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		handler = new WeeklyGiftStartHandler(this);
		giftTitle = null;
		gifts = new ArrayList<Gift>();
		this.context = context;
		setClickable(true);
		this.setOnClickListener(this);
	}

	public WeeklyGiftStartView(Context context) {
		super(context);
		handler = new WeeklyGiftStartHandler(this);
		giftTitle = null;
		gifts = new ArrayList<Gift>();
		this.context = context;
		setClickable(true);
		this.setOnClickListener(this);
	}

	public void setGiftInfo(String giftTitle, ArrayList<Gift> newGift) {

		// An empty or null list leaves the previous title and gifts in place and only posts
		// message 2.
		if (newGift == null || newGift.size() == 0) {
			Message msg = handler.obtainMessage(2);
			handler.sendMessage(msg);
		} else {
			// A null title is stored as "", so onClick can measure its length.
			if(giftTitle == null){
				giftTitle = "";
			}
			this.giftTitle = giftTitle;
			if (newGift != null) {
				// Copies the elements, so later changes to the caller's list do not change this
				// view's list.
				gifts.clear();
				gifts.addAll(newGift);
			}

			Message msg = handler.obtainMessage(1);
			handler.sendMessage(msg);
		}

	}

	public final void reset() {
		// Drops any queued 1 or 2 messages before clearing, so none arrives after the reset.
		handler.removeMessages(2);
		handler.removeMessages(1);
		gifts.clear();
	}

	@SuppressLint("InflateParams")
	@Override
	public void onClick(View v) {
		Dialog dialog = new Dialog(context, R.style.Theme_KKGiftStarDialog);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.TOP);
		dialog.setCanceledOnTouchOutside(true);

		View layout = LayoutInflater.from(context).inflate(R.layout.kk_room_gift_star_dialog_view, null);
		layout.setClickable(true);

		DismissDialogListener dismissListener = new DismissDialogListener(this, dialog);

		TextView contraTxt = (TextView) layout.findViewById(R.id.contr_txt);
		// onClick reads the title stored by setGiftInfo.
		int length = giftTitle.length();
		String alertString = context.getString(R.string.kk_constration_to_giftstar, giftTitle);
		// highlight the gift title, which starts at index 2 of the message
		SpannableString contratString = new SpannableString(alertString);
		ForegroundColorSpan style = new ForegroundColorSpan(Color.parseColor("#FCE205"));
		// With the title "Rose" (length 4), the span covers indices 2 up to but not including 6.
		contratString.setSpan(style, 2, 2 + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		contraTxt.setMovementMethod(LinkMovementMethod.getInstance());
		contraTxt.setText(contratString);
		contraTxt.setClickable(true);
		contraTxt.setOnClickListener(dismissListener);

		LinearLayout giftLayout = (LinearLayout) layout.findViewById(R.id.gift_layout);

		// A new dialog is built on each click, so its icons come from the gift list as it is at
		// that moment.
		for (Gift gift : gifts) {
			ImageView image = new ImageView(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// The icon is 30dp square. With density 2, it is 60 x 60 px.
			params.width = (int) (30 * AppConfig.density);
			params.height = params.width;
			image.setLayoutParams(params);
			giftLayout.addView(image);
			image.setClickable(true);
			image.setOnClickListener(dismissListener);
			// The default gift image shows first. If GiftManager has an effect URL for the gift, a
			// GiftImageLoadTask is started with this view, the icon and that URL.
			image.setImageDrawable(getResources().getDrawable(R.drawable.kk_gift_default));
			String url = GiftManager.getInstance().getEffectUrl(gift.getGiftId());
			if (!TextUtils.isEmpty(url)) {
				GiftImageLoadTask loadImgTask = new GiftImageLoadTask(this, image);
				loadImgTask.execute(url);
			}
		}

		layout.setOnClickListener(dismissListener);
		dialog.setContentView(layout);
		dialog.show();
	}
}
