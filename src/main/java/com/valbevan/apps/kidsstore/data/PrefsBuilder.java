/*
 * Configures and installs the preferences file behind Prefs. build() must run, with a context set,
 * before any Prefs accessor is used.
 */
package com.valbevan.apps.kidsstore.data;

import android.content.Context;
import android.text.TextUtils;

public final class PrefsBuilder {

	private Context context;
	private String name;
	private boolean useSuffix = false;
	private int mode = -1;


	public PrefsBuilder setName(String name) {
		this.name = name;
		return this;
	}

	public PrefsBuilder setContext(Context context) {
		this.context = context;
		return this;
	}

	/**
	 * Defaults are filled in at build time: a null or empty name becomes the package name, and
	 * mode -1 becomes MODE_PRIVATE.
	 */
	public void build() {
		if (context == null) {
			throw new RuntimeException("Context not set, please set context before building the Prefs instance.");
		}
		if (TextUtils.isEmpty(name)) {
			name = context.getPackageName();
		}
		if (useSuffix) {
			name = name + "_preferences";
		}
		if (mode == -1) {
			mode = Context.MODE_PRIVATE;
		}
		Prefs.init(context, name, mode);
	}

}
