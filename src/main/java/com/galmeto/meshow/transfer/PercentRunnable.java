/*
 * Applies one progress value on the thread that runs it, chosen by the view's runtime type: a
 * TextView shows the loading text followed by the percent, and a ProgressBar or ProgressDialog
 * gets the value.
 */
package com.galmeto.meshow.transfer;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galmeto.meshow.R;

public final class PercentRunnable implements Runnable{
	private Context context;	
	private int percent = 0;
	private Object view; // - Percent of View
    
	
	/**
	 * @param context
	 * @param percent  
	 * @param view - Percent of view
	 */
	public PercentRunnable(Context context, int percent, Object view){
		this.context = context;
		this.percent = percent;
		this.view = view;
	}
	
	/**
	 * @see java.lang.Runnable#run()
	 */
	public final void run() {
		if (view == null) 
			return;
		
		if (view instanceof TextView) {
			if (context != null) {
				String str = context.getString(R.string.kk_loading) + percent + "%";
				((TextView)view).setText(str);
			} 
		} else if (view instanceof ProgressBar) {
			((ProgressBar)view).setProgress(percent); 
		} else if (view instanceof ProgressDialog) {	
			// A dialog is updated only for 1 to 99, so 0 and 100 leave its last value.
			if (percent > 0 && percent < 100)
				((ProgressDialog)view).setProgress(percent);
		}
	}

}
