package com.galmeto.meshow.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.galmeto.meshow.KKLive;
import com.galmeto.meshow.R;
import com.galmeto.meshow.http.HttpTaskManager;
import com.galmeto.meshow.widget.LoadingDialog;

/**
 * Helpers of the account screens and the Application: toasts, loading dialogs, keyboard,
 * input checks, process and device facts, asset copying.
 */
public class AppUtils {

	private AppUtils() {
	}

	// ---- start ----

	/** Name of the process this code runs in, or null if the system does not list it. */
	public static String getProcessName(Context context) {
		int pid = android.os.Process.myPid();
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (manager == null) {
			return null;
		}
		List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
		if (processes == null) {
			return null;
		}
		for (ActivityManager.RunningAppProcessInfo info : processes) {
			if (info.pid == pid) {
				return info.processName;
			}
		}
		return null;
	}

	public static int getVersionCode(Context context) {
		return MeshowUtils.getVersionCode(context);
	}

	/** The device id the login requests send (ANDROID_ID, or a stored random id). */
	public static String getDeviceId(Context context) {
		KKLive.init(context);
		return MeshowUtils.getDeviceId();
	}

	/** Starts what the whole process shares: analytics and the http task workers. */
	public static void initServices(Application application) {
		KKLive.init(application);
		Analytics.init(application);
		HttpTaskManager.getInstance();
	}

	/**
	 * Copies the asset fileName into dir unless the file is already there. Returns true when
	 * the file exists afterwards.
	 */
	public static boolean copyAssetFile(String dir, String fileName, Context context) {
		if (dir == null || fileName == null || context == null) {
			return false;
		}
		File folder = new File(dir);
		if (!folder.exists() && !folder.mkdirs()) {
			return false;
		}
		File target = new File(folder, fileName);
		if (target.exists() && target.length() > 0) {
			return true;
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			in = context.getAssets().open(fileName);
			out = new FileOutputStream(target);
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			target.delete();
			return false;
		} finally {
			close(in);
			close(out);
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	// ---- activities ----

	public static void setupActivity(Activity activity) {
		KKLive.init(activity);
	}

	public static void onActivityCreated(Activity activity) {
		KKLive.init(activity);
		Analytics.onPageStart(activity.getClass().getSimpleName());
	}

	public static void onActivityResumed(Activity activity) {
		Analytics.onPageResume(activity.getClass().getSimpleName());
	}

	// ---- toasts and dialogs ----

	public static void showToast(Context context, int resId) {
		if (context != null) {
			Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
		}
	}

	public static void showToast(Context context, CharSequence text) {
		if (context != null && text != null) {
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		}
	}

	public static void showToastMessage(Context context, String text) {
		showToast(context, text);
	}

	/** A shown spinner dialog with the message; title and indeterminate have no effect on it. */
	public static LoadingDialog showLoading(Context context, CharSequence title, CharSequence message,
			boolean indeterminate, boolean cancelable) {
		LoadingDialog dialog = new LoadingDialog(context);
		if (title != null) {
			dialog.setTitle(title);
		}
		dialog.setMessage(message);
		dialog.setIndeterminate(true);
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		return dialog;
	}

	public static LoadingDialog showLoadingDialog(Context context, CharSequence title, CharSequence message,
			boolean indeterminate, boolean cancelable) {
		return showLoading(context, title, message, indeterminate, cancelable);
	}

	public static LoadingDialog showProgressDialog(Context context, CharSequence title, CharSequence message,
			boolean indeterminate, boolean cancelable) {
		return showLoading(context, title, message, indeterminate, cancelable);
	}

	// ---- keyboard and sizes ----

	public static void hideKeyboard(Context context, EditText editText) {
		hideSoftInput(context, editText);
	}

	public static void hideSoftInput(Context context, View view) {
		if (context == null || view == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/** Hides the keyboard of the activity's focused view, if any. */
	public static void hideSoftInput(Activity activity) {
		if (activity == null) {
			return;
		}
		View focus = activity.getCurrentFocus();
		if (focus == null) {
			focus = activity.getWindow().getDecorView();
		}
		hideSoftInput(activity, focus);
	}

	public static int dip2px(Context context, float dip) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dip * scale + 0.5f);
	}

	public static int getNetworkType(Context context) {
		return MeshowUtils.getNetworkType(context);
	}

	// ---- input checks ----

	public static boolean isAllDigits(String s) {
		if (TextUtils.isEmpty(s)) {
			return false;
		}
		for (int i = 0; i < s.length(); i++) {
			if (!Character.isDigit(s.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * True for a run of at least three digits that climbs or falls by one each step, or repeats
	 * one digit ("1234", "9876", "5555").
	 */
	public static boolean isSeriesNumber(String s) {
		if (s == null || s.length() < 3 || !isAllDigits(s)) {
			return false;
		}
		boolean up = true;
		boolean down = true;
		boolean same = true;
		for (int i = 1; i < s.length(); i++) {
			int d = s.charAt(i) - s.charAt(i - 1);
			up &= d == 1;
			down &= d == -1;
			same &= d == 0;
		}
		return up || down || same;
	}

	/**
	 * A password may hold printable ASCII characters other than the space, and may not be one
	 * character repeated. Shows a toast and returns false otherwise.
	 */
	public static boolean checkPassword(String password, Context context) {
		if (password == null || password.length() == 0) {
			showToast(context, R.string.kk_pwd_invalid);
			return false;
		}
		boolean same = true;
		for (int i = 0; i < password.length(); i++) {
			char c = password.charAt(i);
			if (c <= ' ' || c > '~') {
				showToast(context, R.string.kk_pwd_invalid);
				return false;
			}
			if (i > 0 && c != password.charAt(0)) {
				same = false;
			}
		}
		if (same && password.length() > 1) {
			showToast(context, R.string.kk_pwd_too_simple);
			return false;
		}
		return true;
	}

	// ---- account data ----

	/** The JSON object of the text, or null when the text is not one. */
	public static JSONObject parseJson(String text) {
		if (TextUtils.isEmpty(text)) {
			return null;
		}
		try {
			return new JSONObject(text);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The password of a quick or phone registration as the server sends it: Base64 of its
	 * UTF-8 bytes. Text that is not Base64 is taken as the password itself. The phone number is
	 * only checked for presence.
	 */
	public static String decodePassword(String phoneNum, String encoded) {
		if (TextUtils.isEmpty(encoded) || TextUtils.isEmpty(phoneNum)) {
			return encoded;
		}
		try {
			byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
			String password = new String(bytes, "UTF-8");
			if (password.length() == 0) {
				return encoded;
			}
			for (int i = 0; i < password.length(); i++) {
				char c = password.charAt(i);
				if (c < ' ' || c > '~') {
					return encoded;
				}
			}
			return password;
		} catch (Exception e) {
			return encoded;
		}
	}

}
