/*
 * Loads image and video files from the device's external media store, sorts them newest first, and
 * turns them into list rows: a date header for each day, then rows of up to a resource-defined
 * number of files. absLoadRealData queries the video and image tables, filters by extension and
 * existence, sorts, and passes the result to onFetchRealData; genUiList builds the GroupViewItem
 * rows. In debug builds the constructor also wires a draggable scroll thumb. The list's indexer
 * callback positions the thumb and shows the indexer bar, onTouch drags the thumb, and scrollTo
 * maps the thumb's fraction of the track to a list position through the section indexer.
 * mScrollCompleted links the two: each indexer callback allows one scrollTo.
 */
package com.welvirix.bar;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.drift.driftlife.R;
import com.welvirix.adapter.GroupListLocalFileAdapter;
import com.welvirix.adapter.ListEditController;
import com.welvirix.font.FontManager;
import com.welvirix.uihelper.DefaultListAsyncHelperReverse;
import com.welvirix.util.ActivityUtil;
import com.welvirix.util.CommonAnimation;
import com.welvirix.util.StringUtil2;
import com.foxda.models.GroupViewItem;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class GroupListLocalFileBar extends GroupListBar<File> implements ListEditController, View.OnTouchListener
{

    private static final String TAG = "GroupListLocalFileBar";

    /**
     * Only the file path column is requested; absLoadRealData reads it as column 0.
     */
    static final String[] PROJECTION = new String[] {
            		MediaStore.MediaColumns.DATA };
    
    /**
     * Keeps only media rows whose stored size is above 10000 bytes.
     */
    static final String SELECTION = "(" + MediaStore.MediaColumns.SIZE + " > 10000)";
    
    private View.OnClickListener mOnClickHead;
    
    ViewGroup ll_msg_click_bg;

    int areaLeft;

    int areaRight;

    /**
     * Holds the touch Y recorded on ACTION_DOWN, relative to the thumb view.
     */
    private int mPreviousX;

    private int mThumbY;

    /**
     * Section count cached by the indexer callback, so onTouch does not query the indexer.
     */
    private int sectionscout;
    
    private PullToRefreshListView lv_list;

    private ImageView iv_scroll_bar;

    private String mSectionText;

    /**
     * Set by each indexer callback and cleared by scrollTo, so drag moves trigger at most one jump
     * per list scroll update.
     */
    private boolean mScrollCompleted;

    /**
     * True between ACTION_DOWN and ACTION_UP/CANCEL; while set, the indexer callback keeps the
     * thumb where the finger put it instead of recomputing its position.
     */
    private boolean isScrollBarTouch;

    private int mIndex;
    
    ScrollBarFade mScrollFade;
    
    DateFade mDateFade;

    public GroupListLocalFileBar(Context context)
    {
        super(context, new GroupListLocalFileAdapter(context));
        setAsyncHelper(new DefaultListAsyncHelperReverse(context, R.string.AsyncHelper_tips1));
    	// The custom thumb and indexer bar are wired only when ActivityUtil reports a debug
    	// version; otherwise the list keeps its default behaviour.
    	if(ActivityUtil.isDebugVersion()){
    	    lv_list = getLv_list();
	        lv_list.setVerticalScrollBarEnabled(false);
	        lv_list.setHorizontalScrollBarEnabled(false);
	        iv_scroll_bar = getIv_scroll_bar();
	        rl_indexer_bar.setVisibility(View.VISIBLE);
	        iv_scroll_bar.setOnTouchListener(this);
	        
	        mScrollFade = new ScrollBarFade();
	        mDateFade = new DateFade();
	        lv_list.setOnIndexerListener(new PullToRefreshListView.OnIndexerListener()
	        {
	
	            @Override
	            public void onIndexer(AbsListView view, int position, int visibleItemCount, int totalItemCount)
	            {
	                if (view != null && mIndexer != null)
	                {
	                    // Number of scroll steps available. For example, 60 items with 10 visible
	                    // gives 50, and position 0..50 maps onto the thumb's track.
	                    int count = totalItemCount - visibleItemCount;
	
	                    // nothing to scroll
	                    if (count <= 0)
	                    {
	                        return;
	                    }
	                    // Track length times the scrolled fraction. With a 1000 px list, a 100 px
	                    // thumb, count 50 and position 25, this gives 900 * 25 / 50 = 450 as the
	                    // thumb's top margin.
	                    mThumbY = (lv_list.getHeight() - iv_scroll_bar.getHeight()) * position / (count);
	
	                    mScrollCompleted = true;
	                    
	                    sectionscout = mIndexer.getSections().length;
	                    
						int listViewWidth = lv_list.getWidth();
					    int scrollLeft = iv_scroll_bar.getLeft();
					    int scrollTop = iv_scroll_bar.getTop();
					    int scrollRight = iv_scroll_bar.getRight();
					    int scrollBottom = iv_scroll_bar.getBottom();
					    // During a drag, onTouch moves the thumb with layout(); copying its
					    // current top into topMargin keeps the next layout pass from snapping it
					    // back to the old margin.
					    if(isScrollBarTouch){
					    	RelativeLayout.LayoutParams scrollLayoutParams = (RelativeLayout.LayoutParams) iv_scroll_bar.getLayoutParams();
				            scrollLayoutParams.topMargin = iv_scroll_bar.getTop();
				            iv_scroll_bar.setLayoutParams(scrollLayoutParams);
					    }else{
					    	RelativeLayout.LayoutParams scrollLayoutParams = (RelativeLayout.LayoutParams) iv_scroll_bar.getLayoutParams();
				            scrollLayoutParams.topMargin = mThumbY;
				            iv_scroll_bar.setLayoutParams(scrollLayoutParams);
					    }
					    
	                    int section = mIndexer.getSectionForPosition(position);
	                    
	                    if(rl_indexer_bar.getVisibility()== View.INVISIBLE){
	                    	rl_indexer_bar.setVisibility(View.VISIBLE);
	                    	CommonAnimation.popPushRightView1(rl_indexer_bar, true);
	                    }
	                    // While dragging, both fades are pushed back, so the date label hides 800
	                    // ms after the last update; the scroll-bar fade is then rescheduled in
	                    // every case.
	                    if(isScrollBarTouch){
	                    	rl_indexer_bar.removeCallbacks(mScrollFade);
	                    	rl_indexer_bar.postDelayed(mScrollFade, 1000L);
	                    	rl_indexer_bar.removeCallbacks(mDateFade);
	                    	rl_indexer_bar.postDelayed(mDateFade, 800L);
	                    }
	                    rl_indexer_bar.removeCallbacks(mScrollFade);
	                    rl_indexer_bar.postDelayed(mScrollFade, 1000L);
	                }
	            }
	
	        });
    	}
    	
    }
    
    private void sortMediaListByDate(List<File> itemList) {
		
		// Newest first. The long difference is reduced to -1, 0 or 1 rather than cast to int,
		// because a cast could overflow and flip the sign for timestamps far apart.
		Collections.sort(itemList, new Comparator<File>() {

			@Override
			public int compare(File lhs, File rhs) {

				long offset = rhs.lastModified() - lhs.lastModified();
				int result = 0;
				if (offset > 0) {
					result = 1;
				} else if (offset < 0) {
					result = -1;
				} else {
					result = 0;
				}

				return result;
			}
		});
	}
    
	/**
	 * Compares year, month and day in the default time zone; returns false if either date is null.
	 */
	private boolean isSameDay(Date date1, Date date2) {

		return date1 != null
				&& date2 != null
				&& (date1.getYear() == date2.getYear()
						&& date1.getMonth() == date2.getMonth() && date1
						.getDate() == date2.getDate());
	}
	
	/**
	 * Example with num_cols 3, files A, B, C, D from today and E from yesterday, sorted newest
	 * first: rows come out as header(today), [A,B,C], [D], header(yesterday), [E]. A full row is
	 * only emitted when the next same-day file arrives or the day changes.
	 */
	@Override
	public List<GroupViewItem> genUiList(List<File> itemList) {
		
		List<GroupViewItem> uiList = new ArrayList<GroupViewItem>();
		
		GroupViewItem groupViewItem = null;
		Date currentTimeStamp = null;
		for (int i = 0; i < itemList.size(); i++) {
			File mediaItem = itemList.get(i);
			Date mediaTimeStamp = new Date(mediaItem.lastModified());
			
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(mediaTimeStamp);
			
			if (currentTimeStamp == null
					|| !isSameDay(mediaTimeStamp, currentTimeStamp)) {
				// Flushes the unfinished row of the previous day before starting a new header; on
				// the first file this is still null.
				if (groupViewItem != null) {
					uiList.add(groupViewItem);
				}
				
				// date header row
				groupViewItem = new GroupViewItem();
				groupViewItem.type = 1;
				groupViewItem.date = StringUtil2.getDateStr(mContext, mediaTimeStamp);
				uiList.add(groupViewItem);
				groupViewItem = null;
				// The first file of the day begins the row that follows the header.
				groupViewItem = new GroupViewItem(mediaItem);
				
				currentTimeStamp = mediaTimeStamp;
			} else {
				int colsNum = mContext.getResources().getInteger(R.integer.num_cols);
				// When the current row is full, it is emitted and the file starts a new row.
				if (groupViewItem.files.size() == colsNum) {
					uiList.add(groupViewItem);
					groupViewItem = new GroupViewItem(mediaItem);
				} else {
					groupViewItem.addFile(mediaItem);
				}

			}

		}
		
		// Emits the last partly filled row, which the loop never flushes.
		if(groupViewItem!=null){
			uiList.add(groupViewItem);
			groupViewItem = null;
		}

		return uiList;
	}
	
	/**
	 * Null names are rejected. The name is lower-cased first, so ".JPG" passes, and each matches()
	 * must cover the whole string, so the path has to end with the extension.
	 */
	private boolean isSupportFileType(String fileName){
		if(fileName == null){
			return false;
		}
		fileName = fileName.toLowerCase(Locale.getDefault());
    	if(fileName.matches(".*\\.mp4")
    			|| fileName.matches(".*\\.jpg") 
    			|| fileName.matches(".*\\.png")
    			|| fileName.matches(".*\\.mov")
    			|| fileName.matches(".*\\.bmp")){
    		return true;
    	}else{
    		return false;
    	}
	}

    /**
     * Reads the full set of matching files in one pass, then reports the list size as the number
     * of items fetched.
     */
    @Override
    protected void absLoadRealData(int startPosition, int requestRows)
    {
    	List<File> itemList = new ArrayList<File>();
        
        String fileName;
        // The DATE_MODIFIED sort order applies only within this table; the final order comes from
        // sortMediaListByDate after both tables are merged.
        Cursor cursor = mContext.getContentResolver().query(
        		MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 
        		PROJECTION, 
        		SELECTION, 
        		null,
                MediaStore.Video.Media.DATE_MODIFIED);
        try {
        	while (cursor.moveToNext()) {
        		fileName = cursor.getString(0);
        		if(!isSupportFileType(fileName)){
        			continue;
        		}
        		File mediaItem = new File(fileName);
        		// Media store rows can point to files that are deleted or are directories, so
        		// those are dropped here.
        		if (mediaItem.exists() && mediaItem.isFile()) {
        			itemList.add(mediaItem);
        		}
        		Log.d(TAG, fileName);
        	}
        } finally {
        	// Closing in finally releases the cursor even if reading a row throws.
        	cursor.close();
        }
        
        // Same filtering for images, appended after the videos.
        cursor = mContext.getContentResolver().query(
        		MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
        		PROJECTION, 
        		SELECTION, 
        		null,
                 MediaStore.Images.Media.DATE_MODIFIED);
        try {
        	while (cursor.moveToNext()) {
        		fileName = cursor.getString(0);
        		if(!isSupportFileType(fileName)){
        			continue;
        		}
        		File mediaItem = new File(fileName);
        		if (mediaItem.exists() && mediaItem.isFile()) {
        			itemList.add(mediaItem);
        		}
        		Log.d(TAG, fileName);
        	}
        } finally {
        	cursor.close();
        }
        
        sortMediaListByDate(itemList);
        onFetchRealData(1, itemList, startPosition, itemList.size());
    }
    
    /**
     * Inflates the header view, applies the app fonts, and attaches the head click listener if one
     * was already set.
     */
    private View initHeadView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.bar_add_other_file, null);
        FontManager.changeFonts(view);
        ll_msg_click_bg = (ViewGroup) view.findViewById(R.id.ll_msg_click_bg);
        if (mOnClickHead != null) {
            ll_msg_click_bg.setOnClickListener(mOnClickHead);
        }
        return view;
    }

    /**
     * Also updates the header row if it already exists, so listener and header can be set in
     * either order.
     */
    public void setOnClickHeadBarListener(View.OnClickListener listener) {
        this.mOnClickHead = listener;
        if (ll_msg_click_bg != null) {
        	ll_msg_click_bg.setOnClickListener(listener);
        }
    }

    /**
     * Returning true for every action consumes the gesture, so the thumb keeps receiving the MOVE
     * and UP events after DOWN.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        float listViewHeight = lv_list.getHeight();
        int y = (int) event.getY();

        switch (event.getAction())
        {

        case MotionEvent.ACTION_DOWN:
        	
            mPreviousX = y;
            v.setSelected(true);
            isScrollBarTouch = true;
            return true;
            
        case MotionEvent.ACTION_MOVE:

            int x = v.getLeft();
            int top = v.getTop();
            int offsetY = 0;
            // The event Y is relative to the thumb, which moves with the finger, so this is the
            // drift since the last move. Down at 20 with a 15 px move gives 35 - 20 = 15; the
            // thumb shifts 15 and the finger is near 20 again.
            int offset = y - mPreviousX;
            int toBottomdis = top + offset;
            // only move the thumb while it stays inside the list
            if (!(toBottomdis + v.getHeight() > listViewHeight))
            {
                if (toBottomdis < 0)
                {

                }
                else
                {
                    offsetY = offset;
                }
            }
            v.layout(x, top + offsetY, x + v.getWidth(), top + offsetY + v.getHeight());

            int iY = v.getTop();
            iY = iY + 10;
            System.out.println(iY + "," + event.getRawY() + "," + v.getHeight());
            y = (int) event.getY();

            int sid = (int) ((float) iY / ((float) listViewHeight - (float) v.getHeight()) * (float) sectionscout);

            if(mScrollCompleted){
            	// Turns the thumb top into a fraction of the track. With a 1000 px list, a 100 px
            	// thumb and iY 450, this gives 450 / 900 = 0.5.
            	scrollTo((float) iY / ((float) listViewHeight - (float) v.getHeight()));
            }
            return true;

        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:

			// On release, the thumb's laid-out top becomes its topMargin so later layout passes
			// keep it there.
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) v.getLayoutParams();
            layoutParams.topMargin = v.getTop();
            v.setLayoutParams(layoutParams);
            

            isScrollBarTouch = false;
            v.setSelected(false);

            return true;

        }

        return true;
    }

    /**
     * Slides the indexer bar out; it is posted 1000 ms after each indexer update, so it only runs
     * once scrolling pauses.
     */
    public class ScrollBarFade implements Runnable 
    {
        public ScrollBarFade() {
        }

        @Override
        public void run() {
        	CommonAnimation.popPushRightView1(rl_indexer_bar, false);
        }
    }
    
    /**
     * Hides the section label container that scrollTo shows.
     */
    public class DateFade implements Runnable 
    {
        public DateFade() {
        }

        @Override
        public void run() {
        	rl_indexer_container.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * With more than one section, f picks a section and the position is interpolated between that
     * section's start and the next distinct start. Example: 4 sections starting at 0, 10, 10, 30,
     * count 40, f 0.6 gives section 2 (start 10), next start 30, ratio (0.6 - 0.5) / 0.25 = 0.4,
     * position 10 + 20 * 0.4 = 18.
     */
    private void scrollTo(float f)
    {

        System.out.println("float position: " + f);

        float pos = f;

        int count = mIndexer.getmCount();
        mScrollCompleted = false;
        final Object[] sections = mIndexer.getSections();
        int index = -1;
        
        if (sections != null && sections.length > 1)
        {
            final int nSections = sections.length;
            int section = (int) (nSections * pos);
           

            // f of 1.0 would give nSections, so it is clamped to the last section.
            if (section >= nSections)
            {
                section = nSections - 1;
            }

            int backSection = section;
            int prevSectionPos = mIndexer.getPositionForSection(section);

            int nextSection = section + 1;
            int nextSectionPos;
            if (section < nSections - 1)
            {
                nextSectionPos = mIndexer.getPositionForSection(nextSection);
            }
            else
            {
                nextSectionPos = count;
            }
            // empty section: step back to the nearest section with a different position
            if (nextSectionPos == prevSectionPos)
            {
                while (backSection > 0)
                {
                    backSection--;
                    prevSectionPos = mIndexer.getPositionForSection(backSection);
                    if (prevSectionPos != nextSectionPos)
                    {
                        section = backSection;
                        break;
                    }
                }
            }

            // skip following sections that share the same start position
            int nextsear = nextSection + 1;
            while (nextsear < nSections)
            {
                if (mIndexer.getPositionForSection(nextsear) == nextSectionPos)
                {
                    nextsear++;
                    nextSection++;
                }
                else
                {
                    break;
                }

            }

            float fSection = (float) section / nSections;
            float fNextSection = (float) nextSection / nSections;
            final float fListIndex = f;
            float sectionRatio = (fListIndex - fSection) / (fNextSection - fSection);
            int position = prevSectionPos + (int) ((nextSectionPos - prevSectionPos) * sectionRatio);
            // Interpolation can reach count, one past the last item, so it is clamped.
            if (position > count - 1)
                position = count - 1;
            mIndex = position;
            lv_list.setIndexerSection(position);
            index = section;
        }
        else
        {
            // With zero or one section the position is simply proportional, and no label is shown
            // because index stays -1.
            int positionf = (int) (count * pos);
            lv_list.setIndexerSection(positionf);
        }
        
        // The label text is taken from the section chosen after stepping back over empty sections.
        if (index >= 0) {
            mSectionText = sections[index].toString();
            rl_indexer_container.setVisibility(View.VISIBLE);
            tv_indexer.setText("" + mSectionText);

        }

    }
}
