/*
 * Describes one local media file created from its path, together with flags for editing and
 * selection. The path constructor takes the last slash-separated segment as the name, classifies
 * that name by extension as image, video or unknown, and stores the full path as location with
 * size 0 and an empty url. The no-argument constructor sets nothing, so the strings stay null and
 * type stays 0, the value of TYPE_UNKNOWN. The public constants hold the thumbnail size, parameter
 * key strings and selection-mode codes.
 */
package com.bravivex.carcorder.media;

import com.meltelin.un.tool.util.CCGlobal;

import java.io.Serializable;

public class MediaFile implements Serializable {

	public static final int TYPE_UNKNOWN = 0;
	public static final int TYPE_IMAGE = 1;
	public static final int TYPE_VIDEO = 2;

	/**
	 * Each list is tested with String.contains, which is case-sensitive, so every extension is
	 * listed in both cases.
	 */
	public static final String IMAGE_EXTENSIONS = "jpg/JPG/jpeg/JPEG/png/PNG";
	public static final String VIDEO_EXTENSIONS = "mp4/MP4";
	public static final String EMERGENCY_TAG = "SOS";

	public static final int THUMBNAIL_WIDTH = 100;
	public static final int THUMBNAIL_HEIGHT = 100;

	/**
	 * 本地文件名称
	 */
	private String name;
	/**
	 * 本地文件类型
	 */
	private int type;
	/**
	 * 文件大小
	 */
	private long size;
	/**
	 * 本地文件绝对路径
	 */
	private String location;
	/**
	 * HTTP下载服务器端地址
	 */
	private String url;
	private boolean isEditing;

	/**
	 * 缩略图名称
	 */
	private String thumbnailPath;

	private String coverPath;
	private boolean selected;

	public static final String PARAM_NAMES_KEY = "param_names";
	public static final String PARAM_URLS_KEY = "param_urls";
	public static final String PARAM_INDEX_KEY = "param_index";

	public static final int MODE_MULTIPLE = 2; // 多选模式
	public static final int MODE_SINGLE = 1; // 单选模式
	public static final int MODE_NONE = 0; // 普通模式

	/**
	 * The name must be set before resolveType runs, because the type comes from the file name
	 * rather than the full path. path must not be null, since it is split.
	 */
	public MediaFile(String path) {
		this.name = fileNameOf(path); // 从路径中截取文件名
		this.type = resolveType(name); // 图片还是视频
		this.size = 0;
		this.location = path;
		this.url = "";
		this.isEditing = false;
	}

	public MediaFile() {
		super();
	}

	/**
	 * 根据扩展名判断类型：图片返回 TYPE_IMAGE，视频返回 TYPE_VIDEO，其余返回 TYPE_UNKNOWN。
	 */
	private int resolveType(String name) {
		// A null or empty extension is unknown.
		String extension = CCGlobal.getExtensionName(name);
		if (extension == null || "".equals(extension)) {
			return TYPE_UNKNOWN;
		}
		// The extension is searched for as a substring of the slash-joined list. For example, JPG
		// is found in the image list and gives TYPE_IMAGE, and mp4 is found in the video list and
		// gives TYPE_VIDEO.
		if (IMAGE_EXTENSIONS.contains(extension)) { // 图片
			return TYPE_IMAGE;
		} else if (VIDEO_EXTENSIONS.contains(extension)) {// 视频
			return TYPE_VIDEO;
		}
		return TYPE_UNKNOWN;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public void setEditing(boolean isEditing) {
		this.isEditing = isEditing;
	}

	public String getCoverPath() {
		return coverPath;
	}

	public String getThumbnailPath() {
		return thumbnailPath;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public boolean isEditing() {
		return isEditing;
	}

	/**
	 * 解析文件名
	 */
	private String fileNameOf(String path) {
		// Example: /DCIM/a.mp4 splits into an empty part, DCIM and a.mp4, and a.mp4 is returned.
		// dir/ gives dir because split drops trailing empty parts. A lone slash gives no parts at
		// all, so the path itself is returned.
		String[] split = path.split("/");
		if (split.length > 0) {
			return split[split.length - 1];
		}
		return path;
	}

	public String getLocation() {
		return location;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setCoverPath(String coverPath) {
		this.coverPath = coverPath;
	}

	public void setThumbnailPath(String thumbnailPath) {
		this.thumbnailPath = thumbnailPath;
	}

	public int getType() {
		return type;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public long getSize() {
		return size;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isSelected() {
		return selected;
	}

	/**
	 * Leaves out thumbnailPath, coverPath and selected.
	 */
	@Override
	public String toString() {
		return "CCFile [name=" + name + ", size=" + size
				+ ", location=" + location  + ", url=" + url
				+ ", type=" + type + ", isEditing=" + isEditing + "]";
	}

	public String getName() {
		return name;
	}

}
