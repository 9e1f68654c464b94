package com.galmeto.meshow.room.mode;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.UserSettings;
import com.galmeto.meshow.dynamic.DynamicPlayer;
import com.galmeto.meshow.room.EmoticonManager;
import com.galmeto.meshow.util.image.ImageLoader;

/**
 * Base of the news rows (layout kk_room_dynamic_item): the anchor's avatar and name, the text,
 * the picture with its play button, the audio length, the reward and comment counts. A row
 * listens to the upload of an unpublished item: handler message 1 carries the upload state
 * (1 uploading: the sending icon spins; 2 failed: the resend icon waits for a tap), message 2 the
 * play state (10 stopped, 11 paused).
 */
public abstract class PicTextAudioHolder implements ChatMessageView, PublishListener {

	final Context context;
	final Bitmap defaultAvatar;
	final EmoticonManager emoticonManager;
	final ImageLoader sender;
	final Handler handler;

	final View view;
	final ImageView avatarView;
	final TextView nameText;
	final ImageView sendingIcon;
	final View msgLayout;
	final ImageView playButton;
	final View playLayout;
	final ImageView msgImage;
	final TextView audioText;
	final ImageView audioImage;
	final TextView loveText;
	final TextView commentText;
	final TextView messageText;
	final TextView timeTag;
	final View loveLayout;
	final View commentLayout;
	final View rewardButton;
	final View commentButton;

	/** Reward click of a published row. */
	final View.OnClickListener clickListener;
	final View.OnClickListener rewardClickListener;
	View.OnLongClickListener longClickListener;

	Dialog loginDialog;

	/** Reward amounts offered (integer texts) and their labels, from the user settings. */
	final String[] rewardAmounts;
	final String[] rewardOptions;
	final String[] rewardOptionLabels;
	int rewardAmount;

	protected PicTextAudioHolder(Context context, Bitmap defaultAvatar,
			EmoticonManager emoticonManager, ImageLoader sender) {
		this.context = context;
		this.defaultAvatar = defaultAvatar;
		this.emoticonManager = emoticonManager;
		this.sender = sender;
		this.handler = new PicTextAudioHandler(this);
		view = LayoutInflater.from(context).inflate(R.layout.kk_room_dynamic_item, null);
		avatarView = (ImageView) view.findViewById(R.id.dyn_item_avatar);
		nameText = (TextView) view.findViewById(R.id.dyn_item_name);
		sendingIcon = (ImageView) view.findViewById(R.id.dyn_item_sending);
		msgLayout = view.findViewById(R.id.dyn_item_msg_layout);
		playButton = (ImageView) view.findViewById(R.id.dyn_item_play);
		playLayout = view.findViewById(R.id.dyn_item_play_layout);
		msgImage = (ImageView) view.findViewById(R.id.dyn_item_image);
		audioText = (TextView) view.findViewById(R.id.dyn_item_audio_text);
		audioImage = (ImageView) view.findViewById(R.id.dyn_item_audio_image);
		loveText = (TextView) view.findViewById(R.id.dyn_item_love_text);
		commentText = (TextView) view.findViewById(R.id.dyn_item_comment_text);
		messageText = (TextView) view.findViewById(R.id.dyn_item_message);
		timeTag = (TextView) view.findViewById(R.id.dyn_item_time);
		loveLayout = view.findViewById(R.id.dyn_item_love_layout);
		commentLayout = view.findViewById(R.id.dyn_item_comment_layout);
		rewardButton = view.findViewById(R.id.dyn_item_reward_btn);
		commentButton = view.findViewById(R.id.dyn_item_comment_btn);
		clickListener = new RewardClickListener(this);
		rewardClickListener = clickListener;
		UserSettings settings = UserSettings.getInstance();
		String[] amounts = settings.getRewardListCount();
		rewardAmounts = amounts != null ? amounts : new String[0];
		rewardOptions = rewardAmounts;
		String[] labels = settings.getRewardListDes();
		rewardOptionLabels = labels != null ? labels : rewardAmounts;
		if (defaultAvatar != null) {
			avatarView.setImageBitmap(defaultAvatar);
		}
	}

	/** The item's type or id used by the reward request. */
	public abstract int getMessageType();

	/** Wires the clicks of a published item. */
	public abstract void onShow();

	/** Wires the clicks of an item whose upload failed. */
	public abstract void onHide();

	/**
	 * Shows the anchor's name; subclasses show the rest of the item.
	 */
	public void unbind(ChatMessage message) {
		if (message != null && message.getUser() != null) {
			nameText.setText(message.getUser().getNickname());
		}
	}

	@Override
	public final View getView() {
		return view;
	}

	@Override
	public final void setBitmap(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			avatarView.setImageBitmap(bitmap);
		}
	}

	@Override
	public void setDynamicData(DynamicPlayer player) {
	}

	@Override
	public void onUploadStarted() {
		handler.obtainMessage(1, 1, 0).sendToTarget();
	}

	@Override
	public void onUploading() {
		handler.obtainMessage(1, 1, 0).sendToTarget();
	}

	@Override
	public void onUploadFailed() {
		handler.obtainMessage(1, 2, 0).sendToTarget();
	}

	/**
	 * Asks a visitor to log in first: OK opens the login screen, cancel closes.
	 */
	final void showLoginDialog() {
		if (loginDialog != null && loginDialog.isShowing()) {
			return;
		}
		AlertDialog dialog = new AlertDialog.Builder(context)
				.setMessage(R.string.kk_not_login_room_yet)
				.setPositiveButton(R.string.kk_ok, null)
				.setNegativeButton(R.string.kk_cancel, null)
				.setOnCancelListener(new EmptyCancelListener(this))
				.create();
		loginDialog = dialog;
		dialog.show();
		// The buttons get the view listeners, which close the dialog themselves.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new LoginClickListener(this));
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new ReloadClickListener(this));
	}

	/**
	 * The balance is below the reward: offers the payment screen.
	 */
	final void showRechargeDialog() {
		new AlertDialog.Builder(context)
				.setMessage(R.string.kk_not_enough_money)
				.setPositiveButton(R.string.kk_ok, new RechargeDialogListener(this))
				.setNegativeButton(R.string.kk_cancel, null)
				.show();
	}
}
