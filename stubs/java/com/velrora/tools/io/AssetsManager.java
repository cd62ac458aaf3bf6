/*
 * Stand-in for the Velrora AR SDK (com.velrora.tools.io.AssetsManager): copies the app's assets
 * to files the SDK can read by path. Only the member the app calls is here.
 */
package com.velrora.tools.io;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AssetsManager {

	/**
	 * Copies every asset file, keeping its folders, under the app's files directory. An existing
	 * file is replaced only when overwrite is true.
	 */
	public static void extractAllAssets(Context context, boolean overwrite) throws IOException {
		extract(context.getAssets(), "", context.getFilesDir(), overwrite);
	}

	private static void extract(AssetManager assets, String path, File target, boolean overwrite) throws IOException {
		String[] children = assets.list(path);
		if (children != null && children.length > 0) {
			for (String child : children) {
				extract(assets, path.length() == 0 ? child : path + "/" + child, new File(target, child), overwrite);
			}
			return;
		}
		if (path.length() == 0 || (target.exists() && !overwrite)) {
			return;
		}
		InputStream in;
		try {
			in = assets.open(path);
		} catch (FileNotFoundException e) {
			// An empty folder, not a file.
			return;
		}
		try {
			target.getParentFile().mkdirs();
			OutputStream out = new FileOutputStream(target);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}
}
