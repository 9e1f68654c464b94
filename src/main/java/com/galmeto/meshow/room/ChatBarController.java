/*
 * Wires up the chat input bar of a ChatRoom: the text field, send button, recipient label, private
 * checkbox, emoticon panel and "more" panel. Each listener class gets this controller and reads or
 * writes its package-private fields directly, so those fields are shared state. The constructor
 * must run first, because it looks up every view and binds every listener. The emoticon and "more"
 * panels are treated as mutually exclusive overlays, which closeEmoView and closeMoreView shut.
 * release drops the listeners and the emoticon resources when the room is torn down.
 */
package com.galmeto.meshow.room;

import android.os.Environment;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.UserSettings;
import com.galmeto.meshow.room.chat.ChatUser;
import com.galmeto.meshow.util.MeshowUtils;
import com.galmeto.meshow.widget.InputPanelHelper;

import java.io.File;

public class ChatBarController {
	static final String TAG = ChatBarController.class.getSimpleName();
	/**
	 * Owning room. Listeners reach it through this field to check blocking, read the chat target
	 * and send messages.
	 */
	ChatRoom room;
	private int mode;
	View moreView;
	private View chatInputBar;
	private View chatBar;
	TextView chatTo;
	/**
	 * Whether the private-chat checkbox is ticked. It is set by setChatTarget,
	 * PrivateCheckClickListener and ChatToItemSelectListener, and read through isPrivate.
	 */
	boolean privateChecked;
	/**
	 * True when the last mode given to setMode equals the current user's actor id. updateSendState
	 * does nothing unless this is true.
	 */
	private boolean isModeMatched;
	private View checkboxLayout;
	RoomEmoView emoView;
	EmoticonManager emoManager;
	EditText editText;
	Button sendButton;
	TextView recordText;
	InputPanelHelper dialog;
	private View.OnTouchListener editTouchListener = new EditTextTouchListener(this);
	private TextWatcher textWatcher = new SendButtonTextWatcher(this);
	private View.OnClickListener emotionClickListener = new EmotionClickListener(this);
	private EmoClickListener emoClickListener = new EmoInputListener(this);
	private View.OnClickListener moreClickListener = new MoreButtonClickListener(this);
	private View.OnClickListener chatToClickListener = new ChatToClickListener(this);
	private View.OnClickListener privateCheckListener = new PrivateCheckClickListener(this);
	private View.OnClickListener sendClickListener = new SendClickListener(this);

	public ChatBarController(ChatRoom room, View chatBar, InputPanelHelper dialog) {
		this.room = room;
		this.chatBar = chatBar;
		this.dialog = dialog;
		chatInputBar = this.chatBar.findViewById(R.id.chat_2bar);
		// Tab 2 hides the whole bar, and every other tab shows it.
		if (this.room.getCurrentTab() == 2) {
			this.chatBar.setVisibility(View.GONE);
		} else {
			this.chatBar.setVisibility(View.VISIBLE);
		}
		this.chatBar.setOnTouchListener(new ChatBarTouchListener(this));
		this.moreView = this.chatBar.findViewById(R.id.moer_view);

		this.sendButton = (Button) this.chatBar.findViewById(R.id.send_btn);
		this.recordText = (TextView) this.chatBar.findViewById(R.id.record_text);
		this.chatTo = (TextView) this.chatBar.findViewById(R.id.chat_to);
		// The label starts at "send to all", and the tag -1 marks that no user is chosen. This
		// matches the userId -1 that ChatToItemSelectListener writes for the first list entry.
		this.chatTo.setText(this.room.getString(R.string.kk_send_to_all));
		this.chatTo.setTag(-1);

		emoView = (RoomEmoView) this.chatBar.findViewById(R.id.emo_view);
		emoView.setEmoClickListener(emoClickListener);

		checkboxLayout = this.chatBar.findViewById(R.id.private_checkbox_layout);

		editText = (EditText) this.chatBar.findViewById(R.id.chat_edit);

		// Guests see a login hint instead of an empty field. EditTextTouchListener redirects their
		// touches to the main panel.
		if (UserSettings.getInstance().isGuest()) {
			editText.setHint(R.string.kk_speak_after_login);
		}

		editText.setOnTouchListener(editTouchListener);

		editText.addTextChangedListener(textWatcher);

		this.chatBar.findViewById(R.id.more_btn).setOnClickListener(moreClickListener);

		this.chatBar.findViewById(R.id.photo_view).setOnClickListener(new PickPhotoClickListener(this));

		this.chatBar.findViewById(R.id.take_photo_view).setOnClickListener(new TakePhotoClickListener(this));
		this.chatBar.findViewById(R.id.take_say_view).setOnClickListener(new EmptyClickListener(this));

		this.chatBar.findViewById(R.id.send_btn).setOnClickListener(sendClickListener);
		this.chatBar.findViewById(R.id.private_checkbox_layout).setOnClickListener(privateCheckListener);
		this.chatBar.findViewById(R.id.chat_to).setOnClickListener(chatToClickListener);
		this.chatBar.findViewById(R.id.emotion_btn).setOnClickListener(emotionClickListener);
		emoManager = new EmoticonManager(this.room, "kktv/emo_static");

		// Photo directory on external storage. mkdirs's result is ignored, so the directory may
		// still be missing when TakePhotoClickListener places a file there.
		cameraDir = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");
		cameraDir.mkdirs();
	}

