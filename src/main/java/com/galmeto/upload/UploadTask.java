/*
 * Holds one upload's identity, keys and listener, and starts the transfer through UpyunUploader
 * with a callback that reads those fields back. upload also sets urlPrefix and uses
 * EntranceCallback, which later registers the file; uploadWithTime leaves urlPrefix alone and uses
 * TimedUploadCallback with the domain and time. Validation failures thrown by UpyunUploader reach
 * the listener synchronously.
 */
package com.galmeto.upload;

import android.os.Environment;

import com.galmeto.upload.exception.UploadException;

import java.io.File;

public final class UploadTask {
	public int userId;
    public int category;
    public int pictureType;
	public String urlKey = "", token, thumbKey = "", urlPrefix = "";
	public UploadListener listener;

	static {
		System.currentTimeMillis();
	}

    /**
     * This is only a default; both upload methods overwrite it with sourceFile before use.
     */
    String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "DCIM" + File.separator +
            "Camera" + File.separator + "fender2.jpg";

    public UploadTask(int userId, int category, int pictureType, String token) {
        this.userId = userId;
        this.category = category;
        this.pictureType = pictureType;
        this.token = token;
    }
	
	public final void upload(UploadListener l, String policy, String signature, String bucket, String sourceFile,
			String retKey, String thumbKey, String urlPrefix) {
        // These fields must be set before the uploader call, because the callback reads them from
        // this task.
        listener = l;	
		urlKey = retKey;
		this.thumbKey = thumbKey;
		this.urlPrefix = urlPrefix;
        filePath = sourceFile;
		try {			
			UpyunUploader.upload(policy, signature, bucket, filePath, new EntranceCallback(this));			
		} catch (UploadException e1) {
			e1.printStackTrace();
			listener.onFailure(e1, null);
		}
	}
	
	public final void uploadWithTime(UploadListener l, String policy, String signature, String bucket, String sourceFile,
			String retKey, String thumbKey, String domain, long time) {
		listener = l;
		urlKey = retKey;
		this.thumbKey = thumbKey;
		filePath = sourceFile;
		try {
			UpyunUploader.uploadWithTime(policy, signature, bucket, filePath, time, new TimedUploadCallback(this, domain, time));
		} catch (UploadException e1) {
			e1.printStackTrace();
			new TimedUploadCallback(this, domain, time).a(e1);
		}
	}
}
