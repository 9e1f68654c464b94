/*
 * Backs a RoomDynamicPanel's list with messages kept in a ChatMessageManager. It builds one of
 * four holder kinds by media type, plus a load-more row at position 0. Data arrives through
 * setItems, addItem and updateItemById, mostly from DynamicListHandler. Whenever row 0 is drawn
 * while pages remain, getView requests the next page, with paging driven by pageIndex and
 * initialCount. The long-press menu, the delete dialog and their listeners call back into this
 * adapter and its owner panel to remove rows and show the empty view.
 */
package com.galmeto.meshow.room.mode;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.a.a.api.ApiHelper;
import com.galmeto.meshow.R;
import com.galmeto.meshow.UserSettings;
import com.galmeto.meshow.dynamic.DynamicPlayer;
import com.galmeto.meshow.dynamic.OperationMenuView;
import com.galmeto.meshow.http.HttpTaskManager;
import com.galmeto.meshow.room.EmoticonManager;
import com.galmeto.meshow.room.poplayout.PopupManager;
import com.galmeto.meshow.util.MeshowUtils;
import com.galmeto.meshow.util.image.BitmapLoader;
import com.galmeto.meshow.util.image.ImageCacheFactory;
import com.galmeto.meshow.util.image.ImageLoader;
import com.galmeto.meshow.util.image.ImageRequest;

import java.util.ArrayList;
import java.util.List;

final class MessageListAdapter extends BaseAdapter {
	private ImageRequest picCache;
	private ImageLoader imageCache;
	/**
	 * Avatar set by AvatarLoadTask; getView falls back to defaultBitmap while this is null, and
	 * release recycles it.
	 */
	Bitmap currentBitmap;
	Bitmap defaultBitmap;
	private EmoticonManager emoticonCache;
	private View.OnLongClickListener longClickListener;
	PopupManager detailPopup;
	Context context;
	final RoomDynamicPanel owner;
	/**
	 * Upper bound for pageIndex: rows keep requesting pages while pageIndex + 1 does not exceed
	 * it. A value of 0 also means no page has loaded yet, which setItems treats as a first load.
	 */
	private int initialCount;
	/**
	 * Starts at 1 and is advanced only in getView, just before loadMore.
	 */
	private int pageIndex;
	DynamicPlayer dynamicHelper;
	boolean isSelf;
	ChatMessageManager dataSource;

	MessageListAdapter(RoomDynamicPanel owner, Context context, int actorId) {
		this.initialCount = 0;
		this.pageIndex = 1;
		this.longClickListener = new MessageLongClickListener(this);
		this.owner = owner;
		this.context = context;
		this.emoticonCache = new EmoticonManager(context, "kktv/emo_static");
		// isSelf gates adding rows, the long-press menu and pending entries; it is true when the
		// panel's actor id equals the one from UserSettings.
		this.isSelf = actorId == UserSettings.getInstance().getActorId();
		this.dataSource = new ChatMessageManager(context, actorId,
				owner);
		this.dynamicHelper = new DynamicPlayer(null);
		this.picCache = new ImageRequest("picture");
		this.picCache.memoryCacheSize = ApiHelper.getMemoryCacheSize(owner.context);
		this.imageCache = new BitmapLoader(owner.context, 0, 0);
		this.imageCache.setLoadingImage(R.drawable.kk_dynamic_list_bg);
		this.imageCache.setImageCache(ImageCacheFactory.create(owner.context, this.picCache));
	}

	public final int getCount() {
		return this.dataSource.getMessageCount();
	}

	public final Object getItem(int paramInt) {
		return null;
	}

	public final long getItemId(int paramInt) {
		return 0;
	}

	/**
	 * Once a positive value is stored, later calls are ignored; a zero or negative argument leaves
	 * it open for the next call.
	 */
	public final void setInitialCount(int paramInt) {
		if (this.initialCount <= 0)
			this.initialCount = paramInt;
	}

	/**
	 * Only the first message whose news id matches is changed. With paramInt1 of 0, the reward
	 * count becomes paramInt2 and the comment count rises by one. Otherwise the comment count is
	 * set to paramInt1, e.g. (id, 5, 0) sets it to 5. The list is refreshed even when no id
	 * matches.
	 */
	public final void updateItemById(long paramLong, int paramInt1,
									 int paramInt2) {
		ArrayList<ChatMessage> messages = this.dataSource.getMessages();
		for (int i = 0;; ++i) {
			if (i >= messages.size())
				break;
			if (paramLong != messages.get(i).getNewsId())
				continue;
			if (paramInt1 == 0) {
				messages.get(i).setRewardCount(paramInt2);
				messages.get(i).setCommentCount(1 + messages.get(i).getCommentCount());
				break;
			}

			messages.get(i).setCommentCount(paramInt1);
			break;

		}
		notifyDataSetChanged();
	}

	public final void refresh() {
		notifyDataSetChanged();
	}

	/**
	 * Requests page pageIndex for the owner's actor through HttpTaskManager, so pageIndex must be
	 * advanced first, as getView does.
	 */
	public final void loadMore() {
		HttpTaskManager.getInstance().newSendGiftTask(
				MeshowUtils.getVersionCode(this.owner.context), this.owner.actorId,
				this.pageIndex, 20, true);
	}

