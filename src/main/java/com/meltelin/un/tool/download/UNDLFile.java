/*
 * Holds one download's name, source URL, target path, size in bytes and progress; the download
 * tool treats the name as the download's identity and reads the progress when it reports to its
 * listener.
 */
package com.meltelin.un.tool.download;

public class UNDLFile {
	private String name;
	private String url;
	private String path;
	/**
	 * Starts at zero and changes only through setProgress.
	 */
	private float progress = 0.00f;
	private long file_size = 0;
	
	
	/**
	 * Leaves file_size at 0, for callers that do not know the size yet.
	 */
	public UNDLFile(String name, String url, String path ) {
		super();
		this.name = name;
		this.url = url;
		this.path = path;
		this.file_size = 0;
	}
	
	
	
	
	public UNDLFile(String name, String url, String path, long file_size) {
		super();
		this.name = name;
		this.url = url;
		this.path = path;
		this.file_size = file_size;
	}




	public long getFile_size() {
		return file_size;
	}


	public String getName() {
		return name;
	}
	public String getPath() {
		return path;
	}
	public float getProgress() {
		return progress;
	}
	public String getUrl() {
		return url;
	}
	public void setFile_size(long file_size) {
		this.file_size = file_size;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public void setProgress(float progress) {
		this.progress = progress;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	
	
	
}
