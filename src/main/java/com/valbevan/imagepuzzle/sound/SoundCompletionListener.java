package com.valbevan.imagepuzzle.sound;

import android.media.MediaPlayer;

/**
 * Clears the playing flag when a clip ends, so playSound accepts the next one, and releases the
 * player.
 */
class SoundCompletionListener implements MediaPlayer.OnCompletionListener {
    final SoundManager soundManager;

    SoundCompletionListener(SoundManager soundManager) {
        this.soundManager = soundManager;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        soundManager.isPlayingSound = false;
        mp.release();
    }
}
