// Replacement of the maker's library class com.foreamlib.netdisk.model.Tag: a post category (id and its name in Chinese and English).
package com.foreamlib.netdisk.model;

import org.json.JSONObject;

public class Tag {
	private int id;
	private I18nName i18nName;

	public Tag(JSONObject json) {
		id = json.optInt("id");
		if (json.optJSONObject("i18nName") != null) {
			i18nName = new I18nName(json.optJSONObject("i18nName"));
		}
	}

	public int getId() {
		return id;
	}

	public I18nName getI18nName() {
		return i18nName;
	}

	/** A name in both languages. */
	public static class I18nName {
		private String CH;
		private String EN;

		public I18nName(JSONObject json) {
			CH = json.optString("CH", null);
			EN = json.optString("EN", null);
		}

		public String getCH() {
			return CH;
		}

		public String getEN() {
			return EN;
		}
	}
}
