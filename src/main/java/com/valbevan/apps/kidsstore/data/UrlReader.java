/*
 * Downloads a URL's body as one string, joining its lines without their line breaks.
 */
package com.valbevan.apps.kidsstore.data;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

public class UrlReader {

	public static  String fetchText(String urlString) {
		StringBuffer buffer = new StringBuffer();
		try {
			URL url = new URL(urlString);
			InputStreamReader isr = new InputStreamReader(url.openStream());
			BufferedReader reader = new BufferedReader(isr);
			String tmp;
			while (true) {
				tmp = reader.readLine();
				if (tmp == null) {
					break;
				}
				buffer.append(tmp);
			}
			reader.close();
			isr.close();

		} catch (Exception e) {
			e.printStackTrace();
			// Any failure yields the empty string, even after some lines were read, so callers
			// take "" as nothing fetched.
			buffer = new StringBuffer("");
		}

		return buffer.toString();
	}
}
