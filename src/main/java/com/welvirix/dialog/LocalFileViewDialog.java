/*
 * Each page is built by instantiateItemView from a File, whose kind is decided only by the path's
 * extension, and setMenuActions rebuilds the edition bar for whichever file the base viewer
 * reports on screen. Bar taps come back to the shared mFuncRunner with the action id and the file,
 * which it wraps in a one-item list for LocalFileEdition. Deletion feeds the returned files to the
 * base removeItem, so the pager drops them and the viewer closes once none remain.
 */
package com.welvirix.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.drift.driftlife.R;
import com.welvirix.Edition.LocalFileEdition;
import com.welvirix.activity.FragmentActivty;
import com.welvirix.activity.PlaybackVideoActivity;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.EditionBar;
import com.welvirix.util.AlertDialogHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import uk.co.senab.photoview.PhotoView;

/**
 * Full-screen viewer of phone files: a photo page can be zoomed, a video page plays on a tap of
 * its play button. The edition bar deletes (after asking), uploads to the cloud (then opens the
 * upload list, as the library's own upload does) or publishes the file on screen; a viewer made
 * view-only (a finished task's file) has no actions.
 */
public class LocalFileViewDialog extends PhotoViewBaseDialog<File> {

	/**
	 * Action ids the bar hands back as index to clickFunc; they must match the ids given to
	 * addAction in setMenuActions.
	 */
	private static final int EDIT_DELETE = 0;
	private static final int EDIT_UPLOAD = 1;
	private static final int EDIT_PUBLISH = 4;

	private final Activity mActivity;
	/**
	 * Set once in the constructor; when true, setMenuActions stops after resetting the bar and
	 * never installs mFuncRunner.
	 */
	private final boolean mViewOnly;

	public LocalFileViewDialog(Activity activity) {
		this(activity, false);
	}

	public LocalFileViewDialog(Activity activity, boolean viewOnly) {
		super(activity);
		mActivity = activity;
		mViewOnly = viewOnly;
	}

	private static boolean isVideo(File file) {
		// Lower-cased first so the check ignores case: a path ending in .MOV becomes .mov and
		// counts as a video, while any other ending, such as .jpg or .mkv, is shown as a photo.
		String path = file.getPath().toLowerCase(Locale.getDefault());
		return path.endsWith(".mp4") || path.endsWith(".mov") || path.endsWith(".3gp");
	}

	@Override
	protected View instantiateItemView(ViewGroup container, final File file) {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.item_photopager, container, false);
		PhotoView photoView = (PhotoView) view.findViewById(R.id.pv_view);
		ImageView ivPlay = (ImageView) view.findViewById(R.id.iv_play);
		view.findViewById(R.id.iv_filelist_photo_tag).setVisibility(View.GONE);
		view.findViewById(R.id.iv_media_loading).setVisibility(View.GONE);
		if (isVideo(file)) {
			photoView.setZoomable(false);
			ivPlay.setVisibility(View.VISIBLE);
			ivPlay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getContext(), PlaybackVideoActivity.class);
					intent.putExtra("localobject", file.getPath());
					getContext().startActivity(intent);
				}
			});
		} else {
			photoView.setZoomable(true);
			ivPlay.setVisibility(View.GONE);
		}
		WelvirixApp.getInstance().getImageLoader().bind(photoView, file.getPath(),
				R.drawable.shape_rect_trans0, null, true, null);
		return view;
	}

	@Override
	protected void setMenuActions(EditionBar bar, File file) {
		// Runs again on every page change, so each file gets its own actions and setCurObj names
		// the file now on screen.
		bar.resetActions();
		bar.setCurObj(file);
		if (mViewOnly) {
			return;
		}
		bar.addAction(R.drawable.sl_file_action_del, R.string.delete, EDIT_DELETE);
		bar.addAction(R.drawable.p_icon_upload, R.string.views_action_upload, EDIT_UPLOAD);
		bar.addAction(R.drawable.sl_action_publish, R.string.publish_post, EDIT_PUBLISH);
		bar.setFuncRunner(mFuncRunner);
	}

	/**
	 * Field initialisers run right after the base constructor, which never calls setMenuActions,
	 * so this runner exists before any page can hand it to the bar.
	 */
	private final EditionBar.EditionFunctionRunner mFuncRunner = new EditionBar.EditionFunctionRunner() {

		@Override
		public void clickRightTopButton(View v, Object item) {
		}

		@Override
		public void clickFunc(View v, int index, Object item) {
			final File file = (File) item;
			final List<File> list = new ArrayList<File>();
			list.add(file);
			switch (index) {
			case EDIT_DELETE:
				AlertDialogHelper.showConfirmDialog(mActivity, R.string.title_hint, R.string.sure_delete,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Runs only if the user confirms; the returned files go to
								// removeItem, which ignores any file no longer in the viewer's
								// list.
								new LocalFileEdition().deleteFiles(mActivity, list,
										new LocalFileEdition.OnEditionDoneListener() {
											@Override
											public void onEditionDone(List<File> deleted) {
												for (File f : deleted) {
													removeItem(f);
												}
											}
										});
							}
						});
				break;
			case EDIT_UPLOAD:
				new LocalFileEdition().uploadFiles(mActivity, list, new LocalFileEdition.OnEditionDoneListener() {
					@Override
					public void onEditionDone(List<File> uploaded) {
						// Opens the task page once the edition reports the upload done.
						Intent i = new Intent(mActivity, FragmentActivty.class);
						i.putExtra("fragmenttype", FragmentActivty.TYPE_TASK);
						mActivity.startActivity(i);
					}
				});
				break;
			case EDIT_PUBLISH:
				new LocalFileEdition().publishFile(mActivity, file, null);
				break;
			}
		}
	};
}
