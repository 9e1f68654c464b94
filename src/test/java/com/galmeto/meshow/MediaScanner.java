package com.galmeto.meshow;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;

import org.robolectric.Robolectric;

/**
 * The device's media provider as far as a camera intent needs it: Android hands a file:// output of
 * an app that targets SDK 19 to MediaStore.scanFile, which here gives the same file back.
 */
public final class MediaScanner extends ContentProvider {

	public static void install() {
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
	}

	/** The file that a camera intent asks the camera to write. */
	public static File output(Intent capture) {
		return new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
	}

	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		Bundle out = new Bundle();
		out.putParcelable("android.intent.extra.STREAM", Uri.fromFile(new File(arg)));
		return out;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		return null;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
