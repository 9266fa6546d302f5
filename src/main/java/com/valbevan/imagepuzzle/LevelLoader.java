/*
 * Background task that reads levels.json from assets, builds a Level with target-only slot pieces
 * for each entry, and keeps in activity.levels only those whose category matches the activity's
 * game type and language. Back on the UI thread it hides the progress view, enables both
 * navigation buttons and shows the current level.
 */
package com.valbevan.imagepuzzle;

import android.os.AsyncTask;
import android.view.View;

import com.valbevan.apps.karkouromarmar2.R;
import com.valbevan.imagepuzzle.puzzle.Level;
import com.valbevan.imagepuzzle.puzzle.Piece;
import com.valbevan.imagepuzzle.sound.AssetTextReader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class LevelLoader extends AsyncTask<Void, Void, Void> {
	final GameActivity activity;

	LevelLoader(GameActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Void doInBackground(Void... params) {
		String levelsJson = AssetTextReader.readAsset(activity, "levels.json");
		// The list is assigned before parsing, so after a parse error it holds whatever levels
		// were added before the failure, possibly none.
		activity.levels = new ArrayList();
		try {
			JSONArray jlevels = new JSONArray(levelsJson);
			for (int i = 0; i < jlevels.length(); i++) {
				JSONObject jlevel = jlevels.getJSONObject(i);
				Level level = new Level();
				level.setName(jlevel.getString("name"));
				level.setTitle(jlevel.getString("title"));
				level.setCategory(jlevel.getString("category"));
				// "artitle" is optional; without it localizedTitle(false) returns null for this
				// level.
				if(jlevel.has("artitle")){
					level.setArTitle(jlevel.getString("artitle"));
				}
				JSONArray jslots = jlevel.getJSONArray("slots");
				ArrayList slots = new ArrayList();
				for (int j = 0; j < jslots.length(); j++) {
					JSONObject jslot = jslots.getJSONObject(j);
					// Slot pieces carry only targets in source image coordinates; PuzzleThread
					// copies these targets into fresh pieces before scaling.
					Piece slot = new Piece(activity, activity.isEnglish);
					slot.setTarget(jslot.getInt("x"), jslot.getInt("y"));
					slots.add(slot);
				}
				level.setSlots(slots);
				// Game type 0 keeps "enletters" in English or "arletters" in Arabic; any other
				// type keeps "shape" levels.
				if (activity.gameType == 0) {
					if (activity.isEnglish) {
						if (level.getCategory().equals("enletters")) {
							activity.levels.add(level);
						}
					} else {
						if (level.getCategory().equals("arletters")) {
							activity.levels.add(level);
						}
					}
				} else {
					if (level.getCategory().equals("shape")) {
						activity.levels.add(level);

					}
				}
			}

		} catch (Exception e) {
			// Any exception, including a missing key, stops parsing the remaining entries.
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		// Runs on the UI thread after doInBackground returns, so touching views here is allowed.
		activity.findViewById(R.id.progress).setVisibility(View.GONE);
		activity.previousButton.setEnabled(true);
		activity.nextButton.setEnabled(true);
		activity.showLevel();

	}
}
