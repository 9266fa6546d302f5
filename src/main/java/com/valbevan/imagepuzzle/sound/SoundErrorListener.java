/*
 * Clears SoundManager's playing flag when a MediaPlayer fails. Returning false lets the player go
 * on to call its completion listener, which releases it.
 */
package com.valbevan.imagepuzzle.sound;

import android.media.MediaPlayer;

class SoundErrorListener implements MediaPlayer.OnErrorListener {
    final SoundManager soundManager;

    SoundErrorListener(SoundManager soundManager) {
        this.soundManager = soundManager;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        soundManager.isPlayingSound = false;

        return false;
    }
}
