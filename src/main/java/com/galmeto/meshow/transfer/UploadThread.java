/*
 * Works through an upload manager's task queue one task at a time on a background thread, posting
 * each task's local file as a multipart HTTP request and reporting the outcome on the event bus.
 * For the task at the head it gets an upload URL, checks the file and cancellation, posts message
 * 203, streams the file while posting progress runnables to the manager's handler, parses the
 * server reply, and finally posts message 204 with a result code. The task stays at the head of
 * the queue while it is handled and every path removes it after posting 204. When the queue is
 * empty the thread waits up to one second and checks again; the loop never exits.
 */
package com.galmeto.meshow.transfer;

import com.a.a.api.g;
import com.galmeto.meshow.UserSettings;
import com.galmeto.meshow.data.PhotoInfo;
import com.galmeto.meshow.parser.UploadServerResponse;
import com.galmeto.meshow.util.EventBus;
import com.galmeto.meshow.util.MeshowUtils;
import com.galmeto.meshow.util.Message2;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.UUID;

final class UploadThread extends Thread {

    /**
     * Shared manager whose queue, handler and fetchUploadUrl() this thread uses; the thread only
     * peeks and removes entries.
     */
    private UploadManager queue;
    
    private boolean running = false;
    
    /**
     * Used only for the timed wait when the queue is empty.
     */
    private Object lock = new Object();

    
    UploadThread(UploadManager tasq) {
        super();
        this.queue = tasq;
    }

