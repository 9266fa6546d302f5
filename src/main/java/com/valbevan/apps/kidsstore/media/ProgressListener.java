/*
 * Receives a progress value as an int whenever it changes.
 */
package com.valbevan.apps.kidsstore.media;

public interface ProgressListener {

	void onProgressChanged(int progress);
}
