/*
 * Shows the weekly star ranking for a room owner: onCreate builds the title bar, image loader and
 * list, then requestRank queues a rank HttpTask whose result comes back through the EventBus to
 * onMsg. The handler drives the visible state: message 1 carries a loading text id, 3 an error
 * text id, and 2 follows loaded data. onMsg fills starList and either shows the empty notice
 * itself or posts message 2; onDestroy unregisters from the bus, removes queued messages and
 * flushes the task buffer.
 */
package com.galmeto.meshow.room;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.a.a.api.ApiHelper;
import com.galmeto.meshow.AppConfig;
import com.galmeto.meshow.R;
import com.galmeto.meshow.data.HttpTask;
import com.galmeto.meshow.http.HttpTaskManager;
import com.galmeto.meshow.http.TaskBuffer;
import com.galmeto.meshow.util.EventBus;
import com.galmeto.meshow.util.MeshowUtils;
import com.galmeto.meshow.util.Message2;
import com.galmeto.meshow.util.MessageListener;
import com.galmeto.meshow.util.image.AsyncImageLoader;
import com.galmeto.meshow.util.image.BitmapLoader;
import com.galmeto.meshow.util.image.ImageCacheFactory;
import com.galmeto.meshow.util.image.ImageRequest;

import java.util.ArrayList;

/**
 * 周星榜
 */
public class RoomStarRankActivity extends Activity implements MessageListener{
	static final String TAG = RoomStarRankActivity.class.getSimpleName();
	ListView listView;
	private StarRankAdapter adapter;
	View loadingView;
	ProgressBar loadingProgress;
	TextView loadingInfo;
	AsyncImageLoader imageLoader;
	private ImageRequest imageCache;
	private String listenerKey;
	private Handler handler;
	ArrayList starList;
	private int roomUserId;
	/**
	 * Queue for the rank request, flushed in onDestroy.
	 */
	private TaskBuffer rankLoader = new TaskBuffer(); // 周星榜

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kk_room_star_rank);
		listenerKey = EventBus.getInstance().register(this);
		TextView title = (TextView) findViewById(R.id.kk_title_text);
		title.setText(R.string.kk_room_week_start_rank_title);
		ImageView back = (ImageView) findViewById(R.id.left_bt);
		back.setImageResource(R.drawable.kk_title_back);
		back.setOnClickListener(new FinishClickListener(this));
		findViewById(R.id.right_bt).setVisibility(View.INVISIBLE);
		Intent intent = getIntent();
		roomUserId = intent.getIntExtra("com.galmeto.meshow.room.RoomStarRankActivity.roomUserId", -1);
		// The room owner's user id must be present; a missing value (default -1) or any negative
		// one aborts onCreate with an exception.
		if(roomUserId < 0) throw new NullPointerException();
		// Passes 50 dp scaled by the screen density, e.g. 100 at density 2.0.
		imageLoader = new BitmapLoader(this, (int) (50.0F * AppConfig.density));
		imageCache = new ImageRequest("picture");
		imageCache.memCacheSize = ApiHelper.getMemoryCacheSize(this);
		imageLoader.setImageCache(ImageCacheFactory.create(this, imageCache));
		starList = new ArrayList();
		listView = (ListView) findViewById(R.id.room_star_list);
		adapter = new StarRankAdapter(this);
		listView.setAdapter(adapter);
		// The list stays hidden behind the loading view until results arrive.
		listView.setVisibility(View.GONE);
		loadingView = findViewById(R.id.loading_view);
		loadingView.setVisibility(View.VISIBLE);
		loadingProgress = (ProgressBar) loadingView.findViewById(R.id.loading_progress);
		loadingInfo = (TextView) loadingView.findViewById(R.id.loading_info);
		handler = new StarRankHandler(this);
		requestRank();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Only a pause that is not a finish posts message 2000 to the bus.
		if(!isFinishing()){
			Message2 msg = new Message2(2000, 0, 0, null, null, null);
			EventBus.getInstance().post(msg);
		}
	}

	/* 排行榜 */
	final void requestRank(){
		// A network type above 0 counts as connected; otherwise the no-network error is shown and
		// no request is sent.
		if(MeshowUtils.getNetworkType(this) > 0){
			Message msg = handler.obtainMessage(1);
			msg.arg1 = R.string.kk_room_star_rank_loading;
			handler.sendMessage(msg);
			HttpTask task = HttpTaskManager.getInstance().newGetRankTask(roomUserId);
			rankLoader.enqueue(task);
		}else{
			sendErrorMessage(R.string.kk_error_no_network);
		}
	}

	private void sendErrorMessage(int error){
		Message msg = handler.obtainMessage(3);
		msg.what = 3;
		msg.arg1 = error;
		// dispatchMessage runs the handler at once on the calling thread rather than queueing, so
		// the error is handled before this method returns.
		handler.dispatchMessage(msg);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getInstance().unregister(listenerKey);
		listenerKey = null;
		if(listView != null){
			listView.setAdapter(null);
		}
		starList.clear();
		starList = null;
		listView = null;
		adapter = null;
		loadingView = null;
		loadingProgress = null;
		loadingInfo = null;
		if(handler != null){
			handler.removeMessages(1);
			handler.removeMessages(3);
			handler.removeMessages(2);
			handler = null;
		}
		rankLoader.flush();
	}

	public final void onMsg(Message2 msg) {
		// This result code shows an invalid-token confirmation unless the activity is finishing,
		// and ends handling either way.
		if(msg.code == 30001005){
			if(!isFinishing()){
				MeshowUtils.showConfirmDialog(RoomStarRankActivity.this, getString(R.string.app_name),
						getString(R.string.kk_error_http_invalid_token), true);
			}
			return;
		}
		if(msg.type == 10005025){
			int resultCode = msg.code;
			if(resultCode == 0){
				// The received list shadows the field; it is copied into the field and then
				// cleared, while a null or empty result keeps any earlier entries.
				ArrayList starList = (ArrayList) msg.data;
				if(starList != null && starList.size() > 0){
					this.starList.clear();
					this.starList.addAll(starList);
					starList.clear();
				}
				boolean dataLoaded = this.starList != null && this.starList.size() > 0;
				// With nothing loaded the loading view stays up with its spinner hidden and the
				// no-ranking text shown.
				if(!dataLoaded){
					listView.setVisibility(View.GONE);
					loadingView.setVisibility(View.VISIBLE);
					loadingProgress.setVisibility(View.GONE);
					loadingInfo.setVisibility(View.VISIBLE);
					loadingInfo.setText(R.string.kk_room_week_start_rank_none);
				}else{
					handler.sendEmptyMessage(2);
				}
			}else{
				// Non-zero codes are mapped to a text resource by ApiHelper and shown through
				// message 3.
				sendErrorMessage(ApiHelper.getErrorMessageRes(resultCode));
			}
		}
	}

}
