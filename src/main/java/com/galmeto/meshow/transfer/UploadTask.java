/*
 * Describes one upload, identified by its key (the file path) and upload type; equals matches on
 * both, the same test cancelTask applies. The state starts as STAND_BY, and isCanceled reports
 * whether it has become CANCELED.
 */
package com.galmeto.meshow.transfer;

import android.content.Context;

public final class UploadTask {
	public int uploadType=-1;
	public Object data=null;
	TaskState state=TaskState.STAND_BY; 
	String key = null;
	public Object tag;
    public Context context;
	
	/**
	 * @param filePath the file path, used as the task key
	 * @param uploadType upload type
	 */
	public UploadTask(String filePath, int uploadType) {
		key = filePath;
		this.uploadType = uploadType;
		state=TaskState.STAND_BY;
	}
	
	final boolean isCanceled(){
		if(state == TaskState.CANCELED){
			return true;
		}
		return false;
	}
	
	@Override
	public final boolean equals(Object o) {
		if (o instanceof UploadTask) {
			if (key != null && key.equals(((UploadTask)o).key) 
					&& uploadType == (((UploadTask) o).uploadType)){
				return true;
			}
		}
		return false;
	}
}
