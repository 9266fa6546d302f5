/*
 * Starts MenuActivity and checks its language handling. The menu opens in the language stored
 * under isEnglish, sets the default Locale to match, and offers a button to the other language;
 * tapping it switches the language and stores the choice. The helpers here start the menu, list
 * the screens its buttons lead to and tap the background image, and the other tests use them too.
 */
package com.valbevan.imagepuzzle;

import android.view.MotionEvent;
import android.view.View;

import com.valbevan.apps.karkouromarmar2.R;
import com.valbevan.host.Host;
import com.valbevan.imagepuzzle.customView.MenuView;
import com.valbevan.imagepuzzle.puzzle.MenuItem;
import com.valbevan.imagepuzzle.puzzle.Screen;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

    static MenuActivity startMenu() {
        MenuActivity activity = Robolectric.buildActivity(MenuActivity.class).setup().get();
        // The menu is ready once its progress view is hidden.
        Host.waitUntil(() -> activity.findViewById(R.id.progress).getVisibility() == View.GONE);
        return activity;
    }

    static List<Screen> targets(MenuView menu) {
        List<Screen> targets = new ArrayList<>();
        // buttons is private and is read by reflection, so renaming it breaks these tests.
        for (Object button : (List<?>) ReflectionHelpers.getField(menu, "buttons")) {
            targets.add(((MenuItem) button).getTarget());
        }
        return targets;
    }

    /** Touches down and up at a point of the background image (2560 px wide, 1280 px screen). */
    static void tap(View view, int x, int y) {
        // Halving turns a background point into screen pixels: (1100, 700) becomes (550, 350).
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x / 2f, y / 2f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x / 2f, y / 2f, 0));
    }

    @Test
    public void menuOpensInTheStoredLanguage() {
        MenuActivity arabic = startMenu();
        // With nothing stored the menu is Arabic: it has five buttons, one of which leads to
        // English.
        assertEquals(5, targets(arabic.menuView).size());
        assertTrue(targets(arabic.menuView).contains(Screen.ENGLISH));
        assertEquals("ar", Locale.getDefault().getLanguage());

        GameActivityTest.prefs().edit().putBoolean("isEnglish", true).commit();
        MenuActivity english = startMenu();
        assertTrue(targets(english.menuView).contains(Screen.ARABIC));
        assertEquals("en", Locale.getDefault().getLanguage());
    }

    @Test
    public void languageButtonSwitchesAndIsKept() {
        MenuActivity activity = startMenu();
        // The point (1100, 700) hits the language button.
        tap(activity.menuView, 1100, 700);
        assertTrue(targets(activity.menuView).contains(Screen.ARABIC));
        assertEquals("en", Locale.getDefault().getLanguage());

        // A newly started menu keeps the switched language, which shows that the choice was
        // stored.
        MenuActivity next = startMenu();
        assertTrue(targets(next.menuView).contains(Screen.ARABIC));
        tap(next.menuView, 1100, 700);
        assertTrue(targets(startMenu().menuView).contains(Screen.ENGLISH));
    }
}
