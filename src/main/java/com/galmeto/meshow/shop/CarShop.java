/*
 * Lists cars for sale in a grid and sends purchases for them. onCreate builds the views and the
 * thumbnail loader, registers with EventBus and, when a network is present, calls requestCars.
 * requestCars and buyCar queue HttpTasks on a TaskBuffer, and their answers come back as Message2
 * events to onMsg, which fills the CarAdapter, shows a clickable retry text or reports the
 * purchase result. onDestroy undoes the registration and flushes the buffer, so no answer reaches
 * the released adapter.
 */
package com.galmeto.meshow.shop;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.a.a.api.ApiHelper;
import com.galmeto.meshow.AppConfig;
import com.galmeto.meshow.KKLive;
import com.galmeto.meshow.R;
import com.galmeto.meshow.UserSettings;
import com.galmeto.meshow.data.HttpTask;
import com.galmeto.meshow.http.HttpTaskManager;
import com.galmeto.meshow.http.TaskBuffer;
import com.galmeto.meshow.room.poplayout.PopupManager;
import com.galmeto.meshow.util.EventBus;
import com.galmeto.meshow.util.FirstPaymentDialog;
import com.galmeto.meshow.util.MeshowUtils;
import com.galmeto.meshow.util.Message2;
import com.galmeto.meshow.util.MessageListener;
import com.galmeto.meshow.util.image.BitmapLoader;
import com.galmeto.meshow.util.image.ImageCacheFactory;
import com.galmeto.meshow.util.image.ImageLoader;
import com.galmeto.meshow.util.image.ImageRequest;
import com.galmeto.meshow.widget.AlertDialogBuilder;

import java.util.ArrayList;

/**
 * 座驾列表页面
 */
public class CarShop extends Activity implements MessageListener{
	
	final String tag = CarShop.class.getSimpleName();
	

	GridView carGrid;
	CarAdapter adapter;
	View loadingView;
	TextView loadingInfo;
	ProgressBar loadingProgress;
	
	ProgressDialog progressDialog;
	ImageLoader picLoader;
	private ImageRequest picCache;
	/**
	 * Key returned by EventBus.register, needed to unregister in onDestroy; it is nulled there
	 * afterwards.
	 */
	private String session;
	/**
	 * Read from the "PaymentMethods.roomid" extra, 0 when absent, and used only for the
	 * FirstPaymentDialog shown on a 5120101 purchase answer.
	 */
	int roomId;

