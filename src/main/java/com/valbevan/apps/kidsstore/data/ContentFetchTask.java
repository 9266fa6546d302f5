package com.valbevan.apps.kidsstore.data;

import android.os.AsyncTask;

import java.util.ArrayList;

class ContentFetchTask extends AsyncTask {

        private final String category;
        private final ArrayList items;
        private final ContentHost host;

        ContentFetchTask(String category, ArrayList items, ContentHost host) {
            super();
            this.category = category;
            this.items = items;
            this.host = host;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return  fetchInBackground((Void[])params);
        }

        @Override
        protected void onPostExecute(Object result) {
            deliverResult((Void) result);
        }

        protected Void fetchInBackground(Void... params) {
            String url = "https://www.content-host.example/Store2/Services/Jason/GetAll" + category;
            String data = UrlReader.fetchText(url);
            ContentLoader.parseItems(items, category, data);
            if (!data.equals("")) {
                ContentLoader.saveToPrefs(host, data, category);
            }
            return null;
        }

        protected void deliverResult(Void aVoid) {
            host.onItemsLoaded(items);
            super.onPostExecute(aVoid);
        }
    }
