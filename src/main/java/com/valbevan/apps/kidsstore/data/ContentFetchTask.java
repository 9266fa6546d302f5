/*
 * Fetches one category's item list off the UI thread and fills the list that ContentLoader passed
 * in, then hands that list to the host on the UI thread. A non-empty response is also cached.
 */
package com.valbevan.apps.kidsstore.data;

import android.os.AsyncTask;

import java.util.ArrayList;

class ContentFetchTask extends AsyncTask<Void, Void, Void> {

        private final String category;
        private final ArrayList items;
        private final ContentHost host;

        ContentFetchTask(String category, ArrayList items, ContentHost host) {
            this.category = category;
            this.items = items;
            this.host = host;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The category is appended to the endpoint path, so it must match both the service's
            // path suffix and the JSON array key that parseItems reads.
            String url = "https://www.content-host.example/Store2/Services/Jason/GetAll" + category;
            String data = UrlReader.fetchText(url);
            ContentLoader.parseItems(items, category, data);
            if (!data.equals("")) {
                ContentLoader.saveToPrefs(host, data, category);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            host.onItemsLoaded(items);
            super.onPostExecute(aVoid);
        }
    }
