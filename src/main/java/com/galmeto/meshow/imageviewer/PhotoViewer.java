/*
 * Shows a list of PhotoInfo entries as swipeable pages in a ScrollLayout, with one inflated item
 * view per photo, so child i of the layout matches list index i. updateItem loads the photo for a
 * page in one of three ways. It shows a bitmap already in bitmapCache, queues a local file for
 * PhotoDecodeCallback to decode, or starts a DownloadManager download into the photo cache
 * directory. Decode results come back through handler messages 1, 2 and 3, and finished downloads
 * arrive through EventBus in onMsg, which calls updateItem again. Bitmaps are recycled in
 * releaseItem and onDestroy, and the list and position survive configuration changes through
 * RetainedValues.
 */
package com.galmeto.meshow.imageviewer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.a.a.api.ApiHelper;
import com.galmeto.meshow.AppConfig;
import com.galmeto.meshow.R;
import com.galmeto.meshow.data.PhotoInfo;
import com.galmeto.meshow.transfer.DownloadManager;
import com.galmeto.meshow.transfer.DownloadTask;
import com.galmeto.meshow.util.EventBus;
import com.galmeto.meshow.util.ImageTask;
import com.galmeto.meshow.util.Message2;
import com.galmeto.meshow.util.MeshowUtils;
import com.galmeto.meshow.util.MessageListener;
import com.galmeto.meshow.util.RetainedValues;
import com.galmeto.meshow.util.TaskWorker;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 图片查看器,接受数据{@link PhotoInfo}, 和图片起始位置的图片下标
 **/
public class PhotoViewer extends Activity implements MessageListener {

	/** 查看的图片列表. */
	ArrayList photoList;
	/**
	 * Save button; onCreate gives it SavePhotoClickListener, and updateItem makes it visible once
	 * a cached bitmap is on screen.
	 */
	ImageView savePhotoView;
	/** 图片加载管理器. */
	private TaskWorker photoLoader;

	 private ScrollLayout scrollLayout;
	/**
	 * 当前显示的图片的位置. 第一张用0表示
	 */
	int currentIndex;

	/**
	 * Maps page index to decoded Bitmap; PhotoDecodeCallback writes entries, updateItem reads
	 * them, and releaseItem and onDestroy recycle and remove them.
	 */
	ConcurrentHashMap bitmapCache;

	/**
	 * Token returned by EventBus registration; onDestroy needs it to unregister.
	 */
	private String listenerToken;

	/**
	 * 预览图片的消息Handler
	 */
	Handler handler;

	/**
	 * 图片保存完成后延时通知的Handler
	 */
	@SuppressLint("HandlerLeak")
	Handler saveHandler = new SavedPhotoHandler(this);

	/** 屏幕转换时保存的图片列表. */
	private PhotoInfo[] photoNodes;

