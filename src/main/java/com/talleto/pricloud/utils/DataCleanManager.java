package com.talleto.pricloud.utils;

import android.content.Context;

import java.io.File;

/**
 * Clears the app's cache: the internal and external cache directories.
 */
public class DataCleanManager {

	public static void cleanAppData(Context context) {
		delete(context.getCacheDir());
		delete(context.getExternalCacheDir());
	}

	/** Deletes what the directory holds, keeping the directory. */
	private static void delete(File dir) {
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			delete(file);
			file.delete();
		}
	}
}
