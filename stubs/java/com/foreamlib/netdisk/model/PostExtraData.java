// Replacement of the maker's library class com.foreamlib.netdisk.model.PostExtraData: media facts of a post's attached video (size, thumbnails, other resolutions).
package com.foreamlib.netdisk.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PostExtraData implements Serializable {
	private static final long serialVersionUID = 1L;
	private int mediaWidth;
	private int mediaHeight;
	private List<thumbnail> thumbnailList = new ArrayList<thumbnail>();
	private List<VideoMeta> alernativeVideoSpec = new ArrayList<VideoMeta>();

	public PostExtraData(JSONObject json) {
		mediaWidth = json.optInt("mediaWidth");
		mediaHeight = json.optInt("mediaHeight");
		JSONArray thumbnailListArray = json.optJSONArray("thumbnailList");
		if (thumbnailListArray != null) {
			for (int i = 0; i < thumbnailListArray.length(); i++) {
				thumbnailList.add(new thumbnail(thumbnailListArray.optJSONObject(i)));
			}
		}
		JSONArray alernativeVideoSpecArray = json.optJSONArray("alernativeVideoSpec");
		if (alernativeVideoSpecArray != null) {
			for (int i = 0; i < alernativeVideoSpecArray.length(); i++) {
				alernativeVideoSpec.add(new VideoMeta(alernativeVideoSpecArray.optJSONObject(i)));
			}
		}
	}

	public int getMediaWidth() {
		return mediaWidth;
	}

	public int getMediaHeight() {
		return mediaHeight;
	}

	public List<thumbnail> getThumbnailList() {
		return thumbnailList;
	}

	public List<VideoMeta> getAlernativeVideoSpec() {
		return alernativeVideoSpec;
	}

	/** The thumbnail with the most pixels; null when there are none. */
	public thumbnail getBiggestThumbnail() {
		thumbnail biggest = null;
		for (thumbnail t : thumbnailList) {
			if (biggest == null || t.getWidth() * t.getHeight() > biggest.getWidth() * biggest.getHeight()) {
				biggest = t;
			}
		}
		return biggest;
	}
}