	/**
	 * Ignored unless the panel is the viewer's own; after adding, it scrolls to the last row.
	 */
	final void addItem(ChatMessage chatMessage) {
		if (this.isSelf) {
			this.dataSource.addMessage(chatMessage);
			notifyDataSetChanged();
			this.owner.listView
					.setSelection(this.dataSource.getMessageCount() - 1);
		}
	}

	/**
	 * Mutates the caller's list, appending PendingNewsCache entries on the viewer's own panel. On
	 * a first load (initialCount 0), old messages are recycled, the list is added and no scroll
	 * happens. Otherwise pending entries are appended only while the manager's pendingLoad is set,
	 * and the selection moves afterwards. For example, with i = 20 after replaceMessages and 40
	 * messages after addMessages, row 21 is selected.
	 */
	final void setItems(List messages) {
		int i = 0;
		if (this.initialCount == 0) {
			this.dataSource.recycleMessages();
			if (PendingNewsCache.getInstance().getPendingList() != null
					&& PendingNewsCache.getInstance().getPendingList().size() > 0
					&& this.isSelf) {
				messages.addAll(PendingNewsCache.getInstance().getPendingList());
			}
		} else {
			if (this.dataSource.pendingLoad
					&& PendingNewsCache.getInstance().getPendingList() != null
					&& PendingNewsCache.getInstance().getPendingList().size() > 0
					&& this.isSelf) {
				messages.addAll(PendingNewsCache.getInstance().getPendingList());
			}
			this.dataSource.replaceMessages(messages);
			i = this.dataSource.getMessageCount();
		}
		this.dataSource.addMessages(messages);
		notifyDataSetChanged();
		if (i > 0) {
			this.owner.listView
					.setSelection(1 + (this.dataSource.getMessageCount() - i));
		}
	}

	/**
	 * Row 0 becomes type 4, the load-more row, while pageIndex + 1 <= initialCount, e.g. pageIndex
	 * 1 and initialCount 3. Otherwise media types 0-1, 2, 3 and 4-5 map to types 0 to 3, and any
	 * other media type gives -1, which getView rejects. getMessage runs before the row-0 check, so
	 * position must be valid in both cases.
	 */
	public final int getItemViewType(int position) {
		int messageType = this.dataSource.getMessage(position).getMediaType();
		if ((position == 0) && (1 + this.pageIndex <= this.initialCount)) {
			int type = 4;
			return type;
		}
		int type = -1;
		switch (messageType) {
			case 0:
			case 1:
				type = 0;
				break;
			case 2:
				type = 1;
				break;
			case 3:
				type = 2;
				break;
			case 4:
			case 5:
				type = 3;
				break;
			default:
				break;
        }

		return type;
	}

	/**
	 * Must stay at 5 to cover the types 0 to 4 returned by getItemViewType.
	 */
	public final int getViewTypeCount() {
		return 5;
	}

	public final View getView(int position, View view, ViewGroup parent) {
		final Bitmap bitmap = this.currentBitmap == null ? this.defaultBitmap
				: this.currentBitmap;
		int type = getItemViewType(position);
		if ((type >= 0) && (type <= 4)) {
			// A recycled view that holds a LoadMoreView cannot serve a message row, so it is
			// dropped and a new holder is built.
			if ((view != null)
					&& (type != 4)
					&& (((ChatMessageView) view.getTag()) instanceof LoadMoreView))
				view = null;
			ChatMessageView holder = null;
			if (view == null) {
				switch (type) {
					case 0:
						holder = new TextNewsView(this.owner.context, bitmap,
								this.emoticonCache, this.imageCache);
						holder.setDynamicData(this.dynamicHelper);
						break;
					case 1:
						holder = new RoomVoiceHolder(this.owner.context, bitmap,
								this.emoticonCache, this.imageCache);
						holder.setDynamicData(this.dynamicHelper);
						break;
					case 2:
						holder = new ImageMessageHolder(this.owner.context, bitmap,
								this.emoticonCache, this.imageCache);
						holder.setDynamicData(this.dynamicHelper);
						break;
					case 3:
						holder = new MediaMessageHolder(this.owner.context, bitmap,
								this.emoticonCache, this.imageCache);
						holder.setDynamicData(this.dynamicHelper);
						break;
					case 4:
						holder = new LoadMoreView(this.owner.context);
						break;
					default:
						break;
				}
				view = holder.getView();
				view.setTag(holder);
			} else {
				holder = (ChatMessageView) view.getTag();
			}
			// The load-more row gets no click or long-press listeners.
			if (type != 4) {
				view.setOnClickListener(this.owner.itemClickListener);
				holder.setOnLongClickListener(this.longClickListener);
			}

			ChatMessage chatMessage;
			// Drawing row 0 while pages remain advances pageIndex and fetches the next page
			// instead of binding a message. With initialCount 3, the first two draws fetch pages 2
			// and 3, and the third binds normally.
			if (position == 0) {
				if (1 + this.pageIndex <= this.initialCount) {
					this.pageIndex = (1 + this.pageIndex);
					loadMore();
					return view;
				}

				// Row 0 always takes the owner's sender and path values; other rows below only
				// receive the path values when all three of their own are empty.
				chatMessage = this.dataSource.getMessage(position);

				chatMessage.setSender(this.owner.sender);
				chatMessage.setPathPrefix(this.owner.pathPrefix);
				chatMessage.setMediaPath(this.owner.mediaPath);
				chatMessage.setMediaPathPrefix(this.owner.mediaPathPrefix);

			} else {
				chatMessage = this.dataSource.getMessage(position);
				chatMessage.setSender(this.owner.sender);
				if ((TextUtils.isEmpty(chatMessage.getPathPrefix()))
						&& (TextUtils.isEmpty(chatMessage.getMediaPath()))
						&& (TextUtils.isEmpty(chatMessage
						.getMediaPathPrefix()))) {
					chatMessage.setPathPrefix(this.owner.pathPrefix);
					chatMessage.setMediaPath(this.owner.mediaPath);
					chatMessage.setMediaPathPrefix(this.owner.mediaPathPrefix);
				}
			}
			holder.unbind(chatMessage);
		} else {
			// Type -1, from an unknown media type, ends here with an exception.
			throw new NullPointerException("tyep is error");
		}
		return view;
	}

