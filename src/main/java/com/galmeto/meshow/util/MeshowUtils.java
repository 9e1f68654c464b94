/*
 * Static helpers used across the app for toasts, dialogs, the soft keyboard, icon lookup by level
 * or rank, city names from a bundled JSON asset, relative-time text, file download, a derived
 * device id, network and hardware checks, media-store path queries, and number and duration
 * formatting. Most methods are independent and take a Context. The one piece of shared state is
 * appContext. setAppContext, which onRoomResumed also calls, must run before adjustByLocale and
 * getDeviceId, because both dereference it. isGiftEffectEnabled accepts it being null. Every
 * dialog helper builds an AlertDialog2 through AlertDialogBuilder, shows it, and returns it so the
 * caller can dismiss it later.
 */
package com.galmeto.meshow.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory.Options;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.galmeto.meshow.AppConfig;
import com.galmeto.meshow.KKLive;
import com.galmeto.meshow.R;
import com.galmeto.meshow.UserSettings;
import com.galmeto.meshow.data.City;
import com.galmeto.engine.play.PlayerEngine;
import com.galmeto.meshow.widget.AlertDialog2;
import com.galmeto.meshow.widget.AlertDialogBuilder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 常用方法集合
 */
public final class MeshowUtils 
{
	/**
	 * Application context stored by setAppContext or onRoomResumed, and read by adjustByLocale,
	 * getDeviceId and isGiftEffectEnabled. Only isGiftEffectEnabled checks it for null, so the
	 * other two need it set first.
	 */
	private static Context appContext;
	

