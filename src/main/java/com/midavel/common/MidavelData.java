/*
 * Typed wrappers over one private SharedPreferences file. Each get reads a key with the caller's
 * default, and each put writes one key and commits it at once. Every call looks the file up again
 * by name, so no state is held here.
 */
package com.midavel.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept between runs, in the app's SharedPreferences.
 */
public class MidavelData {
	private static final String PREFS_NAME = "midavel";

	private static SharedPreferences prefs(Context _context) {
		// MODE_PRIVATE keeps the file to this app.
		return _context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * A key must be read with the type it was put with; SharedPreferences throws
	 * ClassCastException otherwise.
	 */
	public static int get(Context _context, String _key, int _default) {
		return prefs(_context).getInt(_key, _default);
	}

	public static long get(Context _context, String _key, long _default) {
		return prefs(_context).getLong(_key, _default);
	}

	public static String get(Context _context, String _key, String _default) {
		return prefs(_context).getString(_key, _default);
	}

	public static void put(Context _context, String _key, int _value) {
		// commit writes synchronously, so the value is stored by the time put returns, and the
		// calling thread waits for it meanwhile.
		prefs(_context).edit().putInt(_key, _value).commit();
	}

	public static void put(Context _context, String _key, long _value) {
		prefs(_context).edit().putLong(_key, _value).commit();
	}

	public static void put(Context _context, String _key, String _value) {
		prefs(_context).edit().putString(_key, _value).commit();
	}
}
