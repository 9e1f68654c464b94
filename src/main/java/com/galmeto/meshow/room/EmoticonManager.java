package com.galmeto.meshow.room;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;

import com.galmeto.meshow.AppConfig;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The emoticons of an assets folder (kktv/emo_static). In message text an emoticon is written
 * "[name]", name being its file name without ".png"; getEmoticonText and parse draw those tokens
 * as pictures. Decoded pictures are cached until clear or release.
 */
public class EmoticonManager {
	private static final Pattern TOKEN = Pattern.compile("\\[([A-Za-z0-9_]+)\\]");

	private Context context;
	private final String dir;
	private final List<String> names = new ArrayList<String>();
	private final HashMap<String, Bitmap> cache = new HashMap<String, Bitmap>();

	public EmoticonManager(Context context, String dir) {
		this.context = context;
		this.dir = dir;
		try {
			String[] files = context.getAssets().list(dir);
			if (files != null) {
				for (String file : files) {
					if (file.endsWith(".png")) {
						names.add(file.substring(0, file.length() - 4));
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Names of the emoticons, in the folder's order. */
	public final List<String> getNames() {
		return names;
	}

	public static String toText(String name) {
		return "[" + name + "]";
	}

	/** The picture of an emoticon, size pixels high, or null for an unknown name. */
	public final Drawable getDrawable(String name, int size) {
		Bitmap bitmap = cache.get(name);
		if (bitmap == null && context != null && names.contains(name)) {
			InputStream in = null;
			try {
				in = context.getAssets().open(dir + "/" + name + ".png");
				bitmap = BitmapFactory.decodeStream(in);
				if (bitmap != null) {
					cache.put(name, bitmap);
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		if (bitmap == null) {
			return null;
		}
		BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
		drawable.setBounds(0, 0, size * bitmap.getWidth() / Math.max(bitmap.getHeight(), 1), size);
		return drawable;
	}

	/** text with each known "[name]" drawn as its emoticon, size pixels high. */
	public final CharSequence getEmoticonText(int size, String text) {
		SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);
		Matcher matcher = TOKEN.matcher(builder);
		while (matcher.find()) {
			Drawable drawable = getDrawable(matcher.group(1), size);
			if (drawable != null) {
				builder.setSpan(new ImageSpan(drawable), matcher.start(), matcher.end(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return builder;
	}

	/** A chat line: the text in the given color, with emoticons 24 dp high. */
	public final CharSequence parse(String text, int color) {
		SpannableStringBuilder builder = (SpannableStringBuilder) getEmoticonText(
				(int) (24 * AppConfig.density), text);
		builder.setSpan(new ForegroundColorSpan(color), 0, builder.length(),
				Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		return builder;
	}

	public final void clear() {
		cache.clear();
	}

	public final void release() {
		clear();
		context = null;
	}
}