    @Override
    public final void run() {
        for (;;) {
            
            if (!queue.queue.isEmpty()) {
                // peek() leaves the task in the queue so it is still seen as pending during its
                // upload.
                final UploadTask task = (UploadTask) queue.queue.peek();
                
                task.state = TaskState.GETTING_URL;
                
                //获取上传URL
                String url = null;
                // Type 4 also skips the size parameter when the connection is opened.
                if (task.uploadType == 4){//任务类型为4时用固定的上传URL
                	url = "http://api.videoapp.example:8080/app/uploadCrash.action?" +
                			"userId=" + UserSettings.getInstance().getActorId();
                } else {
                	url = queue.fetchUploadUrl(task);
                }
                
                // 204: 上传结果消息
                if (url == null) {
                    // A missing URL ends the task with result code 4010008 and no connection is
                    // made.
                    EventBus.getInstance().post(
                            new Message2(204, 4010008, 0, null, null, task));
                    queue.queue.remove(task);
                    continue;
                }
                
                File uploadfile = null;
                if (task.key != null) {
                    uploadfile = new File(task.key);
                }
                // A null key or a file that does not exist ends the task with code 3.
                if (uploadfile == null || !uploadfile.exists()) {
                    EventBus.getInstance().post(
                            new Message2(204, 3, 0, null, null, task));
                    queue.queue.remove(task);
                    continue;
                }
                
                // Cancellation before connecting yields code 80, the same code as cancellation
                // during streaming.
                if (task.isCanceled()) {
                    EventBus.getInstance().post(
                            new Message2(204, 80, 0, null, null, task));
                    queue.queue.remove(task);
                    continue;
                }
                
                // 203: 开始上传消息
                EventBus.getInstance().post(
                        new Message2(203, 0, 0, null, null, task));

                int ret = 0;
                
                String NEWLINE = "\r\n";
                String PREFIX = "--";
                // A random boundary per request makes it unlikely to occur inside the file's
                // bytes.
                String BOUNDARY =  UUID.randomUUID().toString();
                String MPFD = "multipart/form-data";
                DataOutputStream bos = null;
                InputStream instream = null;
                InputStream stream = null;
                HttpURLConnection conn = null;
                try {
                	URL postUrl = null;
                	if (task.uploadType == 4){//任务类型为4时不附加文件大小
                		postUrl = new URL(url);
                	} else {
                		// The size is appended with '&', so the fetched URL is expected to already
                		// contain a query string.
                		postUrl = new URL(url + "&size=" + uploadfile.length()); // 创建连接
                	}
                    
                    conn = (HttpURLConnection) postUrl.openConnection();
                    
                    conn.setReadTimeout(30000);
                    conn.setConnectTimeout(30000);
                    conn.setDoInput(true); // 允许输入流
                    conn.setDoOutput(true); // 允许输出流
                    conn.setUseCaches(false); // 不允许使用缓存
                    conn.setRequestMethod("POST"); // 请求方式
                    conn.setRequestProperty("Charset", "utf-8"); // 设置编码
                    // 关闭keep-alive连接
                    System.setProperty("http.keepAlive", "false");
                    conn.setRequestProperty("connection", "close");
                    conn.setRequestProperty("Content-Type", MPFD + ";boundary=" + BOUNDARY);
                    StringBuffer sb = new StringBuffer();
                    /**
                     * filename是文件的名字，包含后缀名的 比如:abc.png
                     */
                    sb.append(PREFIX);
                    sb.append(BOUNDARY);
                    sb.append(NEWLINE);
                    sb.append("Content-Disposition: form-data; name=\"inputFile\"; filename=\"" + uploadfile.getName() + "\"" + NEWLINE);
                    sb.append("Content-Type: application/octet-stream; charset= utf-8" + NEWLINE);
                    sb.append(NEWLINE);
                    // Sum of the part header, the file, the CRLF before the closing line and the
                    // closing line "--" + boundary + "--" + CRLF; with a 36-character UUID
                    // boundary the bytes after the file come to 2 + 2 + 36 + 2 + 2 = 44.
                    int totalSize = (int) ((sb.length() + uploadfile.length()) + NEWLINE.length() + PREFIX.length() + BOUNDARY.length() + PREFIX.length() + NEWLINE.length());
                    // The computed size is passed as the chunk length, so the body is sent chunked
                    // rather than with a fixed Content-Length.
                    conn.setChunkedStreamingMode(totalSize);
                    bos = new DataOutputStream(conn.getOutputStream());
                    bos.write(sb.toString().getBytes());

                    instream = new FileInputStream(uploadfile);
                    byte[] buffer = new byte[1024 * 4];
                    int len = 0;
                    int totalLen = (int) uploadfile.length();
                    int alreadyLen = 0;
                    int percent = 0;
                    // Reads in 4 KB blocks until end of file or cancellation; a block read while
                    // the SD card is not mounted throws, which ends as code 92.
                    while ((len = instream.read(buffer)) != -1 && !task.isCanceled()){
                    	
                      //检查SD卡是否可用，若不可用直接break
                    	if (MeshowUtils.isSdCardMounted()){
                        bos.write(buffer, 0, len);
                        bos.flush();
                        alreadyLen += len;
                        // Long arithmetic avoids overflow: 4096 of 8192 bytes gives 409600 / 8192
                        // = 50; an empty file never enters the loop, so totalLen of zero is never
                        // divided by.
                        percent = (int) (alreadyLen * 100L / totalLen);
                        //更新进度条
                        if (queue.handler != null && task.tag != null)
                        	queue.handler.post(new PercentRunnable(task.context, percent, task.tag));
                        
                      //SD卡不可用，退出循环
                    	} else {
                    		throw new IOException("SD card unavailable");
                    	}
                    }
                    
                    // On cancellation the closing boundary is not written, yet the reply is still
                    // read; a nonzero parse result then replaces 80, while a zero one keeps 80 and
                    // still sets task.data.
                    if (task.isCanceled()) {
                        ret = 80;
                    } else {
                        bos.write(NEWLINE.getBytes());
                        bos.write((PREFIX + BOUNDARY + PREFIX + NEWLINE).getBytes());
                        bos.flush();
                        
                    }
                    
                    stream = conn.getInputStream();
                    UploadServerResponse parser = new UploadServerResponse(task.uploadType);
                    
                    // Zero means the reply parsed as a success; any other value becomes the task's
                    // result code.
                    int parseRet = g.a(stream, parser);
                    if (parseRet == 0) {
                        // The server URL from the reply is stored on the task so receivers of
                        // message 204 can read it.
                        PhotoInfo photo = new PhotoInfo(parser.serverUrl);
                        task.data = photo;
                    } else {
                        ret = parseRet;
                    }
                    
                    parser.finish();
                    
                } catch (MalformedURLException e) {
                    // Failures map to codes 93 for a bad URL, 90 for socket errors, 91 for
                    // timeouts and 92 for other I/O; both socket exceptions extend IOException, so
                    // their clauses must precede it to keep their own codes.
                    e.printStackTrace();
                    ret = 93;
                } catch (SocketException e) {
                    ret = 90;
                    e.printStackTrace();
                } catch (SocketTimeoutException e) {
                    ret = 91;
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                    ret = 92;
                } finally {

                    // The streams are closed only if bos was created, because instream and stream
                    // are opened after it and are still null otherwise.
                    if (conn != null) {
                        conn.disconnect();
                    }
                    if (bos != null) {
                        try {
                            bos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        try {
                            if (instream != null)
                                instream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        try {
                            if (stream != null)
                                stream.close();

                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                
                //上传结束，检测上传失败的错误类型
                if (ret != 0){
                	// A nonzero code reports the failure reason; both branches post 204 and remove
                	// the task, and code 0 with task.data set marks success.
                	EventBus.getInstance().post(
                            new Message2(204, ret, 0, null, null, task));
                	queue.queue.remove(task);
                	continue;
                }
                
                EventBus.getInstance().post(
                        new Message2(204, ret, 0, null, null, task));
                
                queue.queue.remove(task);
                
            } else {
                synchronized (lock) {
                    try {
                        // Nothing notifies the lock: the queue is looked at again each second.
                        lock.wait(1000);
                    } catch (Exception e) {
                        // An interrupt is caught here and the loop resumes, so interrupting the
                        // thread does not stop it.
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
