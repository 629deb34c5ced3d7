/*
 * Builds the rows of a grouped thumbnail grid. Each row is either a date header or a row of file
 * cells. getItemView inflates a row once, with one tagged ViewHolder cell per configured column,
 * and rebinds it when recycled. For file rows it calls initFileItemView once per cell, using the
 * cell's column index as the index into the group's files. Date-header taps are reported through
 * SelecteTheDayListener, and the window position of one thumbnail goes to VideoViewListener. Every
 * row passed out is also collected so startGroupAnim can replay its layout animation.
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
import com.welvirix.util.CamData;
import com.welvirix.util.StringUtil2;
import com.foreamlib.imageloader.ImageLoader;
import com.foreamlib.util.StringUtil;
import com.foxda.GoProController.HTMLFile;
import com.foxda.models.GroupViewItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class GroupListHTMLFileAdapter extends GroupListBaseAdapter {
	
	private static final String TAG = "GroupListNetFileAdapter";
	private final SimpleDateFormat format = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss", Locale.getDefault());
	private Context mContext;
	private ImageLoader imageloader;
	/**
	 * mView, type, mViewState and mLoc track a single thumbnail for VideoViewListener: mViewState
	 * latches after the first bind, and a nonzero mLoc[1] stops further reports.
	 */
	CamData mCamdata;
	View mView;
	int type = -1;
	boolean mViewState = false;
	int []mLoc = {0,0};
	
	/**
	 * Receives the row container on every getItemView call, so a recycled row can appear more than
	 * once; it is cleared once it grows past 100 entries.
	 */
	List<ViewGroup> groupAnimList = new ArrayList<ViewGroup>();

	/**
	 * The image loader and camera data come from the application singleton; mContext is used for
	 * inflation, resources and the window service.
	 */
	public GroupListHTMLFileAdapter(Context mContext) {
		super();
		this.mContext = mContext;
		imageloader = WelvirixApp.getInstance().getImageLoader();
		mCamdata = WelvirixApp.getInstance().getCamdata();
	}

	/**
	 * Replays the layout animation on each collected row, including rows that may no longer be on
	 * screen.
	 */
	public void startGroupAnim(){
		if (groupAnimList != null) {
			for (ViewGroup group : groupAnimList) {
				group.startLayoutAnimation();
			}
		}
	}
	
	private SelecteTheDayListener mSelecteTheDayListener;
	
	public void setSelecteTheDayListener(
			SelecteTheDayListener mSelecteTheDayListener) {
		this.mSelecteTheDayListener = mSelecteTheDayListener;
	}
	
	/**
	 * Stores the listener that receives the tracked thumbnail's location; until it is set,
	 * initFileItemView records no view and posts no location check.
	 */
	public void getVideoViewListener(VideoViewListener listener){
		mVideoViewListener = listener;
	}
	private VideoViewListener mVideoViewListener;
	/**
	 * Called with the window coordinates [x, y] of the tracked thumbnail and the type of the file
	 * it shows.
	 */
	public interface VideoViewListener{
		public void getLoc(int[] loc, int type);
	}
	
	/**
	 * Called with the header's group and the state it was just switched to; true means the day is
	 * now selected.
	 */
	public interface SelecteTheDayListener {
		public void getTheDay(GroupViewItem groupModel, boolean nextStats);
	}
	
	/**
	 * One holder per grid cell, stored as the cell's tag, so rebinding needs no view lookups.
	 */
	public class ViewHolder {
		public ViewGroup ll_container;
		public ImageView iv_iamge_frame;
		public ImageView iv_iamge;
		public ImageView iv_shadow;
		public TextView tv_date;
		public TextView tv_size;
		public TextView tv_title;
		public TextView tv_duration;
		public TextView tv_duration_photo;
		public ImageView iv_upload;
		public ImageView iv_type;
		public ImageView iv_type_video;
		public ImageView iv_type_video_photo;
		public ViewGroup rl_checked_container;
		public CheckBox cb_choice;
		public ViewGroup ll_meta_data;
		public ViewGroup ll_meta_data_photo;
	}

	/**
	 * position is the cell's column index within the row. Cells past the end of groupModel.files
	 * are blanked: with 3 columns and 2 files, position 2 is cleared.
	 */
	private void initFileItemView(GroupListHTMLFileAdapter.ViewHolder holder, GroupViewItem groupModel, int position, boolean isLast) {
		int screenWidth = ((WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
		
		int columnNum = mContext.getResources().getInteger(R.integer.netdisk_item_num_cols);
		// Height is an equal share of the screen width, e.g. 1080 px across 3 columns gives 360 px
		// per cell.
		holder.ll_container.getLayoutParams().height = screenWidth/columnNum;
		// Every column except the last gets a 5 px right margin as the gap between cells; with 3
		// columns, positions 0 and 1 get it.
		if(position < columnNum - 1) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)holder.ll_container.getLayoutParams();
			params.rightMargin = 5;
			holder.ll_container.setLayoutParams(params);
		} else {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)holder.ll_container.getLayoutParams();
			params.rightMargin = 0;
			holder.ll_container.setLayoutParams(params);
		}
		boolean isFrame = false;
		String url = null;
		if(groupModel.files.size() > position) {
			HTMLFile file = (HTMLFile) groupModel.files.get(position);
			// selections is read with the same index as files, so it must be at least as long for
			// every bound position.
			boolean selected = groupModel.selections.get(position);
			holder.iv_upload.setVisibility(View.GONE);
			holder.ll_meta_data.setVisibility(View.GONE);
			holder.ll_meta_data_photo.setVisibility(View.GONE);
			holder.iv_upload.setVisibility(View.GONE);
			holder.iv_shadow.setVisibility(View.GONE);
			switch (file.getType()) {
			/**
			 * 设置视频文件
			 */
			case 0:
				url = file.getThmUrl();
				holder.ll_meta_data.setVisibility(View.VISIBLE);
				holder.iv_type_video.setVisibility(View.VISIBLE);
				holder.iv_type_video.setImageResource(R.drawable.p_file_type_video);
				holder.tv_duration.setText(StringUtil.getShortSizeString(file.getSize()));
				// With no thumbnail URL, the small file URL is tried and then the big one. isFrame
				// is set only in that fallback and goes to the loader and into its cache key.
				if(StringUtil.isNon(file.getThmUrl())) {
					if(!StringUtil.isNon(file.getSamllFileUrl())){
						url = file.getSamllFileUrl();
					} else {
						url = file.getBigFileUrl();
					}
					isFrame = true;
				} else url = file.getThmUrl();
				break;
			/**
			 * 设置照片文件
			 */
			case 1:
				isFrame = true;
				url = file.getBigFileUrl();
				holder.ll_meta_data.setVisibility(View.VISIBLE);
				// The timelapse badge appears only when the camera flag is set and the file holds
				// more than one entry; the label then shows the entry count instead of the size.
				if(mCamdata.isaBoolean() && file.getList() != null && file.getList().size() > 1){
					holder.iv_type_video.setVisibility(View.VISIBLE);
					holder.iv_type_video.setImageResource(R.drawable.p_file_type_timelapse);
					holder.tv_duration.setVisibility(View.VISIBLE);
					holder.tv_duration.setText(StringUtil.getShortSizeString(file.getList().size()));
				}else{
					holder.iv_type_video.setVisibility(View.VISIBLE);
					holder.iv_type_video.setImageResource(R.drawable.p_file_type_photo);
					holder.tv_duration.setText(StringUtil.getShortSizeString(file.getSize()));
				}
				break;
			default:
				break;
			}
			/**
			 * 当页面处于编辑状态时，显示choice
			 */
			if (isIsEditing()) {
				if (selected) {
					holder.rl_checked_container.setVisibility(View.VISIBLE);					
				} else {
					holder.rl_checked_container.setVisibility(View.GONE);
				}
			} else {
				holder.rl_checked_container.setVisibility(View.GONE);
			}
			holder.tv_title.setText(file.getNameWithExtend());
			// createTime is cast to long and read by Date as milliseconds since the epoch.
			Date date = new Date((long)file.getCreateTime());
			holder.tv_date.setText(StringUtil2.getDateStr(mContext, date));
			holder.iv_iamge.setBackgroundResource(R.drawable.p_default_thumb);
			// The cache key joins the URL, frame mode, size and creation time. The same URL with a
			// different size or frame mode therefore gets its own cache entry.
			imageloader.bind(this, holder.iv_iamge, url, R.drawable.shape_rect_trans0, -1, -1, url + "_" + isFrame+"."+file.getSize() + file.getCreateTime() , isFrame,true);
			holder.iv_iamge.setOnClickListener(new OnPostClick(groupModel, position));
			holder.iv_iamge.setOnLongClickListener(new OnPostLongClick(groupModel, position));
			// The first thumbnail bound while no long-press view is set becomes that view.
			if(getLongPressView()==null){
				setLongPressView(holder.iv_iamge);
			}
			holder.tv_size.setText(StringUtil.getShortSizeString(file.getSize()));
			// Title, date and size are filled but hidden, so a cell shows only the thumbnail and
			// its meta badge.
			holder.tv_title.setVisibility(View.GONE);
			holder.tv_date.setVisibility(View.GONE);
			holder.tv_size.setVisibility(View.GONE);
			
			// The first bind after a listener is set latches that cell's thumbnail and file type.
			// Every later bind then posts a 200 ms check on that same view.
			if(mVideoViewListener != null){
				if(!mViewState){
					mView = holder.iv_iamge;
					type = file.getType();
					mViewState = true;
				}
				
				if(mView != null){
					mView.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							int []loc = new int []{0,0};
							mView.getLocationInWindow(loc);
							mLoc[0] = 0;
							// Reports only once the view lies below the window top and no y was
							// recorded yet. Storing y in mLoc[1] makes this fire at most once.
							if((loc[1] > 0) && mLoc[1] == 0){
								mLoc[1] = loc[1];
								mVideoViewListener.getLoc(loc,type);
							}
						}
					}, 200);
				}
			}
		} else {
			// A recycled cell beyond the file list drops its text, listeners and loader binding,
			// so an earlier file's image cannot load into it.
			holder.tv_title.setText("");
			holder.iv_upload.setVisibility(View.GONE);
			holder.cb_choice.setVisibility(View.GONE);
			holder.rl_checked_container.setVisibility(View.GONE);
			holder.tv_date.setText("");
			holder.iv_iamge.setImageResource(R.color.home_bg);
			holder.iv_iamge.setBackgroundResource(R.drawable.shape_rect_trans0);
			holder.iv_iamge.setOnClickListener(null);
			holder.iv_iamge.setOnLongClickListener(null);
			holder.tv_size.setText("");
			holder.iv_shadow.setVisibility(View.GONE);
			holder.ll_meta_data.setVisibility(View.GONE);
			holder.ll_meta_data_photo.setVisibility(View.GONE);
			imageloader.unbind(holder.iv_iamge);
		}
	}

	
	/**
	 * Returns one row: a date header when groupModel.type is 1, otherwise a row of file cells.
	 */
	@Override
	public View getItemView(View convertView, ViewGroup parent, GroupViewItem groupModel, FastScrollSectionIndexer indexer, int position) {
		View view = null;
		ViewGroup ll_files = null;
		TextView tv_date = null;
		ViewGroup rl_group = null;
		TextView theDate = null;
		Drawable drawableNor = null, drawableFocs = null;
		int screenWidth = ((WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
		
		int columnNum = mContext.getResources().getInteger(R.integer.netdisk_item_num_cols);
		if(convertView == null) {
			// Cells get width 0 with equal weight, so they split the row width evenly.
			view = LayoutInflater.from(mContext).inflate(R.layout.item_netdiskfile1_group, null);
			tv_date = (TextView)view.findViewById(R.id.tv_group_title);
			rl_group = (ViewGroup)view.findViewById(R.id.rl_group);
			theDate = (TextView)view.findViewById(R.id.title_choice);
			drawableNor = mContext.getResources().getDrawable(R.drawable.p_green_radio_agree_nor);
			drawableFocs = mContext.getResources().getDrawable(R.drawable.p_green_radio_agree_fcs);
			ll_files = (ViewGroup)view;
			FontManager.changeFonts(ll_files);
			int columns = mContext.getResources().getInteger(R.integer.netdisk_item_num_cols);
			for(int i=0; i<columns; i++) {
				View childView = LayoutInflater.from(mContext).inflate(R.layout.item_netdiskfile_file, null);
				ViewHolder holder = new ViewHolder();
				holder.ll_container = (ViewGroup)childView.findViewById(R.id.ll_container);
				holder.iv_iamge_frame = (ImageView)childView.findViewById(R.id.iv_iamge_frame);
				holder.iv_iamge = (ImageView)childView.findViewById(R.id.iv_iamge);
				holder.iv_shadow = (ImageView)childView.findViewById(R.id.iv_shadow);
				holder.tv_date = (TextView)childView.findViewById(R.id.tv_date);
				holder.tv_size = (TextView)childView.findViewById(R.id.tv_size);
				holder.tv_title = (TextView)childView.findViewById(R.id.tv_title);
				holder.iv_upload = (ImageView)childView.findViewById(R.id.iv_upload);
				holder.iv_type = (ImageView)childView.findViewById(R.id.iv_type);
				holder.cb_choice = (CheckBox)childView.findViewById(R.id.iv_choice);
				holder.rl_checked_container= (ViewGroup)childView.findViewById(R.id.rl_checked_container);
				holder.iv_type_video = (ImageView)childView.findViewById(R.id.iv_type_video);
				holder.tv_duration = (TextView)childView.findViewById(R.id.tv_duration);
				holder.tv_duration_photo = (TextView)childView.findViewById(R.id.tv_duration_photo);
				holder.ll_meta_data = (ViewGroup)childView.findViewById(R.id.ll_meta_data);
				holder.ll_meta_data_photo = (ViewGroup)childView.findViewById(R.id.ll_meta_data_photo);
				holder.iv_type_video_photo = (ImageView)childView.findViewById(R.id.iv_type_video_photo);
				childView.setTag(holder);
				childView.setLayoutParams(new LinearLayout.LayoutParams(0, screenWidth/columnNum, 3f));
				ll_files.addView(childView);
			}
		} else {
			// A recycled row is assumed to come from this method, with its header first and one
			// tagged cell per column after it.
			view = convertView; 
			ll_files = (ViewGroup)view;
			tv_date = (TextView)view.findViewById(R.id.tv_group_title);
			rl_group = (ViewGroup)view.findViewById(R.id.rl_group);
			theDate = (TextView)view.findViewById(R.id.title_choice);
			drawableNor = mContext.getResources().getDrawable(R.drawable.p_green_radio_agree_nor);
			drawableFocs = mContext.getResources().getDrawable(R.drawable.p_green_radio_agree_fcs);
		}
		
		if(groupAnimList.size()>100){
			groupAnimList.clear();
		}
		groupAnimList.add(ll_files);
		
		/**
		 * 如果当前group是日期分组。
		 */
		if (1 == groupModel.type) {
			// 只显示第一个子view（即，日期TextView）。
			for (int i = 1; i < ll_files.getChildCount(); i++) {
				ll_files.getChildAt(i).setVisibility(View.GONE);
			}
			/**
			 * 日期分组布局设置
			 */
			rl_group.setVisibility(View.VISIBLE);
			tv_date.setText(groupModel.date);
			/**
			 * 当前选中时间
			 */
			theDate.setTag(groupModel);
			// Selection is restored from the model because the header view may have shown another
			// group before.
			theDate.setSelected(groupModel.isTheDateSelected);
			if (groupModel.isTheDateSelected) {
				drawableFocs.setBounds(0, 0, drawableFocs.getMinimumWidth(),
						drawableFocs.getMinimumHeight());
				theDate.setCompoundDrawables(null, null, drawableFocs, null);
				
			} else {
				drawableNor.setBounds(0, 0, drawableNor.getMinimumWidth(),
						drawableNor.getMinimumHeight());
				theDate.setCompoundDrawables(null, null, drawableNor, null);
			}
			// The click handler reads the group from the view's tag, so a recycled header acts on
			// the group bound to it most recently.
			final Drawable drawable_nor = drawableNor;
			final Drawable drawable_fcs = drawableFocs;
			theDate.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					GroupViewItem groupModel = (GroupViewItem) v.getTag();
					if (groupModel.isTheDateSelected) {
						v.setSelected(false);
						drawable_nor.setBounds(0, 0, drawable_nor.getMinimumWidth(),
								drawable_nor.getMinimumHeight());
						((TextView)v).setCompoundDrawables(null, null, drawable_nor, null);
						// The model flag changes only when a listener is set; without one, only
						// the header's look toggles.
						if (mSelecteTheDayListener != null) {
							groupModel.setTheDateSelected(false);
							mSelecteTheDayListener.getTheDay(groupModel, false);
						}
					} else {
						v.setSelected(true);
						drawable_fcs.setBounds(0, 0, drawable_fcs.getMinimumWidth(),
								drawable_fcs.getMinimumHeight());
						((TextView)v).setCompoundDrawables(null, null, drawable_fcs, null);
						if (mSelecteTheDayListener != null) {
							groupModel.setTheDateSelected(true);
							mSelecteTheDayListener.getTheDay(groupModel, true);
						}
					}
				}
			});
			
			/**
			 * 当页面处于编辑状态时，显示日期choice
			 */
			if (isIsEditing()) {
				theDate.setVisibility(View.VISIBLE);
			} else {
				// Outside editing the choice is hidden and visually cleared, but
				// groupModel.isTheDateSelected keeps its value.
				theDate.setVisibility(View.GONE);
				theDate.setSelected(false);
			}
			
		} else {
			// File cells are the children after the header, hidden here and shown again one by one
			// below.
			for (int i = 1; i < ll_files.getChildCount(); i++) {
				ll_files.getChildAt(i).setVisibility(View.INVISIBLE);
			}
			/**
			 * 日期分组布局隐藏
			 */
			rl_group.setVisibility(View.GONE);
			
			for (int i = 1; i < ll_files.getChildCount(); i++) {
				View childView = ll_files.getChildAt(i);
				childView.setVisibility(View.VISIBLE);
				ViewHolder viewHolder = (ViewHolder)childView.getTag();
				// Child i shows file i-1, since child 0 is the header.
				initFileItemView(viewHolder, groupModel, i-1, false);
			}
		}
		return view;
	}

	/**
	 * Converts milliseconds to "mm:ss", or to "HH:mm:ss" when at least an hour: 3,725,000 ms is
	 * 3725 s, which gives "01:02:05", and 65,000 ms gives "01:05".
	 */
	public String generateTime(long time) {
		int totalSeconds = (int) (time / 1000);
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;

		return hours > 0 ? String
				.format("%02d:%02d:%02d", hours, minutes, seconds) : String
				.format("%02d:%02d", minutes, seconds);
	}
}
