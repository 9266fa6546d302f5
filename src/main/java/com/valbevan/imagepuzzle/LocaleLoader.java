/*
 * Background task that switches the default Locale and the base context's resource configuration
 * to English or Arabic according to the stored "isEnglish" flag, then asks MenuView to load its
 * menu for that language. Afterwards it hides the progress view on the UI thread.
 */
package com.valbevan.imagepuzzle;

import android.content.res.Configuration;
import android.os.AsyncTask;
import android.view.View;

import com.valbevan.apps.karkouromarmar2.R;
import com.valbevan.apps.kidsstore.data.Prefs;

import java.util.Locale;

class LocaleLoader extends AsyncTask<Void, Void, Void> {
	final MenuActivity activity;

	LocaleLoader(MenuActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Void doInBackground(Void... params) {
		// The flag defaults to false, so Arabic is used when no language was ever stored.
		if (isEnglish()) {
			Locale locale = new Locale("en");
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			// Updating the base context's resources makes strings looked up afterwards use the
			// chosen language.
			activity.getBaseContext().getResources().updateConfiguration(config, activity.getBaseContext().getResources().getDisplayMetrics());
			// loadMenu runs here on the background thread, not the UI thread.
			activity.menuView.loadMenu(true);

		} else {
			Locale locale = new Locale("ar");
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			activity.getBaseContext().getResources().updateConfiguration(config, activity.getBaseContext().getResources().getDisplayMetrics());
			activity.menuView.loadMenu(false);
		}
		return null;
	}

	private boolean isEnglish() {
		return Prefs.getBoolean("isEnglish", false);
	}

	@Override
	protected void onPostExecute(Void result) {
		activity.findViewById(R.id.progress).setVisibility(View.GONE);
	}
}