	/**
	 * Acts only on a non-null item on the viewer's own panel. The popup is created once and
	 * reused. If it is already showing an operation menu, the call does nothing; otherwise a fresh
	 * delete menu is attached and shown at the bottom.
	 */
	public final void showItemMenu(ChatMessage item) {
		if (item == null || !this.isSelf)
			return;
		if (detailPopup == null) {
			this.detailPopup = new PopupManager(
					LayoutInflater
							.from(this.owner.context)
							.inflate(R.layout.kk_dynamic_message_detailed_image,
									null));
		}

		if ((this.detailPopup != null)
				&& (this.detailPopup.isShowing())
				&& ((this.detailPopup.content instanceof OperationMenuView))) {
			return;
		}

		OperationMenuView contentView = new OperationMenuView(
				this.owner.context, R.string.kk_photo_operation_delete);
		contentView.clickListener = new MessageMenuClickListener(
				this, item);
		this.detailPopup.attach(contentView);
		this.detailPopup.showAtBottom(Gravity.BOTTOM);
		this.detailPopup.show();
	}

	/**
	 * Recycles the avatar bitmap, clears emoticons and messages, drops pending what-0 messages on
	 * the panel's handler and releases the player. dynamicHelper is null afterwards.
	 */
	final void release() {
		if ((this.currentBitmap != null) && (!this.currentBitmap.isRecycled()))
			this.currentBitmap.recycle();
		if (this.emoticonCache != null)
			this.emoticonCache.clear();
		this.currentBitmap = null;
		this.dataSource.recycleMessages();
		this.owner.handler.removeMessages(0);
		if (this.dynamicHelper != null) {
			this.dynamicHelper.release();
			this.dynamicHelper = null;
		}
	}

	/**
	 * Touches outside the dialog do not close it, but the back key does because setCancelable is
	 * true. OK goes to DeleteConfirmListener and cancel to DialogDismissListener.
	 */
	final void showDeleteDialog(ChatMessage message) {
		Dialog dialog = new Dialog(this.context, R.style.Theme_KKDialog);
		dialog.setCanceledOnTouchOutside(false);
		View contentview = LayoutInflater.from(this.context).inflate(
				R.layout.kk_standard_dialog, null);

		TextView textview = (TextView) contentview.findViewById(R.id.text);

		Button buttonOk = (Button) contentview.findViewById(R.id.dialog_button_ok);
		Button buttonCancel = (Button) contentview.findViewById(R.id.dialog_button_cancel);
		textview.setText(R.string.delete_dynamic_info);

		textview.setGravity(Gravity.CENTER_HORIZONTAL);

		buttonOk.setText(R.string.kk_delete_dynamic);

		buttonOk.setOnClickListener(new DeleteConfirmListener(this, message, dialog));
		buttonCancel.setOnClickListener(new DialogDismissListener(this, dialog));
		dialog.setCancelable(true);

		dialog.setContentView(contentview);
		dialog.show();
	}

	/**
	 * Removes messages whose news id is positive and equal to newsId, so ids of 0 or below never
	 * match. When the panel's adapter becomes empty, the list is hidden in favour of the empty
	 * view.
	 */
	final void removeMessageById(int newsId) {
		for (int i = 0; i < this.dataSource.getMessageCount(); i++) {
			if (this.dataSource.getMessages().get(i).getNewsId() > 0
					&& newsId == this.dataSource.getMessages().get(i).getNewsId()) {
				this.dataSource.removeMessage(this.dataSource.getMessages().get(i));
				notifyDataSetChanged();
				if (this.owner.adapter.getCount() <= 0) {
					this.owner.listView.setVisibility(View.GONE);
					this.owner.emptyView.setVisibility(View.VISIBLE);
				}
			}
		}
	}
}
