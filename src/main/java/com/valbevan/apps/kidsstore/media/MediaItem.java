/*
 * Holds one store entry built by ContentLoader.parseItems, along with an on-device download check.
 * Setting the URL derives a file name from the URL's last path segment and looks for that file in
 * the external Movies directory.
 */
package com.valbevan.apps.kidsstore.media;

import android.os.Environment;

import java.io.File;

public class MediaItem {

	private String url;
	private String serial;
	private String title;
	private String thumbnail;
	private String localPath;
	public MediaType mediaType;
	private boolean header = false;
	private String packageId;
	private boolean downloaded;
	private boolean isNew;

	public boolean isNew() {
		return isNew;
	}

	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}

	public boolean isHeader() {
		return header;
	}

	public void setHeader(boolean header) {
		this.header = header;
	}

	public String getPackageId() {
		return packageId;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public void setDownloaded(boolean downloaded) {
		this.downloaded = downloaded;
	}

	public String getSerial() {
		return serial;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	/**
	 * This overwrites downloaded with whether the file exists, so a setDownloaded call survives
	 * only if it comes after this. For example, url "a/clips/cat.mp4" checks Movies/cat.mp4.
	 * localPath is set only when the file is found.
	 */
	public void setUrl(String url) {
		this.url = url;
		File file = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_MOVIES + "/" + getFileName());
		downloaded = file.exists();
		if (downloaded) {
			localPath = file.getPath();
		}
	}

	public MediaType getMediaType() {
		return mediaType;
	}

	public void setMediaType(MediaType mediaType) {
		this.mediaType = mediaType;
	}

	public void setPackageId(String packageId) {
		this.packageId = packageId;
	}

	public void setSerial(String serial) {
		this.serial = serial;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * A URL with no slash returns the whole string.
	 */
	public String getFileName() {
		return url.substring(url.lastIndexOf('/') + 1);
	}
}
