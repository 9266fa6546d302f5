/*
 * Reads a whole text asset into one string, line by line, and drops the line breaks, so "a\nb"
 * becomes "ab". On any exception it prints the stack trace and returns an empty string instead of
 * partial text.
 */
package com.valbevan.imagepuzzle.sound;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AssetTextReader {
    public static String readAsset(Context context, String filename) {
        StringBuffer buffer = new StringBuffer();

        try {
            InputStream is = context.getAssets().open(filename);
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader reader = new BufferedReader(isr);
            String text;

            while ((text = reader.readLine()) != null )
                buffer.append(text);

            reader.close();
            isr.close();

        } catch (Exception e) {
            e.printStackTrace();
            buffer = new StringBuffer("");
        }

        return buffer.toString();
    }
}
