/*
 * Fills the device description once, at construction: the build fields and the screen size in
 * pixels first, then the telephony and package fields. The telephony and package fields are each
 * read in their own try, so a failure leaves only those fields null.
 */
package com.galmeto.meshow.data;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

/**
 * The device description sent once per user with FuncTag 10007003: IMEI, network operator
 * (ipSource), app version (ipVersion), model, Android release and screen size.
 */
public class ConnectRequest {

	public String imei;
	public String ipSource;
	public String ipVersion;
	public String model;
	public String release;
	public int screenHeight;
	public int screenWidth;

	public ConnectRequest(Context context) {
		model = Build.MODEL;
		release = Build.VERSION.RELEASE;
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		// Reading the device id can throw SecurityException without the phone-state permission;
		// imei and ipSource then stay null and construction goes on.
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				imei = tm.getDeviceId();
				ipSource = tm.getNetworkOperatorName();
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		try {
			// This is the version name of this app's own package; a NameNotFoundException leaves
			// ipVersion null.
			ipVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
