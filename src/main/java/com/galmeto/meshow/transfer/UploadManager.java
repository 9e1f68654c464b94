/*
 * Holds the single upload queue, its Handler and an UploadThread started in the constructor, and
 * provides canceling and the upload-address lookup. cancelTask marks matching queued tasks
 * canceled and drops them; fetchUploadUrl asks the server for an upload address for a task's type,
 * with readUploadUrl pulling it out of the JSON reply.
 */
package com.galmeto.meshow.transfer;

import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Iterator;
import java.util.Queue;
import java.util.Scanner;
import java.util.concurrent.LinkedBlockingQueue;

import com.a.a.api.ApiHelper;

import org.json.JSONException;
import org.json.JSONObject;

public final class UploadManager {

	private static UploadManager instance = null;
	Queue queue = null;
	Handler handler = null;
	
	private UploadThread thread;
	 
	/**
	 * @return
	 * @Description:Get instance
	 */
	public static UploadManager getInstance(){
		// The first call builds the manager, so the Handler is bound to that calling thread's
		// looper.
		if (null == instance){
			instance = new UploadManager();
		}
		return instance;
	}
	/**
	 * @Description Create a thread 
	 */
	private UploadManager()
	{ 
		queue = new LinkedBlockingQueue();
		handler = new Handler();
		
		thread = new UploadThread(this);
		thread.start();
		
	} 
	 		
	/**
	 * 
	 * @see cancel a task  
	 */
	public final boolean cancelTask(UploadTask task){
		String key = task.key;
		int uploadType = task.uploadType;
		// The passed task is marked canceled even when no queued entry matches.
		task.state = TaskState.CANCELED;
		Iterator<UploadTask> it = queue.iterator();
		while(it.hasNext()){
			UploadTask queued = it.next();
			if (queued.key!=null && queued.key.equals(key) 
					&& queued.uploadType == uploadType){			
					// Matching is by key and upload type, as in UploadTask.equals. The result is
					// true only when a matching entry was still STAND_BY when checked; a match in
					// another state is still canceled and removed, but the scan goes on and may
					// return false.
					boolean waiting = queued.state == TaskState.STAND_BY;
					queued.state = TaskState.CANCELED;	
					queue.remove(queued);
					if (waiting){ 
						return true;
					}
			}
		}
		return false;
	}
	
	
	/**
	 * 
	 * @Description: Get upload URL 
	 */
	final String fetchUploadUrl(UploadTask upTask){
		String url = null;
		HttpURLConnection uploadUrlConnection = null;
		try {
			String uploadUrlStr = ApiHelper.getPictureUploadUrl(upTask.uploadType);
			URL uploadUrl = new URL(uploadUrlStr);
			uploadUrlConnection = (HttpURLConnection)uploadUrl.openConnection();
			uploadUrlConnection.setConnectTimeout(20000);
			uploadUrlConnection.setReadTimeout(20000);
			uploadUrlConnection.setRequestProperty("Charset", "utf-8");
			//connect 
			long start = System.currentTimeMillis();
			uploadUrlConnection.connect();
			//StatusCode
			int status = uploadUrlConnection.getResponseCode();
			// Any status other than 200, or any I/O error, leaves url null, which is what the
			// caller gets.
			if (HttpURLConnection.HTTP_OK == status) {
				InputStream input = uploadUrlConnection.getInputStream();
				url = readUploadUrl(input);
				input.close();
			}
		} catch (SocketException e) {
			e.printStackTrace();
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (uploadUrlConnection != null) {
				uploadUrlConnection.disconnect();
			}
		}
		return url;
	}
	
	/**
	 * get uploadUrl
	 * @param inputstream
	 */
	private static String readUploadUrl(InputStream inputstream) {
		String url = null;
		StringBuilder sb = new StringBuilder();
		Scanner s = new Scanner(inputstream);
        while (s.hasNextLine()) {
            sb.append(s.nextLine());
        }
        s.close();
        try 
        {
        	JSONObject obj = new JSONObject(sb.toString());
        	// A URL is returned only when TagCode reads as 0 and a url field is present; for
        	// example a TagCode of 5 or a non-numeric TagCode gives null.
        	if (obj.has("TagCode")) {
                int rc = 0;
                try {
                    rc = Integer.parseInt(obj.getString("TagCode"));
                    if (rc == 0) {
                        if (obj.has("url")){
                            url = obj.getString("url");
                        }
                    }
                }
                catch (NumberFormatException e) 
                {
                	e.printStackTrace();
                }
            }
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return url;
	}

}
