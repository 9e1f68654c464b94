package com.galmeto.meshow.room.mode;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The items of a news list, oldest first (the newest is the last row). Pages loaded later are
 * older and go above the rows shown.
 */
final class ChatMessageManager {

	private final ArrayList<ChatMessage> messages = new ArrayList<ChatMessage>();
	private final Context context;
	private final int actorId;
	private final RoomDynamicPanel owner;

	/** True while own items are being published, so a later page also shows them. */
	boolean pendingLoad;

	ChatMessageManager(Context context, int actorId, RoomDynamicPanel owner) {
		this.context = context;
		this.actorId = actorId;
		this.owner = owner;
	}

	/**
	 * The item of a server news entry, by its media type: 2 picture (VoiceItem), 3 picture with
	 * audio (PublishDynamic), 4 and 5 video (PublishNewsMessage), others text.
	 */
	static ChatMessage create(JSONObject json) {
		JSONObject media = json.optJSONObject("mediaSource");
		int mediaType = media == null ? 0 : media.optInt("mediaType", 0);
		switch (mediaType) {
			case 2:
				return new VoiceItem(json);
			case 3:
				return new PublishDynamic(json);
			case 4:
			case 5:
				return new PublishNewsMessage(json);
			default:
				return new TextNewsMessage(json);
		}
	}

	final int getMessageCount() {
		return messages.size();
	}

	final ArrayList<ChatMessage> getMessages() {
		return messages;
	}

	final ChatMessage getMessage(int position) {
		return messages.get(position);
	}

	/** A new own item, as the newest row. */
	final void addMessage(ChatMessage message) {
		if (message != null && !messages.contains(message)) {
			messages.add(message);
			if (message.getStatus() != 10) {
				pendingLoad = true;
			}
		}
	}

	/** Adds a page (in any order); the list is kept oldest first. */
	final void addMessages(List<ChatMessage> page) {
		for (ChatMessage message : page) {
			if (message != null && !messages.contains(message)) {
				messages.add(message);
			}
		}
		Collections.sort(messages, new NewsTimeComparator());
	}

	/**
	 * Drops the rows that the new page brings again (same news id, or the same pending item), so
	 * addMessages does not show them twice.
	 */
	final void replaceMessages(List<ChatMessage> page) {
		for (ChatMessage incoming : page) {
			for (int i = messages.size() - 1; i >= 0; i--) {
				ChatMessage shown = messages.get(i);
				if (shown == incoming
						|| (incoming.getNewsId() > 0 && shown.getNewsId() == incoming.getNewsId())) {
					messages.remove(i);
				}
			}
		}
	}

	final void removeMessage(ChatMessage message) {
		if (messages.remove(message)) {
			message.recycle();
			PendingNewsCache.getInstance().remove(message);
		}
	}

	final void recycleMessages() {
		for (ChatMessage message : messages) {
			message.recycle();
		}
		messages.clear();
	}
}
