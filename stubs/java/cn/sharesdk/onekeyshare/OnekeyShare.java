// Stand-in of ShareSDK's cn.sharesdk.onekeyshare.OnekeyShare (a share and sign-in service): show() shares through the platform set with setPlatform, which tells its listener it is not available here; with no platform there is nothing to offer.
package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

public class OnekeyShare {
	private String mPlatform;

	// The content goes nowhere here, so it is not kept.
	public void setText(String text) {
	}

	public void setImagePath(String imagePath) {
	}

	public void setImageUrl(String imageUrl) {
	}

	public void setPlatform(String platform) {
		mPlatform = platform;
	}

	/** Whether to share without the edit page; there is no edit page here. */
	public void setSilent(boolean silent) {
	}

	/** There is no sign-in here to do with or without SSO. */
	public void disableSSOWhenAuthorize() {
	}

	public void setTheme(OnekeyShareTheme theme) {
	}

	public void show(Context context) {
		if (mPlatform != null) {
			ShareSDK.getPlatform(mPlatform).share(new Platform.ShareParams());
		}
	}
}
