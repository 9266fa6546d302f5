/*
 * Called once a tracked download has either succeeded or failed.
 */
package com.valbevan.apps.kidsstore.media;

public interface DownloadListener {

	void onComplete();
}
