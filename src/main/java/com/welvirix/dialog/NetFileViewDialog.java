/*
 * Pages are built from NetdiskFile items by instantiateItemView, which picks zoom, play button and
 * image source from the file's type; setMenuActions puts the same three actions on the edition bar
 * for whatever file is on screen. Bar taps reach mFuncRunner with the action id and the file; only
 * deletion reports back, feeding the deleted files to the base removeItem so their pages go and
 * the viewer closes when the list is empty.
 */
package com.welvirix.dialog;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.drift.driftlife.R;
import com.welvirix.Edition.NetFileEdition;
import com.welvirix.activity.PlaybackVideoActivity;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.EditionBar;
import com.foreamlib.netdisk.ctrl.NetdiskURLMaker;
import com.foreamlib.netdisk.model.NetdiskFile;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

/**
 * Full-screen viewer of the user's cloud files: a photo (type 6) is shown whole and can be
 * zoomed, a video (type 2) shows its thumbnail and plays on a tap of its play button. The edition
 * bar deletes, downloads or publishes the file on screen.
 */
public class NetFileViewDialog extends PhotoViewBaseDialog<NetdiskFile> {

	/**
	 * Only these two type values are tested; a file of any other type is zoomable, has no play
	 * button and shows its thumbnail.
	 */
	private static final int TYPE_VIDEO = 2;
	private static final int TYPE_PHOTO = 6;

	private static final int EDIT_DELETE = 0;
	private static final int EDIT_DOWNLOAD = 1;
	private static final int EDIT_PUBLISH = 4;

	private final Activity mActivity;

	public NetFileViewDialog(Activity activity) {
		super(activity);
		mActivity = activity;
	}

	/**
	 * The viewer's window, for its place on screen.
	 */
	public View getView() {
		// The decor view is the window's top-level view, so callers get the whole full-screen
		// viewer rather than one page.
		return getWindow().getDecorView();
	}

	@Override
	protected View instantiateItemView(ViewGroup container, final NetdiskFile file) {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.item_photopager, container, false);
		PhotoView photoView = (PhotoView) view.findViewById(R.id.pv_view);
		ImageView ivPlay = (ImageView) view.findViewById(R.id.iv_play);
		view.findViewById(R.id.iv_filelist_photo_tag).setVisibility(View.GONE);
		view.findViewById(R.id.iv_media_loading).setVisibility(View.GONE);
		if (file.getType() == TYPE_VIDEO) {
			photoView.setZoomable(false);
			ivPlay.setVisibility(View.VISIBLE);
			ivPlay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getContext(), PlaybackVideoActivity.class);
					// The player gets the file as its toString text under "netdiskobject", not as
					// the object itself.
					intent.putExtra("netdiskobject", file.toString());
					getContext().startActivity(intent);
				}
			});
		} else {
			photoView.setZoomable(true);
			ivPlay.setVisibility(View.GONE);
		}
		// Only a photo loads its full download address, cached under "netfile_" plus its id; a
		// video (type 2) and any other type load the thumbnail URL and cache id that
		// NetdiskURLMaker makes.
		if (file.getType() == TYPE_PHOTO) {
			WelvirixApp.getInstance().getImageLoader().bind(photoView, file.getDownloadUrl(),
					R.drawable.shape_rect_trans0, "netfile_" + file.getId(), true, null);
		} else {
			WelvirixApp.getInstance().getImageLoader().bind(photoView,
					NetdiskURLMaker.getPersonalFileThumb(file, 1), R.drawable.shape_rect_trans0,
					NetdiskURLMaker.getPersonalFileThumbCacheId(file, 1), false, null);
		}
		return view;
	}

	@Override
	protected void setMenuActions(EditionBar bar, NetdiskFile file) {
		bar.resetActions();
		bar.setCurObj(file);
		bar.addAction(R.drawable.sl_file_action_del, R.string.delete, EDIT_DELETE);
		bar.addAction(R.drawable.sl_file_action_download, R.string.download, EDIT_DOWNLOAD);
		bar.addAction(R.drawable.sl_action_publish, R.string.publish_post, EDIT_PUBLISH);
		bar.setFuncRunner(mFuncRunner);
	}

	private final EditionBar.EditionFunctionRunner mFuncRunner = new EditionBar.EditionFunctionRunner() {

		@Override
		public void clickRightTopButton(View v, Object item) {
		}

		@Override
		public void clickFunc(View v, int index, Object item) {
			NetdiskFile file = (NetdiskFile) item;
			// The one-item list is used only by deletion; download and publish take the file
			// itself.
			List<NetdiskFile> list = new ArrayList<NetdiskFile>();
			list.add(file);
			switch (index) {
			case EDIT_DELETE:
				new NetFileEdition().deleteFiles(mActivity, list, new NetFileEdition.OnEditionDoneListener() {
					@Override
					public void onEditionDone(List<NetdiskFile> deleted) {
						for (NetdiskFile f : deleted) {
							removeItem(f);
						}
					}
				});
				break;
			case EDIT_DOWNLOAD:
				new NetFileEdition().downloadFiles(mActivity, file, null);
				break;
			case EDIT_PUBLISH:
				new NetFileEdition().publishFile(mActivity, file, null);
				break;
			}
		}
	};
}
