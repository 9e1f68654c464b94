package com.galmeto.meshow.imageviewer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.text.TextUtils;

import com.galmeto.meshow.R;
import com.galmeto.meshow.util.ImageTask;
import com.galmeto.meshow.util.TaskWorker;

/**
 * 从文件系统，解码图片到内存
 * */
final class PhotoDecodeCallback extends TaskWorker {

	/** 调用该类的图片查看器. */
	private PhotoViewer viewer;

	PhotoDecodeCallback(PhotoViewer talkView) {
		super();
		this.viewer = talkView;
	}

	/** {@inheritDoc} */
	@Override
	public final void onStart(Object task) {
	}

	/** {@inheritDoc} */
	@Override
	public final void decodeBitmap(Object task) {
		// Results go back to the viewer only as handler messages: 1 when the file won't decode, 2
		// with an error string, 3 with the index and target ImageView.
		ImageTask preFile = (ImageTask) task;
		final int idx = preFile.index;

		if (TextUtils.isEmpty(preFile.filePath)) {
			Message message = viewer.handler.obtainMessage(2);
			message.arg1 = idx;
			message.arg2 = R.string.kk_error_file_not_found;
			viewer.handler.sendMessage(message);
			return;
		}

		Bitmap temp = null;
		try {
			// Out of memory is reported as message 2 rather than thrown.
			temp = BitmapFactory.decodeFile(preFile.filePath);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			Message message = viewer.handler.obtainMessage(2);
			message.arg1 = idx;
			
			message.arg2 = R.string.kk_error_oom;
			viewer.handler.sendMessage(message);
			return;
		}

		// 已切换到其他图片，丢弃本次解码结果
		if (viewer.currentIndex != idx) {
			if (temp != null && !temp.isRecycled()) {
				// Recycled here because nothing else holds this bitmap.
				temp.recycle();
			}
			return;
		}

		// A file that won't decode shows an error; tapping it downloads the photo again.
		if (temp == null) {
			Message message = viewer.handler.obtainMessage(1);
			message.arg1 = idx;
			message.arg2 = R.string.kk_photo_decode_failed;
			viewer.handler.sendMessage(message);
			return;
		}
		viewer.bitmapCache.put(idx, temp);
		
		Message message = viewer.handler.obtainMessage(3);
		message.arg1 = idx;
		message.obj = preFile.imageView;
		viewer.handler.sendMessage(message);
	}

}