	/** android生命周期方法. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kk_photo_viewer);
		listenerToken = EventBus.getInstance().register(this);
		// After a configuration change this returns the object built in
		// onRetainNonConfigurationInstance, so the list and position come from it instead of the
		// intent extras.
		RetainedValues bakValues = (RetainedValues) getLastNonConfigurationInstance();
		if (bakValues != null) {
			currentIndex = bakValues.currentIndex;
			int bakPhotoCount = bakValues.photoCount;
			photoNodes = bakValues.photos;
			if (photoList == null) {
				photoList = new ArrayList();
				for (int i = 0; i < bakPhotoCount; i++) {
					photoList.add(photoNodes[i]);
				}
			}
		}
		if (bakValues == null) {
			photoList = (ArrayList) getIntent().getSerializableExtra("photos");
		}
		// With no photos the method returns before photoLoader, bitmapCache, scrollLayout and
		// handler are set; getItemView, releaseItem and onDestroy check for those nulls, so
		// onResume, onStop and onDestroy still run without failing.
		if (photoList == null || photoList.size() == 0) {
			MeshowUtils.showAlertById(this, R.string.kk_err_no_photo);
			return;
		}

		if (bakValues == null) {
			currentIndex = getIntent().getIntExtra("viewStart", 0);
		}
		// A negative start is clamped to 0; an index past the end is not clamped here, and
		// getItemView and getPhotoNode return null for it.
		if (currentIndex < 0) {
			currentIndex = 0;
		}
		photoLoader = new PhotoDecodeCallback(this);
		bitmapCache = new ConcurrentHashMap();
		
		scrollLayout = (ScrollLayout)findViewById(R.id.photoview_scroll);
		scrollLayout.setOnPageChangeListener(new ScrollPageChanged(this));
		savePhotoView = (ImageView) findViewById(R.id.save_photo);
		savePhotoView.setOnClickListener(new SavePhotoClickListener(this));
		// PhotoDecodeCallback posts to viewer.handler, so this must be set before updateItem first
		// queues a decode in onResume.
		handler = new PhotoMsgHandler(this);
		
		final int photosCount = photoList.size();
		LayoutInflater inflater = LayoutInflater.from(this);
		View photoViewItem =null;
		// One page per photo keeps child indexes equal to list indexes, which getItemView and
		// getPhotoNode both rely on.
		for(int i=0;i<photosCount;i++){
			photoViewItem = inflater.inflate(R.layout.kk_photo_view_item, null);
			scrollLayout.addView(photoViewItem);
		}
		
		scrollLayout.setToScreen(currentIndex);
		MeshowUtils.setAppContext(this);

	}

	/**
	 * 保存屏幕转换时需要恢复的变量，其他变量会在随后调用的
	 * {@link #onCreate(Bundle)}中重新初始化
	 */
	@Override
	public Object onRetainNonConfigurationInstance() {
		// One shared static RetainedValues is reused on every rotation, and its fields are
		// overwritten each time.
		if (RetainedValues.instance == null) {
			RetainedValues.instance = new RetainedValues();
		}
		RetainedValues bakValues = RetainedValues.instance;
		// Returning null makes the next onCreate read the photo list from the intent again.
		if (photoList == null) {
			return null;
		}
		int photoSize = photoList.size();
		photoNodes = new PhotoInfo[photoSize];
		for (int i = 0; i < photoSize; i++) {
			photoNodes[i] = (PhotoInfo) photoList.get(i);
		}
		bakValues.currentIndex = currentIndex;
		bakValues.photoCount = photoSize;
		bakValues.photos = photoNodes;
		return bakValues;
	}
	
	 /**
     * 通过索引获得相应的Item View.
     *
     * @param index the item index
     * @return the item view
     */
    private View getItemView(int index) {
        if (scrollLayout == null) {
            return null;
        }
        final int childCount = scrollLayout.getChildCount();
        // Out-of-range indexes, such as photoList.size() from an unmatched search in onMsg, give
        // null, and callers then do nothing.
        return ((index>=0 && index< childCount) ? scrollLayout.getChildAt(index) : null);
    }

	final PhotoInfo getPhotoNode(int index) {
		if (photoList == null) {
			return null;
		}
		return (index >= 0 && index < photoList.size() ? (PhotoInfo) photoList
				.get(index) : null);
	}

