// Stand-in of ShareSDK's cn.sharesdk.framework.Platform (a share and sign-in service): a share tells the caller's PlatformActionListener that the platform is not available here.
package cn.sharesdk.framework;

public class Platform {
	public static final int ACTION_SHARE = 9;
	public static final int SHARE_IMAGE = 2;
	public static final int SHARE_WEBPAGE = 4;

	/** What to share; no platform sends it here, so nothing is kept. */
	public static class ShareParams {
		public void setText(String text) {
		}

		public void setTitle(String title) {
		}

		public void setTitleUrl(String titleUrl) {
		}

		public void setImagePath(String imagePath) {
		}

		public void setImageUrl(String imageUrl) {
		}

		public void setUrl(String url) {
		}

		public void setSite(String site) {
		}

		public void setSiteUrl(String siteUrl) {
		}

		public void setComment(String comment) {
		}

		public void setShareType(int shareType) {
		}
	}

	private final String mName;
	private final PlatformDb mDb = new PlatformDb();
	private PlatformActionListener mListener;

	Platform(String name) {
		mName = name;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		mListener = listener;
	}

	public void share(ShareParams params) {
		if (mListener != null) {
			mListener.onError(this, ACTION_SHARE, new UnsupportedOperationException(mName + " is not available here"));
		}
	}

	public PlatformDb getDb() {
		return mDb;
	}
}