	/**
	 * Acts only when the mode changes. Because the field starts at 0, a first call with 0 changes
	 * nothing. On a change it recomputes isModeMatched, hides the "more" button and resets the
	 * send button to the text-send state.
	 */
	public final void setMode(int mode) {
		if (this.mode != mode) {
			this.mode = mode;
			isModeMatched = this.mode == UserSettings.getInstance().getActorId();
			this.chatBar.findViewById(R.id.more_btn).setVisibility(View.GONE);
			this.sendButton.setText(room.getString(R.string.kk_send));
			// The tag, not the label, is what SendClickListener compares to choose between record
			// toggling and sending.
			this.sendButton.setTag(room.getString(R.string.kk_room_send_text));
			this.sendButton.setBackgroundResource(R.drawable.kk_send_btn);
		}
	}

	final void updateSendState() {
		if (isModeMatched) {
			if (sendButton.getTag().equals(room.getString(R.string.kk_room_send_text))) {
				TextUtils.isEmpty(editText.getText());
			}
		}
	}

	public final void onResume() {
	}

	/**
	 * Returns the inner chat_2bar view, not the outer bar that getView returns.
	 */
	public final View getChatBar() {
		return chatInputBar;
	}

	/** The whole bar, which the room shows and hides. */
	public final View getView() {
		return chatBar;
	}

	/**
	 * A null target leaves the label untouched, but the checkbox is still updated. myInColl equal
	 * to 1 ticks the private checkbox, and any other value unticks it.
	 */
	public final void setChatTarget(ChatUser target, int myInColl) {

		if (chatTo != null && target != null) {
			chatTo.setText(target.name);
			chatTo.setTag(target.userId);
		}

		ImageView checkbox = (ImageView) checkboxLayout.findViewById(R.id.private_checkbox);
		if (myInColl == 1) {
			privateChecked = true;
			checkbox.setImageResource(R.drawable.kk_check_img);
		} else {
			privateChecked = false;
			checkbox.setImageResource(R.drawable.kk_uncheck_img);
		}

		updateSendState();
	}

	public final void clearEditFocus() {
		if (UserSettings.getInstance().isGuest()) {
			editText.clearFocus();
		}
	}

	public final boolean isPrivate() {
		return privateChecked;
	}

	/**
	 * Returns true only if the emoticon panel was visible and has been hidden.
	 * ChatBarTouchListener uses this result to decide whether to consume a touch.
	 */
	public final boolean closeEmoView() {
		if (emoView != null) {
			if (emoView.isShown()) {
				emoView.hide();
				return true;
			}
		}

		return false;
	}

	/**
	 * Same contract as closeEmoView, but for the "more" panel.
	 */
	public final boolean closeMoreView() {
		if (moreView.isShown()) {
			moreView.setVisibility(View.GONE);
			return true;
		} else {
			return false;
		}
	}

	public final void hideKeyboard() {
		MeshowUtils.hideKeyboard(room, editText);
	}

	/**
	 * Clears both the text and the hint. The login hint is then put back only when isExit is true.
	 */
	public final void resetInput(boolean isExit) {
		editText.setText("");
		editText.setHint("");

		if (isExit) {
			editText.setHint(R.string.kk_speak_after_login);
		}
	}

	/**
	 * Nulls the listener fields and releases the emoticon manager and view. The room is cleared
	 * only when an emoticon view exists.
	 */
	public final void release() {
		if (emotionClickListener != null) {
			emotionClickListener = null;
		}
		if (editTouchListener != null) {
			editTouchListener = null;
		}
		if (emoManager != null) {
			emoManager.release();
			emoManager = null;
		}
		if (textWatcher != null) {
			textWatcher = null;
		}
		
		if(emoView != null){
			emoView.release();
			room = null;
		}

	}

	/**
	 * Static, so it is shared by every controller. TakePhotoClickListener assigns it just before
	 * starting the camera for request 3023.
	 */
	static File photoFile;
	File cameraDir;
}
