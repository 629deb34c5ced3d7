package com.welvirix.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drift.driftlife.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.EditionBar;

import uk.co.senab.photoview.PhotoView;

/**
 * Full-screen viewer of public pictures given by their addresses (a post's photos, a user's
 * head portrait); they can be zoomed, and there is nothing to edit.
 */
public class PublicFileViewDialog extends PhotoViewBaseDialog<String> {

	public PublicFileViewDialog(Activity activity) {
		super(activity);
	}

	@Override
	protected View instantiateItemView(ViewGroup container, String url) {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.item_photopager, container, false);
		PhotoView photoView = (PhotoView) view.findViewById(R.id.pv_view);
		view.findViewById(R.id.iv_play).setVisibility(View.GONE);
		view.findViewById(R.id.iv_filelist_photo_tag).setVisibility(View.GONE);
		view.findViewById(R.id.iv_media_loading).setVisibility(View.GONE);
		photoView.setZoomable(true);
		WelvirixApp.getInstance().getImageLoader().bind(photoView, url, R.drawable.shape_rect_trans0,
				null, true, null);
		return view;
	}

	@Override
	protected void setMenuActions(EditionBar bar, String url) {
		bar.resetActions();
		bar.setCurObj(url);
	}
}
