package com.galmeto.meshow.transfer;

import android.os.Handler;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public final class DownloadManager {
	private static DownloadManager instance = null;
	Queue queue = null;
	Handler handler = null;
	
	private DownloadThread thread;
	
	/**
	 * 
	 * @Description: Get instance
	 */
	public static DownloadManager getInstance(){
		// Constructing the manager creates a Handler and starts the worker, so the first call must
		// come from a thread with a Looper, normally the main thread.
		if (null == instance){
			instance = new DownloadManager();
		}
		return instance;
	}
	
	/**
	 * @Description: Create a Thread & create a queue
	 */
	private DownloadManager()
	{
		queue = new LinkedBlockingQueue();
		handler = new Handler();
		thread = new DownloadThread(this);
		thread.start();
	}
	
	
	/**
	 * @Description: Clear all task  
	 */
	public final void clearTasks(){
		if (queue != null)
				queue.clear(); 
		wakeThread();
	} 
	
	/**
	 * @param downloadtask the task to queue
	 * @return the queued task, or null if a task with the same url is already queued
	 * @comment start a download task
	 */
	public final DownloadTask startDownload(DownloadTask downloadtask) {

		// Duplicates are found through DownloadTask.equals, which compares url only, so a second
		// task for the same url with another path is rejected.
		if(queue.contains(downloadtask)){
			return null;
		}
		queue.add(downloadtask);
		wakeThread();
		
		return downloadtask;
	}
	
	/**
	 * 
	 * @Description: Wake up the thread
	 */
	private void wakeThread() {
		try {
			// notify needs the monitor held; waking lets the worker re-check the queue after it
			// changes.
			synchronized (thread.lockObject) {
				if (Thread.holdsLock(thread.lockObject)) {
					thread.lockObject.notify();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	} 

	/**
	 *  
	 * @Description: if this task already added
	 * @param downloadurl
	 */
	public final boolean hasTask(String downloadurl){
		 // The path can be null here because equality looks at the url alone.
		 DownloadTask task = new DownloadTask(downloadurl, null);
		 return queue.contains(task);
	}
}
