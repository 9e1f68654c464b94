package com.galmeto.meshow.transfer;

import android.content.Context;

/**
 * A download is identified by its url; the path and the progress view play no part in equality.
 */
public final class DownloadTask {
	
	public String url = ""; // download url
    public String path = "";  // download path
    private boolean canceled;
    
	Context context;
    Object percentView; // view showing the download percentage, e.g. a TextView or ProgressBar
    
    /**
     * @param downloadUrl
     * @param downloadPath
     * @Description: DownloadTask
     */
    public DownloadTask(String downloadUrl, String downloadPath) {
		url = downloadUrl;		
		path = downloadPath;
		canceled = false;
	}
    
    /**
     * 
     * @param percenView view showing the percentage
     * @param context
     */
    public final void setView(Object percenView, Context context){
    	this.percentView = percenView;
    	this.context = context;
    }
    
	@Override
	public final boolean equals(Object obj) {
		// A task with a null url is never equal to anything, not even to itself.
		if (obj instanceof DownloadTask) {
			if (this.url !=null && this.url.equals(((DownloadTask)obj).url)){
					return true;
			}
		}
		return false;
	}
}
