// Replacement of the maker's library class com.foreamlib.netdisk.model.Friend: a user as seen from the logged-in user (names, counts, ratings, follow state).
package com.foreamlib.netdisk.model;

import org.json.JSONObject;

public class Friend {
	private int id;
	private String userName;
	private String avatarPicHash;
	private int followersCount;
	private int friendsCount;
	private int monthlyRating;
	private int totalRating;
	private int position;
	private int vip;
	private int kol;
	private int rank;
	private boolean isMyFriend;
	private int isSpecial;

	public Friend() {
	}

	public Friend(JSONObject json) {
		id = json.optInt("id");
		userName = json.optString("userName", null);
		avatarPicHash = json.optString("avatarPicHash", null);
		followersCount = json.optInt("followersCount");
		friendsCount = json.optInt("friendsCount");
		monthlyRating = json.optInt("monthlyRating");
		totalRating = json.optInt("totalRating");
		position = json.optInt("position");
		vip = json.optInt("vip");
		kol = json.optInt("kol");
		rank = json.optInt("rank");
		isMyFriend = json.optBoolean("isMyFriend");
		isSpecial = json.optInt("isSpecial");
	}

	public int getId() {
		return id;
	}

	public String getUserName() {
		return userName;
	}

	public String getAvatarPicHash() {
		return avatarPicHash;
	}

	public int getFollowersCount() {
		return followersCount;
	}

	public int getFriendsCount() {
		return friendsCount;
	}

	public int getMonthlyRating() {
		return monthlyRating;
	}

	public int getTotalRating() {
		return totalRating;
	}

	public int getPosition() {
		return position;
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

	public boolean isMyFriend() {
		return isMyFriend;
	}

	public void setIsMyFriend(boolean isMyFriend) {
		this.isMyFriend = isMyFriend;
	}

	public int getIsSpecial() {
		return isSpecial;
	}

	public void setIsSpecial(int isSpecial) {
		this.isSpecial = isSpecial;
	}
}