    /**
     * 显示ToastMessage.
     * @param context 上下文.
     * @param message 信息字符串.
     */
    public static void showShortToast(final Context context, final String message) {
        // context must not be null, because getApplicationContext is called on it before the toast
        // is built.
        Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示ToastMessage.
     * @param context 上下文.
     * @param message 信息字符串.
     */
    public static void showLongToast(final Context context, final String message) {
        Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }
	
    /**
     * Same as showShortToast, but takes a string resource id, which Toast resolves through the
     * application context.
     */
    public static void showShortToastRes(final Context context, int resId) {
        Toast.makeText(context.getApplicationContext(), resId, Toast.LENGTH_SHORT).show();
    }
    
	/**
	 * 取消键盘
	 */
	public static void hideKeyboard(Context context, EditText editText) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// A null editText makes this a no-op, as does an inactive input method. HIDE_NOT_ALWAYS
		// leaves the keyboard up when it was shown with SHOW_FORCED.
		if (imm.isActive() && editText != null) {
			imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	/**
	 * 切换键盘
	 */	
	public static void toggleKeyboard(Context context) {
		InputMethodManager imm =  (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE); 
		// toggleSoftInput shows the keyboard when it is hidden and hides it when it is shown. It
		// uses no show flags and HIDE_NOT_ALWAYS as the hide flag.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS); 
		 
	}
	
	/**
	 * 获取版本号 versionCode
	 * @return 当前应用的版本号
	 */
	public static int getVersionCode(Context context) {
		// -1 is returned when the package info lookup throws, so callers can tell a failure apart
		// from any real version code.
		int verCode = -1;
		try {
			String pkName = context.getPackageName();
			verCode = context.getPackageManager().getPackageInfo(pkName, 0).versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return verCode;
	}

	/**
	 * Subtracts 5 from margin when the UI language is English and 2 for any other language. For
	 * example, 20 becomes 15 in English and 18 otherwise. appContext must already be set.
	 */
	public static int adjustByLocale(int margin){
		int resultMargin = 0;
		Locale locale = appContext.getResources().getConfiguration().locale;
		String language = locale.getLanguage();
		if (language.equals("en")){
			resultMargin = margin - 5 ;
		}else{
			resultMargin = margin - 2 ;
		}
		return resultMargin;
	}
	
	public static void setGrayFilter(Drawable drawable) {

		// Color matrix with 4 rows of 5. The R, G and B rows are identical, so each output channel
		// gets the same weighted sum of the input R, G and B, and all three become equal, which is
		// gray. The last row passes alpha through unchanged. The weights add up to 0.999, so a
		// white pixel stays nearly white.
		float[] bt = new float[] {
				0.308f, 0.609f, 0.082f, 0, 0,
				0.308f, 0.609f, 0.082f, 0, 0,
				0.308f, 0.609f, 0.082f, 0, 0,
				0, 0, 0, 1.0f, 0
		};
		ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(bt);

		// cancel other filter behavior.
		drawable.mutate();
		// The mutate call above gives this drawable its own state, so the gray filter set below
		// does not reach other drawables that share it. Clearing first removes any filter set
		// earlier.
		drawable.clearColorFilter();

		drawable.setColorFilter(colorFilter);
	}
	
	/**
	 * 显示一个进度对话框
	 */
	public static ProgressDialog showProgressDialog(Context context, CharSequence title, CharSequence message, boolean indeterminate, boolean cancelable) {
		ProgressDialog proDlg = new ProgressDialog(context);
		proDlg.setTitle(null);
		proDlg.setMessage(message);
		proDlg.setIndeterminate(false);
		proDlg.setCancelable(cancelable);
		// The dialog is already showing when it is returned, so the caller only has to dismiss it.
		proDlg.show();
		return proDlg;
	}
	
	
	public static void chmod(String perm, String path) {
		try {
			String command = "chmod " + perm + " " + path;
			Runtime runtime = Runtime.getRuntime();
			runtime.exec(command);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static Dialog showConfirmDialog(final Activity activity, String title, String message, final boolean finish) {
		// Builds a dialog that is marked not cancelable, with two buttons. OK goes to
		// OkClickListener for the activity, and cancel goes to ConfirmCancelListener, which
		// receives both finish and the activity.
		AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(activity);
		dialogBuilder.title = title;
		dialogBuilder.message = message;
		
		dialogBuilder.setCancelable(false);
		dialogBuilder.setPositiveButton(R.string.kk_ok, new OkClickListener(activity));
		dialogBuilder.setNegativeButton(R.string.kk_cancel, new ConfirmCancelListener(finish, activity));
		
		AlertDialog2 dialog = dialogBuilder.create();
		dialog.show();
		return dialog;
	}

	public static String readStream(InputStream is) {
		 
	    // Uses the platform default charset. readLine strips line endings and nothing is put back,
	    // so "a\nb" comes out as "ab". The stream is closed in finally even after a read error,
	    // and whatever was read up to that point is returned.
	    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
	    StringBuilder sb = new StringBuilder();
	    String line = null;
	    try {
	        while ((line = reader.readLine()) != null) {
	            sb.append(line);
	        }
	    } catch (IOException e) {
	        e.printStackTrace();
	    } finally {
	        try {
	            is.close();
	        } catch (IOException e) {
	            e.printStackTrace();
	        } 
	    }
	    return sb.toString();
	}

	public static String formatNumber(long number){
		// Formats with the default locale's grouping. For example, 1234567 gives "1,234,567" in an
		// English locale.
		NumberFormat create = NumberFormat.getNumberInstance();
		return create.format(number);
	}

	/**
	 * Levels 0 through 27 each map to their own kk_v icon. Any other value, negatives included,
	 * falls back to the level 0 icon.
	 */
	public static int getRichLevelIcon(int richLevel) {
		int resId = 0;
		switch (richLevel) {
		case 0:
			resId = R.drawable.kk_v0;
			break;
		case 1:
			resId = R.drawable.kk_v1;
			break;
		case 2:
			resId = R.drawable.kk_v2;
			break;
		case 3:
			resId = R.drawable.kk_v3;
			break;
		case 4:
			resId = R.drawable.kk_v4;
			break;
		case 5:
			resId = R.drawable.kk_v5;
			break;
		case 6:
			resId = R.drawable.kk_v6;
			break;
		case 7:
			resId = R.drawable.kk_v7;
			break;
		case 8:
			resId = R.drawable.kk_v8;
			break;
		case 9:
			resId = R.drawable.kk_v9;
			break;
		case 10:
			resId = R.drawable.kk_v10;
			break;
		case 11:
			resId = R.drawable.kk_v11;
			break;
		case 12:
			resId = R.drawable.kk_v12;
			break;
		case 13:
			resId = R.drawable.kk_v13;
			break;
		case 14:
			resId = R.drawable.kk_v14;
			break;
		case 15:
			resId = R.drawable.kk_v15;
			break;
		case 16:
			resId = R.drawable.kk_v16;
			break;
		case 17:
			resId = R.drawable.kk_v17;
			break;
		case 18:
			resId = R.drawable.kk_v18;
			break;
		case 19:
			resId = R.drawable.kk_v19;
			break;
		case 20:
			resId = R.drawable.kk_v20;
			break;
		case 21:
			resId = R.drawable.kk_v21;
			break;
		case 22:
			resId = R.drawable.kk_v22;
			break;
		case 23:
			resId = R.drawable.kk_v23;
			break;
		case 24:
			resId = R.drawable.kk_v24;
			break;
		case 25:
			resId = R.drawable.kk_v25;
			break;
		case 26:
			resId = R.drawable.kk_v26;
			break;
		case 27:
			resId = R.drawable.kk_v27;
			break;
		default:
			resId = R.drawable.kk_v0;
			break;
		}
		return resId;
	}

	/**
	 * Levels 1 through 41 map to the lv1 to lv41 icons. Level 0 and any other out-of-range value
	 * fall back to the lv1 icon.
	 */
	public static int getNameActorLevelIcon(int richLevel){
		int resId = 0;
		switch (richLevel){
			case 1:
				resId = R.drawable.kk_name_actor_lv1;
				break;
			case 2:
				resId = R.drawable.kk_name_actor_lv2;
				break;
			case 3:
				resId = R.drawable.kk_name_actor_lv3;
				break;
			case 4:
				resId = R.drawable.kk_name_actor_lv4;
				break;
			case 5:
				resId = R.drawable.kk_name_actor_lv5;
				break;
			case 6:
				resId = R.drawable.kk_name_actor_lv6;
				break;
			case 7:
				resId = R.drawable.kk_name_actor_lv7;
				break;
			case 8:
				resId = R.drawable.kk_name_actor_lv8;
				break;
			case 9:
				resId = R.drawable.kk_name_actor_lv9;
				break;
			case 10:
				resId = R.drawable.kk_name_actor_lv10;
				break;
			case 11:
				resId = R.drawable.kk_name_actor_lv11;
				break;
			case 12:
				resId = R.drawable.kk_name_actor_lv12;
				break;
			case 13:
				resId = R.drawable.kk_name_actor_lv13;
				break;
			case 14:
				resId = R.drawable.kk_name_actor_lv14;
				break;
			case 15:
				resId = R.drawable.kk_name_actor_lv15;
				break;
			case 16:
				resId = R.drawable.kk_name_actor_lv16;
				break;
			case 17:
				resId = R.drawable.kk_name_actor_lv17;
				break;
			case 18:
				resId = R.drawable.kk_name_actor_lv18;
				break;
			case 19:
				resId = R.drawable.kk_name_actor_lv19;
				break;
			case 20:
				resId = R.drawable.kk_name_actor_lv20;
				break;
			case 21:
				resId = R.drawable.kk_name_actor_lv21;
				break;
			case 22:
				resId = R.drawable.kk_name_actor_lv22;
				break;
			case 23:
				resId = R.drawable.kk_name_actor_lv23;
				break;
			case 24:
				resId = R.drawable.kk_name_actor_lv24;
				break;
			case 25:
				resId = R.drawable.kk_name_actor_lv25;
				break;
			case 26:
				resId = R.drawable.kk_name_actor_lv26;
				break;
			case 27:
				resId = R.drawable.kk_name_actor_lv27;
				break;
			case 28:
				resId = R.drawable.kk_name_actor_lv28;
				break;
			case 29:
				resId = R.drawable.kk_name_actor_lv29;
				break;
			case 30:
				resId = R.drawable.kk_name_actor_lv30;
				break;
			case 31:
				resId = R.drawable.kk_name_actor_lv31;
				break;
			case 32:
				resId = R.drawable.kk_name_actor_lv32;
				break;
			case 33:
				resId = R.drawable.kk_name_actor_lv33;
				break;
			case 34:
				resId = R.drawable.kk_name_actor_lv34;
				break;
			case 35:
				resId = R.drawable.kk_name_actor_lv35;
				break;
			case 36:
				resId = R.drawable.kk_name_actor_lv36;
				break;
			case 37:
				resId = R.drawable.kk_name_actor_lv37;
				break;
			case 38:
				resId = R.drawable.kk_name_actor_lv38;
				break;
			case 39:
				resId = R.drawable.kk_name_actor_lv39;
				break;
			case 40:
				resId = R.drawable.kk_name_actor_lv40;
				break;
			case 41:
				resId = R.drawable.kk_name_actor_lv41;
				break;
			default:
				resId = R.drawable.kk_name_actor_lv1;
				break;
		}
		return resId;
	}

	/**
	 * The rank is zero-based: 0 gives kk_rank1 and 19 gives kk_rank20. Anything outside 0..19 also
	 * gets kk_rank1.
	 */
	public static int getRankIcon(int rank){
		int resId = 0;
		switch (rank){
			case 0:
				resId = R.drawable.kk_rank1;
				break;
			case 1:
				resId = R.drawable.kk_rank2;
				break;
			case 2:
				resId = R.drawable.kk_rank3;
				break;
			case 3:
				resId = R.drawable.kk_rank4;
				break;
			case 4:
				resId = R.drawable.kk_rank5;
				break;
			case 5:
				resId = R.drawable.kk_rank6;
				break;
			case 6:
				resId = R.drawable.kk_rank7;
				break;
			case 7:
				resId = R.drawable.kk_rank8;
				break;
			case 8:
				resId = R.drawable.kk_rank9;
				break;
			case 9:
				resId = R.drawable.kk_rank10;
				break;
			case 10:
				resId = R.drawable.kk_rank11;
				break;
			case 11:
				resId = R.drawable.kk_rank12;
				break;
			case 12:
				resId = R.drawable.kk_rank13;
				break;
			case 13:
				resId = R.drawable.kk_rank14;
				break;
			case 14:
				resId = R.drawable.kk_rank15;
				break;
			case 15:
				resId = R.drawable.kk_rank16;
				break;
			case 16:
				resId = R.drawable.kk_rank17;
				break;
			case 17:
				resId = R.drawable.kk_rank18;
				break;
			case 18:
				resId = R.drawable.kk_rank19;
				break;
			case 19:
				resId = R.drawable.kk_rank20;
				break;
			default:
				resId = R.drawable.kk_rank1;
				break;
		}
		return resId;
	}

	/**
	 * Returns null for an id of zero or less, when the asset cannot be read or parsed, or when no
	 * entry has the id. The asset is decoded as GBK text holding a JSON array of objects, each
	 * with an int "id" and a string "name".
	 */
	public static String getCityName(Context context, int cityId){
		if (cityId <= 0){
			return null;
		}
		StringBuilder sb = new StringBuilder();
		try {
			InputStream in = context.getResources().getAssets().open("kktv/city.dat");
			byte[] buffer = new byte[in.available()];
			in.read(buffer);
			in.close();
			sb.append(new String(buffer, "gbk"));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} 
		
		JSONArray arrJson;
		String cityName = null;
		try {
			arrJson = new JSONArray(sb.toString());
			int count = arrJson.length();
			// Linear scan where the first matching id wins, so later duplicates of the same id are
			// never seen.
			for(int i = 0; i < count; i++) {
				JSONObject json = (JSONObject) arrJson.get(i);
				int id = json.getInt("id");
				if (cityId == id) {
					cityName =  json.getString("name");
					break;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return cityName;
	}
	
	/**
	 * Reads the same asset as getCityName but keeps every entry, then looks up the city by id and
	 * its province by the city's parent id. The result is the province name, one space, and the
	 * city name. It is null when either lookup misses, so passing a province's own id gives null,
	 * since provinces never go into cityMap.
	 */
	public static String getProvinceAndCityName(Context context, int cityId){
		if (cityId <= 0){
			return null;
		}
			StringBuilder sb = new StringBuilder();
			try {
				InputStream in = context.getResources().getAssets().open("kktv/city.dat");
				byte[] buffer = new byte[in.available()];
				in.read(buffer);
				in.close();
				sb.append(new String(buffer, "gbk"));
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			
			JSONArray arrJson;
			
			HashMap<Integer, City> provinceMap = new HashMap<Integer, City>();
			HashMap<Integer, City> cityMap = new HashMap<Integer, City>();
			
			try {
				arrJson = new JSONArray(sb.toString());
				int count = arrJson.length();
				for(int i = 0; i < count; i++) {
					JSONObject json = (JSONObject) arrJson.get(i);
					int id = json.getInt("id");
					int parentId = json.getInt("parent_id");
					String name = json.getString("name");
					City city = new City(id, parentId, name);
					// An entry with parent_id 0 is treated as a province, and anything else as a
					// city. A repeated id overwrites the earlier one in its map, so the last
					// occurrence wins.
					if (parentId != 0) {
						cityMap.put(id, city);
					} else {
						provinceMap.put(id, city);
					}
					
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
			City city = cityMap.get(cityId);
			if (city == null) {
				return null;
			}
			City province = provinceMap.get(city.getParentId());
			if (province == null) {
				return null;
			}
		return province.getName() + " " + city.getName();
	}

	/**
	 * Titled with the app name. The OK button goes to a ContextOkListener built on context, and
	 * the dialog is not cancelable.
	 */
	public static Dialog showAlertById(Context context, int messageId) {
		return buildAndShowDialog(context, context.getString(R.string.app_name),
				context.getString(messageId), new ContextOkListener(context), false);
	}
	
	/**
	 * Like showAlertById, but OK goes to a ContextCancelListener. String.valueOf turns a null
	 * message into the text "null" instead of throwing.
	 */
	public static Dialog showAlert(Context context, CharSequence message) {
		return buildAndShowDialog(context, context.getString(R.string.app_name),
				String.valueOf(message), new ContextCancelListener(context), false);
	}
	
	/**
	 * Same single-button alert, with the click listener and the cancelable flag supplied by the
	 * caller.
	 */
	public static Dialog showAlertWithListener(Context context,
			CharSequence message, DialogInterface.OnClickListener listener, boolean cancelable) {
		return buildAndShowDialog(context, context.getString(R.string.app_name),
				String.valueOf(message), listener, cancelable);
	}

	/**
	 * Shared by the three alert helpers. It adds one positive button labelled kk_ok, bound to
	 * listener, and shows the dialog before returning it.
	 */
	private static Dialog buildAndShowDialog(Context context, String title,
			String message, DialogInterface.OnClickListener listener, boolean cancelable) {
		AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(context);
		dialogBuilder.title = title;
		dialogBuilder.message = message;
		dialogBuilder.setPositiveButton(R.string.kk_ok, listener);
		dialogBuilder.setCancelable(cancelable);
		AlertDialog2 dialog = dialogBuilder.create();
		dialog.show();
		return dialog;
	}

	public static Dialog showTwoButtonDialog(Context mContext, CharSequence title, CharSequence message, CharSequence content, DialogInterface.OnClickListener contentlistener, CharSequence textOrImgNegative,  DialogInterface.OnClickListener listenerNegative,  boolean cancelable) {
		AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(mContext);
		if (content != null){
			dialogBuilder.title = String.valueOf(title);
			dialogBuilder.message = String.valueOf(message);
		}

		dialogBuilder.content = String.valueOf(content);
		dialogBuilder.contentListener = contentlistener;
		// The negative button is added only when its text is given. Without the text,
		// listenerNegative is never attached.
		if (textOrImgNegative != null) {
			dialogBuilder.setNegativeButton(String.valueOf(textOrImgNegative), listenerNegative);
		}
		
		dialogBuilder.setCancelable(cancelable);
		AlertDialog2 dialog = dialogBuilder.create();
		dialog.show();
		return dialog;
	}

	/**
	 * 将给定时间与当前时间的差值格式化为"多久以前"或"多久以后"的文字
	 */
	public static String formatTimeAgo(Context context, long timeMillis) {
		// 服务器传回来的播放时间
		long playTime = timeMillis;
		// 本地时间
		long localTime = System.currentTimeMillis();
		// Zero means no time is known, so no text is produced.
		if (timeMillis == 0) {
			return null;
		}
		boolean bigger = false;
		// A positive diff means the time is in the past and a negative one means the future. The
		// sign is kept in bigger and diff is made positive, so one calculation serves both cases.
		long diff = localTime - playTime;
		if (diff < 0) {
			bigger = true;
			diff = 0 - diff;
		}
		// hour counts all whole hours, day is hour / 24, and min is the minutes left within the
		// current hour. For example, 26 h 5 min gives hour 26, day 1, min 5, which picks the days
		// text. 2 h 0 min 30 s gives hour 2, min 0, which picks the hours-only text.
		int hour = (int) (diff / (60 * 60 * 1000));
		int day = hour / 24;
		int min = (int) ((diff % (60 * 60 * 1000)) / (60 * 1000));
		// 不足一分钟 也按一分钟算
		if (min == 0 && hour == 0) {
			min = 1;
		}
		// Because of the one-minute floor above, hour and min cannot both be zero, so exactly one
		// branch below always matches and the result is never empty.
		StringBuilder timeShow = new StringBuilder();
		
		// 过去的时间
		if (!bigger) {
			if (day > 0) { // 天
				timeShow.append(context.getString(R.string.kk_play_days_ago, "" + day));
			} else if (hour > 0 && min > 0) { // 默认
				timeShow.append(context.getString(R.string.kk_play_hours_min_ago, "" + hour, "" + min));
			} else if (hour == 0 && min > 0) { // 分钟
				timeShow.append(context.getString(R.string.kk_play_min_ago, "" + min));
			} else if (hour > 0 && min == 0) { // 小时
				timeShow.append(context.getString(R.string.kk_play_hours_ago, "" + hour));
			}
		} else {
			// 未来的时间
			if (day > 0) { // 天
				timeShow.append(context.getString(R.string.kk_play_days_after, "" + day));
			} else if (hour > 0 && min > 0) { // 默认
				timeShow.append(context.getString(R.string.kk_play_hours_min_after, "" + hour, "" + min));
			} else if (hour == 0 && min > 0) { // 分钟
				timeShow.append(context.getString(R.string.kk_play_min_after, "" + min));
			} else if (hour > 0 && min == 0) { // 小时
				timeShow.append(context.getString(R.string.kk_play_hours_after, "" + hour));
			}
		}
		return timeShow.toString();
	}

	public static String formatDynamicTime(Context context, long timeMillis){
		// Zero means no time is known, so null is returned.
		if (timeMillis == 0){
			return null;
		}
		long currentTimeMillis = System.currentTimeMillis();
		StringBuilder builder = new StringBuilder();
		String yesterdayStr;
		String dateStr;
		String currentYear;
		String year;
		Date currentDate;
		SimpleDateFormat simpleTimeFormat;
		SimpleDateFormat simpleTimeFormatYear;
		SimpleDateFormat simpleTimeYearFormat;
		// English uses US month-name patterns. Every other language builds its patterns from the
		// kk_year, kk_month and kk_day strings under Locale.CHINA. yesterdayStr is the month-day
		// of the instant exactly 24 hours before now, used to recognise "yesterday".
		Locale locale = context.getResources().getConfiguration().locale;
		String language = locale.getLanguage();
		if (language.equals("en")){
			Long yesterday = currentTimeMillis -  24 * 60 * 60 * 1000;
			Date yesterdayDate = new Date(Long.valueOf(yesterday));
			currentDate = new Date(Long.valueOf(timeMillis));
			simpleTimeFormatYear = new SimpleDateFormat("MMM dd ,yyyy",Locale.US);
			simpleTimeFormat = new SimpleDateFormat("MMM dd",Locale.US);
			simpleTimeYearFormat = new SimpleDateFormat("yyyy",Locale.US);
			currentYear = simpleTimeYearFormat.format(Long.valueOf(currentTimeMillis));
			year = simpleTimeYearFormat.format(currentDate);
			yesterdayStr = simpleTimeFormat.format(yesterdayDate);
			dateStr = simpleTimeFormat.format(currentDate);
		} else{
			Long yesterday = currentTimeMillis -  24 * 60 * 60 * 1000;
			Date yesterdayDate = new Date(Long.valueOf(yesterday));
			currentDate = new Date(Long.valueOf(timeMillis));
			simpleTimeFormatYear = new SimpleDateFormat("yyyy" + context.getResources().getString(R.string.kk_year) + "MM" + context.getResources().getString(R.string.kk_month) + "dd" + context.getResources().getString(R.string.kk_day),Locale.CHINA);
			simpleTimeFormat = new SimpleDateFormat("MM" + context.getResources().getString(R.string.kk_month) + "dd" + context.getResources().getString(R.string.kk_day),Locale.CHINA);
			simpleTimeYearFormat = new SimpleDateFormat("yyyy",Locale.CHINA);
			currentYear = simpleTimeYearFormat.format(Long.valueOf(currentTimeMillis));
			year = simpleTimeYearFormat.format(currentDate);
			yesterdayStr = simpleTimeFormat.format(yesterdayDate);
			dateStr = simpleTimeFormat.format(currentDate);
		}

		// 将时间转换为想要的格式
		int[] timeSeq= new int[]{24, 60, 1000};
		// Bounds for the minute buckets are read in pairs, [1]..[2], [3]..[4] and so on. The upper
		// bound of each pair is the figure shown for that bucket.
		int[] reginSeq = new int[]{
				0, 1, // 现在
				10, 11,// 1-10分钟 按实际分钟
				20, 21,// 11-20分钟 约20分钟
				30, 31,// 21-30分钟 约30分钟
				40, 41,// 31-40分钟 约40分钟
				50, 51,// 41-50分钟 约50分钟
				60};// 51-59分钟 约60分钟
		String besidesTime = "";
		// The timeSeq products are 86,400,000 ms per day, 3,600,000 per hour, 60,000 per minute
		// and 1,000 per second, and each one fits in an int. For example, a gap of 5,430,000 ms
		// gives day 0, hour 1, minutes 30, second 30.
		int day = (int) ((currentTimeMillis - timeMillis) / (timeSeq[0]*timeSeq[1]*timeSeq[1]*timeSeq[2]));
		int hour = (int) ((currentTimeMillis - timeMillis) % (timeSeq[0]*timeSeq[1]*timeSeq[1]*timeSeq[2]) / (timeSeq[1]*timeSeq[1]*timeSeq[2]));
		int minutes = (int) ((currentTimeMillis - timeMillis) % (timeSeq[0]*timeSeq[1]*timeSeq[1]*timeSeq[2]) % (timeSeq[1]*timeSeq[1]*timeSeq[2]) / (timeSeq[1]*timeSeq[2]));
		int second = (int) ((currentTimeMillis - timeMillis) % (timeSeq[0]*timeSeq[1]*timeSeq[1]*timeSeq[2]) % (timeSeq[1]*timeSeq[1]*timeSeq[2]) % (timeSeq[1]*timeSeq[2]) / timeSeq[2]);
		// Relative text is used only when the time falls in the current calendar year. An earlier
		// year always gets the full date with the year.
		if(currentYear.equals(year)){
			//今天以前
			if (day > reginSeq[0]){
				// At least one full day has passed. The text is "yesterday" when the month-day
				// matches that of 24 hours ago, and the plain month-day otherwise. A gap of 30
				// hours that crosses two midnights therefore shows the date.
				if (yesterdayStr.equals(dateStr)) {
					//昨天
					builder.append(context.getString(R.string.kk_dynamic_yesterday));
				} else{
					//几月几日
					builder.append(dateStr);
				}
			} else if (hour > reginSeq[0]){
				//几小时前
				besidesTime = hour + context.getString(R.string.kk_dynamic_hour);
				// Under a day but at least an hour, so only whole hours are shown. For example, 1
				// h 30 min gives "1" followed by kk_dynamic_hour.
				builder.append(besidesTime);
			} else if (minutes <= reginSeq[0]){
				//现在和几秒前
				if (second <= reginSeq[1]){
					// Under a minute, 0 or 1 second counts as now, and anything longer shows the
					// number of seconds.
					besidesTime = context.getString(R.string.kk_dynamic_now);
				}else{
					besidesTime = second + context.getString(R.string.kk_dynamic_second);
				}
				builder.append(besidesTime);
			} else{
				//几分钟前
				if (minutes >= reginSeq[1] && minutes <= reginSeq[2]){
					// For example, 7 minutes shows 7, while 23 minutes falls in 21..30 and shows
					// 30. Fifty-nine minutes falls in the last bucket, which is checked with a
					// strict upper bound of 60, and shows 60.
					besidesTime = minutes + context.getString(R.string.kk_dynamic_minute);
				} else if (minutes >= reginSeq[3] && minutes <= reginSeq[4]){
					besidesTime = reginSeq[4] + context.getString(R.string.kk_dynamic_minute);
				} else if (minutes >= reginSeq[5] && minutes <= reginSeq[6]){
					besidesTime = reginSeq[6] + context.getString(R.string.kk_dynamic_minute);
				} else if (minutes >= reginSeq[7] && minutes <= reginSeq[8]){
					besidesTime = reginSeq[8] + context.getString(R.string.kk_dynamic_minute);
				} else if (minutes >= reginSeq[9] && minutes <= reginSeq[10]){
					besidesTime = reginSeq[10] + context.getString(R.string.kk_dynamic_minute);
				} else if (minutes >= reginSeq[11] && minutes < reginSeq[12]){
					besidesTime = reginSeq[12] + context.getString(R.string.kk_dynamic_minute);
				}
				builder.append(besidesTime);
			}
		} else{
			//年月日
			builder.append(simpleTimeFormatYear.format(currentDate));
		}
		return builder.toString();
	}

	/**
	 * The whole asset is read and decoded with the platform default charset. On any exception the
	 * method returns "Exception:" followed by the message, not null, so callers always get a
	 * string.
	 */
	public static String readApkSource(Context context) {
		InputStream in = null;
		String apkSource = null;
		try {
			in = context.getResources().getAssets().open("kktv/apksource.dat");
			byte[] buffer = new byte[in.available()];
			in.read(buffer);
			in.close();
			apkSource = new String(buffer);
		} catch (Exception e) {
			e.printStackTrace();
			return "Exception:" + e.getMessage();
		}
		return apkSource;
	}

	/**
	 * 下载文件到指定路径，已存在则直接返回
	 * @param urlString 下载地址
	 * @param outFileName 保存路径
	 * @return 0 成功，其他为错误码
	 */
	public synchronized static int downloadFile(String urlString, String outFileName){
		// The method is synchronized on the class, so only one download runs at a time across all
		// callers. A file that already exists at the target path counts as success without being
		// checked.
		InputStream in = null;
		FileOutputStream out = null;
		int status = 0;
		File file = new File(outFileName);
		if(file.exists()){
			return 0;
		}
		try {
			URL url = new URL(urlString);
			URLConnection conn = url.openConnection();
			// Connect timeout is 20 s and read timeout is 60 s. Going past either one throws
			// SocketTimeoutException, which becomes status 91.
			conn.setConnectTimeout(20 * 1000);
			conn.setReadTimeout(60 * 1000);
			conn.connect();
			in = conn.getInputStream();
			// Creates any missing parent directories of the target before the output stream opens
			// it.
			file.getParentFile().mkdirs();
			out = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			int readsize = 0;
			while ((readsize = in.read(buffer)) > 0) {
				// The storage check runs before each 4096-byte chunk. Paths outside SDCARD_PATH
				// always write, while paths under it write only while the SD card is mounted. An
				// unmount partway through stops the loop with status -1.
				if(!outFileName.startsWith(AppConfig.SDCARD_PATH) || isSdCardMounted()){
					out.write(buffer, 0, readsize); 
				}else{
					status = -1;
					break;
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			// These catches must stay ahead of the general Exception catch, because
			// SocketTimeoutException and FileNotFoundException are IOException subclasses. The
			// codes are 93 for a malformed URL, 91 for a timeout, 3 for a missing file, and -1 for
			// anything else.
			status = 93;
		}catch(SocketTimeoutException se){
			status = 91;
			se.printStackTrace();
		}catch(FileNotFoundException fe){
			status = 3;
			fe.printStackTrace();
		}
		catch (Exception e) {
			status = -1;
			e.printStackTrace();
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (IOException ie) {
				ie.printStackTrace();
			}
			try {
				if (out != null)
					out.close();
			} catch (IOException ie) {
				ie.printStackTrace();
			}
		}
		// 下载失败时删除残留文件
		if(status != 0 && file.exists()){
			// Removing the partial file keeps the early exists() check from reporting it as a
			// finished download on the next call.
			file.delete();
		}
		return status;
	}
	

	/**
	 * Also called on every room resume, so appContext is refreshed from there as well.
	 */
	public static void setAppContext(Context context) {
		appContext = context;
	}

	public static void init(Context context) {
	}

	public static String getDeviceId() {
		// appContext must be set. ANDROID_ID is used unless it is null or equals one fixed value.
		// In either of those cases a UUID kept in UserSettings is reused, or is created and saved
		// once if none is stored, so later calls return the same id. The result then passes
		// through stringEnhance.
		String uuid = Secure.getString(appContext.getContentResolver(), Secure.ANDROID_ID);
		if (uuid == null || uuid.equals("9774d56d682e549c")) {
			uuid = UserSettings.getInstance().getDeviceUuid();
			if (TextUtils.isEmpty(uuid)) {
				uuid = UUID.randomUUID().toString();
				UserSettings.getInstance().setDeviceUuid(uuid);
			}
		}
		uuid = stringEnhance(uuid);
		return uuid;
	}
	
	// 用于设备Id增强
	private static byte[] digitTable = "01239a48bcd567ef".getBytes();
	/**
	 * Returns null for a null or empty seed, and otherwise the seed plus two appended table
	 * characters. The first comes from the sum of the characters at even indexes, mod 16. The
	 * second adds the first character and the character at index 8 (or at the last original index
	 * when the seed is shorter) to that sum before taking mod 16. For example, for "ab": 97 % 16 =
	 * 1, so digitTable[1] is appended; then 97 + 97 + 98 = 292, and 292 % 16 = 4, so digitTable[4]
	 * is appended.
	 */
	private static String stringEnhance(String seed) {
		String newSeed = null;
		if (seed != null && seed.length() > 0) {
			int length = seed.length();
			int sum = 0;
			for (int i = 0; i < length; i += 2) {
				sum += seed.charAt(i);
			}
			seed += (char) digitTable[sum % 16];
			sum += seed.charAt(0);
			sum += seed.charAt(length > 8 ? 8 : length - 1);
			newSeed = seed + (char) digitTable[sum % 16];
		}
		return newSeed;
	}
	
	/**
	 * 获取状态栏高度
	 * 
	 * @param act
	 * @return
	 */
	public static int getStatusBarHeight(Activity act) {
		int statusBarHeight = 0;
		Rect frame = new Rect();
		act.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// The top of the visible display frame is taken as the status bar height. If that gives 0,
		// the reflective fallback below is used.
		statusBarHeight = frame.top;

		if (statusBarHeight == 0) {
			Class<?> c = null;
			Object obj = null;
			Field field = null;
			int x = 0, sbar = 0;
			try {
				// Reads the status_bar_height id from the internal dimen class by reflection and
				// converts it to pixels. Any failure leaves the result at 0.
				c = Class.forName("com.android.internal.R$dimen");
				obj = c.newInstance();
				field = c.getField("status_bar_height");
				x = Integer.parseInt(field.get(obj).toString());
				sbar = act.getResources().getDimensionPixelSize(x);

				statusBarHeight = sbar;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return statusBarHeight;
	}
	
	@SuppressLint("NewApi")
	public static String getPathFromUri(Context context, Uri uri) {
		String result = null;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
				&& DocumentsContract.isDocumentUri(context, uri)) {

			// A document id has the form "type:id", and only the part after the first colon is
			// used as the MediaStore image _ID. For example, "image:42" gives "42". With no colon,
			// indexOf returns -1, so the whole id is used.
			String wholeID = DocumentsContract.getDocumentId(uri);
			String id = wholeID.substring(wholeID.indexOf(':') + 1);
			String[] column = { MediaStore.Images.Media.DATA };

			String sel = MediaStore.Images.Media._ID + "=?";
			Cursor cursor = context.getContentResolver().query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, column, sel,
					new String[] { id }, null);

			int columnIndex = cursor.getColumnIndex(column[0]);

			if (cursor.moveToFirst()) {
				result = cursor.getString(columnIndex);
			}
			cursor.close();
		} else {
			String[] column = { MediaStore.Images.Media.DATA };
			Cursor cursor = ((Activity) context).getContentResolver()
					.query(uri, column, null, null, null);

			// A null cursor means the URI was not queryable, so its path part is returned as is. A
			// cursor without the DATA column gives null.
			if (cursor != null) {

				int column_index = cursor
						.getColumnIndex(MediaStore.Images.Media.DATA);
				if (column_index < 0) {
					cursor.close();
					return null;
				}
				if (cursor.moveToFirst()) {
					result = cursor.getString(column_index);
				}
				cursor.close();
			} else {
				result = uri.getPath();
			}
		}
		return result;
	}

	// 判断是否联网，如果已联网，返回哪种网络 1 wifi 2 2g/3g
	public static int getNetworkType(Context context) {
		// Returns 0 when there is no connection or no context, 1 when Wi-Fi is connected, and 2
		// when only mobile is connected. Wi-Fi is checked first, so it wins when both are up.
		if (context == null) {
			return 0;
		}
		boolean isWifi = false;
		int netType = 0;
		ConnectivityManager conManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiNetInfo = conManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobNetInfo = conManager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (wifiNetInfo != null) {
			if (wifiNetInfo.getState() == State.CONNECTED) {
				isWifi = true;
				netType = 1;
			}
		}
		if (mobNetInfo != null && !isWifi) {
			if (mobNetInfo.getState() == State.CONNECTED) {
				isWifi = false;
				netType = 2;
			}
		}
		return netType;
	}

	// 判断当前是否为2g手机网络
	public static boolean isSlowMobileNetwork(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		// 手机网络
		if (info != null && info.getType() == ConnectivityManager.TYPE_MOBILE) {
			// Only the GPRS, CDMA and EDGE subtypes count as slow. Any other mobile subtype, or
			// any non-mobile network, returns false.
			switch (info.getSubtype()) {
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_EDGE:
				return true;
			}
		}
		return false;
	}

	public static boolean isSdCardMounted() {
		// Only a writable mount counts. MEDIA_MOUNTED_READ_ONLY and every other state return
		// false.
		String state = Environment.getExternalStorageState();
		if(state.equals(Environment.MEDIA_MOUNTED)){
			return true;
		}
		return false;
	}
	
	/**
	 * 根据用户信息创建用于登录的EncodedCredentials类型数据.
	 * 
	 * @param userName
	 *            用户名/手机号/邮箱.
	 * @param password
	 *            密码.
	 * @return EncodedCredentials类型字符串.
	 */
	public static String buildEncodedCredentials(String userName, String password) {
		// Returns null when either value is null or empty.
		if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
			return null;
		}
		String u = null;
		String p = null;
		try {
			// URL-encoding in UTF-8 keeps '&' or '=' inside a value from breaking the
			// "u=...&p=..." layout. For example, a password "a&b" becomes "a%26b".
			u = URLEncoder.encode(userName, "UTF-8");
		} catch (UnsupportedEncodingException e2) {
			e2.printStackTrace();
			return null;
		}
		try {
			p = URLEncoder.encode(password, "UTF-8");
		} catch (UnsupportedEncodingException e2) {
			e2.printStackTrace();
			return null;
		}
		String toBeEircodered = "u=" + u + "&p=" + p;
		return PlayerEngine.EncodeUserNameAndPassword(toBeEircodered);
	}

	/**
	 * 解析用户Token.
	 * 
	 * @param token
	 *            用户Token.
	 * @return
	 */
	public static JSONObject decodeUserToken(String token) throws JSONException {
		JSONObject json = new JSONObject();
		StringBuffer sb = new StringBuffer();
		// After Base64 decoding, the text is read three digits at a time. Each group is parsed as
		// an int and reduced by 117 at even positions or 112 at odd positions to give one char.
		// For example, a group "150" at position 0 gives char code 33.
		token = new String(Base64.decode(token.getBytes(), Base64.DEFAULT));

		int i = 0;
		// The decoded text must be a whole number of three-digit groups. Otherwise substring or
		// parseInt throws.
		while (token.length() > 0) {
			int c = Integer.parseInt(token.substring(0, 3));
			if (i % 2 == 0) {
				sb.append((char) ((c - 117)));
			} else {
				sb.append((char) ((c - 112)));
			}
			token = token.substring(3, token.length());
			i++;
		}
		String ret = sb.toString();
		// The result must hold "userId:password" with a numeric first part. A missing colon throws
		// ArrayIndexOutOfBoundsException, and anything after a second colon is dropped.
		String[] arr = ret.split(":");
		json.put("userId", Integer.valueOf(arr[0]));
		json.put("password", arr[1]);

		return json;
	}

	public static void doNothing() {
	}

	/**
	 * 判断是否存在超过六位的数字
	 * 
	 * @param s
	 * @return
	 */
	public static boolean hasMoreThanSixDigits(String s) {
		if (TextUtils.isEmpty(s)) {
			return false;
		}
		// Counts digits anywhere in the string, not only in a row. For example, "a1b2c3d4e5f6g7"
		// has 7 and returns true. Character.isDigit also accepts non-ASCII digits.
		int count = 0;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (Character.isDigit(c)) {
				count++;
			}
		}
		if (count > 6) {
			return true;
		}
		return false;
	}

	/**
	 * 判断Activity处于最顶层
	 * 
	 * @return
	 */
	public static boolean isActivityOnTop(Activity context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Compares the class name of the top activity in the most recent task with this activity's
		// class. Any instance of the same class therefore counts as on top.
		ActivityManager.RunningTaskInfo cinfo = am.getRunningTasks(1).get(0);
		ComponentName cn = cinfo.topActivity;
		return cn.getClassName().equals(context.getClass().getName());
	}

	// 获取视频缩略图
	public static String getVideoThumbnailPath(Context context, String filePath) {
		String videoThumbnailPath = null;
		
		ContentResolver cr = context.getContentResolver();
		
		// videoId stays -1 when no video row has exactly this DATA path. The thumbnail query below
		// still runs with that value.
		int videoId = -1;
		String[] videoProjection = new String[] {
				MediaStore.Video.VideoColumns._ID,
				MediaStore.Video.VideoColumns.DATA,
				};

		String where = MediaStore.Video.VideoColumns.DATA + "=?";
		Cursor cursor = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoProjection,
				where, new String[] { filePath }, null);
		if (cursor != null && cursor.moveToFirst()) {
			videoId = cursor.getInt(0);
		}
		if (cursor != null) {
			cursor.close();
		}
		
		//若存在缩略图则返回其路径，若不存在则返回null
		String[] thumbProjection  = {
				MediaStore.Video.Thumbnails.VIDEO_ID,    
				MediaStore.Video.Thumbnails.DATA,
				MediaStore.Video.Thumbnails.KIND,
				};
		cursor = cr.query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, thumbProjection,
    			MediaStore.Video.Thumbnails.VIDEO_ID + "=?",
                new String[] {String.valueOf(videoId)},
                null);
		if (cursor != null) {
			// If several thumbnail rows match, the DATA of the last row is kept.
			while(cursor.moveToNext()) {
				videoThumbnailPath = cursor.getString(1);
			}
			cursor.close();
		}
		return videoThumbnailPath;
	}

	public static String saveVideoThumbnail(String path) {
		if (path == null) {
			return null;
		}
		File file = new File(path);
		if (!file.exists()) {
			return null;
		}
		
		String thumbPath = null;
		// The thumbnail is named after the video's file name plus ".jpg" inside
		// AppConfig.thumbnailDir. An older file with that name is deleted before a new one is
		// made.
		File thumbFile = new File(AppConfig.thumbnailDir + file.getName() +".jpg");
		if (thumbFile.exists()) {
			thumbFile.delete();
		}
		
		try {
			// A MINI_KIND frame is saved as JPEG at quality 70. A null bitmap, an I/O error or an
			// out-of-memory error all lead to a null return.
			Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
			if (thumbnail == null) {
				return null;
			}
			FileOutputStream fout = new FileOutputStream(thumbFile);
			try {
				thumbnail.compress(Bitmap.CompressFormat.JPEG, 70, fout);
				fout.flush();
			} finally {
				fout.close();
			}
			thumbPath = thumbFile.getAbsolutePath();
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		
		return thumbPath;
	}

	public static int calculateInSampleSize(Options options, int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		// For example, a 1000x4000 image with a 500x500 request gives ratios of 2 for width and 8
		// for height. The image is not wider than tall, so 2 is used. 4,000,000 / 4 is still above
		// the cap of 500,000, so the size goes to 3, where 444,444 fits. The result need not be a
		// power of two.
		if (height > reqHeight || width > reqWidth) {

			// Calculate ratios of height and width to requested height and
			// width
			final int heightRatio = Math.round((float) height / (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);

			// Wide images use the height ratio, others the width ratio.
			inSampleSize = width > height ? heightRatio : widthRatio;
			
			// Increase the sample size until the pixel count is at most
			// twice the requested area.
			float totalPixels = width * height;
			float totalReqPixelsCap = reqWidth * reqHeight * 2;
			while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
				inSampleSize++;
			}
		}
		return inSampleSize;
	}


 	/**
 	 * Determines whether it is an Art runtime.
 	 * 
 	 * @return {@code true} if it is Art runtime, {@code false} if it is Dalvik runtime.
 	 */
 	public static boolean isArtRuntime() {
 		try {
 			Class<?> clazz = Class.forName("android.os.SystemProperties");
 			try {
 				Method method = clazz.getMethod("get", String.class, String.class);
 				if (method == null) {
 					return false;
 				}
 				try {
 					// Calls the hidden SystemProperties.get(key, default) by reflection. An unset
 					// property returns "Dalvik", which matches none of the cases, so the result is
 					// false. Every reflection failure also returns false.
 					String value = (String) method.invoke(clazz, "persist.sys.dalvik.vm.lib", "Dalvik");
 					if ("libdvm.so".equals(value)) {
 						return false;
 					} else if ("libart.so".equals(value)) {
 						return true;
 					} else if ("libartd.so".equals(value)) {
 						return true;
 					}
 				} catch (IllegalAccessException e) {
 					return false;
 				} catch (IllegalArgumentException e) {
 					return false;
 				} catch (InvocationTargetException e) {
 					return false;
 				}
 			} catch (NoSuchMethodException e) {
 				return false;
 			}
 		} catch (ClassNotFoundException e) {
 			return false;
 		}

 		return false;
 	}
 
 	public static boolean hasFlashFeature(Context context) {
 		boolean hasFeatureFlash = false;
 		FeatureInfo[] features;
 		PackageManager pm = context.getPackageManager();
 		// Scans every system feature for the camera flash name and stops at the first match.
 		features= pm.getSystemAvailableFeatures();
 		for (FeatureInfo featureInfo : features) {
 			if ("android.hardware.camera.flash".equals(featureInfo.name)) {
 				hasFeatureFlash = true;
 				break;
 			}
 		}
 		return hasFeatureFlash;
 	}
 
 	/**
 	 * Gets the number of cameras in the device.
 	 * 
 	 * @param context
 	 *            the context to use.
 	 * @return Returns the number of camera.
 	 */
 	@SuppressLint("NewApi")
 	public static int getCameraCount(Context context) {
 
 		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
 			// API level 9 or higher.
 			return Camera.getNumberOfCameras();
 		}
 
 		// Check the package manager to know if this feature is here.
 		FeatureInfo[] features;
 		// This feature scan can only show that a camera exists, not how many, so this path returns
 		// at most 1.
 		PackageManager pm = context.getPackageManager();
 		features = pm.getSystemAvailableFeatures();
 		for (FeatureInfo featureInfo : features) {
 			if ("android.hardware.camera.any".equals(featureInfo.name)) {
 				// At least one camera is present.
 				return 1;
 			}
 		}
 		return 0;
 	}
 	
 	
   public static long getMinutesSinceSaved(){
	    Date now = new Date();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		// The first call, with no saved time, stores the current time and returns 10. Later calls
		// return whole minutes since that saved time without updating it. A parse failure leaves
		// the difference at 0.
		if ( UserSettings.getInstance().getRoomTipTime() == null){
			UserSettings.getInstance().setRoomTipTime(simpleDateFormat.format(now));
			return 10;
		}else{
			long differ = 0;
			try {
				differ = now.getTime() - simpleDateFormat.parse(UserSettings.getInstance().getRoomTipTime()).getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return differ / 60000;
		}
	} 
   
   public static String formatCount(int count){
       DecimalFormat df = new DecimalFormat("0.0");
       String countStr;

       // Only counts strictly above 1000 are shortened, so 1000 stays "1000". 1500 gives "1.5K"
       // and 12345 gives "12.3K". The decimal separator follows the default locale.
       if (count > 1000){
           countStr = df.format((float) count / 1000) + "K";
       }else{
           countStr = count + "";
       }

       return countStr;
   }

	public static String formatWithGrouping(long number) {
		// Always groups in thousands. For example, 1234567 gives "1,234,567", with the separator
		// following the default locale.
		DecimalFormat df = new DecimalFormat("#,###");
		return df.format(number);
	}

   public static String formatDuration(long second) {
	   String str;

	   // Under a minute shows seconds, such as "45\"". Whole minutes show only minutes, such as
	   // "2'" for 120. Anything else shows both, such as "2'5\"" for 125.
	   if( second < 60 )	{
		   str = second + "\"";
	   }	else if( second % 60 == 0 ) {
		   int i = ( int ) Math.floor( second / 60 );
		   str = i + "'";
	   } else {
		   int i = ( int ) Math.floor( second / 60 );
		   str = i + "'" + second % 60 + "\"";
	   }

	   return str;
   }
   

	/**
	 * Same as showShortToastRes.
	 */
	public static void showToast(Context context, int resId) {
		showShortToastRes(context, resId);
	}

	/** True on a slow (2g) mobile network. */
	public static boolean is2gNetwork(Context context) {
		return isSlowMobileNetwork(context);
	}

	/** An alert with the app name as title and the text of messageId, closed by its OK. */
	public static Dialog showErrorDialog(Context context, int messageId) {
		return showAlertById(context, messageId);
	}

	/** A message with one OK button; with finish set, OK also finishes the activity. */
	public static Dialog showMessageDialog(Activity activity, String title, String message, boolean finish) {
		AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(activity);
		dialogBuilder.title = title;
		dialogBuilder.message = message;
		dialogBuilder.setCancelable(false);
		dialogBuilder.setPositiveButton(R.string.kk_ok, new ConfirmCancelListener(finish, activity));
		AlertDialog2 dialog = dialogBuilder.create();
		dialog.show();
		return dialog;
	}

	/** A two-button choice: okText runs okListener, cancelText runs cancelListener. */
	public static Dialog showChoiceDialog(Activity activity, String title, String message, String okText,
			DialogInterface.OnClickListener okListener, String cancelText,
			DialogInterface.OnClickListener cancelListener, boolean cancelable) {
		// okText and okListener become the content and content listener of showTwoButtonDialog.
		// Title and message are applied there only when okText is not null.
		return showTwoButtonDialog(activity, title, message, okText, okListener, cancelText, cancelListener,
				cancelable);
	}

	/**
	 * Same zero-based mapping as getRankIcon.
	 */
	public static int getRankIndexIcon(int index) {
		return getRankIcon(index);
	}

	/** Gift animations need memory: they are off when the app may use less than 32 MB. */
	public static boolean isGiftEffectEnabled() {
		// Before any context is set, or when no ActivityManager is available, effects stay on.
		if (appContext == null) {
			return true;
		}
		ActivityManager am = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
		return am == null || am.getMemoryClass() >= 32;
	}

	/** Start of a screen that may be opened first: the library is set up for it. */
	public static void onActivityCreated(Activity activity) {
		KKLive.init(activity);
	}

	public static void onRoomCreated(Activity room) {
		// Same library setup as onActivityCreated, for room screens.
		KKLive.init(room);
	}

	public static void onRoomResumed(Activity room) {
		// Each resumed room stores its application context, so the helpers that read appContext
		// work from that point on.
		setAppContext(room.getApplicationContext());
	}
}
