/*
 * Fills a grouped grid of net disk files, where each row item is either a date header (type 1) or
 * a row of file cells. The cell count per row comes from the netdisk_item_num_cols resource.
 * getItemView builds a row once with that many child cells, each tagged with a ViewHolder. On
 * every call it either shows the header and hides the cells, or hides the header and fills cell i
 * from file i-1 through initFileItemView. initFileItemView sizes each cell from the screen width
 * and binds type badges, selection overlay, thumbnail and click handlers, or blanks a cell that
 * has no file. It also reports the window position of one cell to VideoViewListener. Row views are
 * kept so startGroupAnim can replay their layout animation.
 */
package com.welvirix.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drift.driftlife.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.font.FontManager;
import com.welvirix.util.BaseUtil;
import com.welvirix.util.StringUtil2;
import com.foreamlib.imageloader.ImageLoader;
import com.foreamlib.netdisk.ctrl.NetdiskURLMaker;
import com.foreamlib.netdisk.model.NetdiskFile;
import com.foxda.models.GroupViewItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class NetdiskFileAdapter extends GroupListBaseAdapter {
	private static final String TAG = "GroupListNetFileAdapter";
	private Context mContext;
	private ImageLoader imageloader;
	private final SimpleDateFormat format;

	private SelecteTheDayListener mSelecteTheDayListener;
	private VideoViewListener mVideoViewListener;

	public NetdiskFileAdapter(Context context) {
		format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		this.mContext = context;
		imageloader = WelvirixApp.getInstance().getImageLoader();
	}

	/**
	 * Every row view handed out by getItemView, possibly many times each since rows are recycled;
	 * getItemView clears it once it passes 100 entries.
	 */
	List<ViewGroup> groupAnimList = new ArrayList<ViewGroup>();

	public void startGroupAnim() {

		if (groupAnimList != null) {
			for (ViewGroup vp : groupAnimList) {
				vp.startLayoutAnimation();
			}
		}
	}

	public interface SelecteTheDayListener {
		void getTheDay(GroupViewItem groupViewItem, boolean isFresh);
	}

	public interface VideoViewListener {
		void getLoc(int[] location, int type);
	}

	public void setSelecteTheDayListener(SelecteTheDayListener listener) {
		this.mSelecteTheDayListener = listener;
	}

	/**
	 * Despite its name, this stores the listener that receives the on-screen location of the first
	 * bound cell.
	 */
	public void getVideoViewListener(VideoViewListener listener) {
		this.mVideoViewListener = listener;
	}

	/**
	 * index is the cell's slot in the row and also its index into groupViewItem.files and
	 * selections.
	 */
	private void initFileItemView(ViewHolder viewHolder, final GroupViewItem groupViewItem, final int index,
			boolean showCpkImageCornorFlag) {
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		int screenWidth = wm.getDefaultDisplay().getWidth();
		int colsTemp = mContext.getResources().getInteger(R.integer.netdisk_item_num_cols);

		// Cells are square-ish by height: with a 1080 px wide screen and 3 columns each cell is
		// 360 px tall.
		viewHolder.ll_container.getLayoutParams().height = screenWidth / colsTemp;

		// Every cell except the last in a row gets a 5 px right gap; with 3 columns, slots 0 and 1
		// get it and slot 2 does not.
		if (index < colsTemp - 1) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.ll_container.getLayoutParams();
			params.rightMargin = 5;
			viewHolder.ll_container.setLayoutParams(params);
		} else {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.ll_container.getLayoutParams();
			params.rightMargin = 0;
			viewHolder.ll_container.setLayoutParams(params);
		}

		// Slots past the end of files are shown as empty cells in the else branch.
		if (groupViewItem.files.size() > index) {

			NetdiskFile netdiskFile = (NetdiskFile) groupViewItem.files.get(index);
			// selections runs parallel to files, one flag per file index.
			final boolean show = groupViewItem.selections.get(index);
			// 默认情况下，上传角标不显示，只有当上传状态不为完成时才显示
			viewHolder.iv_upload.setVisibility(View.GONE);

			// Status 0 also hides the checkbox and checked overlay, although the editing check
			// below can show the overlay again.
			if (netdiskFile.getStatus() == 0) {
				viewHolder.iv_upload.setVisibility(View.VISIBLE);
				viewHolder.iv_shadow.setVisibility(View.VISIBLE);
				viewHolder.cb_choice.setVisibility(View.GONE);
				viewHolder.rl_checked_container.setVisibility(View.GONE);
			} else {
				viewHolder.iv_upload.setVisibility(View.GONE);
				viewHolder.iv_shadow.setVisibility(View.GONE);
			}

			// Types other than 2 and 6 leave the meta data strip, type icon and duration text as
			// the recycled cell last had them.
			if (netdiskFile.getType() == 2) {// 小视频
				viewHolder.ll_meta_data.setVisibility(View.VISIBLE);
				viewHolder.iv_type_video.setImageDrawable(
						mContext.getResources().getDrawable(R.drawable.p_file_type_video));
				// generateTime expects milliseconds, so the duration is scaled by 1000 and divided
				// back: 75 gives "01:15".
				viewHolder.tv_duration.setText("" + generateTime(netdiskFile.getMediaDuration() * 1000));

			} else if (netdiskFile.getType() == 6) // 普通照片
			{
				viewHolder.iv_type_video.setImageDrawable(
						mContext.getResources().getDrawable(R.drawable.p_file_type_photo));
				viewHolder.ll_meta_data.setVisibility(View.VISIBLE);
				viewHolder.tv_duration.setText(StringUtil2.getSizeStr(netdiskFile.getFullSize()) + "");

			}

			// The checked overlay appears only while editing and only for files whose selection
			// flag is set.
			if (this.isIsEditing()) {

				if (show) {
					viewHolder.rl_checked_container.setVisibility(View.VISIBLE);
				} else {
					viewHolder.rl_checked_container.setVisibility(View.GONE);
				}

			} else {
				viewHolder.rl_checked_container.setVisibility(View.GONE);
			}

			viewHolder.tv_title.setText(netdiskFile.getFullName());
			// If the modify time does not parse, date stays null and is passed on to getDateStr
			// as-is.
			Date date = null;
			try {
				date = format.parse(netdiskFile.getModifyTimeStr());
			} catch (ParseException e) {
				e.printStackTrace();
			}
			viewHolder.tv_date.setText(StringUtil2.getDateStr(mContext, date));

			viewHolder.iv_iamge.setBackgroundResource(R.drawable.p_default_thumb);
			// The thumbnail URL and its cache id both use variant 1; the default thumb sits behind
			// as a background while loading.
			imageloader.bind(this, viewHolder.iv_iamge,
					NetdiskURLMaker.getPersonalFileThumb(netdiskFile, 1), R.drawable.shape_rect_trans0, -1,
					-1, NetdiskURLMaker.getPersonalFileThumbCacheId(netdiskFile, 1), false, true);

			viewHolder.iv_iamge.setOnClickListener(new OnPostClick(groupViewItem, index));
			viewHolder.iv_iamge.setOnLongClickListener(new OnPostLongClick(groupViewItem, index));

			// Only the first cell bound while no long-press view is set gets registered; later
			// cells do not replace it.
			if (this.getLongPressView() == null) {
				this.setLongPressView(viewHolder.iv_iamge);
			}

			viewHolder.tv_size.setText(StringUtil2.getSizeStr(netdiskFile.getFullSize()));

			// Title, date and size are filled but then hidden, so only the thumbnail and meta
			// strip show in the cell.
			viewHolder.tv_title.setVisibility(View.GONE);
			viewHolder.tv_date.setVisibility(View.GONE);
			viewHolder.tv_size.setVisibility(View.GONE);

			// mView latches the first cell bound while a listener exists, and its type is taken
			// from that cell's file. Each later bind posts another check on that same view. The
			// check runs after 200 ms, and it calls the listener only when the view is below the
			// window top and mLoc[1] is still 0. Nothing in this class resets mLoc[1], so the
			// location is reported at most once.
			if (mVideoViewListener != null) {
				if (!mViewState) {
					mView = viewHolder.iv_iamge;
					type = netdiskFile.getType();
					mViewState = true;
				}
				if (mView != null) {
					mView.postDelayed(new Runnable() {

						@Override
						public void run() {

							int[] location = new int[2];
							mView.getLocationInWindow(location);
							mLoc[0] = 0;
							// report the first item's on-screen position only once
							if (location[1] > 0 && mLoc[1] == 0) {
								mLoc[1] = location[1];
								mVideoViewListener.getLoc(location, type);
							}
						}
					}, 200);
				}
			}
		} else {
			// Empty slot: text, listeners, badges and meta data are cleared, and the image is
			// unbound so a load started for the previous file cannot land here.
			viewHolder.tv_title.setText("");
			viewHolder.iv_upload.setVisibility(View.GONE);
			viewHolder.cb_choice.setVisibility(View.GONE);
			viewHolder.rl_checked_container.setVisibility(View.GONE);
			viewHolder.tv_date.setText("");

			viewHolder.iv_iamge.setImageResource(R.color.home_bg);
			viewHolder.iv_iamge.setBackgroundResource(R.drawable.shape_rect_trans0);

			viewHolder.iv_iamge.setOnClickListener(null);
			viewHolder.iv_iamge.setOnLongClickListener(null);
			viewHolder.tv_size.setText("");

			viewHolder.iv_shadow.setVisibility(View.GONE);

			viewHolder.ll_meta_data.setVisibility(View.GONE);

			imageloader.unbind(viewHolder.iv_iamge);
		}

	}

	/**
	 * State for the one-time location report, shared by every cell bound through this adapter.
	 */
	View mView;
	int type = -1;
	boolean mViewState = false;
	int[] mLoc = new int[2];

	@Override
	public View getItemView(View convertView, ViewGroup parent, GroupViewItem item,
			FastScrollSectionIndexer mSectionIndexer, int index) {

		GroupViewItem groupViewItem = item;
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		int screenWidth = wm.getDefaultDisplay().getWidth();
		int colsTemp = mContext.getResources().getInteger(R.integer.netdisk_item_num_cols);
		TextView tv_group_title;
		ViewGroup rl_group;
		ViewGroup vp;
		ViewHolder viewHolder;
		TextView titleChoice;
		Drawable nor;
		Drawable fcs;
		// A fresh row gets one inflated cell per column, each with its own holder stored as its
		// tag; recycled rows keep those cells.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_netdiskfile1_group, null);
			tv_group_title = (TextView) convertView.findViewById(R.id.tv_group_title);
			rl_group = (ViewGroup) convertView.findViewById(R.id.rl_group);
			titleChoice = (TextView) convertView.findViewById(R.id.title_choice);
			nor = mContext.getResources().getDrawable(R.drawable.p_green_radio_agree_nor);
			fcs = mContext.getResources().getDrawable(R.drawable.p_green_radio_agree_fcs);
			vp = (ViewGroup) convertView;
			FontManager.changeFonts(vp);

			int cols = mContext.getResources().getInteger(R.integer.netdisk_item_num_cols);
			for (int i = 0; i < cols; i++) {
				View child = LayoutInflater.from(mContext).inflate(R.layout.item_netdiskfile_file, null);
				viewHolder = new ViewHolder();

				viewHolder.ll_container = (ViewGroup) child.findViewById(R.id.ll_container);

				viewHolder.iv_iamge_frame = (ImageView) child.findViewById(R.id.iv_iamge_frame);
				viewHolder.iv_iamge = (ImageView) child.findViewById(R.id.iv_iamge);
				viewHolder.iv_shadow = (ImageView) child.findViewById(R.id.iv_shadow);
				viewHolder.tv_date = (TextView) child.findViewById(R.id.tv_date);
				viewHolder.tv_size = (TextView) child.findViewById(R.id.tv_size);
				viewHolder.tv_title = (TextView) child.findViewById(R.id.tv_title);
				viewHolder.iv_upload = (ImageView) child.findViewById(R.id.iv_upload);
				viewHolder.iv_type = (ImageView) child.findViewById(R.id.iv_type);
				viewHolder.cb_choice = (CheckBox) child.findViewById(R.id.iv_choice);
				viewHolder.rl_checked_container = (ViewGroup) child.findViewById(R.id.rl_checked_container);

				viewHolder.iv_type_video = (ImageView) child.findViewById(R.id.iv_type_video);
				viewHolder.tv_duration = (TextView) child.findViewById(R.id.tv_duration);
				viewHolder.ll_meta_data = (ViewGroup) child.findViewById(R.id.ll_meta_data);

				child.setTag(viewHolder);

				// Width 0 with weight 3 on every cell splits the row width equally; the height
				// matches the one set again in initFileItemView.
				child.setLayoutParams(new LinearLayout.LayoutParams(0, screenWidth / colsTemp, 3));
				vp.addView(child);
			}
		} else {
			vp = (ViewGroup) convertView;
			tv_group_title = (TextView) convertView.findViewById(R.id.tv_group_title);
			rl_group = (ViewGroup) convertView.findViewById(R.id.rl_group);
			titleChoice = (TextView) convertView.findViewById(R.id.title_choice);
			nor = mContext.getResources().getDrawable(R.drawable.p_green_radio_agree_nor);
			fcs = mContext.getResources().getDrawable(R.drawable.p_green_radio_agree_fcs);

		}

		// Caps the list by emptying it, so startGroupAnim then only animates rows handed out since
		// that point.
		if (groupAnimList.size() > 100) {
			groupAnimList.clear();
		}

		groupAnimList.add(vp);

		// type 1 is a date header row; otherwise the row holds file cells
		if (1 == groupViewItem.type) {

			// Header rows hide every child from index 1 on, the cells added after the inflated
			// layout's first child.
			for (int i = 1; i < vp.getChildCount(); i++) {
				View childTemp = vp.getChildAt(i);
				childTemp.setVisibility(View.GONE);
			}

			rl_group.setVisibility(View.VISIBLE);
			tv_group_title.setText(groupViewItem.date);

			Drawable drawable_nor = nor;
			Drawable drawable_fcs = fcs;
			// The group item travels on the view's tag, so the click handler acts on the item the
			// row currently shows, not on the one it was built for.
			titleChoice.setTag(groupViewItem);
			titleChoice.setVisibility(View.GONE);
			titleChoice.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					final GroupViewItem temp = (GroupViewItem) v.getTag();
					// Toggles the checkmark drawable; the item's selected flag changes, and the
					// listener is told, only when a day listener is set.
					if (temp.isTheDateSelected) {
						v.setSelected(false);

						drawable_nor.setBounds(0, 0, drawable_nor.getMinimumWidth(), drawable_nor.getMinimumHeight());
						((TextView) v).setCompoundDrawables(null, null, drawable_nor, null);

						if (mSelecteTheDayListener != null) {
							temp.setTheDateSelected(false);
							mSelecteTheDayListener.getTheDay(temp, false);
						}

					} else {
						v.setSelected(true);
						drawable_fcs.setBounds(0, 0, drawable_fcs.getMinimumWidth(), drawable_fcs.getMinimumHeight());
						((TextView) v).setCompoundDrawables(null, null, drawable_fcs, null);

						if (mSelecteTheDayListener != null) {
							temp.setTheDateSelected(true);
							mSelecteTheDayListener.getTheDay(temp, true);
						}

					}
				}
			});

		} else {
			for (int i = 1; i < vp.getChildCount(); i++) {
				View childTemp = vp.getChildAt(i);
				childTemp.setVisibility(View.INVISIBLE);
			}

			rl_group.setVisibility(View.GONE);

			// Cell at child i shows file i-1; cells with a file get the framed background and 5 dp
			// bottom padding, the rest stay transparent.
			for (int i = 1; i < vp.getChildCount(); i++) {
				View childTemp = vp.getChildAt(i);
				childTemp.setVisibility(View.VISIBLE);

				if (groupViewItem.files.size() > i - 1) {
					childTemp.setBackgroundResource(android.R.drawable.dialog_holo_light_frame);
					childTemp.setPadding(0, 0, 0, BaseUtil.Dp2Px(mContext, 5));
				} else {
					childTemp.setBackgroundResource(R.color.trans0);
				}

				viewHolder = (ViewHolder) childTemp.getTag();
				initFileItemView(viewHolder, groupViewItem, i - 1, false);
			}
		}

		return convertView;
	}

	public class ViewHolder {
		public ImageView iv_iamge_frame;
		public ImageView iv_iamge;
		public ImageView iv_upload;
		public TextView tv_date;
		public TextView tv_title;
		public TextView tv_size;
		public CheckBox cb_choice;
		public ImageView iv_type;
		public ViewGroup rl_checked_container;
		public ImageView iv_shadow;
		public ViewGroup ll_container;
		public ImageView iv_type_video;
		public TextView tv_duration;
		public ViewGroup ll_meta_data;

	}

	/**
	 * Takes milliseconds and drops the remainder below one second; 3725000 gives 3725 s, which is
	 * 1 h, 2 min, 5 s, shown as "01:02:05", while 65000 gives "01:05" with no hour field.
	 */
	public String generateTime(long time) {
		int totalSeconds = (int) (time / 1000);
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;
		return hours > 0 ? String.format("%02d:%02d:%02d", hours, minutes, seconds)
				: String.format("%02d:%02d", minutes, seconds);
	}
}
