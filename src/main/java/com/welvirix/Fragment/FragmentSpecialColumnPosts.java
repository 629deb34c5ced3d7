/*
 * Lists the posts of one special column, chosen by its object ID, with a banner image as the list
 * header and a title bar whose left icon closes the activity. setOID and setTitle store values
 * that CreateListBar and CreateTitleBar read, so they must be called before those bars are built.
 * Requests for the edit menu go to an injected PopupEditMenu.
 */
package com.welvirix.Fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.drift.driftlife.R;
import com.welvirix.adapter.BaseFunctionAdapter;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.PostBaseListBar;
import com.welvirix.bar.SpecialColumnListBar;
import com.welvirix.bar.TitleBar;
import com.welvirix.bar.VideoPlayerBar;
import com.foreamlib.netdisk.ctrl.NetdiskURLMaker;
import com.foreamlib.netdisk.model.Post;

public class FragmentSpecialColumnPosts extends FragmentBasePost {

	private SpecialColumnListBar mPostListBar;
	/**
	 * Column ID, used for the list query and for the banner image URL. It stays 0 until setOID is
	 * called.
	 */
	private int objectID;
	private String title;
	private TitleBar mTitleBar;

	/**
	 * Optional handler for the edit menu; it may stay null.
	 */
	private FragmentUserPosts.PopupEditMenu mPopupEditMenuIf;
	private View mHeadContentView;
	private ViewHolder mViewHolder;

	/**
	 * Only index 0, the left icon, does anything: it finishes the hosting activity.
	 */
	TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {

		@Override
		public void clickFunc(View view, int which) {
			if (which == 0)
				getActivity().finish();
		}
	};

	public FragmentSpecialColumnPosts() {

	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setPopupEditMenu(FragmentUserPosts.PopupEditMenu popup) {
		mPopupEditMenuIf = popup;
	}

	@Override
	PostBaseListBar CreateListBar() {
		mPostListBar = new SpecialColumnListBar(getActivity());
		// The list's default header is turned off, and the banner below is added as a custom
		// header.
		mPostListBar.shouldShowHeaderView(false);
		mPostListBar.setOID(objectID);

		mPostListBar.addHeaderView(new BaseFunctionAdapter.OnGetViewListener() {

			@Override
			public View onGetView(int position, View convertView, ViewGroup parent) {
				// The header view is inflated once and cached, with its holder stored as the tag;
				// later calls get the holder back from that tag.
				if (mHeadContentView == null) {
					mViewHolder = new ViewHolder();
					mHeadContentView = LayoutInflater.from(getActivity()).inflate(R.layout.header_special_column_banner, null);

					mViewHolder.iv_special_column_banner = (ImageView) mHeadContentView.findViewById(R.id.iv_special_column_banner);

					mHeadContentView.setTag(mViewHolder);
				}
				else {
					mViewHolder = (ViewHolder) mHeadContentView.getTag();
				}

				// The banner is bound again on every call, from a URL built from the host info and
				// the column ID. A placeholder drawable is used, and the URL plus "SpecialColumn"
				// serves as the second key.
				WelvirixApp.getInstance().getImageLoader().bind(
						null,
						mViewHolder.iv_special_column_banner,
						NetdiskURLMaker.getSpecialColumnImage(
								WelvirixApp.getInstance().getHostInfo(), objectID + ""),
						R.drawable.p_special_column_banner, -1, -1, NetdiskURLMaker
								.getSpecialColumnImage(WelvirixApp.getInstance().getHostInfo(),
										objectID + "")
								+ "SpecialColumn", false, true);

				return mHeadContentView;
			}
		});
		return mPostListBar;
	}

	@Override
	TitleBar CreateTitleBar() {
		mTitleBar = new TitleBar(getActivity());
		mTitleBar.setTitleBarRunner(runner);
		mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);
		// A transparent color is used as the right icon.
		mTitleBar.setRightIconRes(R.color.trans0);
		mTitleBar.setTitle(title, false);
		return mTitleBar;

	}

	public void setOID(int oid) {
		this.objectID = oid;
	}

	@Override
	VideoPlayerBar createVideoPlayerBar() {
		return new VideoPlayerBar(getActivity(), 0);
	}

	public void removeData(Post post) {
		// Works only after CreateListBar has set mPostListBar.
		mPostListBar.removeData(post);
	}

	protected class ViewHolder {
		ImageView iv_special_column_banner;
	}

	@Override
	void popupEditMenu(View anchor, Post data) {
		// Does nothing when no handler was injected.
		if (mPopupEditMenuIf != null) mPopupEditMenuIf.onPopupEditMenu(anchor, data);

	}
}
