/*
 * A full-screen main menu: a background bitmap scaled to the screen width, with five image buttons
 * placed in the background's pixel coordinates. loadMenu must run first; until it does,
 * pendingLoad keeps onDraw and onTouchEvent idle. A down event picks the button under the finger
 * and shows its hover image. The up event acts on that button: it opens help or settings, starts
 * the game with a type, or switches language by rebuilding the buttons, changing the locale and
 * saving the choice.
 */
package com.valbevan.imagepuzzle.customView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.valbevan.apps.kidsstore.data.Prefs;
import com.valbevan.imagepuzzle.GameActivity;
import com.valbevan.imagepuzzle.HelpActivity;
import com.valbevan.imagepuzzle.ScreenSize;
import com.valbevan.imagepuzzle.Settings;
import com.valbevan.imagepuzzle.puzzle.MenuItem;
import com.valbevan.imagepuzzle.puzzle.Screen;
import com.valbevan.imagepuzzle.sound.BitmapLoader;

import java.util.ArrayList;
import java.util.Locale;

public class MenuView extends View {
    private Bitmap background;
    /**
     * The button hit by the last down event, or null. It is cleared on every up event that had a
     * button.
     */
    private MenuItem pressedButton;
    /**
     * Five MenuItems in a fixed order. A language switch replaces the whole list.
     */
    private ArrayList buttons;
    /**
     * Ratio of screen width to background width, set once in loadMenu and passed to each button
     * load.
     */
    private float scale;
    /**
     * Loop counter kept as a field and reused by onDraw and findPressedButton.
     */
    private int index;
    /**
     * Sent to the game as its language extra, and updated by loadMenu and saveLanguage.
     */
    private boolean englishLanguage;
    private boolean pendingLoad;

    public MenuView(Context context) {
        super(context);

        // Every constructor starts unloaded, since background and buttons stay null until
        // loadMenu.
        pendingLoad = true;
    }

    public MenuView(Context context, AttributeSet attrs) {
        super(context, attrs);

        pendingLoad = true;
    }

    public MenuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        pendingLoad = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Before loadMenu the background and buttons are null, so drawing must be skipped.
        if (pendingLoad)
            return;

        // The background is drawn first so the buttons land on top. Later buttons in the list
        // cover earlier ones where they overlap.
        canvas.drawBitmap(background, 0, 0, null);

        for (index = 0; index < buttons.size(); index++) {
            MenuItem button = (MenuItem) buttons.get(index);

            button.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (pendingLoad)
            return false;

        // Only down and up are handled. Moving the finger off a button neither cancels the press
        // nor clears its hover image.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                findPressedButton(ev);
                break;
            case MotionEvent.ACTION_UP:
                handleTouchUp(ev);
                break;
        }

