/*
 * Shows a post feed built as a trends-mode FavListBar under a title bar, and handles the per-post
 * quick-edit menu for collecting, copying a link, complaining, removing and sharing. The
 * overridden factory methods build the list bar and title bar and keep them in fields, so menu
 * callbacks can show progress and remove posts. Two view-tree listeners copy the top 50 pixels of
 * the list into a bitmap used as the title bar background. Auto refresh after an upload finishes
 * is turned off in onCreate.
 */
package com.welvirix.Fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import com.drift.driftlife.R;
import com.welvirix.Edition.PostEdition;
import com.welvirix.bar.FavListBar;
import com.welvirix.bar.PostBaseListBar;
import com.welvirix.bar.TitleBar;
import com.welvirix.bar.VideoPlayerBar;
import com.welvirix.dialog.QuickEditDialog;
import com.welvirix.share.SocialShareUtil;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.GBlurPic;
import com.welvirix.util.LocalFavList;
import com.foreamlib.netdisk.ctrl.NetDiskController;
import com.foreamlib.netdisk.model.Post;

public class FragmentPlaybackPost extends FragmentBasePost {
	private final static String TAG = "FragmentMyFav2";
	public static final int FILTER_MENU_MY_FRIEND = 0;
	public static final int FILTER_MENU_MOSEY_AROUND = 1;
	/**
	 * Action ids matched against the menu's actionId; any other id goes to share handling.
	 */
	private static final int EDIT_MENU_COLLECT = 0;
	private static final int EDIT_MENU_LINK = 1;
	private static final int EDIT_MENU_REMOVAL = 2;
	private static final int EDIT_MENU_COMPLAIN = 4;
	
	
	private int mFilterType = 0;
	private QuickEditDialog filterMenu;
	private PostBaseListBar mListPostBar;
	private Bitmap bitmap;
	private GBlurPic mGBlurPic;
	/**
	 * Title bar clicks are received but nothing is done with them.
	 */
	TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {
		
		@Override
		public void clickFunc(View tObjClicked, int iActionAt) {
 
		}
		
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setEnableAutoRefreshByUploadFinish(false);
	}
	@Override
	public void onResume() {
		super.onResume();
	}
 
	@Override
	PostBaseListBar CreateListBar() {
		mListPostBar = new FavListBar(getActivity(), FavListBar.TYPE_TRENDS);
		// Following is enabled and post function clicks go to postFuncClick.
		mListPostBar.setFollowingEnable( true );
		mListPostBar.setPostFuncListner(postFuncClick);
		return mListPostBar;
	}

	@Override
	TitleBar CreateTitleBar() {
		   mTitleBar=new TitleBar(getActivity());
		   mTitleBar.setTitle(R.string.menu_hottest, true);
		   mTitleBar.setTitleBarRunner(runner);
		return mTitleBar;
	}

	@Override
	void popupEditMenu(View anchorView, Post post) {
		// Only one menu shows at a time; a tap while it is open is ignored.
		if (filterMenu != null && filterMenu.isShowing())
			return;
		filterMenu = new QuickEditDialog(getActivity(), post);
		// Share entries are added before show so they appear in the menu.
		SocialShareUtil.addShareFilterMenu(filterMenu);

		filterMenu.show(anchorView);
		filterMenu.setOnActionItemClickListener(onEditMenuClick);
	}

	@Override
	VideoPlayerBar createVideoPlayerBar() {
		return new VideoPlayerBar(getActivity(), 0);
	}




	private QuickEditDialog.OnActionItemClickListener onEditMenuClick = new QuickEditDialog.OnActionItemClickListener() {

		@Override
		public void onItemClick(final Object source, int index, int actionId) {
			final Post data = (Post) source;
			switch (actionId) {
			case EDIT_MENU_COLLECT:
				// Progress is shown before the request; the success hint appears only if the local
				// favourite list now holds the post.
				mTitleBar.showProgressBar();
				new PostEdition().addFav(getActivity(), data, new NetDiskController.OnCommonResListener(){

					@Override
					public void onCommonRes(int result) {
						mTitleBar.hideProgressBar();
						if(LocalFavList.getInstance().isFavPost(data)){
							AlertDialogHelper.showWelvirixHintDialog(getActivity(), R.drawable.p_icon_success,R.string.added_to_collection);
						}
					}
				});
				break;
			case EDIT_MENU_LINK:
				new PostEdition()
						.copyLink(getActivity(), data);
				break;
			case EDIT_MENU_COMPLAIN:
				// Progress is shown from onEditionBegin and hidden in onEditionDone, whatever the
				// result.
				new PostEdition().complain(getActivity(), data, new PostEdition.OnEditionDoneListener() {
					
					@Override
					public void onEditionDone(int result) {
						mTitleBar.hideProgressBar();
					}

					@Override
					public void onEditionBegin() {
						mTitleBar.showProgressBar();
					}
					
				});
				break;
			case EDIT_MENU_REMOVAL:
				new PostEdition().removeMyPost(getActivity(), data, new PostEdition.OnEditionDoneListener() {
					
					@Override
					public void onEditionDone(int result) {
						mTitleBar.hideProgressBar();
						// The post leaves the list only when the removal result is 1.
						if( result==1){
							mListPostBar.removeData((Post)source);
						}
					}

					@Override
					public void onEditionBegin() {
						mTitleBar.showProgressBar();
					}
					
				});
				break;
			default:
				// The loading dialog is shown only when the share helper handled the action id.
				if( SocialShareUtil.dealShareFilterMenu( getActivity(), actionId, data)  ){
					filterMenuLoadingDialog.show();
				}
				break;
			}
		}

	};
	private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener=new ViewTreeObserver.OnGlobalLayoutListener(){

		@Override
		public void onGlobalLayout() {
			// The pre-draw listener is added only once the list bar has a content view.
			if (mListPostBar.getContentView() != null) {
				mListPostBar.getContentView().getViewTreeObserver()
						.addOnPreDrawListener(mOnPreDrawListener);
			}
		}
		
	};
	
	private ViewTreeObserver.OnPreDrawListener mOnPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {

		@Override
		public boolean onPreDraw() {
			// Runs before every frame, making a new bitmap from the full width and top 50 pixels
			// of the list; returning true lets the frame draw.
			bitmap = convertViewToBitmap(
					mListPostBar.getContentView(),
					mListPostBar.getContentView().getWidth(),
					50);
			mTitleBar.setMainBackgroundBitmap( bitmap );
			return true;
		}
	};

	private Bitmap blur(Bitmap bitmap) {
		// The target is 320 by 12 pixels (50 / 4 in integer math) and ALPHA_8 keeps only alpha;
		// drawing at 0.25 scale shrinks the source to a quarter.
		Bitmap scale = Bitmap.createBitmap(320, 50 / 4, Bitmap.Config.ALPHA_8);
		Canvas canvas = new Canvas(scale);
		canvas.scale(0.25f, 0.25f);
		Paint paint = new Paint();
		paint.setFlags(Paint.FILTER_BITMAP_FLAG);
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return scale;

	}

	public static Bitmap convertViewToBitmap(View view, int w, int h) {
		// Draws the view from its top-left corner into a new w by h bitmap, so anything beyond h
		// is cut off; a width or height of 0 makes createBitmap throw IllegalArgumentException.
		Bitmap bitmap = Bitmap.createBitmap(w, h,
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}
	@Override
	public  void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

}
