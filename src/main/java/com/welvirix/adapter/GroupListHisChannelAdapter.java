/*
 * Renders a grouped list where each row is either a date header or a strip of post thumbnails, and
 * one recycled layout serves both kinds. getItemView adds one cell per configured column to a new
 * view and stores a ViewHolder as each cell's tag. It then either shows the header bar with its
 * day-selection toggle, or fills each cell through initFileItemView with the post at that column
 * of the group item. Clicking a header toggle reports the new state through SelecteTheDayListener.
 * The item's isTheDateSelected flag changes only while that listener is set.
 */
package com.welvirix.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drift.driftlife.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.font.FontManager;
import com.foreamlib.cloud.model.InnerChannel;
import com.foreamlib.imageloader.ImageLoader;
import com.foreamlib.netdisk.model.Post;
import com.foxda.models.GroupViewItem;

public class GroupListHisChannelAdapter extends GroupListBaseAdapter {
    private static final String TAG = "GroupListNetFileAdapter";
    private Context mContext;
    private ImageLoader imageloader;
    int type = -1;
    boolean mViewState = false;
    int[] mLoc = new int[2];
    View mView;

    public interface VideoViewListener {
        public void getLoc(int[] loc, int type);
    }

    /**
     * Called from a date header's choice toggle with that header's group item and the state it was
     * just switched to.
     */
    public interface SelecteTheDayListener {
        public void getTheDay(GroupViewItem groupViewItem, boolean bool);
    }

    private SelecteTheDayListener mSelecteTheDayListener;

    public void setSelecteTheDayListener(SelecteTheDayListener mSelecteTheDayListener) {
        this.mSelecteTheDayListener = mSelecteTheDayListener;
    }

    public GroupListHisChannelAdapter(Context context) {
        mContext = context;
        imageloader = WelvirixApp.getInstance().getImageLoader();
    }

    /**
     * Sizes and fills the cell at column position of a file row; selected is not read. Height
     * keeps a 16:9 ratio of one column's share of the screen width: a 1080-pixel screen with 3
     * columns gives 1080 * 9 / 3 / 16 = 202 after integer division.
     */
    private void initFileItemView(final ViewHolder holder, final GroupViewItem pos, final int position, boolean selected) {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int num_cols = mContext.getResources().getInteger(R.integer.his_channel_item_num_cols);
        int height = width * 9 / num_cols / 16;
        holder.iv_iamge.getLayoutParams().height = height;

        // Every column except the last gets a 5-pixel right gap, so spacing falls only between
        // cells.
        if (position < num_cols - 1) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.iv_iamge.getLayoutParams();
            lp.rightMargin = 5;
            holder.iv_iamge.setLayoutParams(lp);

        } else {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.iv_iamge.getLayoutParams();
            lp.rightMargin = 0;
            holder.iv_iamge.setLayoutParams(lp);
        }


