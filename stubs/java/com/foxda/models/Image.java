// Replacement of the maker's library class com.foxda.models.Image: an image handed to a gallery screen (path or address, display name, title).
package com.foxda.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Image implements Parcelable {
	private String data;
	private String displayName;
	private String title;

	public Image() {
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(data);
		dest.writeString(displayName);
		dest.writeString(title);
	}

	public static final Parcelable.Creator<Image> CREATOR = new Parcelable.Creator<Image>() {
		@Override
		public Image createFromParcel(Parcel in) {
			Image image = new Image();
			image.data = in.readString();
			image.displayName = in.readString();
			image.title = in.readString();
			return image;
		}

		@Override
		public Image[] newArray(int size) {
			return new Image[size];
		}
	};
}
