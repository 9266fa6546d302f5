/*
 * Checks the help screen's GifMovieView and the settings that silence the game. Help must fit its
 * GIF to the screen and animate it, and the view must measure, centre, loop and pause by the
 * system clock. Unchecking the sound and vibration preferences must stop the click and the buzz
 * when the next game snaps a piece. Screens are opened by tapping menu points through
 * MenuActivityTest, and games through GameActivityTest.
 */
package com.valbevan.imagepuzzle;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.SoundPool;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.CheckBoxPreference;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;

import com.valbevan.apps.karkouromarmar2.R;
import com.valbevan.host.Host;
import com.valbevan.imagepuzzle.customView.GifMovieView;
import com.valbevan.imagepuzzle.puzzle.Piece;
import com.valbevan.imagepuzzle.sound.SoundManager;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HelpAndSettingsTest {
    static final int ORANGE = 0xFFFFA500;

    @Before
    public void mediaPlays() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    /**
     * Taps a point of the menu background and returns the intent the menu started, without
     * starting it.
     */
    static Intent menuButton(int x, int y) {
        MenuActivity menu = MenuActivityTest.startMenu();
        MenuActivityTest.tap(menu.menuView, x, y);
        return shadowOf(menu).getNextStartedActivity();
    }

    static Bitmap draw(GifMovieView view) {
        Bitmap bitmap = Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void helpShowsTheGifFittedToTheScreenAndPlaying() {
        // The point (1950, 900) on the background hits the help button.
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, menuButton(1950, 900)).setup().get();
        ViewGroup layout = (ViewGroup) ((ViewGroup) help.findViewById(android.R.id.content)).getChildAt(0);
        GifMovieView gif = (GifMovieView) layout.getChildAt(0);
        assertNotNull(gif.getMovie());
        // The 1600x1200 GIF fits the 1280x720 screen at 0.6, centred across it.
        assertEquals(960, gif.getWidth());
        assertEquals(720, gif.getHeight());
        assertEquals(160, gif.getLeft());
        assertEquals(Color.RED, Host.screen(help).getPixel(160 + 200, 200));
        // After 300 ms of main-looper time the animation has moved on to a frame with a different
        // colour at this point.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(0xFF008000, Host.screen(help).getPixel(160 + 720, 210));
    }

    @Test
    public void movieFitsItsBoundsCentredAndLoopsAndResumesWherePaused() {
        Context context = RuntimeEnvironment.getApplication();
        GifMovieView view = new GifMovieView(context);
        view.setMovieResource(R.raw.help);
        view.measure(MeasureSpec.makeMeasureSpec(100, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(100, MeasureSpec.UNSPECIFIED));
        // UNSPECIFIED ignores the 100 px hint and gives the movie's own 1600x1200.
        assertEquals(1600, view.getMeasuredWidth());
        assertEquals(1200, view.getMeasuredHeight());
        view.measure(MeasureSpec.makeMeasureSpec(800, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(800, MeasureSpec.AT_MOST));
        // AT_MOST 800 scales both sides by 800 / 1600 = 0.5, giving 800x600.
        assertEquals(800, view.getMeasuredWidth());
        assertEquals(600, view.getMeasuredHeight());
        // Given 800x800 the 800x600 movie is drawn 100 px down: its red square spans y 150 to 350.
        view.layout(0, 0, 800, 800);
        assertEquals(Color.RED, draw(view).getPixel(150, 320));
        // 2500 ms into the 1000 ms loop shows the frame of 500 ms: the blue square.
        ShadowSystemClock.advanceBy(Duration.ofMillis(2500));
        assertEquals(Color.BLUE, draw(view).getPixel(600, 500));
        view.setPaused(true);
        ShadowSystemClock.advanceBy(Duration.ofMillis(400));
        // While paused, the clock's 400 ms do not move the frame.
        assertEquals(Color.BLUE, draw(view).getPixel(600, 500));
        view.setPaused(false);
        // Resuming continues from 500 ms instead of jumping to 900 ms.
        assertEquals(Color.BLUE, draw(view).getPixel(600, 500));
        ShadowSystemClock.advanceBy(Duration.ofMillis(300));
        // Another 300 ms reaches 800 ms of playback, not 1200 mod 1000 = 200, so time spent paused
        // is not counted.
        assertEquals(ORANGE, draw(view).getPixel(175, 525));
    }

    /** Opens the letters game from the menu and snaps its first piece onto its place. */
    static SoundManager snapAPiece() {
        GameActivity game = GameActivityTest.openGame(true, GameActivityTest.LETTERS).get();
        Piece piece = GameActivityTest.pieces(game).get(0);
        GameActivityTest.drag(game, piece, piece.getTargetX(), piece.getTargetY());
        assertTrue(piece.isPlaced());
        // Fetched before the game is left with back; its sound pool is what clicked inspects.
        SoundManager sounds = SoundManager.getInstance(game, true);
        game.onBackPressed();
        return sounds;
    }

    static boolean clicked(SoundManager sounds) {
        // soundPool is private, so the shadowed pool is read by reflection and asked whether
        // click2 was played.
        return shadowOf((SoundPool) ReflectionHelpers.getField(sounds, "soundPool")).wasResourcePlayed(R.raw.click2);
    }

    static long vibrated() {
        // Milliseconds of vibration recorded by the shadow vibrator; ShadowVibrator.reset clears
        // it between games.
        return shadowOf((Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds();
    }

    @Test
    public void settingsSwitchOffTheClickAndTheVibrationOfTheNextGame() {
        assertTrue(clicked(snapAPiece()));
        // A snap vibrates for 20 ms while vibration is on.
        assertEquals(20, vibrated());
        ShadowVibrator.reset();

        // The point (1300, 1200) on the background hits the settings button.
        Intent intent = menuButton(1300, 1200);
        Settings settings = Robolectric.buildActivity(Settings.class, intent).setup().get();
        ((CheckBoxPreference) settings.findPreference("prefSound")).setChecked(false);
        ((CheckBoxPreference) settings.findPreference("prefViberation")).setChecked(false);

        // With both boxes cleared, a new game's snap plays no click and does not vibrate.
        assertFalse(clicked(snapAPiece()));
        assertEquals(0, vibrated());
    }
}
