/*
 * Stand-in for APEZProvider of the APK expansion zip library, which no registry serves.
 * Written from its callers in BulkyEngineActivity: a content provider that serves the stored entries
 * of the expansion zip handed over by setAPKZipFile, at content://<authority>/<entry path>.
 */
package com.android.vending.expansion.zipfile;

import java.io.FileNotFoundException;
import java.io.IOException;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;

public class APEZProvider extends ContentProvider {
	private static ZipResourceFile s_zip;

	public static void setAPKZipFile(ZipResourceFile zip) {
		s_zip = zip;
	}

	@Override
	public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
		String path = uri.getPath();
		if (path != null && path.startsWith("/"))
			path = path.substring(1);
		AssetFileDescriptor afd = null;
		try {
			if (s_zip != null && path != null)
				afd = s_zip.getAssetFileDescriptor(path);
		} catch (IOException e) {
			throw new FileNotFoundException(e.getMessage());
		}
		if (afd == null)
			throw new FileNotFoundException("no stored expansion entry " + path);
		return afd;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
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
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
