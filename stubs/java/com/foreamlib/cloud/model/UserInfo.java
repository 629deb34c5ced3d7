// Replacement of the maker's library class com.foreamlib.cloud.model.UserInfo: the logged-in (or a looked-up) user account: id, names, avatar, level and login certificate.
package com.foreamlib.cloud.model;

import java.io.Serializable;

import org.json.JSONObject;

public class UserInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private int userId;
	private String username;
	private String email;
	private String avatarPicHash;
	private int vip;
	private int kol;
	private int rank;
	private String certificate;
	private int expire;

	public UserInfo() {
	}

	public UserInfo(JSONObject json) {
		userId = json.optInt("userId");
		username = json.optString("username", null);
		email = json.optString("email", null);
		avatarPicHash = json.optString("avatarPicHash", null);
		vip = json.optInt("vip");
		kol = json.optInt("kol");
		rank = json.optInt("rank");
		certificate = json.optString("certificate", null);
		expire = json.optInt("expire");
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getEmail() {
		return email;
	}

	public String getAvatarPicHash() {
		return avatarPicHash;
	}

	public void setAvatarPicHash(String avatarPicHash) {
		this.avatarPicHash = avatarPicHash;
	}

	public int getVip() {
		return vip;
	}

	public int getKol() {
		return kol;
	}

	public int getRank() {
		return rank;
	}

	public String getCertificate() {
		return certificate;
	}

	public int getExpire() {
		return expire;
	}

	/** Copies every field of another account into this one. */
	public void loadUserInfo(UserInfo info) {
		userId = info.userId;
		username = info.username;
		email = info.email;
		avatarPicHash = info.avatarPicHash;
		vip = info.vip;
		kol = info.kol;
		rank = info.rank;
		certificate = info.certificate;
		expire = info.expire;
	}
}
