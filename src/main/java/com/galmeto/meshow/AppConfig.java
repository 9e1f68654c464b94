package com.galmeto.meshow;

import java.io.File;

import android.content.Context;
import android.os.Environment;
import android.util.DisplayMetrics;

/**
 * Process-wide values: screen metrics, cache and storage directories, server formats and the
 * state of the room screen. Filled by init, which KKLive.init runs; the directory paths end
 * with a separator so that file names can be appended directly.
 */
public class AppConfig {

	/** Page whose text holds the wanted value between double quotes; %d is the id. */
	public static final String VALUE_URL_FORMAT = "http://www.service.example/value/%d";

	public static String SDCARD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
	public static String IMAGE_CACHE_PATH = SDCARD_PATH + "KKTV/cache/image/";
	public static String PHOTO_CACHE_PATH = SDCARD_PATH + "KKTV/cache/photo/";

	public static float density = 1.0f;
	public static int screenWidth = 480;
	public static int screenHeight = 800;
	public static int displayWidth = 480;
	public static int statusBarHeight = 0;

	public static String cacheDir = IMAGE_CACHE_PATH;
	public static String cachePath = IMAGE_CACHE_PATH;
	public static String imageCacheDir = IMAGE_CACHE_PATH;
	public static String imageCachePath = IMAGE_CACHE_PATH;
	public static String thumbnailDir = SDCARD_PATH + "KKTV/cache/thumbnail/";
	public static String soundDir = SDCARD_PATH + "KKTV/sound/";

	/** Room now open in ChatRoom, 0 when none. */
	public static int currentRoomId = 0;
	public static boolean isRoomMode = false;
	public static boolean keepHistory = true;
	public static boolean resumeFromCard = false;
	public static boolean roomActive = false;
	public static boolean roomForeground = false;

	private static boolean initialized = false;

	/**
	 * Reads the screen metrics and picks the directories: on external storage when it is
	 * mounted, else under the app's own cache and files directories. Runs once.
	 */
	public static synchronized void init(Context context) {
		if (initialized || context == null) {
			return;
		}
		initialized = true;
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		density = metrics.density;
		screenWidth = Math.min(metrics.widthPixels, metrics.heightPixels);
		screenHeight = Math.max(metrics.widthPixels, metrics.heightPixels);
		// Width in dp, as the callers multiply it by density.
		displayWidth = (int) (screenWidth / density);

		String base;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			base = SDCARD_PATH + "KKTV/";
		} else {
			base = context.getFilesDir().getAbsolutePath() + "/";
		}
		IMAGE_CACHE_PATH = mkdir(base + "cache/image/");
		PHOTO_CACHE_PATH = mkdir(base + "cache/photo/");
		cacheDir = IMAGE_CACHE_PATH;
		cachePath = IMAGE_CACHE_PATH;
		imageCacheDir = IMAGE_CACHE_PATH;
		imageCachePath = IMAGE_CACHE_PATH;
		thumbnailDir = mkdir(base + "cache/thumbnail/");
		soundDir = mkdir(base + "sound/");
	}

	private static String mkdir(String path) {
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return path;
	}
}
