// Replacement of the maker's library class com.foreamlib.cloud.model.PhotoItem: the splash media the server offers, one item per language.
package com.foreamlib.cloud.model;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import android.content.Context;

public class PhotoItem {
	public static final String type_picture = "picture";
	public static final String type_video = "video";

	private Item cn;
	private Item en;

	public PhotoItem(JSONObject json) {
		if (json.optJSONObject("cn") != null) {
			cn = new Item(json.optJSONObject("cn"));
		}
		if (json.optJSONObject("en") != null) {
			en = new Item(json.optJSONObject("en"));
		}
	}

	public Item getCn() {
		return cn;
	}

	public Item getEn() {
		return en;
	}

	public JSONObject toJSONObject() {
		JSONObject json = new JSONObject();
		try {
			if (cn != null) {
				json.put("cn", cn.toJSONObject());
			}
			if (en != null) {
				json.put("en", en.toJSONObject());
			}
		} catch (JSONException e) {
			// put only fails on non-finite numbers
		}
		return json;
	}

	/** One splash: which media is current (type_picture or type_video), the media addresses and the page a tap opens. */
	public static class Item {
		private String current;
		private String picture;
		private String video;
		private String url;

		public Item(JSONObject json) {
			current = json.optString("current", null);
			picture = json.optString("picture", null);
			video = json.optString("video", null);
			url = json.optString("url", null);
		}

		public String getCurrent() {
			return current;
		}

		public String getPicture() {
			return picture;
		}

		public String getVideo() {
			return video;
		}

		public String getUrl() {
			return url;
		}

		/** Where the downloaded splash media is kept: one file per media type in the app's files folder. */
		public File getCacheFile(Context context) {
			return new File(context.getFilesDir(), "app_start_" + current);
		}

		JSONObject toJSONObject() throws JSONException {
			JSONObject json = new JSONObject();
			json.put("current", current);
			json.put("picture", picture);
			json.put("video", video);
			json.put("url", url);
			return json;
		}
	}
}
