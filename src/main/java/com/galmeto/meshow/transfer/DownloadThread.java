/*
 * Works through the DownloadManager queue one task at a time on one background thread: it peeks
 * the head task, streams its URL into the task's path, posts progress through the manager's
 * Handler, then removes the task and posts a result event. The task stays queued while it
 * downloads, so the manager's duplicate check also covers the transfer in progress. With an empty
 * queue the thread waits on lockObject until the manager notifies it.
 */
package com.galmeto.meshow.transfer;

import android.os.Process;
import android.text.TextUtils;

import com.galmeto.meshow.R;
import com.galmeto.meshow.util.EventBus;
import com.galmeto.meshow.util.Message2;
import com.galmeto.meshow.util.MeshowUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;

final class DownloadThread extends Thread{
    private DownloadManager manager;
    private boolean running = false;
	/**
	 * Monitor shared with DownloadManager.wakeThread; both sides must synchronize on this same
	 * object for wait and notify to pair up.
	 */
	public Object lockObject = new Object();
    
    /**
     * @param dm the manager whose queue this thread works through
     */
    DownloadThread(DownloadManager dm){
    	manager = dm;
	}
	 
	/**
	 * @see java.lang.Runnable#run()
	 * @Description: Run task
	 */
	@Override
	public final void run(){
    
        while(true){
        	if (!manager.queue.isEmpty()) {
                int resultCode = 0;
                int recordLen = 0;
                int byteSum = 0;
                int downloadPercent = 0;
                long totalSize = -1;
                FileOutputStream output = null;
                InputStream input = null;
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                // Peek, not poll: the task is removed only once its result is known, on every exit
                // from this branch.
                DownloadTask task = (DownloadTask) manager.queue.peek();
                int fileNameIndex = 0;
                File file = null;
                int errRc;
                
                // events: 201 = download started, 202 = download finished with the given result code
                if (!MeshowUtils.isSdCardMounted()) {
                	errRc = R.string.kk_download_failed;
                	manager.queue.remove(task);
                	EventBus.getInstance().post(new Message2(202, 2, 0, null,  null, task));
                	continue;
                }

                if (!TextUtils.isEmpty(task.url)) {
                	EventBus.getInstance().post(new Message2(201, 0, 0, null,  null, task));
                } else {
                	EventBus.getInstance().post(new Message2(202, 93, 0, null,  null, task));
                	manager.queue.remove(task);
                	continue;
                }
                
                file = new File(task.path);
                URL url;
				try {
					url = new URL(task.url);
					URLConnection con = url.openConnection();
					con.setConnectTimeout(20000);
					con.setReadTimeout(60000);
					con.connect();
					input = con.getInputStream();
					file.getParentFile().mkdirs();
					if(file.exists()){
						file.delete();
					}
					output = new FileOutputStream(file); 
					totalSize = con.getContentLength();
					byte data[] = new byte[8192];
					recordLen = 0; 
					while( (recordLen = input.read(data)) >0){
						
						// storage gone: stop writing and report result code 2
						if (!MeshowUtils.isSdCardMounted()) {
							resultCode = 2;
		                	break;
		                }
						
						byteSum = byteSum + recordLen;
						output.write(data,0,recordLen);
						// 100L makes the product a long so it cannot overflow int on large files,
						// and an unknown length of -1 gives 0. Example: 50000 of 200000 bytes
						// gives 100*50000/200000 = 25.
						downloadPercent = (totalSize <= 0 ? 0 : (int) (100L * byteSum / totalSize));
		                
		                // Each chunk posts a new update to the manager's Handler, so the view is
		                // touched only on that Handler's thread.
		                if (manager.handler != null && task.percentView != null) {
		                	PercentRunnable pr = new PercentRunnable(task.context, downloadPercent, task.percentView);
	                		manager.handler.post(pr);
						}
					}
				}catch(MalformedURLException e){
					// Result codes: 93 malformed URL, 91 socket timeout, 3 file not found, -1 any
					// other exception; the same code travels in the 202 event.
					resultCode = 93;
					e.printStackTrace();
				}catch(SocketTimeoutException e){
					resultCode = 91;
					e.printStackTrace();
				}catch(FileNotFoundException e){
					resultCode = 3;
					e.printStackTrace();
				}catch (Exception e) {
					resultCode = -1;
					e.printStackTrace();
				}finally{
					try {
						if(input != null){
							input.close(); 
						}
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					try {
						if(output != null){
							output.close();
						}
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					
				}
				// Partial files are deleted only on failure; a stop because storage is gone sets
				// code 2, so the partial file is removed.
				if (resultCode != 0 && file.exists()) {
					file.delete();
				}
				manager.queue.remove(task);
				EventBus.getInstance().post(new Message2(202, resultCode, 0, null,null, task));
            } else {   
           		synchronized (lockObject) {
           			try {
           				// Rechecking under the lock means a task added after the outer isEmpty
           				// test is seen here, and one added later can only notify once this thread
           				// is already waiting, so no wake-up is lost.
           				if (manager.queue.isEmpty()) {
           					lockObject.wait();
           				}
					} catch (Exception e) {
						e.printStackTrace();
					}            			
           		}
            }
        }
    }

}