        // Columns beyond the group's file count become blank cells; the cast expects this
        // adapter's group items to hold Post objects.
        if (pos.files.size() > position) {
            Post file = (Post) pos.files.get(position);
            holder.tv_title.setVisibility(View.VISIBLE);
            holder.tv_title.setText(file.getContent());

            // 100: post attached to a channel
            if (file.getAttachedObjectType() == 100) {
                // Only channel-attached posts get an image bound, with the channel snapshot passed
                // for both string arguments.
                InnerChannel channel = file.getChannel();
                WelvirixApp coreApp = WelvirixApp.getInstance();
                ImageLoader loader = coreApp.getImageLoader();
                loader.bind(this, holder.iv_iamge, channel.getSnapshot(),
                        R.drawable.shape_rect_trans0,
                        -1, -1,
                        0, channel.getSnapshot(),
                        false, true);

            }

            holder.iv_iamge.setOnClickListener(new OnPostClick(pos, position));


        } else {
            // Blank cell: the title leaves the layout, a placeholder colour replaces any earlier
            // thumbnail, both listeners are cleared and the view is unbound from the loader.
            holder.tv_title.setVisibility(View.GONE);
            holder.iv_iamge.setImageResource(R.color.home_bg);
            holder.iv_iamge.setBackgroundResource(R.drawable.shape_rect_trans0);
            holder.iv_iamge.setOnClickListener(null);
            holder.iv_iamge.setOnLongClickListener(null);
            imageloader.unbind(holder.iv_iamge);
        }
    }

    @Override
    public View getItemView(View view, ViewGroup root, GroupViewItem pos, FastScrollSectionIndexer indexer, int position) {
        // Cells are built once per new view, each with zero width and the same 3.0 weight so the
        // columns split the row evenly.
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            view = inflater.inflate(R.layout.item_netdiskfile1_group, null);

            FontManager.changeFonts((ViewGroup) view);

            int num_cols = mContext.getResources().getInteger(R.integer.his_channel_item_num_cols);
            for (int i = 0; i < num_cols; i++) {
                View fileItemView = LayoutInflater.from(mContext).inflate(R.layout.item_his_channel, null);
                ViewHolder viewHolder = new ViewHolder();
                viewHolder.iv_iamge = (ImageView) fileItemView.findViewById(R.id.iv_iamge);
                viewHolder.tv_title = (TextView) fileItemView.findViewById(R.id.tv_title);

                fileItemView.setTag(viewHolder);
                fileItemView.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 3.0f));
                ((ViewGroup) view).addView(fileItemView);
            }
        }

        // The loops below treat children from index 1 on as cells, so child index - 1 is the
        // column; this assumes the inflated layout contributes one child ahead of them.
        ViewGroup root_layout = (ViewGroup) view;
        TextView tv_title = (TextView) view.findViewById(R.id.tv_group_title);
        ViewGroup rlline_1 = (ViewGroup) view.findViewById(R.id.rl_group);
        TextView choice = (TextView) view.findViewById(R.id.title_choice);

        // setCompoundDrawables draws nothing without bounds, so each icon gets its minimum size
        // before it is set.
        final Drawable nor = mContext.getResources().getDrawable(R.drawable.p_green_radio_agree_nor);
        final Drawable fcs = mContext.getResources().getDrawable(R.drawable.p_green_radio_agree_fcs);

        // type 1 is a date group header, anything else is a row of files
        if (1 == pos.type) {
            for (int index = 1; index < root_layout.getChildCount(); index++) {
                View childLayout = root_layout.getChildAt(index);
                childLayout.setVisibility(View.GONE);
            }

            rlline_1.setVisibility(View.VISIBLE);

            tv_title.setText(pos.date);
            choice.setTag(pos);
            choice.setSelected(pos.isTheDateSelected);

            if (pos.isTheDateSelected) {
                fcs.setBounds(0, 0, fcs.getMinimumWidth(), fcs.getMinimumHeight());
                choice.setCompoundDrawables(null, null, fcs, null);
            } else {
                nor.setBounds(0, 0, nor.getMinimumWidth(), nor.getMinimumHeight());
                choice.setCompoundDrawables(null, null, nor, null);
            }

            // The handler reads its group item from the view tag, so it follows whichever item was
            // bound last, not the pos captured here.
            choice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GroupViewItem groupViewItem = (GroupViewItem) v.getTag();
                    if (groupViewItem.isTheDateSelected) {
                        v.setSelected(false);
                        nor.setBounds(0, 0, nor.getMinimumWidth(), nor.getMinimumHeight());
                        ((TextView) v).setCompoundDrawables(null, null, nor, null);
                        // The view flips even with no listener, but the item's flag and the
                        // callback change only when a listener is set.
                        if (mSelecteTheDayListener != null) {
                            groupViewItem.setTheDateSelected(false);
                            mSelecteTheDayListener.getTheDay(groupViewItem, false);
                        }
                    } else {
                        v.setSelected(true);
                        fcs.setBounds(0, 0, fcs.getMinimumWidth(), fcs.getMinimumHeight());
                        ((TextView) v).setCompoundDrawables(null, null, fcs, null);
                        if (mSelecteTheDayListener != null) {
                            groupViewItem.setTheDateSelected(true);
                            mSelecteTheDayListener.getTheDay(groupViewItem, true);
                        }
                    }
                }
            });

            // Outside edit mode the toggle is hidden and unselected, while the item's
            // isTheDateSelected flag is left unchanged.
            if (isIsEditing()) {
                choice.setVisibility(View.VISIBLE);
            } else {
                choice.setSelected(false);
                choice.setVisibility(View.GONE);
            }
        } else {
            // File row: the header bar is hidden and every cell is shown and filled, including
            // columns with no file, which initFileItemView blanks.
            for (int index = 1; index < root_layout.getChildCount(); index++) {
                View childLayout = root_layout.getChildAt(index);
                childLayout.setVisibility(View.INVISIBLE);
            }

            rlline_1.setVisibility(View.GONE);

            for (int index = 1; index < root_layout.getChildCount(); index++) {
                View fileItemView = root_layout.getChildAt(index);
                fileItemView.setVisibility(View.VISIBLE);
                ViewHolder viewHolder = (ViewHolder) fileItemView.getTag();
                initFileItemView(viewHolder, pos, index - 1, false);
            }
        }

        return view;
    }

    public class ViewHolder {
        public ImageView iv_iamge;
        public TextView tv_title;
    }


    // friendly to display time
    public String generateTime(long position) {
        // Milliseconds are truncated to whole seconds and hours are not wrapped: 3,725,000 gives
        // "01:02:05", while 65,000 has no hour part and gives "01:05".
        int totalSeconds = (int) (position / 1000);

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        return hours > 0 ? String.format("%02d:%02d:%02d", hours, minutes, seconds) : String.format("%02d:%02d", minutes, seconds);
    }
}
