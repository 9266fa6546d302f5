/*
 * Exercises the store library under Robolectric. ContentLoader fetches a category's catalogue over
 * HTTPS, stores the answer in shared preferences and falls back to it offline. parseItems turns an
 * answer into MediaItems. DownloadTask tracks a DownloadManager download with a progress dialog,
 * and Sprite loads a scaled asset and draws it. The catalogue tests read results through a Caller,
 * which records what the library hands back through the ContentHost callbacks.
 */
package com.valbevan.apps.kidsstore.data;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.valbevan.apps.karkouromarmar2.R;
import com.valbevan.apps.kidsstore.media.DownloadTask;
import com.valbevan.apps.kidsstore.media.MediaItem;
import com.valbevan.apps.kidsstore.media.MediaType;
import com.valbevan.apps.kidsstore.media.Sprite;
import com.valbevan.host.ContentServer;
import com.valbevan.host.Host;
import com.valbevan.host.ShadowDownloadManager;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Conscrypt off: the content server stand-in and its client speak the JDK's own TLS. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class KidsStoreLibraryTest {
    /**
     * Two catalogue entries: the first has a package ID and the second has none, which the tests
     * check as getPackageId returning null. File names come from the end of the Url, as
     * colours.apk shows.
     */
    static final String ITEMS = "[{\"Serial\": \"1\", \"Title\": \"Puzzle\", \"Url\": \"http://www.content-host.example/files/puzzle.apk\", "
            + "\"Thumbnail\": \"puzzle.png\", \"PackageID\": \"com.example.puzzle\"}, "
            + "{\"Serial\": \"2\", \"Title\": \"Colours\", \"Url\": \"http://www.content-host.example/files/colours.apk\", \"Thumbnail\": \"colours.png\"}]";

    /**
     * Gives each test a fresh folder for the server's Games.json, which is removed afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    final Context context = RuntimeEnvironment.getApplication();

    /** A caller of the library, as an app's screen would be. */
    static class Caller implements ContentHost {
        final Context context;
        /**
         * The last text the library showed; it stays null unless an error message is given.
         */
        String message;
        /**
         * Set by onItemsLoaded; tests poll it for non-null to know that the asynchronous load has
         * finished.
         */
        List<MediaItem> items;

        Caller(Context context) {
            this.context = context;
        }

        public Context getContext() {
            return context;
        }

        public void showMessage(String message) {
            this.message = message;
        }

        /**
         * The library hands the list over as an Object, so it is cast here without a check.
         */
        public void onItemsLoaded(Object items) {
            this.items = (List<MediaItem>) items;
        }
    }

    /**
     * Sets up Prefs under the package name before each test, so the Prefs.putBoolean call below
     * has a store to write to.
     */
    @Before
    public void buildPrefs() {
        new PrefsBuilder().setName(context.getPackageName()).setContext(context).build();
    }

    @Test
    public void onlineLoadingHandsTheHostTheCatalogueAndStoresIt() throws Exception {
        // With this flag set, the test expects the first game (serial 1) to come back not new,
        // while the second stays new.
        Prefs.putBoolean("sGAME1", true);
        // The test expects this existing puzzle.apk in the external Movies directory to mark the
        // first item as downloaded; colours.apk is absent, so the second is not marked.
        File movies = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_MOVIES);
        movies.mkdirs();
        new File(movies, "puzzle.apk").createNewFile();
        Files.write(new File(folder.getRoot(), "Games.json").toPath(), ITEMS.getBytes("UTF-8"));
        // Started on the folder that holds Games.json. The proxy settings below send HTTPS
        // requests to the port it reports, and the trusting socket factory accepts its
        // certificate, so the catalogue request is answered from that file.
        ContentServer server = new ContentServer(folder.getRoot(), 0);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.port()));
        HttpsURLConnection.setDefaultSSLSocketFactory(server.trustingFactory());
        Caller caller = new Caller(context);
        // A second caller, so the result of the fallback load can be told apart from the first
        // load's.
        Caller unanswered = new Caller(context);
        try {
            ContentLoader.loadContent(caller, "Games");
            Host.waitUntil(() -> caller.items != null);
            // A later fetch that gets no answer leaves the stored one for offline use.
            server.stop();
            ContentLoader.loadContent(unanswered, "Games");
            Host.waitUntil(() -> unanswered.items != null);
        } finally {
            server.stop();
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
        // Three items: a header first, since games get one, then the two catalogue entries in the
        // order of the answer.
        assertEquals(3, caller.items.size());
        assertTrue(caller.items.get(0).isHeader());
        MediaItem stored = caller.items.get(1);
        MediaItem fresh = caller.items.get(2);
        assertEquals(MediaType.GAME, stored.getMediaType());
        assertEquals("1", stored.getSerial());
        // The title and downloaded fields are read through reflection by name, so renaming those
        // fields breaks this test.
        assertEquals("Puzzle", ReflectionHelpers.getField(stored, "title"));
        assertEquals("puzzle.png", stored.getThumbnail());
        assertEquals("com.example.puzzle", stored.getPackageId());
        assertFalse(stored.isNew());
        assertTrue(ReflectionHelpers.<Boolean>getField(stored, "downloaded"));
        assertEquals("colours.apk", fresh.getFileName());
        assertTrue(fresh.isNew());
        assertFalse(ReflectionHelpers.<Boolean>getField(fresh, "downloaded"));
        assertNull(fresh.getPackageId());
        // The raw answer is stored under the category name, as an object whose array has that same
        // name; offline loading reads back this shape.
        String answer = context.getSharedPreferences(context.getPackageName(), 0).getString("Games", "");
        assertEquals(2, new JSONObject(answer).getJSONArray("Games").length());
    }

    @Test
    public void offlineLoadingUsesTheStoredAnswerOrTellsOfTheConnection() {
        // No active network counts as offline.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Caller caller = new Caller(context);
        ContentLoader.loadContent(caller, "Videos");
        // With nothing stored, the caller gets only the connection error text and no list.
        assertEquals(context.getString(R.string.connectionError), caller.message);
        assertNull(caller.items);

        // Stores an answer in the shape the online test saw saved; with it, the next offline load
        // returns items.
        context.getSharedPreferences(context.getPackageName(), 0).edit().putString("Videos", "{\"Videos\": " + ITEMS + "}").commit();
        // The results are asserted straight after the call, so offline the items arrive before
        // loadContent returns.
        ContentLoader.loadContent(caller, "Videos");
        // Two items and no header, because only games get one; Videos maps to MediaType.VIDEO.
        assertEquals(2, caller.items.size());
        assertEquals(MediaType.VIDEO, caller.items.get(0).getMediaType());
    }

    @Test
    public void theCategoryGivesTheTypeAndOnlyGamesHaveAHeader() {
        ArrayList items = new ArrayList();
        // Songs maps to MUSIC, and with no header the list holds just the two entries.
        ContentLoader.parseItems(items, "Songs", "{\"Songs\": " + ITEMS + "}");
        assertEquals(2, items.size());
        assertEquals(MediaType.MUSIC, ((MediaItem) items.get(0)).getMediaType());
        assertFalse(((MediaItem) items.get(0)).isHeader());
        // An answer that can't be read leaves a game category with its header alone.
        items.clear();
        ContentLoader.parseItems(items, "Games", "");
        assertEquals(1, items.size());
        assertTrue(((MediaItem) items.get(0)).isHeader());
        assertEquals(MediaType.GAME, ((MediaItem) items.get(0)).getMediaType());
    }

    @Test
    public void downloadTaskShowsProgressAndCallsBackOnSuccessAndFailure() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // Enqueues a download whose status and byte counts ShadowDownloadManager.update then sets
        // by its id.
        long id = manager.enqueue(new DownloadManager.Request(Uri.parse("http://www.content-host.example/files/puzzle.apk")));
        // With 50 of 200 bytes done, the dialog should reach 50 * 100 / 200 = 25 percent.
        ShadowDownloadManager.update(id, DownloadManager.STATUS_RUNNING, 50, 200);
        int[] completed = {0};
        // The callback counts completions; failures call it too, as the later steps show.
        new DownloadTask(activity, () -> completed[0]++).execute();
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        Host.waitUntil(() -> dialog.getProgress() == 25);

        ShadowDownloadManager.update(id, DownloadManager.STATUS_SUCCESSFUL, 200, 200);
        // Success calls back once and dismisses the dialog.
        Host.waitUntil(() -> completed[0] == 1);
        assertFalse(dialog.isShowing());
        // It calls back once: a poll that comes after the end changes nothing.
        Thread.sleep(1500);
        // Runs the main-thread work queued during the sleep, including anything a late poll
        // posted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, completed[0]);

        // The download has already failed when the task starts, and the test expects the callback
        // before execute returns, with no wait.
        ShadowDownloadManager.update(id, DownloadManager.STATUS_FAILED, 0, 200);
        new DownloadTask(activity, () -> completed[0]++).execute();
        assertEquals(2, completed[0]);

        // A download that fails after its progress showed also takes the dialog away.
        ShadowDownloadManager.update(id, DownloadManager.STATUS_RUNNING, 50, 200);
        new DownloadTask(activity, () -> completed[0]++).execute();
        ProgressDialog failing = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(failing.isShowing());
        // This download fails after its progress showed; the test expects a completion count of 3
        // and a dismissed dialog.
        ShadowDownloadManager.update(id, DownloadManager.STATUS_FAILED, 50, 200);
        Host.waitUntil(() -> completed[0] == 3);
        assertFalse(failing.isShowing());
    }

    @Test
    public void spriteLoadsAnAssetAtAScaleAndDrawsIt() {
        Sprite sprite = new Sprite();
        sprite.setPosition(100, 60);
        // At 0.5 a 200 px asset becomes 100x100, and the position set before loading is scaled
        // too: (100, 60) becomes (50, 30).
        sprite.loadImage(context, "letter_a_part1", 0.5);
        assertEquals(100, sprite.getWidth());
        assertEquals(100, sprite.getHeight());
        assertEquals(50, sprite.getPositionX());
        assertEquals(30, sprite.getPositionY());
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        sprite.draw(new Canvas(bitmap));
        // The point (100, 80) lies inside the drawn square spanning x 50 to 150 and y 30 to 130,
        // so it shows the opaque image; (40, 20) lies outside and stays transparent zero.
        int red = bitmap.getPixel(100, 80);
        assertTrue(Color.alpha(red) == 255 && Color.red(red) > 220 && Color.green(red) < 100);
        assertEquals(0, bitmap.getPixel(40, 20));
    }
}
