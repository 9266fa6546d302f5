/*
 * Preference screen built from the settings XML resource and shown fullscreen in landscape without
 * a title. Window features are requested before super.onCreate, because PreferenceActivity's
 * onCreate installs its content view and requestWindowFeature must precede any content.
 */
package com.valbevan.imagepuzzle;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.Window;
import android.view.WindowManager;

import com.valbevan.apps.karkouromarmar2.R;

public class Settings extends PreferenceActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
	}
}
