/*
 * Inflates one page per photo position and keeps the live ones in pages, so a finished download
 * can find and redraw them. bindPage puts a page in one of three states: the cached file decoded
 * and shown, a placeholder with loading text while a download runs or is started, or an error
 * text. Bitmaps are cleared when pages are destroyed or the adapter is released. After release
 * getCount returns 0 and onDownloaded returns at once.
 */
package com.galmeto.meshow.imageviewer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galmeto.meshow.AppConfig;
import com.galmeto.meshow.R;
import com.galmeto.meshow.data.PhotoInfo;
import com.galmeto.meshow.transfer.DownloadManager;
import com.galmeto.meshow.transfer.DownloadTask;
import com.galmeto.meshow.util.MeshowUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Pages of NewPhotoViewer, one per PhotoInfo. A page shows the photo from the cache file
 * (PHOTO_CACHE_PATH + URL hash, as PhotoViewer names it), else downloads it; onDownloaded
 * redraws the page when the download ends. Tapping a page closes the viewer.
 */
final class PhotoPagerAdapter extends PagerAdapter {
	private Context context;
	private ArrayList photos;
	private Activity host;
	/** pages on screen, by position */
	private final SparseArray<View> pages = new SparseArray<View>();

	PhotoPagerAdapter(Context context, ArrayList photos, Activity host) {
		this.context = context;
		this.photos = photos;
		this.host = host;
	}

	@Override
	public int getCount() {
		return photos == null ? 0 : photos.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key object, so identity is the
		// match.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = LayoutInflater.from(context).inflate(R.layout.kk_photo_view_item, null);
		page.setOnClickListener(new PhotoPageClickListener(host));
		container.addView(page);
		// Recorded before binding, so onDownloaded can reach this page as soon as a download
		// started by bindPage ends.
		pages.put(position, page);
		bindPage(position, page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View page = (View) object;
		ImageView img = (ImageView) page.findViewById(R.id.img);
		// Clearing the bitmap lets it be collected once the page leaves; removing the position
		// stops onDownloaded from touching a detached view.
		img.setImageBitmap(null);
		container.removeView(page);
		pages.remove(position);
	}

	private static String cachePath(String url) {
		// hashCode may be negative, so the file name can start with a minus sign.
		return AppConfig.PHOTO_CACHE_PATH + url.hashCode();
	}

	private void bindPage(int position, View page) {
		ImageView img = (ImageView) page.findViewById(R.id.img);
		ImageView defaultImg = (ImageView) page.findViewById(R.id.default_img);
		ProgressBar progress = (ProgressBar) page.findViewById(R.id.progress);
		TextView errTxt = (TextView) page.findViewById(R.id.err_txt);
		PhotoInfo photo = (PhotoInfo) photos.get(position);
		String url = photo == null ? null : photo.getUrl();
		if (TextUtils.isEmpty(url)) {
			showError(img, defaultImg, progress, errTxt, R.string.kk_photo_url_invalid);
			return;
		}
		String path = cachePath(url);
		// A cached file is not decoded while hasTask still reports a download for the URL; the
		// page shows the loading state instead.
		if (new File(path).exists() && !DownloadManager.getInstance().hasTask(url)) {
			Bitmap bitmap = null;
			try {
				bitmap = android.graphics.BitmapFactory.decodeFile(path);
			} catch (OutOfMemoryError e) {
				showError(img, defaultImg, progress, errTxt, R.string.kk_error_oom);
				return;
			}
			// decodeFile returns null for a file it cannot decode, such as an empty or corrupt
			// one.
			if (bitmap == null) {
				showError(img, defaultImg, progress, errTxt, R.string.kk_error_file_not_found);
				return;
			}
			img.setImageBitmap(bitmap);
			img.setVisibility(View.VISIBLE);
			defaultImg.setVisibility(View.GONE);
			progress.setVisibility(View.GONE);
			errTxt.setVisibility(View.GONE);
			return;
		}
		// Loading state, shown both while an existing task runs and before a new one is started.
		img.setVisibility(View.GONE);
		defaultImg.setVisibility(View.VISIBLE);
		defaultImg.setImageResource(R.drawable.kk_photoview_default_img);
		progress.setVisibility(View.VISIBLE);
		errTxt.setVisibility(View.VISIBLE);
		errTxt.setText(R.string.kk_loading);
		// No second task is started for a URL already queued; the page stays in the loading state.
		if (DownloadManager.getInstance().hasTask(url)) {
			return;
		}
		if (MeshowUtils.getNetworkType(context) == 0) {
			showError(img, defaultImg, progress, errTxt, R.string.kk_error_no_network);
			return;
		}
		DownloadTask task = new DownloadTask(url, path);
		task.setView(errTxt, context.getApplicationContext());
		DownloadManager.getInstance().startDownload(task);
	}

	private static void showError(ImageView img, ImageView defaultImg, ProgressBar progress,
			TextView errTxt, int resId) {
		img.setVisibility(View.GONE);
		defaultImg.setVisibility(View.VISIBLE);
		progress.setVisibility(View.GONE);
		errTxt.setVisibility(View.VISIBLE);
		errTxt.setText(resId);
	}

	/**
	 * A download ended: the pages on screen showing url are drawn again, or get the error text.
	 */
	final void onDownloaded(String url, int errorRes) {
		// Once release has set photos to null, a download that ends later is ignored.
		if (photos == null || url == null) {
			return;
		}
		// Only pages on screen are scanned; a page scrolled away is bound afresh by
		// instantiateItem when it returns.
		for (int i = 0; i < pages.size(); i++) {
			int position = pages.keyAt(i);
			PhotoInfo photo = (PhotoInfo) photos.get(position);
			if (photo == null || !url.equals(photo.getUrl())) {
				continue;
			}
			View page = pages.valueAt(i);
			// A non-zero errorRes is a string resource shown as the error text; 0 means the
			// download succeeded.
			if (errorRes != 0) {
				showError((ImageView) page.findViewById(R.id.img),
						(ImageView) page.findViewById(R.id.default_img),
						(ProgressBar) page.findViewById(R.id.progress),
						(TextView) page.findViewById(R.id.err_txt), errorRes);
			} else {
				// Rebinding decodes the now complete file; if hasTask is still true for the URL at
				// this point, the page stays in loading.
				bindPage(position, page);
			}
		}
	}

	final void release() {
		// Clearing each image before dropping the references lets the bitmaps be collected even if
		// the views are still attached.
		for (int i = 0; i < pages.size(); i++) {
			((ImageView) pages.valueAt(i).findViewById(R.id.img)).setImageBitmap(null);
		}
		pages.clear();
		photos = null;
		host = null;
		context = null;
	}
}
