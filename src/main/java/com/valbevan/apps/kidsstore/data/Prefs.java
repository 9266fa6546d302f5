/*
 * Holds one process-wide SharedPreferences instance, which PrefsBuilder.build() installs through
 * init. Every accessor goes through getPreferences, which throws until that has happened.
 */
package com.valbevan.apps.kidsstore.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

public class Prefs {

	private static SharedPreferences preferences;

	static void init(Context context, String name, int mode) {
		preferences = context.getSharedPreferences(name, mode);
	}

	public static SharedPreferences getPreferences() {
		if (preferences == null) {
			throw new RuntimeException("Prefs class not correctly instantiated please call Builder.setContext().build(); in the Application class onCreate.");
		}
		return preferences;
	}

	public static int getInt(String key, int defValue) {
		return getPreferences().getInt(key, defValue);
	}

	public static boolean getBoolean(String key, boolean defaultValue) {
		return getPreferences().getBoolean(key, defaultValue);
	}

	public static void putBoolean(String key, boolean value) {
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.putBoolean(key, value);
		// Before Gingerbread the editor has no apply, so commit is used there. Later versions
		// write asynchronously with apply.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
			editor.commit();
		} else {
			editor.apply();
		}
	}

	public static boolean contains(String key) {
		return getPreferences().contains(key);
	}

}
