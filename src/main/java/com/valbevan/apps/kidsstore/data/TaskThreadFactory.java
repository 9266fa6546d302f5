/*
 * Creates threads named "AsyncTask #1", "AsyncTask #2" and so on, logging each name. The atomic
 * counter keeps the numbers unique under concurrent creation.
 */
package com.valbevan.apps.kidsstore.data;

import android.util.Log;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

class TaskThreadFactory implements ThreadFactory {
    private final AtomicInteger counter = new AtomicInteger(1);

    @Override
    public Thread newThread(Runnable r) {
        int number = counter.getAndIncrement();
        Log.d("combo", "AsyncTask #" + number);
        return new Thread(r, "AsyncTask #" + number);
    }
}
