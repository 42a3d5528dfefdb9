/*
 * External storage and app update: updateVersion downloads a new apk into external storage and
 * hands it to the package installer.
 */
package com.hireal.utils;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.garrania.support.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class MoonCommon {

	public static String getSdcardPath() {
		return Environment.getExternalStorageDirectory().getPath();
	}

	/**
	 * Saves the file at url in external storage under the URL's last path segment and opens it
	 * with the package installer. Returns the saved file's path, or "" when the download fails.
	 */
	public static String updateVersion(String url) {
		try {
			File file = new File(getSdcardPath(), Uri.parse(url).getLastPathSegment());
			try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
				byte[] buffer = new byte[8192];
				int count;
				while ((count = in.read(buffer)) != -1) {
					out.write(buffer, 0, count);
				}
			}
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			App.getContext().startActivity(intent);
			return file.getPath();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
