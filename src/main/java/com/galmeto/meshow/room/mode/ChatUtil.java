/*
 * Static helpers for the chat panels: one maps a URL to a file path in the app cache directory,
 * the other turns a timestamp into a short label relative to now. formatTime compares only month
 * and day of month. It picks a time-only label for today, a yesterday label, or a month-day label,
 * with English or Chinese patterns chosen by the context's configured language.
 */
package com.galmeto.meshow.room.mode;

import android.content.Context;

import com.galmeto.meshow.AppConfig;
import com.galmeto.meshow.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ChatUtil {

	/**
	 * Null gives null; otherwise the string's hashCode in decimal is appended to
	 * AppConfig.cacheDir, so the same URL always maps to the same file, e.g. a hash of -1234 gives
	 * cacheDir followed by -1234.
	 */
	static String getCacheKey(String paramString) {
		if (paramString == null)
			return null;
		return AppConfig.cacheDir + paramString.hashCode();
	}

	static String formatTime(Context paramContext, long timeMillis) {
		long currentTimeMillis = System.currentTimeMillis();
		Date date1 = new Date(currentTimeMillis);
		Date date2 = new Date(timeMillis);
		int day1 = date1.getDate();
		int day = date2.getDate();
		int month1 = date1.getMonth();
		int month = date2.getMonth();
		// Same month and day as now gives only hours and minutes, e.g. 09:05; the year is not
		// compared.
		if ((month1 == month) && (day1 == day)) {
			return new SimpleDateFormat("HH:mm", Locale.US)
					.format(Long.valueOf(timeMillis));
		}
		// Yesterday is detected only inside one month: on the 1st, a message from the last day of
		// the previous month gives a negative day1 - day and falls to the full-date branch.
		if ((month1 == month) && (day1 - day == 1)) {
			if (paramContext.getResources().getConfiguration().locale
					.getLanguage().equals("en")) {
				String str1 = paramContext.getString(R.string.kk_yesterday);
				SimpleDateFormat formatter = new SimpleDateFormat(" HH:mm", Locale.US);
				return str1 + formatter.format(Long.valueOf(timeMillis));
			}
			String str1 = paramContext.getString(R.string.kk_yesterday);
			return new SimpleDateFormat(str1 + " HH:mm", Locale.CHINA)
					.format(Long.valueOf(timeMillis));
		}
		if (paramContext.getResources().getConfiguration().locale
				.getLanguage().equals("en")) {
			return new SimpleDateFormat("MMM dd HH:mm", Locale.US)
					.format(Long.valueOf(timeMillis));
		}
		// Chinese output puts the localized month and day labels after the two-digit numbers,
		// followed by the time.
		String monthLabel = paramContext.getString(R.string.kk_month);
		String dayLabel = paramContext.getString(R.string.kk_day);
		return new SimpleDateFormat("MM" + monthLabel + "dd" + dayLabel + " HH:mm",
				Locale.CHINA).format(Long.valueOf(timeMillis));

	}
}
