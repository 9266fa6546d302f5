/*
 * Drives the puzzle game as a user would. Each test opens GameActivity from a tap on the menu,
 * drags pieces onto their targets with touch events, and draws frames until completion is saved in
 * shared preferences. The tests cover level names per language, the finished picture and the
 * unlocking of the next level, moving between levels with wrap-round, replaying a level and
 * leaving early, and keeping the board through recreation. The static helpers here are also used
 * by the help and settings tests.
 */
package com.valbevan.imagepuzzle;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.valbevan.apps.karkouromarmar2.R;
import com.valbevan.host.Host;
import com.valbevan.imagepuzzle.customView.GameView;
import com.valbevan.imagepuzzle.puzzle.Level;
import com.valbevan.imagepuzzle.puzzle.Piece;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    /**
     * Points on the 2560 px wide menu background that hit the letters and shapes buttons;
     * MenuActivityTest.tap halves them for the 1280 px screen, so LETTERS lands at (890, 200).
     */
    static final int[] LETTERS = {1780, 400};
    static final int[] SHAPES = {1150, 100};

    @Before
    public void mediaPlays() {
        // Every media source reports a length of 100 ms, so level sounds finish and their players
        // can be seen ending.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    /** Opens the menu in a language and touches a game's button, as a user would. */
    static ActivityController<GameActivity> openGame(boolean english, int[] button) {
        // The language is stored before the menu starts, so the menu opens in it.
        prefs().edit().putBoolean("isEnglish", english).commit();
        MenuActivity menu = MenuActivityTest.startMenu();
        MenuActivityTest.tap(menu.menuView, button[0], button[1]);
        // The tap only records a started intent, which is then used to build the game activity.
        Intent intent = shadowOf(menu).getNextStartedActivity();
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class, intent).setup();
        waitForPieces(game.get());
        return game;
    }

    static SharedPreferences prefs() {
        // The preferences file named after the app package, which holds isEnglish and progress
        // keys such as saved0.
        return RuntimeEnvironment.getApplication().getSharedPreferences("com.valbevan.apps.karkouromarmar2", 0);
    }

    static void waitForPieces(GameActivity game) {
        // The board counts as ready only when the progress view is hidden and every slot's piece
        // has a nonzero width.
        Host.waitUntil(() -> game.findViewById(R.id.progress).getVisibility() == View.GONE);
        Host.waitUntil(() -> pieces(game).stream().allMatch(piece -> piece.getWidth() > 0));
    }

    static GameView view(GameActivity game) {
        return (GameView) game.findViewById(R.id.gameView);
    }

    static List<Piece> pieces(GameActivity game) {
        // Copies the slots into a new list, which later changes to the view's own list do not
        // affect.
        return new ArrayList<>(view(game).getSlots());
    }

    static List<String> levelNames(GameActivity game) {
        List<String> names = new ArrayList<>();
        for (Object level : game.levels) {
            names.add(((Level) level).getName());
        }
        return names;
    }

    static int levelIndex(GameActivity game) {
        // levelIndex is private and is read by reflection, so renaming it breaks these tests.
        return ReflectionHelpers.getField(game, "levelIndex");
    }

    static void touch(View view, int action, int x, int y) {
        // Dispatched through the view's touch pipeline, as a real touch would be.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** Picks the piece up near its corner and lets it go with its top left at (x, y). */
    static void drag(GameActivity game, Piece piece, int x, int y) {
        // Pressing 5 px inside the corner hits the piece. The view then centres the piece on the
        // touch, so moving to x + width / 2 leaves its top left at x: a 200 px piece sent to x 760
        // is released at 860.
        touch(view(game), MotionEvent.ACTION_DOWN, piece.getX() + 5, piece.getY() + 5);
        touch(view(game), MotionEvent.ACTION_MOVE, x + piece.getWidth() / 2, y + piece.getHeight() / 2);
        touch(view(game), MotionEvent.ACTION_UP, x + piece.getWidth() / 2, y + piece.getHeight() / 2);
    }

    /** Places every piece, then draws frames as a screen would until the level completes. */
    static void solve(GameActivity game, String savedKey, int expected) {
        for (Piece piece : pieces(game)) {
            // Each placement is asserted at once, because a piece released within snap range is
            // placed straight away.
            drag(game, piece, piece.getTargetX(), piece.getTargetY());
            assertTrue(piece.isPlaced());
        }
        // Completion is noticed while frames are drawn, so frames are rendered until the saved
        // count reaches the expected value.
        Host.waitUntil(() -> {
            Host.screen(game);
            return prefs().getInt(savedKey, 0) == expected;
        });
    }

    @Test
    public void lettersFollowTheMenuLanguage() {
        // The English and Arabic letters games load different level sets.
        assertEquals(Arrays.asList("letter_a", "letter_b"), levelNames(openGame(true, LETTERS).get()));
        assertEquals(Arrays.asList("letter_alef", "letter_beh"), levelNames(openGame(false, LETTERS).get()));

        // The menu activity's own click opens the letters game in the stored language too.
        prefs().edit().putBoolean("isEnglish", true).commit();
        MenuActivity menu = MenuActivityTest.startMenu();
        menu.onClick(menu.menuView);
        GameActivity game = Robolectric.buildActivity(GameActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        waitForPieces(game);
        assertEquals(Arrays.asList("letter_a", "letter_b"), levelNames(game));
    }

    @Test
    public void shapesInEitherLanguageShowTheirLocalizedTitle() {
        assertEquals(Arrays.asList("shape_house", "shape_tree"), levelNames(openGame(true, SHAPES).get()));
        // Collects every MediaPlayer created from here on, so the level's sound player can be
        // checked.
        List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        GameActivity game = openGame(false, SHAPES).get();
        assertEquals(Arrays.asList("shape_house", "shape_tree"), levelNames(game));
        // The shapes game keeps its progress under saved1, and the letters game under saved0.
        solve(game, "saved1", 1);
        // The level's sound lets its player go once it has played.
        Host.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Exactly one player was made, and it reached END, the state a player enters after
            // release.
            return players.size() == 1 && players.get(0).getState() == ShadowMediaPlayer.State.END;
        });
        List<String> texts = new ArrayList<>();
        // A canvas that records drawText calls instead of drawing them, collecting every text the
        // view draws.
        view(game).draw(new Canvas(Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        });
        // The only text drawn is the Arabic shape title, although the level names are the same in
        // both languages.
        assertEquals(Arrays.asList("بيت"), texts);
    }

    @Test
    public void playingALevelToTheEndShowsThePictureAndUnlocksTheNext() {
        GameActivity game = openGame(true, LETTERS).get();
        // Next stays hidden while the current level is not completed.
        assertEquals(View.GONE, game.nextButton.getVisibility());
        // The place marked for the round piece shows at its corner until the finished picture covers it.
        Piece round = pieces(game).get(1);
        // Sampled 2 px inside the target's top left before solving, to compare with the same point
        // afterwards.
        int corner = Host.screen(game).getPixel(round.getTargetX() + 2, round.getTargetY() + 2);
        solve(game, "saved0", 1);
        assertNotEquals(corner, Host.screen(game).getPixel(round.getTargetX() + 2, round.getTargetY() + 2));
        assertEquals(View.VISIBLE, game.nextButton.getVisibility());
    }

    /** Clicks a shown button, then lets the slide run its course and the level load. */
    static void click(GameActivity game, View button) {
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        // The button stays disabled while the slide runs, and its return to enabled marks the
        // slide's end.
        assertFalse(button.isEnabled());
        Host.waitUntil(() -> {
            Host.screen(game);
            // Each round draws a frame and moves the main looper's clock on by 100 ms, letting the
            // slide advance.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return button.isEnabled();
        });
        waitForPieces(game);
    }

    @Test
    public void nextAndPreviousMoveBetweenLevelsAndWrapRound() throws Exception {
        prefs().edit().putInt("saved0", 1).commit();
        GameActivity game = openGame(true, LETTERS).get();
        // With one letters level completed, the game opens at index 1.
        assertEquals(1, levelIndex(game));
        // Next stays hidden while level 1 is unsolved.
        assertEquals(View.GONE, game.nextButton.getVisibility());
        click(game, game.previousButton);
        assertEquals(0, levelIndex(game));
        click(game, game.nextButton);
        assertEquals(1, levelIndex(game));
        // The level left behind unsolved does not count as completed.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, prefs().getInt("saved0", 0));
        assertEquals(View.GONE, game.nextButton.getVisibility());

        // With every level completed the index wraps round at both ends, and replaying a level
        // keeps the progress.
        prefs().edit().putInt("saved0", 2).commit();
        game = openGame(true, LETTERS).get();
        // With both levels done the game opens at index 0; previous from 0 wraps to 1, and next
        // from 1 wraps to 0.
        assertEquals(0, levelIndex(game));
        click(game, game.previousButton);
        assertEquals(1, levelIndex(game));
        click(game, game.nextButton);
        assertEquals(0, levelIndex(game));
        // Completing level 0 again must not lower the saved count from 2.
        game.onLevelCompleted();
        assertEquals(2, prefs().getInt("saved0", 0));

        // Moving on before a level has loaded leaves the loading board to stop cleanly.
        List<Throwable> failures = new CopyOnWriteArrayList<>();
        // Board loading runs off the main thread, so failures there are caught through the default
        // uncaught handler, and the old handler is restored afterwards.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, failure) -> failures.add(failure));
        try {
            GameActivity early = Robolectric.buildActivity(GameActivity.class, game.getIntent()).setup().get();
            // Slots exist before the pieces have sizes, so this waits only for the board to start,
            // not for it to finish loading.
            Host.waitUntil(() -> view(early).getSlots() != null);
            click(early, early.previousButton);
            // Gives the abandoned load time to fail before the handler is restored.
            Thread.sleep(1500);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        assertEquals(Arrays.asList(), failures);
    }

    @Test
    public void recreationKeepsTheLevelAndThePieces() {
        prefs().edit().putInt("saved0", 2).commit();
        ActivityController<GameActivity> controller = openGame(true, LETTERS);
        GameActivity game = controller.get();
        List<Piece> pieces = pieces(game);
        // Piece 0 is left loose at (700, 500), and piece 1 is snapped onto its target.
        drag(game, pieces.get(0), 700, 500);
        drag(game, pieces.get(1), pieces.get(1).getTargetX(), pieces.get(1).getTargetY());

        // Recreation loads the board again, so the waits below are needed before the piece state
        // is read.
        GameActivity again = controller.recreate().get();
        Host.waitUntil(() -> again.findViewById(R.id.progress).getVisibility() == View.GONE);
        Host.waitUntil(() -> pieces(again).get(1).isPlaced());
        assertEquals(0, levelIndex(again));
        assertEquals(700, pieces(again).get(0).getX());
        assertEquals(500, pieces(again).get(0).getY());
        assertFalse(pieces(again).get(0).isPlaced());
        // The next level shown starts afresh, its pieces in the left half.
        click(again, again.previousButton);
        // An x below 640 is in the left half of the 1280 px screen.
        assertTrue(pieces(again).get(0).getX() < 640);
    }
}
