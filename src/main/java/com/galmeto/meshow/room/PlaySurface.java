/*
 * SurfaceView sized to the screen width by three quarters of it, which plays a slideshow of cached
 * photos with a slow zoom and a cross-fade. onMsg takes the photo URL list (message 10004003 for
 * user 0), queues the files already cached and starts downloads for the rest; message 202 adds
 * each finished download. Message 1 on the handler paces drawing: drawFrame draws one frame under
 * lock and re-posts it every 20 ms while running. Surface creation and resizing restart it once
 * photos are ready, and both are forwarded to an optional outer callback.
 */
package com.galmeto.meshow.room;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.galmeto.meshow.AppConfig;
import com.galmeto.meshow.transfer.DownloadManager;
import com.galmeto.meshow.transfer.DownloadTask;
import com.galmeto.meshow.util.Message2;
import com.galmeto.meshow.util.MessageListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public class PlaySurface extends SurfaceView implements SurfaceHolder.Callback, MessageListener {
	
	/** 单张图片的展示时长，也是切换时淡入的时长（ms） */
	private static final long SLIDE_INTERVAL = 2000;
	/** 动画帧间隔（ms）   */
	private static final long SLIDE_FRAME_INTERVAL = 20;
	/** 动画开始延时（ms）*/
	private static final long SLIDE_DELAY = 2500;
	
	/**
	 * Every path that starts playback posts message 1 here, and each checks hasMessages(1) first,
	 * so only one tick is pending at a time.
	 */
	private final Handler handler = new SlideHandler(this);
	/**
	 * Static, so this Paint, like the two offsets, is shared by every PlaySurface; drawFrame
	 * clears its color filter before each opaque draw.
	 */
	private final static Paint paint;
	private SurfaceHolder.Callback surfaceCallback;
	/**
	 * moveRect reads ratioX and ratioY from these offsets to split each frame's growth between the
	 * left/top edges and the right/bottom edges.
	 */
	private static final SlideOffset currentOffset;
	private static final SlideOffset nextOffset;
	/**
	 * Index in preparedBitmaps of the next photo to decode; loadNextBitmap advances it and wraps
	 * it to 0.
	 */
	private int slideIndex;
	/**
	 * URL list from the first non-empty photo reply; later replies do not replace it.
	 */
	private ArrayList allPhotos;
	/**
	 * URLs from allPhotos whose cache file exists and which are not being downloaded, in the order
	 * they became ready.
	 */
	private ArrayList preparedBitmaps;
	
	private boolean running = true;
	private Bitmap currentBitmap;
	private Rect currentSrc;
	private RectF currentDst;
	/**
	 * Photo faded in over currentBitmap; it is the same object as currentBitmap when no other
	 * photo could be loaded.
	 */
	private Bitmap nextBitmap;
	private Rect nextSrc;
	private RectF nextDst;
	/**
	 * Milliseconds the current photo has been shown, summed from the capped frame deltas and reset
	 * to 0 when a fade completes.
	 */
	private long elapsed;
	/**
	 * Starts at 0, so the first frame's delta is capped at MAXIMUM_FRAME_INTERVAL.
	 */
	private long lastTime;
	
	private int surfaceWidth;
	private int surfaceHeight;
	private boolean surfaceReady;
	private Object lock;
	
	static {
		paint = new Paint();
		paint.setFilterBitmap(true);
		paint.setDither(true);
		currentOffset = new SlideOffset();
		nextOffset = new SlideOffset();
	}
	
	public PlaySurface(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		SurfaceHolder holder = this.getHolder();
		holder.addCallback(this);
		lock = new Object();
	}
	
	public PlaySurface(Context context, AttributeSet attrs) {
		super(context, attrs);
		SurfaceHolder holder = this.getHolder();
		holder.addCallback(this);
		lock = new Object();
	}

	public PlaySurface(Context context) {
		super(context);
		SurfaceHolder holder = this.getHolder();
		holder.addCallback(this);
		lock = new Object();
	}

	public void setSurfaceCallBack(SurfaceHolder.Callback callback) {
		surfaceCallback = callback;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		surfaceWidth = width;
		surfaceHeight = height;
		if (preparedBitmaps != null && preparedBitmaps.size() > 0) {
			if (!handler.hasMessages(1)) {
				handler.sendEmptyMessage(1);
			}
		}
		// Recomputes the crops for the new size; only right and bottom are reset, so any left/top
		// growth from the zoom remains.
		if (currentBitmap != null) {
			currentSrc = computeCenterCrop(currentBitmap.getWidth(), currentBitmap.getHeight(), width, height);
	        currentDst.right = width;
	        currentDst.bottom = height;
		}
		if (nextBitmap != null) {
			nextSrc = computeCenterCrop(nextBitmap.getWidth(), nextBitmap.getHeight(), width, height);
			nextDst.right = width;
			nextDst.bottom = height;
		}
		if (surfaceCallback != null) {
			surfaceCallback.surfaceChanged(holder, format, width, height);
		}
	}

    @Override
    protected void onMeasure(int wms, int hms) {
        // Ignores the measure specs: the width is AppConfig.screenWidth and the height is three
        // quarters of it, e.g. 1080 gives 810.
        int width = AppConfig.screenWidth;
        int height = width * 3 /4;
        setMeasuredDimension(width, height);
    }
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceReady = true;
		// Starts the tick when photos were prepared before the surface existed, unless one is
		// already pending.
		if (preparedBitmaps != null && preparedBitmaps.size() > 0) {
			if (!handler.hasMessages(1)) {
				handler.sendEmptyMessage(1);
			}
		}
		if (surfaceCallback != null) {
			surfaceCallback.surfaceCreated(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Only the flag changes; later ticks still run, and drawFrame draws nothing while
		// lockCanvas returns null.
		surfaceReady = false;
		if (surfaceCallback != null) {
			surfaceCallback.surfaceDestroyed(holder);
		}
	}
	
	public final boolean isSurfaceReady() {
		return surfaceReady;
	}
	
	public final void drawFrame() {
		synchronized (lock) {
			final SurfaceHolder holder = PlaySurface.this.getHolder();
			// Crops use the holder's frame size here, while loadNextBitmap scales against
			// surfaceWidth and surfaceHeight.
			Rect clipRect = holder.getSurfaceFrame();
			Canvas canvas = null;
			Paint paint = PlaySurface.paint;
			try {
				canvas = holder.lockCanvas();
				if (canvas != null) {
					long now = SystemClock.uptimeMillis();
					long delta = now - lastTime;
					// The cap keeps a stall from jumping the fade or zoom; e.g. a 300 ms gap
					// advances both by only 50 ms.
					if (delta > MAXIMUM_FRAME_INTERVAL) {
						delta = MAXIMUM_FRAME_INTERVAL;
					}
					elapsed += delta;
					lastTime = now;
					int controlWidth = clipRect.width();
					int controlHeight = clipRect.height();
					if (currentBitmap == null) {
						// Loaded lazily: on the first frame, or after a failed decode, the photo
						// at slideIndex becomes the current one.
						currentBitmap = loadNextBitmap();
						if (currentBitmap != null) {
							currentSrc = computeCenterCrop(currentBitmap.getWidth(), currentBitmap.getHeight(), controlWidth, controlHeight);
					        currentDst = new RectF();
					        currentDst.right = controlWidth;
					        currentDst.bottom = controlHeight;
					        currentOffset.setRandomOffset((float)Math.random(), (float)Math.random(), 0.0f);
						}
					}
					if (nextBitmap == null) {
						nextBitmap = loadNextBitmap();
						if (nextBitmap == null) {
							// With only one loadable photo, the next slot reuses the current
							// bitmap, and the swap below then skips recycling it.
							nextBitmap = currentBitmap;
						}
						if (nextBitmap != null) {
							nextSrc = computeCenterCrop(nextBitmap.getWidth(), nextBitmap.getHeight(), controlWidth, controlHeight);
							nextDst = new RectF();
							nextDst.right = controlWidth;
							nextDst.bottom = controlHeight;
							nextOffset.setRandomOffset((float)Math.random(), (float)Math.random(), 0.0f);
						}
					}

					if (currentBitmap != null) {
						if (elapsed > SLIDE_INTERVAL) {
							// Fade progress: e.g. elapsed 3000 ms gives (3000 - 2000) / 2000 =
							// 0.5, so alpha is 127.
							float ratioAlpha = (float) (elapsed - SLIDE_INTERVAL) 
									/ (float) SLIDE_INTERVAL;
							paint.setColorFilter(null);
							canvas.drawBitmap(currentBitmap, currentSrc, currentDst, paint);
							if (ratioAlpha < 1.0f) {
								int alpha = (int) (ratioAlpha * 255);
								int argb = Color.argb(alpha, 0, 0, 0);
								// DST_IN with a black of this alpha scales the bitmap's pixels by
								// that alpha, so nextBitmap is drawn partly transparent over
								// currentBitmap.
								paint.setColorFilter(new PorterDuffColorFilter(argb, PorterDuff.Mode.DST_IN));
							}
							canvas.drawBitmap(nextBitmap, nextSrc, nextDst, paint);
							moveRect(nextDst, nextOffset, delta);
							// When the fade completes, the old bitmap is recycled unless it is
							// shared, and the next photo takes over with its grown rectangle and
							// offsets. Clearing nextBitmap makes the following frame load a new
							// one.
							if (ratioAlpha >= 1.0f) {
								currentSrc = nextSrc;
								if (currentBitmap != null && currentBitmap != nextBitmap) {
									currentBitmap.recycle();
								}
								currentBitmap = nextBitmap;
								currentDst = nextDst;
								currentOffset.ratioY = nextOffset.ratioY;
								currentOffset.ratioX = nextOffset.ratioX;
								currentOffset.ratioZ = nextOffset.ratioZ;
								nextBitmap = null;
								nextSrc = null;
								nextDst = null;
								elapsed = 0;
							}
						} else {
							paint.setColorFilter(null);
							canvas.drawBitmap(currentBitmap, currentSrc, currentDst, paint);
						}
						moveRect(currentDst, currentOffset, delta);
					}
				}
			} finally {
				if (canvas != null) {
					holder.unlockCanvasAndPost(canvas);
				}
			}
			// Removing before re-posting keeps a single pending tick, even if another path posted
			// one during this frame.
			handler.removeMessages(1);
			if (running && !handler.hasMessages(1)) {
				handler.sendEmptyMessageDelayed(1, SLIDE_FRAME_INTERVAL);
			}
		}
	}
	
	/**
	 * Grows rect by one fifteenth of its width per second while keeping its aspect ratio. E.g. for
	 * 1080x810 and 20 ms, deltaX = 0.02 * 72 = 1.44 and deltaY = 1.08; with ratioX 0.25, left
	 * moves out by 0.36 and right by 1.08.
	 */
	private static void moveRect(RectF rect, SlideOffset offset, long delta){
		final float deltaTimeSeconds = delta / 1000.0f;
		float deltaX = deltaTimeSeconds * (rect.width() / 15.0f);
		float deltaY = deltaX * (rect.height() / rect.width());
		rect.top -= deltaY * offset.ratioY;
        rect.left -= deltaX * offset.ratioX;
        rect.bottom += deltaY * (1.0f - offset.ratioY);
        rect.right += deltaX * (1.0f - offset.ratioX);
	}
	
	
	/**
	 * Returns the centered part of the bitmap that has the view's aspect ratio. For a 1080x810
	 * view the ratio is 0.75: a 1000x1000 bitmap keeps rows 125 to 875, and a 1000x500 bitmap
	 * keeps columns 166 to 833.
	 */
	private static Rect computeCenterCrop(int bitmapWidth, int bitmapHeight, int viewWidth, int viewHeight) {
		Rect rect = new Rect();
		float ratioView = (float) viewHeight / viewWidth;
		float heightScale = ratioView * bitmapWidth;
		if (bitmapHeight < heightScale) {
			float widthRawScale = bitmapHeight / ratioView;
			int left = (int)(bitmapWidth / 2 - widthRawScale / 2.0f);
			int right = (int)(bitmapWidth / 2 + widthRawScale / 2.0f);
			rect.set(left, 0, right, bitmapHeight);
		} else {
			int top = (int)(bitmapHeight / 2 - heightScale / 2.0f);
			int bottom = (int)(bitmapHeight / 2 + heightScale / 2.0f);
			rect.set(0, top, bitmapWidth, bottom);
		}
		return rect;
	}
	
	/**
	 * Decodes the photo at slideIndex from the cache file named after the URL's hashCode. It
	 * returns null for an empty list, an index out of range, a failed decode or OutOfMemoryError,
	 * and advances the index only on success. The first decode pass reads only the size, to choose
	 * the sample size.
	 */
	private Bitmap loadNextBitmap() {
		if (preparedBitmaps == null || preparedBitmaps.size() <= 0) {
			return null;
		}

		if (slideIndex < 0 || slideIndex >= preparedBitmaps.size()) {
			return null;
		}

		String imgName = (String) preparedBitmaps.get(slideIndex);
		String filePath = AppConfig.imageCachePath + imgName.hashCode();
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, opt); // 获取图片的高宽
		opt.inSampleSize = computeSampleSize(opt);
		opt.inJustDecodeBounds = false;

		Bitmap resultMap = null;
		try {
			Bitmap map = BitmapFactory.decodeFile(filePath, opt); // 根据采样率解码图片
			if (map == null) {
				return null;
			}
			float mWidth = map.getWidth();
			float mHeigth = map.getHeight();

			String msg = mWidth + "x" + mHeigth + " --" + surfaceWidth + "x" + surfaceHeight;
			String tag = PlaySurface.class.getSimpleName();

			// 判断是否需要缩放
			if (mWidth >= surfaceWidth || mHeigth >= surfaceHeight) {
				int destWidth = surfaceWidth;
				int destHeigth = surfaceHeight;
				if (mWidth / surfaceWidth > mHeigth / surfaceHeight) {
					destHeigth = surfaceHeight;
					destWidth = (int) (mWidth / (mHeigth / surfaceHeight));
				} else {
					destWidth = surfaceWidth;
					destHeigth = (int) (mHeigth / (mWidth / surfaceWidth));
				}
				msg = "reSizeBitmap:" + mWidth + " x " + mHeigth + "->" + destWidth + " x " + destHeigth;
				tag = PlaySurface.class.getSimpleName();

				resultMap = Bitmap.createScaledBitmap(map, destWidth, destHeigth, true);
			} else {
				resultMap = map;
			}

		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			return null;
		}
		slideIndex++;
		if (slideIndex >= preparedBitmaps.size()) {
			slideIndex = 0;
		}
		return resultMap;
	}
	
	/**
	 * Returns the largest power of two that keeps both decoded sides at least the surface size.
	 * E.g. 4000x3000 on 1080x810 gives 2, because halving once more leaves a width of 1000, below
	 * 1080.
	 */
	private int computeSampleSize(BitmapFactory.Options opt) {

		int width = opt.outWidth;
		int height = opt.outHeight;
		String tag = PlaySurface.class.getSimpleName();
		String msg = "bitmap size:" + width + " x " + height;

		msg = "surface size:" + surfaceWidth + " x " + surfaceHeight;
		tag = PlaySurface.class.getSimpleName();

		if (surfaceWidth > width && surfaceHeight > height) {
			// 原图比要显示的更小
			return 1;
		} else {
			int sampleSize = 1;
			while (width / sampleSize / 2 >= surfaceWidth && height / sampleSize / 2 >= surfaceHeight) {
				sampleSize *= 2;
			}
			msg = "after while ,sampleSize = " + sampleSize;
			tag = PlaySurface.class.getSimpleName();

			return sampleSize;
		}
	}
	
	@Override
	public void onMsg(Message2 msg) {
		String tag = PlaySurface.class.getSimpleName();
		String msg2 = "onMsg->" + msg.toString();

		if (msg.what == 10004003 && 0 == msg.userId) {
			msg2 = "onMsg:10004003->" + msg.userId + ",rc=" + msg.rc + ",mUserid = 0";
			tag = PlaySurface.class.getSimpleName();

			if (msg.rc == 0 && null != msg.data && (msg.data instanceof ArrayList)) {

				// 返回的回应
				ArrayList imgs = (ArrayList) msg.data;
				if (imgs.size() == 0) {
					tag = PlaySurface.class.getSimpleName();
					msg2 = "get photoData ok but no photo data 22222";
					return;
				}
				// Only the first non-empty list is stored; it is copied and the message's own list
				// cleared, and any later reply rebuilds preparedBitmaps from these stored URLs.
				if (allPhotos == null) {
					allPhotos = new ArrayList(imgs);
					imgs.clear();
				}
				if (allPhotos.size() > 0) {
					// Rebuilt from scratch: empty entries are skipped, and a missing file not
					// already downloading gets a DownloadTask that saves to the same path
					// loadNextBitmap reads.
					preparedBitmaps = new ArrayList();
					for (Iterator i = allPhotos.iterator(); i.hasNext();) {
						String photoEntry = (String) i.next();
						if (TextUtils.isEmpty(photoEntry)) {
							continue;
						}
						boolean ready = false;
						boolean isDownloading = DownloadManager.getInstance().hasTask(photoEntry);
						String filePath = AppConfig.imageCachePath + photoEntry.hashCode();
						File file = new File(filePath);
						if (!isDownloading && file.exists()) {
							ready = true;
						} else if (!isDownloading) {
							DownloadTask task = new DownloadTask(photoEntry, AppConfig.imageCachePath
									+ photoEntry.hashCode());
							DownloadManager.getInstance().startDownload(task);
						}
						if (ready) {
							preparedBitmaps.add(photoEntry);
						}
					}
				}
				if (preparedBitmaps != null && preparedBitmaps.size() > 0) {
					long now = System.currentTimeMillis();
					if (handler.hasMessages(1)) {
						return;
					}
					if (now - 0 > SLIDE_DELAY) {
						handler.sendEmptyMessage(1);
					} else {
						handler.sendEmptyMessageDelayed(1, SLIDE_DELAY - 
								now + 0);
					}
				}
			} else if (msg.rc == 0) {
				tag = PlaySurface.class.getSimpleName();
				msg2 = "get photoData ok but  photo data illegal";
			} else {
				msg2 = "get photoData failed:" + msg.rc;
				tag = PlaySurface.class.getSimpleName();
			}
		} else if (msg.what == 202) {
			if (msg.rc != 0) {
				msg2 = "download failed:" + msg.rc;
				tag = PlaySurface.class.getSimpleName();
				return;
			}
			// A download that finishes before the first photo reply has no list to join.
			if (allPhotos == null || preparedBitmaps == null) {
				msg2 = "mAllPhotos = " + allPhotos;
				tag = PlaySurface.class.getSimpleName();

				msg2 = "mPreparedBitmap = " + preparedBitmaps;
				tag = PlaySurface.class.getSimpleName();
				return;

			}
			DownloadTask task = (DownloadTask) msg.data;
			String url = task.url;
			// Only a stored URL that is not yet prepared is added, so a repeated or unrelated
			// download changes nothing.
			if (allPhotos.contains(url) && !preparedBitmaps.contains(url)) {
				// 新下载的图片在allPhotos中,并且还没有放入preparedBitmaps
				preparedBitmaps.add(url);
				// The tick is started only for the first prepared photo; later ones are reached as
				// slideIndex advances.
				if (preparedBitmaps.size() == 1) {
					// 最初的第一张
					long now = System.currentTimeMillis();
					if (handler.hasMessages(1)) {
						return;
					}
					if (now - 0 > SLIDE_DELAY) {
						handler.sendEmptyMessage(1);
					} else {
						handler.sendEmptyMessageDelayed(1, SLIDE_DELAY - 
								now + 0);
					}
				}
			}
		}
	}
	
	private static final long MAXIMUM_FRAME_INTERVAL = 50;
}