	/**
	 * 刷新显示内容
	 * 
	 */
	final void updateItem(int index) {
		View childView = getItemView(index);
		if(childView == null ){
			return;
		}
		ImageView imgView = (ImageView) childView.findViewById(R.id.img);
		final ProgressBar progressBar = (ProgressBar) childView.findViewById(R.id.progress);
		final TextView errTxt = (TextView) childView.findViewById(R.id.err_txt);
        ImageView defaultImgView = (ImageView) childView.findViewById(R.id.default_img);
		
		imgView.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		errTxt.setVisibility(View.VISIBLE);
		errTxt.setText(R.string.kk_loading);
		defaultImgView.setVisibility(View.VISIBLE);
		defaultImgView.setImageResource(R.drawable.kk_photoview_default_img);
		
		PhotoInfo node = getPhotoNode(index);
		if (node == null) {
            imgView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            errTxt.setVisibility(View.VISIBLE);
            defaultImgView.setVisibility(View.VISIBLE);
            errTxt.setText(R.string.kk_err_no_photo);
            return;
		}
		
		final String imgUrl = node.getUrl();
		if (imgUrl == null || "".equals(imgUrl)) {
            imgView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            errTxt.setVisibility(View.VISIBLE);
            defaultImgView.setVisibility(View.VISIBLE);
            errTxt.setText(R.string.kk_photo_url_invalid);
            return;
		}
		
		// A cache hit shows the photo at once, without touching disk or network.
		Bitmap bitmap = (Bitmap) bitmapCache.get(index);
		if (bitmap != null && !bitmap.isRecycled()) {
			imgView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			errTxt.setVisibility(View.GONE);
			defaultImgView.setVisibility(View.GONE);
			imgView.setImageBitmap(bitmap);
			savePhotoView.setVisibility(View.VISIBLE);
			return;
		}

		// The cache file name is the URL's hashCode, so the same URL always maps to the same file;
		// reGetPhoto builds the path the same way and must stay in step with this.
		final String imgPath = 
			AppConfig.PHOTO_CACHE_PATH + imgUrl.hashCode();
		File imgFile = new File(imgPath);

		if (imgFile.exists()) {
			// The file exists but its download is still running, so it may be incomplete; the page
			// keeps showing loading until onMsg calls updateItem again.
			if (DownloadManager.getInstance().hasTask(node.getUrl())) {
				// 图片正在下载，等待下载完成
				imgView.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
				defaultImgView.setVisibility(View.VISIBLE);
				errTxt.setVisibility(View.VISIBLE);
				errTxt.setText(R.string.kk_loading);
			} else {
				ImageTask f = new ImageTask();
				f.index = index;
				f.filePath = imgPath;
				f.imageView = imgView;
				// On success PhotoDecodeCallback stores the bitmap in bitmapCache and sends
				// message 3; it sends 1 or 2 on failure, and it drops the result if currentIndex
				// has changed.
				photoLoader.addTask(f); //异步读取本地图片，避免UI阻塞
			}
		} else {
			if (MeshowUtils.getNetworkType(this) == 0) {
				imgView.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
				errTxt.setVisibility(View.VISIBLE);
				defaultImgView.setVisibility(View.VISIBLE);
				errTxt.setText(R.string.kk_error_no_network);
				return;
			}
			
			// onMsg handles the type 202 message carrying a DownloadTask and calls updateItem for
			// the page whose URL matches; that call then finds the file and decodes it.
			DownloadTask dtask = new DownloadTask(node.getUrl(), imgPath);
			dtask.setView(errTxt, getApplicationContext());
			
			DownloadManager.getInstance().startDownload(dtask);
		}
	}

	/**
	 * Shows error text resId on page index instead of the photo; with retry, tapping the text
	 * downloads the photo again.
	 */
	final void showItemError(int index, int resId, boolean retry) {
		View childView = getItemView(index);
		if (childView == null) {
			return;
		}
		childView.findViewById(R.id.img).setVisibility(View.GONE);
		childView.findViewById(R.id.progress).setVisibility(View.GONE);
		childView.findViewById(R.id.default_img).setVisibility(View.VISIBLE);
		TextView errTxt = (TextView) childView.findViewById(R.id.err_txt);
		errTxt.setVisibility(View.VISIBLE);
		errTxt.setText(resId);
		// A null listener clears any retry listener left on this view by an earlier error.
		errTxt.setOnClickListener(retry ? new RetryPhotoClickListener(this, index) : null);
	}

	/**
	 * 释放指定位置的图片内存
	 */
	@SuppressWarnings("unchecked")
	final void releaseItem(int index) {
		//回收ImageView中的BItmap
		if (bitmapCache == null) {
			return;
		}

		// The bitmap is recycled before its entry is removed, and the ImageView is cleared
		// afterwards so it never draws a recycled bitmap.
		Bitmap bitmap = (Bitmap) bitmapCache.get(index);
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		bitmapCache.remove(index);
		
		View childView = getItemView(index);
		if(childView != null ){
			ImageView imgView = (ImageView) childView.findViewById(R.id.img);
			imgView.setImageBitmap(null);
		}
	}

