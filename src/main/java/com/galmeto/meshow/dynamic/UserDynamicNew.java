package com.galmeto.meshow.dynamic;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.UserSettings;
import com.galmeto.meshow.data.HttpTask;
import com.galmeto.meshow.data.LivePlayState;
import com.galmeto.meshow.data.UserProfile;
import com.galmeto.meshow.http.HttpTaskManager;
import com.galmeto.meshow.http.TaskBuffer;
import com.galmeto.meshow.transfer.UploadManager2;
import com.galmeto.meshow.transfer.UploadTask;
import com.galmeto.meshow.util.EventBus;
import com.galmeto.meshow.util.Message2;
import com.galmeto.meshow.util.MessageListener;
import com.galmeto.meshow.util.MeshowUtils;
import com.galmeto.upload.UploadListener;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A user's posts (extra userid, from the name card; the own posts without it), newest first, 20 a
 * page with DynamicAdapter's load-more footer. A row opens the post (MessageDetailedImage); on the
 * own posts a long press offers to delete one. With imgpath (a picture picked on the own card) the
 * picture is uploaded and published as a new post first, and the list loads once it is published.
 */
public class UserDynamicNew extends Activity implements MessageListener, UploadListener {

	/** DynamicAdapter's page size. */
	static final int PAGE_SIZE = 20;

	String imagePath;
	int userId;
	DynamicAdapter adapter;
	/** Given to the delete dialog, which acts only with a handler. */
	final Handler handler = new Handler();
	/** The row whose post is open in MessageDetailedImage. */
	int openedIndex = -1;
	private TextView statusText;
	private long publishTime;
	private String listenerKey;
	private TaskBuffer tasks = new TaskBuffer();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kk_user_dynamic);
		imagePath = getIntent().getStringExtra("imgpath");
		userId = getIntent().getIntExtra("userid", UserSettings.getInstance().getActorId());
		statusText = (TextView) findViewById(R.id.dynamic_status);
		UserProfile session = new UserProfile();
		session.setUserId(userId);
		adapter = new DynamicAdapter(this, session, new ArrayList(), new DynamicCallback(this));
		View.OnClickListener open = new DynamicItemClickListener(this);
		adapter.setItemClickListener(open);
		adapter.setCommentClickListener(open);
		adapter.setRewardClickListener(open);
		if (userId == UserSettings.getInstance().getActorId()) {
			adapter.setItemLongClickListener(new DynamicLongClickListener(this));
		}
		ListView list = (ListView) findViewById(R.id.dynamic_list);
		list.setEmptyView(statusText);
		list.setAdapter(adapter);
		listenerKey = EventBus.getInstance().register(this);
		if (TextUtils.isEmpty(imagePath)) {
			loadFirstPage();
			return;
		}
		ImageView picture = (ImageView) findViewById(R.id.dynamic_picture);
		picture.setImageBitmap(BitmapFactory.decodeFile(imagePath));
		picture.setVisibility(View.VISIBLE);
		statusText.setText(R.string.kk_uploading);
		// Type 3 is the news picture upload, as the room's picture posts use.
		publishTime = System.currentTimeMillis();
		UploadManager2.getInstance().uploadWithCallback(new UploadTask(imagePath, 3), this, publishTime);
	}

	/** Page 1; the adapter's footer asks for the next ones. */
	private void loadFirstPage() {
		statusText.setText(R.string.kk_loading);
		HttpTask task = HttpTaskManager.getInstance().newSendGiftTask(MeshowUtils.getVersionCode(this), userId, 1,
				PAGE_SIZE, false);
		if (task != null) {
			tasks.enqueue(task);
		}
	}

	final void openDetail(LivePlayState item, boolean comment) {
		openedIndex = adapter.getDynamicList().indexOf(item);
		Intent intent = new Intent(this, MessageDetailedImage.class);
		intent.putExtra("userDynamic", item);
		intent.putExtra("positionDetailed", openedIndex);
		intent.putExtra("comment", comment);
		startActivityForResult(intent, 1);
	}

	/** The post's counts as the detail left them, or its row gone when it was deleted there. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		List list = adapter.getDynamicList();
		if (resultCode != RESULT_OK || data == null || openedIndex < 0 || openedIndex >= list.size()) {
			return;
		}
		LivePlayState item = (LivePlayState) list.get(openedIndex);
		if (data.getBooleanExtra("deleteDetailed", false)) {
			list.remove(openedIndex);
		} else {
			item.setSpeed(data.getIntExtra("rewards", item.getSpeed()));
			item.setProgress(data.getIntExtra("comment", item.getProgress()));
		}
		adapter.refresh();
	}

	@Override
	public void onMsg(Message2 msg) {
		switch (msg.type) {
		case 10006004:
			// "0" marks the parsed pages asked for here; the room's news panel asks for raw ones.
			if (!"0".equals(msg.strArg)) {
				return;
			}
			if (msg.rc == 0) {
				adapter.setMaxPage((msg.intArg + PAGE_SIZE - 1) / PAGE_SIZE);
			}
			adapter.appendPage(msg.rc == 0 ? (List) msg.obj : null);
			statusText.setText(msg.rc == 0 ? R.string.kk_dynamic_empty : R.string.kk_dynamic_getlist_filed);
			break;
		case 10006002:
			if (publishTime == 0) {
				return;
			}
			publishTime = 0;
			if (msg.rc != 0) {
				onFailure(null, null);
				return;
			}
			findViewById(R.id.dynamic_picture).setVisibility(View.GONE);
			loadFirstPage();
			break;
		default:
			break;
		}
	}

	@Override
	public void onProgress(int current, int count, JSONObject params) {
	}

	/**
	 * The picture is uploaded: it is published without text as a picture post, media type 2, which
	 * the posts list, the detail and the room's posts panel all show with its picture.
	 */
	@Override
	public void onSuccess(JSONObject result) {
		HttpTaskManager.getInstance().newPublishDetailTask(0, 2, publishTime, null, result.optString("url"), 0,
				null);
	}

	@Override
	public void onFailure(Throwable error, JSONObject params) {
		publishTime = 0;
		statusText.setText(R.string.kk_upload_failed);
		MeshowUtils.showShortToastRes(this, R.string.kk_upload_failed);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getInstance().unregister(listenerKey);
		tasks.flush();
		adapter.cancelPageLoading();
		adapter.release();
	}
}
