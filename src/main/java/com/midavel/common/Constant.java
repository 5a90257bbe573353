/*
 * Static helpers over the platform's package and activity APIs. One opens a store page through a
 * market URI; the other two read this app's own package info, with a fallback value when it can't
 * be found.
 */
package com.midavel.common;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Store pages and this app's own name and version.
 */
public class Constant {
	/**
	 * Opens the store page of the app _pkg.
	 */
	public static void showApp(Activity _activity, String _pkg) {
		// _pkg becomes the id query value without encoding, and the VIEW intent goes to whichever
		// installed app handles the market scheme.
		_activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + _pkg)));
	}

	/**
	 * The app's label and version name, e.g. "aShootApple Girl Edition 1.0".
	 */
	public static String getAppNameVersion(Activity _activity) {
		PackageManager pm = _activity.getPackageManager();
		try {
			PackageInfo pi = pm.getPackageInfo(_activity.getPackageName(), 0);
			return pi.applicationInfo.loadLabel(pm) + " " + pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// If the app's own package can't be found, the result is an empty string rather than
			// an exception.
			return "";
		}
	}

	public static int getVersionNumber(Activity _activity) {
		try {
			return _activity.getPackageManager().getPackageInfo(_activity.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// Falls back to 0 when the app's own package can't be found.
			return 0;
		}
	}
}
