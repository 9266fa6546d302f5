/*
 * A process-wide sound and vibration helper, kept as one instance per language. getInstance builds
 * it on first use, or when the requested language differs from the loaded one, releasing the old
 * pool first. The constructor reads the sound and vibration switches from the default shared
 * preferences once, so changes apply only after reset or a language change. Short effects play
 * from a SoundPool; the nine "done" clips are drawn at random without repeats until all have
 * played. Asset clips play through one MediaPlayer at a time, guarded by isPlayingSound, which the
 * completion and error listeners clear.
 */
package com.valbevan.imagepuzzle.sound;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Vibrator;
import android.preference.PreferenceManager;

import com.valbevan.apps.karkouromarmar2.R;

import java.io.IOException;
import java.util.ArrayList;

public class SoundManager {
    private static SoundManager instance = null;

    private Context context;
    private SoundPool soundPool;
    private Vibrator vibrator;

    private boolean soundEnabled;
    private boolean vibrationEnabled;

    private int[] soundIds;
    private ArrayList remainingDoneIndices;

    /**
     * Language of the current instance. It is static so getInstance can compare against it, and it
     * starts false while instance is still null.
     */
    private static boolean englishSounds;
    /**
     * Public so the MediaPlayer listeners can clear it.
     */
    public boolean isPlayingSound;

    public static SoundManager getInstance(Context context, boolean isEnglish) {
        // Example: an English instance exists and the call asks for Arabic. reset releases the
        // English pool, then an Arabic instance is built.
        if (instance == null || isEnglish !=  englishSounds) {
            reset();
            instance = new SoundManager(context, isEnglish);
        }

        return instance;
    }

    /**
     * Building one directly also overwrites englishSounds, which getInstance compares against.
     */
    public SoundManager(Context context, boolean english) {
        this.context = context;

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        soundEnabled = preferences.getBoolean("prefSound", true);
        vibrationEnabled = preferences.getBoolean("prefViberation", true);

        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

        englishSounds = english;

        // Up to three streams can play at once on the music stream.
        soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
        // Slots 0 and 1 hold the click sounds. Slots 2 to 10 hold the nine language-specific
        // "done" clips.
        soundIds = new int[11];
        // SoundPool loads clips in the background, so play calls made right after construction may
        // produce no sound.
        soundIds[0] = soundPool.load(context, R.raw.click, 1);
        soundIds[1] = soundPool.load(context, R.raw.click2, 1);

        if (english) {
            soundIds[2] = soundPool.load(context, R.raw.en_done_1, 1);
            soundIds[3] = soundPool.load(context, R.raw.en_done_2, 1);
            soundIds[4] = soundPool.load(context, R.raw.en_done_3, 1);
            soundIds[5] = soundPool.load(context, R.raw.en_done_4, 1);
            soundIds[6] = soundPool.load(context, R.raw.en_done_5, 1);
            soundIds[7] = soundPool.load(context, R.raw.en_done_6, 1);
            soundIds[8] = soundPool.load(context, R.raw.en_done_7, 1);
            soundIds[9] = soundPool.load(context, R.raw.en_done_8, 1);
            soundIds[10] = soundPool.load(context, R.raw.en_done_9, 1);
        } else {
            soundIds[2] = soundPool.load(context, R.raw.ar_done_1, 1);
            soundIds[3] = soundPool.load(context, R.raw.ar_done_2, 1);
            soundIds[4] = soundPool.load(context, R.raw.ar_done_3, 1);
            soundIds[5] = soundPool.load(context, R.raw.ar_done_4, 1);
            soundIds[6] = soundPool.load(context, R.raw.ar_done_5, 1);
            soundIds[7] = soundPool.load(context, R.raw.ar_done_6, 1);
            soundIds[8] = soundPool.load(context, R.raw.ar_done_7, 1);
            soundIds[9] = soundPool.load(context, R.raw.ar_done_8, 1);
            soundIds[10] = soundPool.load(context, R.raw.ar_done_9, 1);
        }

        remainingDoneIndices = new ArrayList();
        refillDoneIndices();
    }

    /**
     * Adds the indices 2 through 10, nine entries. It runs only on an empty list, so no index is
     * ever added twice.
     */
    private void refillDoneIndices() {
        for (int i = 2; i < 11; i++) {
            remainingDoneIndices.add(i);
        }
    }

    public void playClick() {
        if (vibrationEnabled)
            vibrator.vibrate(20);

        if (soundEnabled)
            soundPool.play(soundIds[1], 100, 100, 1, 0, 1.0f);
    }

    public void playRandomDone() {
        if (vibrationEnabled)
            vibrator.vibrate(200);

        if (soundEnabled) {
            // Once all nine clips have played, the bag is refilled, so no clip repeats until every
            // one has been heard.
            if (remainingDoneIndices.size() == 0) {
                refillDoneIndices();
            }

            // Example: the list [4, 7, 9] with a random value of 0.5 gives index 1, which plays
            // soundIds[7] and leaves [4, 9]. remove takes a position, not a value.
            int index = (int) (Math.random() * remainingDoneIndices.size());
            soundPool.play(soundIds[(Integer) remainingDoneIndices.get(index)], 100, 100, 1, 0, 1.0f);
            remainingDoneIndices.remove(index);
        }
    }

    /**
     * Plays sound/<name>.mp3 from the assets through a new MediaPlayer, released when the clip
     * ends. Requests made while another clip is still playing are ignored.
     */
    public void playSound(String soundfile) {
        if (soundEnabled && !isPlayingSound) {
            try {
                AssetFileDescriptor afd = context.getAssets().openFd("sound/" + soundfile + ".mp3");
                MediaPlayer player = new MediaPlayer();
                // Set before preparing, so a second request during a slow prepare is dropped.
                isPlayingSound = true;
                player.setOnCompletionListener(new SoundCompletionListener(this));
                player.setOnErrorListener(new SoundErrorListener(this));
                player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                // The descriptor can be closed once setDataSource has returned.
                afd.close();
                // prepare is synchronous and blocks the caller until the clip is ready.
                player.prepare();
                player.start();
            } catch (IOException e) {
                isPlayingSound = false;
                e.printStackTrace();
            }
        }
    }

    /**
     * Releases and drops the instance so the next getInstance reloads the preferences and the clips.
     */
    public static void reset() {
        // Frees the loaded clips before the reference is dropped.
        if (instance != null) {
            instance.soundPool.release();
        }
        instance = null;
    }
}
