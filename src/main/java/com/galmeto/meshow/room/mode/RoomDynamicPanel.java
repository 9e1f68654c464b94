package com.galmeto.meshow.room.mode;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.util.EventBus;
import com.galmeto.meshow.util.Message2;
import com.galmeto.meshow.util.MessageListener;
import com.galmeto.meshow.widget.LoadingDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * An anchor's news panel (kk_room_dynamic_panel): avatar and name on top, the news list (20 a
 * page, older pages above), an empty view, and a loading view. The own panel also shows the own
 * items being published. Pages come in event 10006004 (the raw page JSON: newsList, total,
 * pathPrefix, mediaPathPrefix; marked "1"), publish results in 10006002 and deletions in 10006003,
 * all on the EventBus.
 */
public class RoomDynamicPanel implements MessageListener {

	static final int PAGE_SIZE = 20;

	final Context context;
	final int actorId;
	final NewsUser sender;
	final View rootView;
	final View backgroundView;
	final ListView listView;
	final View emptyView;
	final View loadingView;
	final ImageView avatarView;
	final ImageView largeAvatarView;
	final MessageListAdapter adapter;
	final Handler handler;
	final View.OnClickListener itemClickListener;

	LoadingDialog loadingDialog;
	/** True while a reload that the user asked for runs; its failure shows no toast. */
	boolean isRequest;

	String pathPrefix;
	String mediaPath;
	String mediaPathPrefix;

	private String eventKey;

	public RoomDynamicPanel(Context context, int actorId, String nickname, String portraitUrl) {
		this.context = context;
		this.actorId = actorId;
		this.sender = new NewsUser(actorId, nickname, portraitUrl);
		rootView = LayoutInflater.from(context).inflate(R.layout.kk_room_dynamic_panel, null);
		backgroundView = rootView.findViewById(R.id.dyn_panel_background);
		listView = (ListView) rootView.findViewById(R.id.dyn_panel_list);
		emptyView = rootView.findViewById(R.id.dyn_panel_empty);
		loadingView = rootView.findViewById(R.id.dyn_panel_loading);
		avatarView = (ImageView) rootView.findViewById(R.id.dyn_panel_avatar);
		largeAvatarView = (ImageView) rootView.findViewById(R.id.dyn_panel_large_avatar);
		((TextView) rootView.findViewById(R.id.dyn_panel_name)).setText(nickname);
		rootView.findViewById(R.id.dyn_panel_toolbar).setOnClickListener(new ToolbarClickListener(this));
		emptyView.setOnClickListener(new PanelClickListener(this));
		handler = new DynamicListHandler(this);
		itemClickListener = new NewsRowClickListener();
		adapter = new MessageListAdapter(this, context, actorId);
		listView.setAdapter(adapter);
		eventKey = EventBus.getInstance().register(this);
		new AvatarLoadTask(this).execute(new String[] { portraitUrl });
	}

	public final View getView() {
		return rootView;
	}

	/** Loads the newest page. */
	public final void load() {
		loadingView.setVisibility(View.VISIBLE);
		adapter.loadMore();
	}

	/**
	 * Shows an own item that starts publishing now, and starts its uploads.
	 */
	public final void publish(ChatMessage message) {
		message.setSender(sender);
		PendingNewsCache.getInstance().add(message);
		handler.obtainMessage(21, message).sendToTarget();
		message.isReady();
	}

	@Override
	public void onMsg(Message2 msg) {
		switch (msg.type) {
			case 10006004:
				onPage(msg);
				break;
			case 10006002:
				onPublished(msg);
				break;
			case 10006003:
				if (msg.rc == 0) {
					handler.post(new NewsRemover(adapter, msg.arg));
				}
				break;
		}
	}

	private void onPage(Message2 msg) {
		if (!"1".equals(msg.strArg)) {
			return;
		}
		if (msg.rc != 0 || msg.obj == null) {
			handler.sendEmptyMessage(24);
			return;
		}
		try {
			JSONObject json = msg.obj instanceof JSONObject ? (JSONObject) msg.obj
					: new JSONObject(msg.obj.toString());
			if (json.has("pathPrefix")) {
				pathPrefix = json.optString("pathPrefix");
			}
			if (json.has("mediaPathPrefix")) {
				mediaPathPrefix = json.optString("mediaPathPrefix");
				mediaPath = mediaPathPrefix;
			}
			ArrayList<ChatMessage> items = new ArrayList<ChatMessage>();
			JSONArray list = json.optJSONArray("newsList");
			if (list == null && json.has("newsList")) {
				list = new JSONArray(json.getString("newsList"));
			}
			if (list != null) {
				for (int i = 0; i < list.length(); i++) {
					ChatMessage item = ChatMessageManager.create(list.getJSONObject(i));
					item.setSender(sender);
					items.add(item);
				}
			}
			int total = json.optInt("total", json.optInt("newsTotal", items.size()));
			int pages = (total + PAGE_SIZE - 1) / PAGE_SIZE;
			handler.obtainMessage(23, 0, pages, items).sendToTarget();
		} catch (JSONException e) {
			handler.sendEmptyMessage(24);
		}
	}

	/**
	 * A publish answered: on success the oldest own item that was publishing is published (it
	 * gets the news id); on failure the item of that time fails.
	 */
	private void onPublished(Message2 msg) {
		for (ChatMessage item : PendingNewsCache.getInstance().getPendingList()) {
			if (item.getState() != 1) {
				continue;
			}
			if (msg.rc == 0) {
				try {
					item.setNewsId(Integer.parseInt(msg.text));
				} catch (NumberFormatException e) {
					// the id stays unknown until the next reload
				}
				item.setStatus(10);
				item.state = 0;
				PendingNewsCache.getInstance().remove(item);
			} else {
				if (msg.text != null && !msg.text.equals(String.valueOf(item.getPublishedTime()))) {
					continue;
				}
				item.state = 2;
				item.setStatus(2);
				for (PublishListener listener : new ArrayList<PublishListener>(item.listeners)) {
					listener.onUploadFailed();
				}
			}
			break;
		}
		handler.post(new AdapterRefresher(adapter));
	}

	public final void release() {
		if (eventKey != null) {
			EventBus.getInstance().unregister(eventKey);
			eventKey = null;
		}
		adapter.release();
		handler.removeCallbacksAndMessages(null);
	}
}