	/**
	 * Queue for every HTTP task this screen sends; flushed in onDestroy.
	 */
	TaskBuffer requestHelper = new TaskBuffer();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kk_shop_car);
		if(!UserSettings.isInitialized()){
			KKLive.init(this);
		}
		
		roomId = getIntent().getIntExtra("PaymentMethods.roomid", 0);
		
		// Registering before any request is queued lets the answers reach onMsg.
		session = EventBus.getInstance().register(this);
		
		progressDialog = new ProgressDialog(this);
		carGrid = (GridView)findViewById(R.id.car_grid);
		adapter = new CarAdapter(this, this);
		carGrid.setAdapter(adapter);
		// The grid stays hidden until the first non-empty list arrives; onMsg uses this visibility
		// to tell the first load from later answers.
		carGrid.setVisibility(View.GONE);
		loadingView = findViewById(R.id.loading_view);
		loadingInfo = (TextView)loadingView.findViewById(R.id.loading_info);
		loadingProgress = (ProgressBar)loadingView.findViewById(R.id.loading_progress);
		PopupManager popupManager = new PopupManager(findViewById(R.id.rootview));
		loadingView.setVisibility(View.VISIBLE);
		loadingInfo.setVisibility(View.VISIBLE);
		// A network type above 0 counts as connected; otherwise the no-network text stays and the
		// request below is skipped.
		if (MeshowUtils.getNetworkType(this) > 0) {
			loadingProgress.setVisibility(View.VISIBLE);
			loadingInfo.setText(R.string.kk_loading);
		} else {
			loadingProgress.setVisibility(View.GONE);
			loadingInfo.setText(R.string.kk_error_no_network);
		}
		
		MeshowUtils.setAppContext(this);
		
		picCache = new ImageRequest("picture");
		picCache.memCacheSize = ApiHelper.getMemoryCacheSize(this);
		// Thumbnails are decoded at 93x61 dp scaled by density, e.g. density 2.0 gives 186x122
		// pixels.
		picLoader = new BitmapLoader(getApplicationContext(), 
				(int) (93 * AppConfig.density),
				(int) (61 * AppConfig.density)) ;

		picLoader.setImageCache(ImageCacheFactory.create(this, picCache));
		if (MeshowUtils.getNetworkType(this) > 0) {
			requestCars();
		}
	}

	/**
	 * Shows the loading state and asks for the shop's first page of cars (answer 10005011 in
	 * onMsg).
	 */
	final void requestCars() {
		loadingView.setVisibility(View.VISIBLE);
		loadingInfo.setVisibility(View.VISIBLE);
		// The network is checked again because it may have changed since onCreate.
		if (MeshowUtils.getNetworkType(this) <= 0) {
			loadingProgress.setVisibility(View.GONE);
			loadingInfo.setText(R.string.kk_error_no_network);
			return;
		}
		loadingProgress.setVisibility(View.VISIBLE);
		loadingInfo.setText(R.string.kk_loading);
		// Drops the link handling set by the error path in onMsg, so the loading text is no longer
		// clickable.
		loadingInfo.setMovementMethod(null);
		HttpTask task = HttpTaskManager.getInstance().newGetCarsTask(1);
		// When no task is built nothing is queued and the loading view keeps spinning.
		if (task != null) {
			requestHelper.enqueue(task);
		}
	}

	/**
	 * Sends the purchase of car carId (answer 10005012 in onMsg); the server checks and takes the
	 * money.
	 */
	final void buyCar(int carId) {
		if (MeshowUtils.getNetworkType(this) <= 0) {
			MeshowUtils.showShortToastRes(this, R.string.kk_error_no_network);
			return;
		}
		// The progress dialog is shown only when a task was queued; onMsg dismisses it on the
		// 10005012 answer.
		HttpTask task = HttpTaskManager.getInstance().newBubCarTask(carId);
		if (task != null) {
			requestHelper.enqueue(task);
			progressDialog.setMessage(getString(R.string.kk_loading));
			progressDialog.show();
		}
	}
	
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering first stops onMsg from reaching the adapter after it is released below.
		EventBus.getInstance().unregister(session);
		picLoader.getImageCache().clearCache();
		picLoader=null;
		session=null;
		carGrid.setAdapter(null);
		adapter.release();
		requestHelper.flush();
	}



	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// When hosted inside a parent activity, such as a tab of Shop, key-up is left unhandled
		// here by returning false.
		if (getParent() != null) {
			return false;
		}
		return super.onKeyUp(keyCode, event);
	}

	public final void onMsg(Message2 msg){
		new StringBuilder("onMsg->").append(msg.what).toString();
		// A 30001005 in arg1 is checked before msg.what, so any message carrying it only shows the
		// confirm dialog and nothing else is handled.
		if(msg.arg1 == 30001005){
			if(!isFinishing())
				MeshowUtils.showConfirmDialog(this, getString(R.string.app_name), getString(R.string.kk_error_http_invalid_token), false);
			return;
		}
		
		if(msg.what == 10005011){
			int ret = msg.arg1;
			@SuppressWarnings("unchecked")
			ArrayList<Car> c = (ArrayList<Car>) msg.obj;
			// Hidden grid means first load: ret 0 with a null or empty list changes nothing, and
			// any other ret shows the error text.
			if(carGrid.getVisibility() != View.VISIBLE){
				if(ret == 0){
					if(c != null && c.size() > 0){
						new StringBuilder("get cars->").append(c.size()).toString();
						carGrid.setVisibility(View.VISIBLE);
						loadingView.setVisibility(View.GONE);
						adapter.setCars(c, msg.arg2);
						c.clear();
					}
				}else{
					loadingView.setVisibility(View.VISIBLE);
					loadingProgress.setVisibility(View.GONE);
					loadingInfo.setVisibility(View.VISIBLE);
					
					String temp = getString(R.string.kk_please_retry);
					SpannableString str = new SpannableString(getString(ApiHelper.getErrorMessageRes(ret)) + temp);
		    		// The clickable span runs from the index adjustByLocale gives for the full
		    		// length up to the end, so that tail triggers RetryClickSpan.
		    		int index = MeshowUtils.adjustByLocale(str.length());
		    		str.setSpan(new RetryClickSpan(this), index, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		    		loadingInfo.setText(str);
		    		// LinkMovementMethod is needed for the span to receive clicks; requestCars
		    		// resets it.
		    		loadingInfo.setMovementMethod(LinkMovementMethod.getInstance());
				}
			}else{
				// Once the grid is visible, later lists only update the adapter and error codes
				// are ignored.
				if(c != null){
					adapter.setCars(c, msg.arg2);
				}
			}
			if(c != null){
				c.clear();
			}
		}else if(msg.what == 10005012){
			int ret = msg.arg1;
			// The dialog from buyCar is closed before any outcome is handled.
			if(progressDialog.isShowing())
				progressDialog.dismiss();
			if(ret != 0){
				// For 5120101 with first-pay state 0, FirstPaymentDialog is shown (unless
				// finishing) and nothing else; otherwise the not-enough-money dialog offers a
				// charge button.
				if(ret == 5120101){
					boolean showVipDialog  = false;
					if(UserSettings.getInstance().getFirstPayState() == 0){		
						if(!isFinishing()){
							FirstPaymentDialog dialog = new FirstPaymentDialog(this, -1, roomId);
							dialog.show();
						}
						
						showVipDialog = true;
					}
					if(showVipDialog){
						return;
					}
					
					AlertDialogBuilder builder = new AlertDialogBuilder(this);
					builder.setTitle(R.string.app_name);
					builder.setMessage(R.string.kk_not_enough_money);
					builder.setPositiveButton(R.string.kk_give_money, new ChargeClickListener(this));
					builder.setNegativeButton(R.string.kk_cancel, null);
					builder.create().show();
					return;
				}
				MeshowUtils.showAlert(this, getString(ApiHelper.getErrorMessageRes(ret)));
			}else{
				MeshowUtils.showShortToastRes(this, R.string.kk_buy_success);
				// arg2 of the answer is handed to the adapter as the bought car.
				adapter.onCarBought(msg.arg2);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redraws the grid on every resume.
		adapter.notifyDataSetChanged();
	}
}
