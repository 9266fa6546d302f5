/*
 * Hosts one puzzle board in fullscreen landscape, taking the game type and language from the
 * launching intent. onCreate either restores the level index and piece positions from the saved
 * instance state or reads the highest unlocked level from preferences. It then starts LevelLoader,
 * which fills levels off the UI thread and calls showLevel when done. Next and previous clicks
 * move levelIndex, slide the board and reload it through showLevel. onLevelCompleted stores
 * progress and refreshes the buttons, and onSaveInstanceState records current piece positions so a
 * recreated activity puts them back.
 */
package com.valbevan.imagepuzzle;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;

import com.valbevan.apps.karkouromarmar2.R;
import com.valbevan.apps.kidsstore.data.AsyncExecutor;
import com.valbevan.apps.kidsstore.data.Prefs;
import com.valbevan.apps.kidsstore.data.PrefsBuilder;
import com.valbevan.imagepuzzle.customView.GameView;
import com.valbevan.imagepuzzle.puzzle.Level;
import com.valbevan.imagepuzzle.puzzle.Piece;
import com.valbevan.imagepuzzle.puzzle.PuzzleListener;
import com.valbevan.imagepuzzle.sound.SoundManager;

import java.util.ArrayList;

public class GameActivity extends Activity implements OnClickListener, AnimationListener, PuzzleListener {
	/**
	 * Holds only the levels matching gameType and language; LevelLoader assigns it during its
	 * background work, and showLevel and saveProgress read its size.
	 */
	ArrayList levels;
	private GameView gameView;
	private Animation slideInAnim;
	private Animation slideOutAnim;
	/**
	 * Index into levels; showLevel wraps it at either end before loading the puzzle.
	 */
	private int levelIndex;
	View previousButton;
	View nextButton;
	/**
	 * Also forms the preference key "saved" plus gameType, so each game type keeps its own
	 * progress.
	 */
	int gameType;
	boolean isEnglish;
	/**
	 * Stays null on a fresh start so pieces get random positions; it is set only when restoring a
	 * saved instance state, for the level shown first.
	 */
	private int[] savedSlotsX = null;
	/**
	 * Y coordinates paired with savedSlotsX by piece index; set and cleared together with it.
	 */
	private int[] savedSlotsY;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_game);
		PrefsBuilder prefsBuilder = new PrefsBuilder();
		// The Prefs store must be built before loadSavedLevel reads it at startup.
		prefsBuilder.setName(getPackageName()).setContext(this).build();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// PuzzleThread reads these static values to scale the board to the screen width.
		ScreenSize.width = metrics.widthPixels;
		ScreenSize.height = metrics.heightPixels;
		// The launching intent must carry extras; MenuActivity supplies both "type" and "languge".
		gameType = getIntent().getExtras().getInt("type");// 0:letters ,
															// 1..shapes
		isEnglish = getIntent().getExtras().getBoolean("languge");
		// A recreated activity keeps its place and piece layout; a fresh start opens at the
		// highest unlocked level.
		if (savedInstanceState != null) {
			levelIndex = savedInstanceState.getInt("levelIndex");
			savedSlotsX = savedInstanceState.getIntArray("slotsX");
			savedSlotsY = savedInstanceState.getIntArray("slotsY");

		} else {
			levelIndex = loadSavedLevel();
		}
		gameView = (GameView) findViewById(R.id.gameView);
		gameView.setListener(this);
		slideInAnim = AnimationUtils.loadAnimation(this, R.anim.left_to_right_anim);
		slideOutAnim = AnimationUtils.loadAnimation(this, R.anim.right_to_left_anim);
		slideInAnim.setAnimationListener(this);
		slideOutAnim.setAnimationListener(this);
		nextButton = findViewById(R.id.next);
		nextButton.setOnClickListener(this);
		previousButton = findViewById(R.id.previous);
		previousButton.setOnClickListener(this);
		// Levels are parsed in the background; LevelLoader's onPostExecute calls showLevel once
		// the list is filled.
		AsyncExecutor.execute(new LevelLoader(this), new Void[0]);

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("levelIndex", levelIndex);
		// When the board has no pieces, null arrays are stored so the restored level falls back to
		// random placement.
		if (gameView != null) {
			ArrayList slots = gameView.getSlots();
			if (slots != null) {
				int[] slotsX = new int[slots.size()];
				int[] slotsY = new int[slots.size()];
				// With three pieces both arrays have length 3, and entry i belongs to piece i, the
				// order in which PuzzleThread replays them through moveTo.
				for (int i = 0; i < slots.size(); i++) {
					slotsX[i] = ((Piece) slots.get(i)).getX();
					slotsY[i] = ((Piece) slots.get(i)).getY();
				}
				outState.putIntArray("slotsX", slotsX);
				outState.putIntArray("slotsY", slotsY);
			} else {
				outState.putIntArray("slotsX", null);
				outState.putIntArray("slotsY", null);
			}
		}

	}

	private int loadSavedLevel() {
		// Key "saved0" for the letters game; the stored value is the highest unlocked level index,
		// defaulting to 0.
		return Prefs.getInt("saved" + gameType, 0);

	}

	final void showLevel() {

		// Previous is hidden at index 0 only while later levels remain locked; with 10 levels and
		// saved progress 9 it shows, and a click sets the index to -1, which wraps to level 9
		// below.
		if (levelIndex > 0) {
			previousButton.setVisibility(View.VISIBLE);
		} else {
			if (loadSavedLevel() < (levels.size() - 1)) {
				previousButton.setVisibility(View.GONE);
			} else {
				previousButton.setVisibility(View.VISIBLE);
			}
		}
		// Next shows only while the current level is below the highest unlocked one.
		if (levelIndex < loadSavedLevel()) {
			nextButton.setVisibility(View.VISIBLE);
		} else {
			nextButton.setVisibility(View.GONE);
		}
		// Button visibility above is decided before this wrap, from the unwrapped index.
		if (levelIndex < 0) {
			levelIndex = levels.size() - 1;
		}
		if (levelIndex >= levels.size()) {
			levelIndex = 0;
		}

		gameView.loadPuzzle((Level) levels.get(levelIndex), savedSlotsX, savedSlotsY, isEnglish);
		// Cleared so only the first level shown after a restore uses the saved positions; later
		// levels start random.
		savedSlotsX = null;
		savedSlotsY = null;

	}

	@Override
	public void onClick(View v) {
		// Any view other than nextButton counts as the previous button.
		if (v == nextButton) {
			levelIndex++;
			gameView.startAnimation(slideInAnim);
		} else {
			levelIndex--;
			gameView.startAnimation(slideOutAnim);
		}
		// The spinner shows and both buttons stay disabled until onAnimationEnd re-enables them,
		// which blocks repeated clicks mid-slide.
		findViewById(R.id.progress).setVisibility(View.VISIBLE);
		previousButton.setEnabled(false);
		nextButton.setEnabled(false);
		// The new puzzle loads right away while the slide animation plays.
		showLevel();
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		findViewById(R.id.progress).setVisibility(View.GONE);
		previousButton.setEnabled(true);
		nextButton.setEnabled(true);

	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onLevelCompleted() {
		// Saving first lets the loadSavedLevel calls below see the new unlock; completing level 2
		// with progress 2 stores 3, so next becomes visible.
		saveProgress();
		if (levelIndex > 0) {
			previousButton.setVisibility(View.VISIBLE);
		} else {

			if (loadSavedLevel() < (levels.size() - 1)) {
				previousButton.setVisibility(View.GONE);
			}
		}

		if (levelIndex < loadSavedLevel()) {
			nextButton.setVisibility(View.VISIBLE);
		} else {
			nextButton.setVisibility(View.GONE);
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Resets the shared SoundManager state when leaving the board.
		SoundManager.reset();
	}

	private void saveProgress() {
		// Progress only grows: replaying an earlier level writes nothing. With 5 levels, finishing
		// index 4 stores 5.
		if (loadSavedLevel() <= levelIndex && (levelIndex + 1) < levels.size() + 1) {
			try {
				// The preference file is named after this app's package; on NameNotFoundException
				// the trace is printed and progress is not saved.
				SharedPreferences prefs = this.getSharedPreferences(getPackageManager().getPackageInfo(getPackageName(), 0).packageName, Context.MODE_PRIVATE);
				Editor editor = prefs.edit();
				editor.putInt("saved" + gameType, levelIndex+1);
				Log.d("save level ", "" + gameType + " level " + (levelIndex + 1));
				// commit writes synchronously, so the next loadSavedLevel sees the new value.
				editor.commit();
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
}