	/** {@inheritDoc} */
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onStop releasing the current page, so coming back re-decodes it from the
		// disk cache.
		updateItem(currentIndex);
	}

	/** {@inheritDoc} */
	@Override
	protected void onStop() {
		super.onStop();
		releaseItem(currentIndex);
	}

	/** {@inheritDoc} */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		// onMsg also returns early when photoList or handler is null, which covers callbacks that
		// arrive during teardown.
		EventBus.getInstance().unregister(listenerToken);
		listenerToken = null;
		
		if (bitmapCache != null) {
			for (Object value : bitmapCache.values()) {
				Bitmap bitmap = (Bitmap) value;
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
			bitmapCache.clear();
		}
		if (photoLoader != null) {
			photoLoader.release();
		}
		photoLoader = null;
		currentIndex = 0;
		if (photoList != null) {
			photoList.clear();
		}
		photoList = null;

		if(scrollLayout !=null){
			scrollLayout.removeAllViews();
		}
		scrollLayout = null;
		if (handler != null) {
			// Drops pending messages queued by PhotoDecodeCallback, onMsg and reGetPhoto before
			// the handler reference is released.
			handler.removeMessages(3);
			handler.removeMessages(1);
			handler.removeMessages(2);
		}
		handler = null;
		bitmapCache = null;
	}

	@Override
	public final void onMsg(final Message2 msg) {
		// 30001005: 登录凭证失效
		if (msg.resultCode == 30001005) {
			if (!isFinishing()) {
				MeshowUtils.showConfirmDialog(this, getString(R.string.app_name),
						getString(R.string.kk_error_http_invalid_token), false);
			}
		}else if (msg.msgType == 202) {
			if (photoList == null || handler == null) {
				return;
			}
			DownloadTask task = (DownloadTask) msg.payload;
			int index = 0;
			// Finds the page for the finished download; if no URL matches, index ends at
			// photoList.size(), and updateItem ignores it.
			for ( PhotoInfo node : (ArrayList<PhotoInfo>) photoList) {
				if (node != null && node.getUrl() != null
						&& node.getUrl().equals(task.url)) {
					break;
				}
				index++;
			}

			// A nonzero resultCode counts as a failure and sends message 1, the same type
			// PhotoDecodeCallback uses for an undecodable file, with the text chosen by ApiHelper.
			if (msg.resultCode != 0) {
				Message message = handler.obtainMessage(1);
				message.arg1 = index;
				message.arg2 = ApiHelper.getErrorMessageRes(msg.resultCode);
				handler.sendMessage(message);
				
				return;
			}
			
			updateItem(index);
		}
	}

	/**
	 * 重新下载指定位置的图片
	 */
	final void reGetPhoto(int index, TextView errTxt) {
		// Downloads into the same hashCode path that updateItem checks, so the retried file is
		// found on the next update.
		PhotoInfo node = getPhotoNode(index);
		if (node == null) {
			return;
		}
		String imgUrl = node.getUrl();
		if (TextUtils.isEmpty(imgUrl)) {
			Message message = handler.obtainMessage(2);
			message.arg1 = index;
			message.arg2 = R.string.kk_photo_url_invalid;
			handler.sendMessage(message);
			return;
		}
		String imgPath = AppConfig.PHOTO_CACHE_PATH + imgUrl.hashCode();
		DownloadTask dtask = new DownloadTask(node.getUrl(), imgPath);
		dtask.setView(errTxt, getApplicationContext());
		DownloadManager.getInstance().startDownload(dtask);
	}

	/**
	 * 将当前图片保存到存储卡
	 */
	final void savePhoto(Bitmap bitmap) {
		// Saves only when the current page has a non-empty URL; the name is the URL hashCode plus
		// .jpg under KKTV/, so saving the same photo twice only toasts the existing path.
		if (photoList != null && photoList.get(currentIndex) != null
				&& !TextUtils.isEmpty(((PhotoInfo) photoList.get(currentIndex)).getUrl())) {
			File dir = new File(AppConfig.SDCARD_PATH + "KKTV/");
			if (!dir.exists()) {
				dir.mkdirs();
			}
			String path = AppConfig.SDCARD_PATH + "KKTV/"
					+ ((PhotoInfo) photoList.get(currentIndex)).getUrl().hashCode() + ".jpg";
			File file = new File(path);
			// 已保存过则只提示保存路径
			if (file.exists()) {
				MeshowUtils.showShortToast(this, getString(R.string.kk_save_image) + path);
				return;
			}
			FileOutputStream stream = null;
			try {
				file.createNewFile();
				stream = new FileOutputStream(file);
				// JPEG at quality 90.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
				stream.flush();
				stream.close();
				MeshowUtils.showShortToast(this, getString(R.string.kk_save_image) + path);
				// saveHandler receives the saved file path as obj, delivered 1000 ms later.
				Message message = saveHandler.obtainMessage(0, file.toString());
				saveHandler.sendMessageDelayed(message, 1000L);
			} catch (FileNotFoundException e) {
				MeshowUtils.showShortToast(this, getString(R.string.kk_failed_save_image));
				e.printStackTrace();
			} catch (IOException e) {
				MeshowUtils.showShortToast(this, getString(R.string.kk_failed_save_image));
				e.printStackTrace();
			} finally {
				if (stream != null) {
					try {
						stream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

}
