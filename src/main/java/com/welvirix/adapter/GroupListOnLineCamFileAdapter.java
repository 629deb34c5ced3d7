/*
 * Lays out grouped rows of an online-camera file grid, where each row is either a date header or a
 * strip of thumbnail cells, chosen by GroupViewItem.type. getItemView inflates a row once with one
 * cell per configured column, stores each cell's ViewHolder in its tag, and on reuse only rebinds;
 * initFileItemView then fills each cell from the file and selection at the same index. Header taps
 * flip the item's date selection and report it through SelecteTheDayListener. While a
 * VideoViewListener is set, the window position of the first cell bound is reported through it at
 * most once. Every returned row is kept in groupAnimList so startGroupAnim can replay layout
 * animations.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drift.driftlife.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.font.FontManager;
import com.welvirix.util.StringUtil2;
import com.foreamlib.cloud.model.OnLineCamFile;
import com.foreamlib.imageloader.ImageLoader;
import com.foreamlib.util.StringUtil;
import com.foxda.models.GroupViewItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class GroupListOnLineCamFileAdapter extends GroupListBaseAdapter {

    private static final String TAG = "GroupListNetFileAdapter";
    /**
     * Parses last-modify strings of the form year-month-day hour:minute:second in the device
     * locale; any other shape throws ParseException, which initFileItemView catches, leaving the
     * date null.
     */
    private final SimpleDateFormat format = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    /**
     * mView, type and mViewState capture the first cell bound while a VideoViewListener is set,
     * plus its file type; mViewState stops later cells from replacing it.
     */
    View mView;
    int type = -1;
    boolean mViewState = false;
    /**
     * Only index 1 is used as a guard: once a positive y is stored there, getLoc is not called
     * again.
     */
    int[] mLoc = new int[2];
    /**
     * Every row returned by getItemView is appended, recycled ones included, so one view can
     * appear several times; the list is cleared once it exceeds 100 entries.
     */
    List<ViewGroup> groupAnimList = new ArrayList<ViewGroup>();
    
    private Context mContext;
    private ImageLoader imageloader = null;

    private SelecteTheDayListener mSelecteTheDayListener;
    private VideoViewListener mVideoViewListener;
    public GroupListOnLineCamFileAdapter(Context context) {
        this.mContext = context;
        imageloader = WelvirixApp.getInstance().getImageLoader();
    }
    
    /**
     * Replays the layout animation on each stored row, including rows that have since been
     * recycled to other positions.
     */
    public void startGroupAnim() {
        if (groupAnimList != null) {
            for (ViewGroup item: groupAnimList) {
                item.startLayoutAnimation();
            }
        }
    }
    
  //设置准回调接口监听  
    public void setSelecteTheDayListener(SelecteTheDayListener mSelecteTheDayListener) {  
        // The listener is called from the header click handler; while it is null, a tap flips only
        // the icon and the item's flag stays as it was.
        this.mSelecteTheDayListener = mSelecteTheDayListener;  
    }  
    //设置准回调接口监听  
    public void getVideoViewListener(VideoViewListener mVideoViewListener) {  
        // Stores the listener; once it is non-null, each file cell bound schedules the delayed
        // position check in initFileItemView.
        this.mVideoViewListener = mVideoViewListener;  
    }  
    
    public interface SelecteTheDayListener {  
        /**
         * Called after the item's isTheDateSelected has been updated; isChoice is the new state.
         */
        public void getTheDay(GroupViewItem item, boolean isChoice);  
    }
    
    public interface VideoViewListener {  
        /**
         * Receives the tracked cell's window coordinates and the type of the file first bound into
         * it.
         */
        public void getLoc(int[] location, int type);  
    }

    @Override
    public View getItemView(View convertView, ViewGroup parent,
            final GroupViewItem item, final FastScrollSectionIndexer mIndexer, int groupPosition) {
       
        
        View v = convertView;
        ViewGroup groupView;
        TextView tv_group_title;
        ViewGroup rl_group;
        TextView title_choice;
        
        Drawable drawableNor;
        Drawable drawableFcs;
        
        // Cell height is screen width divided by column count, e.g. 1080 px over 3 columns gives
        // 360 px.
        int screenWidth = ((WindowManager) mContext.getSystemService("window"))
                .getDefaultDisplay().getWidth();
         int numCols = mContext.getResources().getInteger(R.integer.netdisk_item_num_cols);
        
        if (convertView == null) {
            v = LayoutInflater.from(mContext).inflate(R.layout.item_netdiskfile1_group, null);
            tv_group_title = (TextView) v.findViewById(R.id.tv_group_title);
            rl_group = (ViewGroup) v.findViewById(R.id.rl_group);
            title_choice = (TextView) v.findViewById(R.id.title_choice);
            drawableNor = mContext.getResources().getDrawable(R.drawable.p_green_radio_agree_nor);
            drawableFcs = mContext.getResources().getDrawable(R.drawable.p_green_radio_agree_fcs);
            groupView = (ViewGroup) v;
            FontManager.changeFonts(groupView);
            int colNum = mContext.getResources().getInteger(R.integer.netdisk_item_num_cols);
            // One cell per column is appended after the header child; their holders persist in the
            // tags, so the reuse branch never rebuilds them.
            for (int icol = 0; icol < colNum; icol++) {
                
                View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_netdiskfile_file, null);
                ViewHolder holder = new ViewHolder();
                holder.iv_iamge_frame = (ImageView) itemView.findViewById(R.id.iv_iamge_frame);
                holder.iv_iamge = (ImageView) itemView.findViewById(R.id.iv_iamge);
                holder.iv_shadow = (ImageView) itemView.findViewById(R.id.iv_shadow);
                holder.tv_date = (TextView)itemView.findViewById(R.id.tv_date);
                holder.tv_size = (TextView)itemView.findViewById(R.id.tv_size);
                holder.tv_title = (TextView)itemView.findViewById(R.id.tv_title);
                holder.iv_upload = (ImageView)itemView.findViewById(R.id.iv_upload);
                holder.iv_type = (ImageView)itemView.findViewById(R.id.iv_type);
                holder.cb_choice = (CheckBox)itemView.findViewById(R.id.iv_choice);
                holder.iv_type_video = (ImageView)itemView.findViewById(R.id.iv_type_video);
                holder.tv_duration = (TextView)itemView.findViewById(R.id.tv_duration);
                holder.ll_meta_data = (ViewGroup)itemView.findViewById(R.id.ll_meta_data);
                
                itemView.setTag(holder);
                // Zero width with equal weights splits the row width evenly; with the row spanning
                // the screen, the height of screenWidth / numCols makes each cell roughly square.
                itemView.setLayoutParams(new LinearLayout.LayoutParams(0, screenWidth
                        / numCols, 3f));
                groupView.addView(itemView);
            }

        } else {
            // A recycled row already holds its cells, so only the header views are looked up
            // again.
            groupView = (ViewGroup) v;
            tv_group_title = (TextView) v.findViewById(R.id.tv_group_title);
            rl_group = (ViewGroup) v.findViewById(R.id.rl_group);
            title_choice = (TextView) v.findViewById(R.id.title_choice);
            
            drawableNor = mContext.getResources().getDrawable(R.drawable.p_green_radio_agree_nor);
            drawableFcs = mContext.getResources().getDrawable(R.drawable.p_green_radio_agree_fcs);
        }
        
        if (this.groupAnimList.size() > 100){
            this.groupAnimList.clear();
        }
        this.groupAnimList.add(groupView);
        
        // type 1 is a date title row; child 0 is the title, file cells start at 1
        if (1 == item.type) {
            // 8 is View.GONE: a header row shows only its title part.
            for (int i = 1; i < groupView
                    .getChildCount(); i++) {
                groupView.getChildAt(i).setVisibility(8);
            }
            // 0 is View.VISIBLE.
            rl_group.setVisibility(0);
            tv_group_title.setText(item.date);
            // The click handler reads the item from this tag, so it always acts on the item bound
            // at the moment of the tap.
            title_choice.setTag(item);
            
                title_choice.setSelected(item.isTheDateSelected);
                
                // setCompoundDrawables uses a drawable's own bounds, so they are set to its
                // minimum size first or the icon would not size correctly.
                if (item.isTheDateSelected) {
                    drawableFcs.setBounds(0, 0, drawableFcs.getMinimumWidth(), drawableFcs.getMinimumHeight());
                    title_choice.setCompoundDrawables(null, null, drawableFcs, null);
                } else {
                    drawableNor.setBounds(0, 0, drawableNor.getMinimumWidth(), drawableNor.getMinimumHeight());
                    title_choice.setCompoundDrawables(null, null, drawableNor, null);
                }
            
                title_choice.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        // Toggles from the item's flag, not from the view's selected state, then
                        // swaps the icon to match.
                        final GroupViewItem tempItem  = (GroupViewItem) v.getTag();
                        
                            if (tempItem.isTheDateSelected){
                                v.setSelected(false);
                                drawableNor.setBounds(0, 0, drawableNor.getMinimumWidth(), drawableNor.getMinimumHeight());
                                ((TextView) v).setCompoundDrawables(null, null, drawableNor, null);
                                if (mSelecteTheDayListener != null) {
                                    tempItem.setTheDateSelected(false);

                                    mSelecteTheDayListener.getTheDay(tempItem, false);  
                                }
                            } else {
                                v.setSelected(true);
                                drawableFcs.setBounds(0, 0, drawableFcs.getMinimumWidth(), drawableFcs.getMinimumHeight());
                                ((TextView) v).setCompoundDrawables(null, null, drawableFcs, null);
                                if (mSelecteTheDayListener != null) {
                                    tempItem.setTheDateSelected(true);
                                    mSelecteTheDayListener.getTheDay(tempItem, true);            
                                }
                            }
                        
                    }
                            });
            // Outside editing mode the selector is hidden and its view selection cleared; the
            // item's isTheDateSelected is left unchanged.
            if (isIsEditing()) {
                title_choice.setVisibility(View.VISIBLE);
            } else {
                title_choice.setSelected(false);
                title_choice.setVisibility(View.GONE);
            }
        } else {
            for (int i = 1; i < groupView
                    .getChildCount(); i++) {
                // 4 is View.INVISIBLE; the next loop makes each cell VISIBLE again before binding
                // it.
                groupView.getChildAt(i).setVisibility(4);
            }
            rl_group.setVisibility(View.GONE);
            for (int i = 1; i < groupView
                    .getChildCount(); i++) {
                View subView = (View) groupView.getChildAt(i);
                subView.setVisibility(0);
                // Child i shows file i - 1, e.g. with 3 columns children 1 to 3 show files 0 to 2.
                initFileItemView((ViewHolder) subView.getTag(), item, i - 1,false);
            }
        }
        return (View) v;
        
    }
    
    /**
     * Sizes a cell, then either binds file number index of the item or blanks the cell when the
     * item has fewer files.
     */
    private void initFileItemView(final ViewHolder holder, final GroupViewItem item, int index, boolean isOffline){
        int screenWidth = ((WindowManager) mContext.getSystemService("window"))
                .getDefaultDisplay().getWidth();
        int numCols = mContext.getResources().getInteger(R.integer.netdisk_item_num_cols);
        // Image, frame and shadow share the height screenWidth / numCols so the overlays cover the
        // thumbnail exactly.
        android.view.ViewGroup.LayoutParams params = holder.iv_iamge.getLayoutParams();
        params.height = screenWidth / numCols;
        android.view.ViewGroup.LayoutParams fParams = holder.iv_iamge_frame.getLayoutParams();
        fParams.height = screenWidth / numCols;
        android.view.ViewGroup.LayoutParams sParams = holder.iv_shadow.getLayoutParams();
        sParams.height = screenWidth / numCols;
        // Every cell but the last gets a 5 px right gutter, e.g. with 3 columns indexes 0 and 1
        // get 5 and index 2 gets 0; the shadow is given the image's own params object, so both
        // share the margin.
        if (index < numCols -1) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)holder.iv_iamge.getLayoutParams();
            layoutParams.rightMargin = 5;
            holder.iv_iamge.setLayoutParams(layoutParams);
            holder.iv_shadow.setLayoutParams(layoutParams);
        } else {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)holder.iv_iamge.getLayoutParams();
            layoutParams.rightMargin = 0;
            holder.iv_iamge.setLayoutParams(layoutParams);
            holder.iv_shadow.setLayoutParams(layoutParams);
        }
        
        // E.g. an item with 2 files in a 3-column row binds indexes 0 and 1 and blanks index 2.
        if (item.files.size() > index){
            final OnLineCamFile file = (OnLineCamFile) item.files.get(index);
            // selections runs parallel to files by index.
            final boolean checked = item.selections.get(index);
            
            holder.iv_upload.setVisibility(View.GONE);
            // Upload status picks the overlay: 1 or 2 shows upload icon and shadow, 3 hides both,
            // others show only the shadow; the checkbox visibility set here is decided again by
            // the editing check below.
            if ((file.getUpload_status() == 2 || file.getUpload_status() == 1)) {
                holder.iv_upload.setVisibility(View.VISIBLE);
                holder.iv_shadow.setVisibility(View.VISIBLE);
                holder.cb_choice.setVisibility(View.GONE);
            } else if (file.getUpload_status() == 3){
                holder.iv_upload.setVisibility(View.GONE);
                holder.iv_shadow.setVisibility(View.GONE);//黑色阴影也消失
            } else {
                holder.iv_upload.setVisibility(View.GONE);
                holder.iv_shadow.setVisibility(View.VISIBLE);
                holder.cb_choice.setVisibility(View.GONE);
            }
            //隐藏覆盖在缩略图上的元数据
            holder.ll_meta_data.setVisibility(View.GONE);
            
            
            if (isIsEditing()) {        
                // In editing mode the checkbox appears only for a file with file_uploaded 0 and
                // thumbnail_uploaded 1, and shows the stored selection.
                if (file.getFile_uploaded() == 0 && file.getThumbnail_uploaded() == 1) {
                    holder.cb_choice.setVisibility(View.VISIBLE);
                    holder.cb_choice.setChecked(checked);
                }
                else{
                    holder.cb_choice.setVisibility(View.GONE);
                }
            } else {
                holder.cb_choice.setVisibility(View.GONE);
            }
            
            holder.tv_title.setText(file.getId()+"");

            // On a parse failure date stays null and is still passed to getDateStr.
            Date date = null;
            try {
                date = format.parse(file.getLast_modify());//时间
            } catch (ParseException e) {
                e.printStackTrace();
            }
            holder.tv_date.setText(StringUtil2.getDateStr(mContext, date));
            // The default thumbnail sits in the background while the loader fills the foreground
            // image.
            holder.iv_iamge.setBackgroundResource(R.drawable.p_default_thumb);
            
            String tile = file.getThumbnail_url();
            
            // The cache key combines a fixed prefix with the file id, so each file maps to its own
            // thumbnail entry.
            imageloader.bind(this, holder.iv_iamge, tile, R.drawable.shape_rect_trans0, -1,
                            -1, "on_line_cam_file" + file.getFileId(), false, true);
                    
            // New handlers are built on every bind so a recycled cell reports the item and index
            // it now shows.
            OnPostClick postClick = new OnPostClick(item, index);
            holder.iv_iamge.setOnClickListener(postClick);
            
            OnPostLongClick postLongClick = new OnPostLongClick(item, index);
            holder.iv_iamge.setOnLongClickListener(postLongClick);
            
            holder.tv_size.setText(StringUtil.getShortSizeString(file.getSize()));
            
            // Title, date and size are filled but kept GONE, so the cell shows only the thumbnail
            // and its overlays.
            holder.tv_title.setVisibility(View.GONE);
            holder.tv_date.setVisibility(View.GONE);
            holder.tv_size.setVisibility(View.GONE);
            
            if (mVideoViewListener != null) {
                if (!mViewState) {
                    mView = holder.iv_iamge;
                    type = file.getType();
                    mViewState = true;
                }
                if (mView != null) {
                    // The 200 ms delay gives layout time to place the view; a y of 0 is treated as
                    // not placed yet, and a later bind retries until one run stores a positive y
                    // in mLoc[1].
                    mView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            int[] location = new int[2];
                            mView.getLocationInWindow(location);
                            mLoc[0] = 0;
                            if (location[1] > 0 && mLoc[1] == 0) {
                                mLoc[1] = location[1];
                                mVideoViewListener.getLoc(location, type);
                            }
                        }
                    }, 200);
                }
            }
            
        } else {
            // A blank cell drops text, overlays and both click handlers and unbinds the image view
            // from the loader, so a recycled cell keeps nothing from the file it showed before.
            holder.tv_title.setText("");
            holder.iv_upload.setVisibility(View.GONE);
            holder.cb_choice.setVisibility(View.GONE);
            holder.tv_date.setText("");
            holder.iv_iamge.setImageResource(R.color.home_bg);
            holder.iv_iamge.setBackgroundResource(R.drawable.shape_rect_trans0);
            holder.iv_iamge.setOnClickListener(null);
            holder.iv_iamge.setOnLongClickListener(null);
            holder.tv_size.setText("");
            holder.iv_shadow.setVisibility(View.GONE);
            holder.ll_meta_data.setVisibility(View.GONE);
            imageloader.unbind(holder.iv_iamge);
        }
    }
    
    /**
     * Converts milliseconds to a clock string, adding hours only when needed: 3,725,000 ms is 3725
     * s, giving "01:02:05", while 125,000 ms gives "02:05".
     */
    public String generateTime(long time) {
        int totalSeconds = (int) (time / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        return hours > 0 ? String.format("%02d:%02d:%02d", hours, minutes,
                seconds) : String.format("%02d:%02d", minutes, seconds);
    }
    /**
     * References looked up once at inflation and kept in the cell's tag for reuse.
     */
    public class ViewHolder {
        public ImageView iv_iamge;
        public TextView tv_date;
        public TextView tv_title;
        public TextView tv_size;
        public ImageView iv_upload;
        public ImageView iv_shadow;
        public ImageView iv_type;
        public ImageView iv_type_video;
        public CheckBox cb_choice;
        public ImageView iv_iamge_frame;
        public ViewGroup ll_meta_data;
        public TextView tv_duration;
    }
}
