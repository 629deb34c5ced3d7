/*
 * Renders a grouped list of local files where each row is a date header or a strip of file cells,
 * and one recycled layout serves both. getItemView adds one cell per configured column to a new
 * view, each tagged with its ViewHolder. It then either shows the date bar or fills every cell
 * through initFileItemView with the file at its column. A filled cell shows the name, modification
 * date, size and a thumbnail, plus a checkbox from the group's selection list while edit mode is
 * on. Cells past the group's file count are cleared and lose their listeners.
 */
package com.welvirix.adapter;

import android.content.Context;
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
import com.foreamlib.imageloader.ImageLoader;
import com.foxda.models.GroupViewItem;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class GroupListLocalFileAdapter extends GroupListBaseAdapter {
    private static final String TAG = "GroupListNetFileAdapter";
    private Context mContext;
    private ImageLoader imageloader;
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    public GroupListLocalFileAdapter(Context context) {
        mContext = context;
        imageloader = WelvirixApp.getInstance().getImageLoader();
    }

    /**
     * The column count divides first: 1080 pixels over 3 columns gives 360, then 360 * 9 / 16 =
     * 202. The frame and the image get the same height.
     */
    private void initFileItemView(final ViewHolder holder, final GroupViewItem pos, final int position) {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int num_cols = mContext.getResources().getInteger(R.integer.num_cols);
        int height = width / num_cols * 9 / 16;
        holder.iv_iamge.getLayoutParams().height = height;
        holder.iv_iamge_frame.getLayoutParams().height = height;

        // Only column 0 has its right margin forced to 0; other columns keep the margin from the
        // cell layout.
        if (position == 0) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.iv_iamge.getLayoutParams();
            lp.rightMargin = 0;
            holder.iv_iamge.setLayoutParams(lp);
        }

        if (pos.files.size() > position) {
            File file = (File) pos.files.get(position);

            // selections is read at the same index as files, so it must be at least as long as
            // files.
            boolean isChecked = pos.selections.get(position).booleanValue();


            // The upload icon is hidden for every local file.
            holder.iv_upload.setVisibility(View.GONE);

            if (isIsEditing()) {
                holder.cb_choice.setVisibility(View.VISIBLE);
                holder.cb_choice.setChecked(isChecked);
            } else {
                holder.cb_choice.setVisibility(View.GONE);
            }

            holder.tv_title.setText(file.getName());
            Date date = new Date(file.lastModified());
            holder.tv_date.setText(StringUtil2.getDateStr(mContext, date));
            // The default thumbnail is set as the background, so it shows beneath whatever image
            // the loader binds.
            holder.iv_iamge.setBackgroundResource(R.drawable.p_default_thumb);

            // Videos are recognised by extension, ignoring case, and are bound with -1 sizes and
            // the plain path. Every other file is bound at 320 by 320 with the path plus
            // ".thumb2".
            if (file.getPath().toLowerCase(Locale.getDefault()).endsWith(".mp4") ||
                    file.getPath().toLowerCase(Locale.getDefault()).endsWith(".mov") ||
                    file.getPath().toLowerCase(Locale.getDefault()).endsWith(".3gp")) {
                imageloader.bind(this, holder.iv_iamge, file.getPath(),
                        R.drawable.shape_rect_trans0,
                        -1, -1,
                        file.getPath(),
                        true, true);
            } else {

                imageloader.bind(this, holder.iv_iamge, file.getPath(),
                        R.drawable.shape_rect_trans0,
                        320, 320,
                        file.getPath() + ".thumb2",
                        false, true);
            }
            holder.iv_iamge.setOnClickListener(new OnPostClick(pos, position));
            holder.iv_iamge.setOnLongClickListener(new OnPostLongClick(pos, position));
            holder.tv_size.setText(StringUtil2.getSizeStr(file.length()));

        } else {
            // Blank cell: all text is emptied, the checkbox is hidden, both listeners are cleared
            // and the view is unbound from the loader.
            holder.tv_title.setText("");
            holder.iv_upload.setVisibility(View.GONE);
            holder.cb_choice.setVisibility(View.GONE);
            holder.tv_date.setText("");

            holder.iv_iamge.setImageResource(R.color.home_bg);
            holder.iv_iamge.setBackgroundResource(R.drawable.shape_rect_trans0);
            holder.iv_iamge.setOnClickListener(null);
            holder.iv_iamge.setOnLongClickListener(null);
            holder.tv_size.setText("");
            imageloader.unbind(holder.iv_iamge);
        }
    }

    @Override
    public View getItemView(View view, ViewGroup root, GroupViewItem pos, FastScrollSectionIndexer indexer, int position) {
        // Cells are added once per new view; zero width with equal weight 1.0 lets the configured
        // columns split the row evenly.
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            view = inflater.inflate(R.layout.item_netdisk_group, null);

            FontManager.changeFonts((ViewGroup) view);

            int num_cols = mContext.getResources().getInteger(R.integer.num_cols);
            for (int i = 0; i < num_cols; i++) {
                View fileItemView = LayoutInflater.from(mContext).inflate(R.layout.item_netdisk_file, null);
                ViewHolder viewHolder = new ViewHolder();
                viewHolder.iv_iamge_frame = (ImageView) fileItemView.findViewById(R.id.iv_iamge_frame);
                viewHolder.iv_iamge = (ImageView) fileItemView.findViewById(R.id.iv_iamge);
                viewHolder.tv_date = (TextView) fileItemView.findViewById(R.id.tv_date);
                viewHolder.tv_size = (TextView) fileItemView.findViewById(R.id.tv_size);
                viewHolder.tv_title = (TextView) fileItemView.findViewById(R.id.tv_title);
                viewHolder.iv_upload = (ImageView) fileItemView.findViewById(R.id.iv_upload);
                viewHolder.iv_type = (ImageView) fileItemView.findViewById(R.id.iv_type);
                viewHolder.cb_choice = (CheckBox) fileItemView.findViewById(R.id.iv_choice);

                fileItemView.setTag(viewHolder);
                fileItemView.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
                ((ViewGroup) view).addView(fileItemView);
            }
        }
        ViewGroup root_layout = (ViewGroup) view;
        TextView tv_title = (TextView) view.findViewById(R.id.tv_group_title);
        ViewGroup rlline_1 = (ViewGroup) view.findViewById(R.id.rl_group);

        // type 1 is a date group header, anything else is a row of files
        if (1 == pos.type) {
            // Header row: the cells from index 1 on are removed from layout, leaving only the date
            // bar.
            for (int index = 1; index < root_layout.getChildCount(); index++) {
                View childLayout = root_layout.getChildAt(index);
                childLayout.setVisibility(View.GONE);
            }

            rlline_1.setVisibility(View.VISIBLE);

            tv_title.setText(pos.date);

        } else {
            // File row: the date bar is hidden, and every cell is shown and filled with its column
            // index, index - 1.
            for (int index = 1; index < root_layout.getChildCount(); index++) {
                View childLayout = root_layout.getChildAt(index);
                childLayout.setVisibility(View.INVISIBLE);
            }

            rlline_1.setVisibility(View.GONE);

            for (int index = 1; index < root_layout.getChildCount(); index++) {
                View fileItemView = root_layout.getChildAt(index);
                fileItemView.setVisibility(View.VISIBLE);
                ViewHolder viewHolder = (ViewHolder) fileItemView.getTag();
                initFileItemView(viewHolder, pos, index - 1);
            }
        }
        return view;
    }

    /**
     * Holds each cell's views, looked up once when the cell is built and kept as the cell's tag;
     * cb_choice is found through the iv_choice id.
     */
    public class ViewHolder {
        public ImageView iv_iamge_frame;
        public ImageView iv_iamge;
        public TextView tv_date;
        public TextView tv_size;
        public TextView tv_title;
        public ImageView iv_upload;
        public ImageView iv_type;
        public CheckBox cb_choice;
    }
}
