/*
 * Loads a category's media list from the network or, when offline, from a per-category cache in
 * shared preferences. loadContent picks the path. The online path runs ContentFetchTask, which
 * calls back into parseItems and saveToPrefs. The offline path parses the cached text directly.
 * Either way an ArrayList of MediaItem reaches host.onItemsLoaded, but offline with nothing cached
 * only an error message is shown.
 */
package com.valbevan.apps.kidsstore.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.valbevan.apps.karkouromarmar2.R;
import com.valbevan.apps.kidsstore.media.MediaItem;
import com.valbevan.apps.kidsstore.media.MediaType;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContentLoader {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A null active network counts as offline.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public static void loadContent(ContentHost host, String category) {
        ArrayList items = new ArrayList();
        if (!isNetworkAvailable(host.getContext())) {
            String data = loadFromPrefs(host, category);
            if (data.equals("")) {
                host.showMessage(host.getContext().getResources().getString(R.string.connectionError));
            } else {
                parseItems(items, category, data);
                host.onItemsLoaded(items);
            }
        } else {
            // Online, the list is filled and delivered later by the background task, so this
            // method returns before any items exist.
            AsyncExecutor.execute(new ContentFetchTask(category, items, host), null);
        }

    }

    /**
     * Stores the raw JSON under the category key, in the preferences file named after the package.
     * commit writes synchronously; when ContentFetchTask calls this, it runs on that task's
     * background thread.
     */
    protected static void saveToPrefs(ContentHost host, String data, String category) {
        PackageInfo pInfo;
        try {
            pInfo = host.getContext().getPackageManager().getPackageInfo(host.getContext().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            pInfo = null;
            e.printStackTrace();
        }
        String strAppFileName = pInfo.packageName;
        SharedPreferences shrd = host.getContext().getSharedPreferences(strAppFileName, 0);
        SharedPreferences.Editor editor = shrd.edit();
        editor.putString(category, data);
        editor.commit();
    }

    /**
     * Appends one MediaItem per entry of the JSON array keyed by the category name. The category's
     * first letter picks the type: "G" gives GAME, "V" gives VIDEO and anything else MUSIC. Only
     * games get the header item inserted at index 0, ahead of the parsed entries.
     */
    static void parseItems(ArrayList items, String category, String data) {
        MediaItem headerItem = new MediaItem();
        MediaType type;
        if (category.startsWith("G")) {
            type = MediaType.GAME;
            items.add(0, headerItem);
        } else if (category.startsWith("V")) {
            type = MediaType.VIDEO;
        } else {
            type = MediaType.MUSIC;
        }
        headerItem.setMediaType(type);
        headerItem.setHeader(true);
        headerItem.setDownloaded(true);
        try {
            JSONObject json = new JSONObject(data);
            JSONArray jarry = json.getJSONArray(category);
            for (int i = 0; i < jarry.length(); i++) {
                MediaItem item = new MediaItem();
                JSONObject object = jarry.getJSONObject(i);
                item.setMediaType(type);
                item.setSerial(object.getString("Serial"));
                // An item is new when Prefs holds no key "s" + type + serial, e.g. "sVIDEO12" for
                // serial "12". This needs Prefs to be initialised first through
                // PrefsBuilder.build().
                item.setNew(!Prefs.contains("s" + type + item.getSerial()));
                item.setTitle(object.getString("Title"));
                item.setUrl(object.getString("Url"));
                item.setThumbnail(object.getString("Thumbnail"));
                if (object.has("PackageID")) {
                    item.setPackageId(object.getString("PackageID"));
                }
                items.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String loadFromPrefs(ContentHost host, String category) {
        PackageInfo pInfo = null;
        try {
            pInfo = host.getContext().getPackageManager().getPackageInfo(host.getContext().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String strAppFileName = pInfo.packageName;
        SharedPreferences shrd = host.getContext().getSharedPreferences(strAppFileName, 0);
        // Returns the empty string when nothing has been cached for the category.
        return shrd.getString(category, "");
    }
}
