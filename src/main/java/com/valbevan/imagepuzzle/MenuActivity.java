/*
 * Entry screen: builds the Prefs store, sets a fullscreen landscape window, records the display
 * size in ScreenSize, then starts LocaleLoader to apply the stored language and load the menu. A
 * click launches the game activity in the letters mode.
 */
package com.valbevan.imagepuzzle;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;

import com.valbevan.apps.karkouromarmar2.R;
import com.valbevan.apps.kidsstore.data.AsyncExecutor;
import com.valbevan.apps.kidsstore.data.Prefs;
import com.valbevan.apps.kidsstore.data.PrefsBuilder;
import com.valbevan.imagepuzzle.customView.MenuView;

public class MenuActivity extends Activity implements OnClickListener {
	MenuView menuView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PrefsBuilder prefsBuilder = new PrefsBuilder();
		// Prefs must exist before LocaleLoader and onClick read the "isEnglish" flag.
		prefsBuilder.setName(getPackageName()).setContext(this).build();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_menu);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// GameActivity records the same values, so the board scales correctly whichever activity
		// ran last.
		ScreenSize.width = metrics.widthPixels;
		ScreenSize.height = metrics.heightPixels;
		menuView = (MenuView) findViewById(R.id.menuView);
		// menuView must be assigned before this, since LocaleLoader calls
		// activity.menuView.loadMenu.
		AsyncExecutor.execute(new LocaleLoader(this), new Void[0]);
	}

	@Override
	public void onClick(View v) {
		// Any click opens the letters game in the stored language; the clicked view is not checked.
		Intent intent = new Intent(this, GameActivity.class);
		// Type 0 selects letter levels; the key spelled "languge" must match the one GameActivity
		// reads.
		intent.putExtra("type", 0);
		intent.putExtra("languge", Prefs.getBoolean("isEnglish", false));
		startActivity(intent);

	}

}
