/*
 * Runs upload requests for a task's local file by posting a JSON parameter string to a fixed
 * server entrance, then turns the listener callbacks into UI updates. A single lazily created
 * instance is shared. upload() stores the task and its context in fields, registers this object as
 * the config's listener, and onProgress, onSuccess and onFailure later read those fields, so these
 * callbacks expect upload() to have run first. uploadWithCallback() sends a similar request but
 * hands the caller's listener and a time value to a timed callback, and leaves the stored task and
 * context unchanged.
 */
package com.galmeto.meshow.transfer;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.a.a.api.k;
import com.galmeto.meshow.R;
import com.galmeto.meshow.UserSettings;
import com.galmeto.meshow.data.PhotoInfo;
import com.galmeto.meshow.main.NameCard;
import com.galmeto.meshow.main.mynamecard.MyNameCardEdit;
import com.galmeto.upload.ConfigCallback;
import com.galmeto.upload.ConfigTimedCallback;
import com.galmeto.upload.HttpPoster;
import com.galmeto.upload.UploadConfig;
import com.galmeto.upload.UploadListener;

import org.json.JSONObject;

public final class UploadManager2 implements UploadListener {

	private Context context;
	/**
	 * Created on the first getInstance() call and returned by every later call.
	 */
	private static UploadManager2 instance = null;
	private UploadTask task = null;
	private Object view;
	
	public static UploadManager2 getInstance() {
		if (null == instance) {
			instance = new UploadManager2();
		}
		return instance;
	}
	
	/**
	 * Replaces the stored task and context on each call, so callbacks on this instance report to
	 * the most recently started task.
	 */
	public void upload(UploadTask task) {
		this.task = task;
		context = this.task.context;
		
		UploadConfig cfg = new UploadConfig(
				UserSettings.getInstance().getActorId(), 
				UserSettings.getInstance().getFamilyId(), 
				task.uploadType, 
				UserSettings.getInstance().getToken());
		
		cfg.listener = this;
		String key = task.key;
		cfg.filePath = key;
		
		JSONObject params = new JSONObject();
		try {
			// Parameters travel as one JSON string under the key "parameter"; an exception while
			// filling them is only printed and the request is still sent with the keys put so far.
			params.put("FuncTag", 10004012);
			params.put("pictureType", cfg.pictureType);
			params.put("localUrl", cfg.filePath);
			params.put("userId", cfg.userId);
			params.put("token", cfg.token);
			params.put("platform", 2);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		k param = new k();
		param.a("parameter", params.toString());
		HttpPoster.post("http://api2.videoapp.example:8080/app/entrance", param, new ConfigCallback(cfg));
	}
	
	/**
	 * 使用指定的监听上传，time 交给回调使用
	 * @param task
	 * @param listener
	 * @param time
	 */
	public void uploadWithCallback(UploadTask task, UploadListener listener, long time) {
		UploadConfig cfg = new UploadConfig(
				UserSettings.getInstance().getActorId(), 
				UserSettings.getInstance().getFamilyId(), 
				task.uploadType, 
				UserSettings.getInstance().getToken());
		
		// The caller's listener receives the results, so this object's callbacks and its task and
		// context fields are not involved in this path.
		cfg.listener = listener;
		String key = task.key;
		cfg.filePath = key;
		
		JSONObject params = new JSONObject();
		try {
			// Picture types 5 and 6 use another FuncTag with a fileType instead of pictureType;
			// for example pictureType 6 sends FuncTag 10004014 and fileType 2 with no pictureType
			// key, while any other type is sent as in upload().
			if(cfg.pictureType == 5) {
				params.put("FuncTag", 10004014);
				params.put("fileType", 1);
			}else if(cfg.pictureType == 6) {
				params.put("FuncTag", 10004014);
				params.put("fileType", 2);
				
			} else {
				params.put("FuncTag", 10004012);
				params.put("pictureType", cfg.pictureType);
			}
			params.put("localUrl", cfg.filePath);
			params.put("userId", cfg.userId);
			params.put("token", cfg.token);
			params.put("platform", 2);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		k param = new k();
		param.a("parameter", params.toString());
		HttpPoster.post("http://api2.videoapp.example:8080/app/entrance", param, new ConfigTimedCallback(cfg, time));
	}
	
	@Override
	public void onProgress(int current, int count, JSONObject params) {
		// Float division gives the fraction: current 3 of count 4 is 0.75, so mPercent is 75.
		float temp = (float) current / count;
		int mPercent = (int) (temp * 100);
		if(null != task && null != task.tag) {
			view = task.tag;
			if (null == view) { return; }  
    		if (view instanceof TextView) {
    			if(null != context) {
    				((TextView)view).setText(context.getString(R.string.kk_loading) + mPercent + "%");
    			}
    		}else if (view instanceof ProgressBar) {
    			((ProgressBar)view).setProgress(mPercent);
    		} else if (view instanceof ProgressDialog) {
    			// A progress dialog is updated only strictly between 0 and 100, so reports of 0 or
    			// 100 leave its last value shown.
    			if(mPercent > 0 && mPercent < 100)
    				((ProgressDialog)view).setProgress(mPercent);
    		}
		}
	}

	@Override
	public void onSuccess(JSONObject arg0) {
		// Results for a canceled task are ignored.
		if (task.isCanceled()) return;
		try{
			// A null response or one without TagCode keeps -1 and is handled as a failure with no
			// exception.
			int TagCode = -1;
			if(null != arg0 && arg0.has("TagCode")) {
				TagCode = arg0.getInt("TagCode");
			}
			if(0 == TagCode) {
				// Missing url, thumbUrl or pictureId fields fall back to empty strings and 0
				// rather than failing.
				String url = "";
				String thumbUrl = "";
				int pictureId = 0;
				if(arg0.has("url")) {
					url = arg0.getString("url");
				}
				if(arg0.has("thumbUrl")) {
					thumbUrl = arg0.getString("thumbUrl");
				}
				if(arg0.has("pictureId")) {
					pictureId = arg0.getInt("pictureId");
				}
				final PhotoInfo photo = new PhotoInfo();
				photo.setPictureId(pictureId);
				photo.setUrl(url);
				photo.setThumbUrl(thumbUrl);
				
				// The photo is delivered only when the context is one of these two screens; any
				// other context drops it without notice.
				if (null == context) return;
				if (context instanceof MyNameCardEdit) {
					MyNameCardEdit myCard = (MyNameCardEdit)context;
					Message msg = new Message();
					msg.obj = photo;
					myCard.handler.sendMessage(msg);
				} else if (context instanceof NameCard) {
					NameCard nCard = (NameCard)context;
					Message msg = new Message();
					msg.obj = photo;
					nCard.uiHandler.sendMessage(msg);
				} 
				
			} else {
				onFailure(null, arg0);
			}
		}catch (Exception e) {
			// Any exception while reading the response, such as a TagCode that is not an integer,
			// is reported as a failure along with the response.
			onFailure(e, arg0);
		}
	}

	@Override
	public void onFailure(Throwable arg0, JSONObject arg1) {
		if (task.isCanceled()) return;
		// A progress dialog carried as the tag is dismissed before the failure toast is shown.
		if (task.tag instanceof ProgressDialog) {
			((ProgressDialog) task.tag).dismiss();
		}
		if (null != context) {
			Toast.makeText(context, R.string.kk_upload_failed, Toast.LENGTH_SHORT).show();
		}
	}

}
