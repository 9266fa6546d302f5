/*
 * The start: Robolectric is the device. This launches MenuActivity with the app's manifest,
 * resources and assets on a 1280x720 landscape screen, waits until the menu has loaded and writes
 * the screen as drawn to target/menu.png. Run: mvn -B test -Dtest=AppStart
 */
package com.valbevan.host;

import android.view.View;

import com.valbevan.apps.karkouromarmar2.R;
import com.valbevan.imagepuzzle.MenuActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        MenuActivity activity = Robolectric.buildActivity(MenuActivity.class).setup().get();
        Host.waitUntil(() -> activity.findViewById(R.id.progress).getVisibility() == View.GONE);
        File file = new File("target/menu.png");
        Host.writePng(Host.screen(activity), file);
        System.out.println("The menu as drawn: " + file.getAbsolutePath());
    }
}
