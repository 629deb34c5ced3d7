package com.welvirix.dialog;

import android.app.Activity;

import com.drift.driftlife.R;
import com.welvirix.activity.FragmentActivty;
import com.welvirix.app.WelvirixApp;
import com.welvirix.util.LocalFavList;
import com.welvirix.view.component.ActionItem;
import com.welvirix.view.component.QuickAction;
import com.foreamlib.netdisk.model.Post;

/**
 * Edit menu of one post: add to favourites (while it is not one), copy link, removal and report
 * (someone else's post). Removal (id 2) is what the host does with it: the favourites list
 * (FragmentActivty's default page) drops the favourite, the feeds delete the user's own post.
 * The caller may add more entries (the share platforms) before show. A tap reports the post
 * itself as the source.
 */
public class QuickEditDialog extends QuickAction {

	private static final int EDIT_MENU_COLLECT = 0;
	private static final int EDIT_MENU_LINK = 1;
	private static final int EDIT_MENU_REMOVAL = 2;
	private static final int EDIT_MENU_COMPLAIN = 4;

	public interface OnActionItemClickListener {
		void onItemClick(Object source, int pos, int actionId);
	}

	private final Post mPost;
	private OnActionItemClickListener mOnActionItemClickListener;

	public QuickEditDialog(Activity activity, Post post) {
		super(activity);
		mPost = post;
		boolean isMine = post.getWriterId() == WelvirixApp.getInstance().getCloudController()
				.getLoginInfo().getUserId();
		boolean isFav = LocalFavList.getInstance().isFavPost(post);
		if (!isFav) {
			addActionItem(new ActionItem(EDIT_MENU_COLLECT, activity.getString(R.string.views_menu_add_fav)));
		}
		addActionItem(new ActionItem(EDIT_MENU_LINK, activity.getString(R.string.views_menu_copy_link)));
		if (activity instanceof FragmentActivty) {
			addActionItem(new ActionItem(EDIT_MENU_REMOVAL, activity.getString(R.string.views_menu_remove_fav)));
		} else if (isMine) {
			addActionItem(new ActionItem(EDIT_MENU_REMOVAL, activity.getString(R.string.delete)));
		}
		if (!isMine) {
			addActionItem(new ActionItem(EDIT_MENU_COMPLAIN, activity.getString(R.string.report)));
		}
	}

	/**
	 * May be set after show; the listener is read when an item is tapped.
	 */
	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		mOnActionItemClickListener = listener;
	}

	@Override
	protected void onActionClick(int pos, ActionItem item) {
		if (mOnActionItemClickListener != null) {
			mOnActionItemClickListener.onItemClick(mPost, pos, item.getActionId());
		}
	}
}
