// Replacement of the maker's library class com.foreamlib.netdisk.model.UserInformation: the profile of a user (contact data, self description, avatar images).
package com.foreamlib.netdisk.model;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInformation {
	public int user_id;
	public String user_name;
	public String email;
	public String mobile_number;
	public int gender;
	public boolean activation;
	public String mood;
	public String description;
	public String strAddress;
	public String strOccupation;
	private String avatarPic1Hash;
	private String avatarPic2Hash;

	public UserInformation() {
	}

	public UserInformation(JSONObject json) {
		user_id = json.optInt("user_id");
		user_name = json.optString("user_name", null);
		email = json.optString("email", null);
		mobile_number = json.optString("mobile_number", null);
		gender = json.optInt("gender");
		activation = json.optBoolean("activation");
		mood = json.optString("mood", null);
		description = json.optString("description", null);
		strAddress = json.optString("strAddress", null);
		strOccupation = json.optString("strOccupation", null);
		avatarPic1Hash = json.optString("avatarPic1Hash", null);
		avatarPic2Hash = json.optString("avatarPic2Hash", null);
	}

	public String getAvatarPic1Hash() {
		return avatarPic1Hash;
	}

	public void setAvatarPic1Hash(String avatarPic1Hash) {
		this.avatarPic1Hash = avatarPic1Hash;
	}

	public String getAvatarPic2Hash() {
		return avatarPic2Hash;
	}

	public void setAvatarPic2Hash(String avatarPic2Hash) {
		this.avatarPic2Hash = avatarPic2Hash;
	}

	/** The fields under their own names, as the JSON constructor reads them. */
	public JSONObject toJSONObject() {
		JSONObject json = new JSONObject();
		try {
			json.put("user_id", user_id);
			json.put("user_name", user_name);
			json.put("email", email);
			json.put("mobile_number", mobile_number);
			json.put("gender", gender);
			json.put("activation", activation);
			json.put("mood", mood);
			json.put("description", description);
			json.put("strAddress", strAddress);
			json.put("strOccupation", strOccupation);
			json.put("avatarPic1Hash", avatarPic1Hash);
			json.put("avatarPic2Hash", avatarPic2Hash);
		} catch (JSONException e) {
			// put only fails on non-finite numbers, which these fields cannot hold
		}
		return json;
	}
}