        return true;
    }

    private void handleTouchUp(MotionEvent ev) {
        // The pressed button fires wherever the finger is lifted, because the up position is never
        // checked.
        if (pressedButton != null) {
            pressedButton.showNormal();

            switch (pressedButton.getTarget()) {
                case HELP:
                    getContext().startActivity(new Intent(getContext(), HelpActivity.class));
                    break;
                case SETTINGS:
                    getContext().startActivity(new Intent(getContext(), Settings.class));
                    break;
                // In each language the switch button targets the other language. Its buttons are
                // rebuilt first, and then the choice is saved.
                case ARABIC:
                    buildButtons(false);
                    saveLanguage(false);
                    break;
                case ENGLISH:
                    buildButtons(true);
                    saveLanguage(true);
                    break;
                // FORMING_SHAPES maps to game type 1 and FORMING_LETTERS to type 0.
                case FORMING_SHAPES:
                    startGame(1);
                    break;
                case FORMING_LETTERS:
                    startGame(0);
                    break;
            }

            pressedButton = null;
            postInvalidate();
        }
    }

    /**
     * Replaces the button list with five new buttons for the given language. It also sets the JVM
     * default locale and the base context's resource configuration to "en" or "ar". The context
     * must be an Activity or the casts fail. Positions are the same in both branches; only the
     * image names and the language-switch target differ. The button images are loaded with the
     * current scale, so loadMenu must already have run.
     */
    private void buildButtons(boolean isEnglish) {
        buttons = new ArrayList(5);
        MenuItem button = new MenuItem();
        Locale locale;
        Configuration config;

        if (isEnglish) {
            locale = new Locale("en");
            Locale.setDefault(locale);
            config = new Configuration();
            config.locale = locale;
            ((Activity) getContext()).getBaseContext().getResources().updateConfiguration(config, ((Activity) getContext()).getBaseContext().getResources().getDisplayMetrics());

            button.setTarget(Screen.FORMING_SHAPES);
            button.setPosition(1126, 85);
            button.load(getContext(), "forming_shapes_part", scale);
            buttons.add(button);

            button = new MenuItem();
            button.setTarget(Screen.ARABIC);
            button.setPosition(1072, 659);
            button.load(getContext(), "arabi_part", scale);
            buttons.add(button);

            button = new MenuItem();
            button.setTarget(Screen.FORMING_LETTERS);
            button.setPosition(1748, 378);
            button.load(getContext(), "forming_letters_part", scale);
            buttons.add(button);

            button = new MenuItem();
            button.setTarget(Screen.SETTINGS);
            button.setPosition(1257, 1149);
            button.load(getContext(), "setting_part", scale);
            buttons.add(button);

            button = new MenuItem();
            button.setTarget(Screen.HELP);
            button.setPosition(1934, 889);
            button.load(getContext(), "help_part", scale);
            buttons.add(button);
        } else {
            locale = new Locale("ar");
            Locale.setDefault(locale);
            config = new Configuration();
            config.locale = locale;
            ((Activity) getContext()).getBaseContext().getResources().updateConfiguration(config, ((Activity) getContext()).getBaseContext().getResources().getDisplayMetrics());

            button.setTarget(Screen.FORMING_SHAPES);
            button.setPosition(1126, 85);
            button.load(getContext(), "formingshapes_ar_part", scale);
            buttons.add(button);

            button = new MenuItem();
            button.setTarget(Screen.ENGLISH);
            button.setPosition(1072, 659);
            button.load(getContext(), "english_part", scale);
            buttons.add(button);

            button = new MenuItem();
            button.setTarget(Screen.FORMING_LETTERS);
            button.setPosition(1748, 378);
            button.load(getContext(), "formingletters_ar_part", scale);
            buttons.add(button);

            button = new MenuItem();
            button.setTarget(Screen.SETTINGS);
            button.setPosition(1257, 1149);
            button.load(getContext(), "setting_ar_part", scale);
            buttons.add(button);

            button = new MenuItem();
            button.setTarget(Screen.HELP);
            button.setPosition(1934, 889);
            button.load(getContext(), "help_ar_part", scale);
            buttons.add(button);
        }

        postInvalidate();
    }

    /**
     * The field feeds the next startGame. The "isEnglish" preference keeps the choice across
     * launches.
     */
    private void saveLanguage(boolean english) {
        englishLanguage = english;

        Prefs.putBoolean("isEnglish", english);
    }

    private void startGame(int type) {
        Intent intent = new Intent(getContext(), GameActivity.class);

        intent.putExtra("type", type);
        // The extra key is spelled "languge", and the game must read it under that exact key.
        intent.putExtra("languge", englishLanguage);
        getContext().startActivity(intent);
    }

    /**
     * Scans the buttons in list order, and the first one whose bounds contain the touch point
     * wins; edges count as inside. Example: a button at x=100 with width 50 is hit for any x from
     * 100 to 150. The field itself is the loop variable, so it is reset to null when nothing is
     * hit.
     */
    private void findPressedButton(MotionEvent ev) {
        for (index = 0; index < buttons.size(); index++) {
            pressedButton = (MenuItem) buttons.get(index);

            if (pressedButton.getX() <= ev.getX() && pressedButton.getX() + pressedButton.getWidth() >= ev.getX() && pressedButton.getY() <= ev.getY() && pressedButton.getY() + pressedButton.getHeight() >= ev.getY()) {
                pressedButton.showHover();
                postInvalidate();
                return;
            }
        }

        pressedButton = null;
    }

    /**
     * Only the first call loads the background and builds the buttons. Later calls only update
     * englishLanguage and redraw, so the buttons keep the language of the first call. Unlike
     * buildButtons, this does not change the locale. Both languages use the same background file.
     */
    public void loadMenu(boolean english) {
        englishLanguage = english;

        if (pendingLoad) {
            background = BitmapLoader.loadBitmap(getContext(), "graphics/menu/menu_english_bg.png");

            // Example: a screen 1280 wide and a background 2560 wide give a scale of 0.5.
            // ScreenSize.width must be set before this runs.
            scale = (float) ScreenSize.width / background.getWidth();
            background = BitmapLoader.scaleBitmap(background, scale);
            buttons = new ArrayList(5);

            MenuItem button = new MenuItem();
            if (english) {
                button.setTarget(Screen.FORMING_SHAPES);
                button.setPosition(1126, 85);
                button.load(getContext(), "forming_shapes_part", scale);
                buttons.add(button);

                button = new MenuItem();
                button.setTarget(Screen.ARABIC);
                button.setPosition(1072, 659);
                button.load(getContext(), "arabi_part", scale);
                buttons.add(button);

                button = new MenuItem();
                button.setTarget(Screen.FORMING_LETTERS);
                button.setPosition(1748, 378);
                button.load(getContext(), "forming_letters_part", scale);
                buttons.add(button);

                button = new MenuItem();
                button.setTarget(Screen.SETTINGS);
                button.setPosition(1257, 1149);
                button.load(getContext(), "setting_part", scale);
                buttons.add(button);

                button = new MenuItem();
                button.setTarget(Screen.HELP);
                button.setPosition(1934, 889);
                button.load(getContext(), "help_part", scale);
                buttons.add(button);
            } else {
                 button.setTarget(Screen.FORMING_SHAPES);
                 button.setPosition(1126, 85);
                 button.load(getContext(), "formingshapes_ar_part", scale);
                 buttons.add(button);

                 button = new MenuItem();
                 button.setTarget(Screen.ENGLISH);
                button.setPosition(1072, 659);
                button.load(getContext(), "english_part", scale);
                 buttons.add(button);

                 button = new MenuItem();
                 button.setTarget(Screen.FORMING_LETTERS);
                 button.setPosition(1748, 378);
                 button.load(getContext(), "formingletters_ar_part", scale);
                 buttons.add(button);

                 button = new MenuItem();
                 button.setTarget(Screen.SETTINGS);
                 button.setPosition(1257, 1149);
                 button.load(getContext(), "setting_ar_part", scale);
                 buttons.add(button);

                 button = new MenuItem();
                 button.setTarget(Screen.HELP);
                 button.setPosition(1934, 889);
                 button.load(getContext(), "help_ar_part", scale);
                 buttons.add(button);
            }
        }

        // From here on, drawing and touch handling are active.
        pendingLoad = false;
        postInvalidate();
    }
}
