/*
 * Renders a list of UserSettingItem rows, where itemType picks the layout and the behaviour: 0 is
 * a title with subtitle, 5 and 6 are dividers, 1 is a row that opens a single-choice dialog, 2 is
 * a plain row with an optional arrow, 3 is a centred button row and 4 is an on/off switch.
 * getItemView inflates a new view on every call and attaches an OnItemClick built for that item.
 * For types 1 and 4 the click handler changes the item's cur_position in place, calls
 * onSetSomething to redraw and notify the OnChangeSettingListener, then calls the item's own
 * callback. Types 2 and 3 go straight to the callback. The constructor registers the loading-more
 * row.
 */
package com.welvirix.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drift.driftlife.R;
import com.welvirix.bar.CamSettingListBar;
import com.welvirix.model.UserSettingItem;

public class MembershipItemAdapter extends BaseFunctionAdapter<UserSettingItem>
{
    /**
     * Used for inflation, resource lookups and as the owner of the choice dialog.
     */
    private Context mContext;

    final LayoutInflater inflater;

    private static final String TAG = "SettingItemAdapter";

    /**
     * Told through onDataChange after a switch toggle or a confirmed dialog choice has changed an
     * item; may be null.
     */
    private CamSettingListBar.OnChangeSettingListener mOnChangeSettingListener;

    /**
     * Redraws every row so the new cur_position is shown, then reports the change when a listener
     * is set.
     */
    private void onSetSomething(UserSettingItem dataItem)
    {
        notifyDataSetChanged();
        if (mOnChangeSettingListener != null)
        {
            mOnChangeSettingListener.onDataChange();
        }
    }

    /**
     * @param onChangeSettingListener the mOnChangeSettingListener to set
     */
    public void setOnChangeSettingListener(CamSettingListBar.OnChangeSettingListener onChangeSettingListener)
    {
        // Passing null turns off the onDataChange reports made by onSetSomething.
        this.mOnChangeSettingListener = onChangeSettingListener;
    }

    public MembershipItemAdapter(Context context)
    {
        mContext = context;
        inflater = LayoutInflater.from(mContext);

        // The base adapter asks this factory for the loading-more row instead of calling
        // getItemView.
        setLoadingMoreView(new OnGetViewListener() {

            @Override
            public View onGetView(int position, View convertView, ViewGroup parent)
            {
                return initLoadingMoreUi(convertView);
            }

        });
    }

    /**
     * The new row stores itself as its own tag, so a recycled convertView returns its tag, which
     * is that same row, unchanged.
     */
    private View initLoadingMoreUi(View convertView)
    {
        if (convertView != null)
        {
            return (View) convertView.getTag();
        }
        View convert = inflater.inflate(R.layout.item_loading_more_msg, null);
        ((TextView) convert.findViewById(R.id.tv_loading_more)).setText(mContext.getString(R.string.loading));
        convert.setTag(convert);
        return convert;
    }

    /**
     * Held per item as itemData.callback and called after a click; for types 1 and 4 it runs after
     * cur_position has already been updated.
     */
    public interface SettingCallBackListener
    {
        public void onSetSomething(UserSettingItem dataItem);
    }

    /**
     * One instance is created for each bound row and keeps a reference to that row's item, so
     * clicks edit the live data object.
     */
    private class OnItemClick implements android.view.View.OnClickListener
    {
        private UserSettingItem itemData;
        /**
         * Pending choice while the dialog is open; it is copied to the item only when the enter
         * button is pressed.
         */
        private int mCurSelection;

        public OnItemClick(UserSettingItem dataItem)
        {
            itemData = dataItem;
        }

        @Override
        public void onClick(View view)
        {
            switch (itemData.itemType)
            {
            // Title rows get no listener in getItemView, so this case is not reached from the
            // views built here.
            case 0:
                break;

            // choose type item
            case 1: {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle(itemData.itemText);
                // Column 1 of each seletion row is used as a string resource id for the label,
                // e.g. two rows give a two-entry list whose checked entry starts at cur_position.
                String[] dataString = new String[itemData.seletion.length];
                for (int i = 0; i < itemData.seletion.length; i++)
                {
                    dataString[i] = mContext.getString(itemData.seletion[i][1]);
                }
                // set content
                builder.setSingleChoiceItems(dataString, mCurSelection = itemData.cur_position, new DialogInterface.OnClickListener() {

                    // Only the pending choice changes here; if the dialog is cancelled, the item
                    // keeps its old cur_position.
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        mCurSelection = which;
                    }
                });
                // Enter sits on the negative button and Cancel on the positive one. Enter commits
                // the pending choice, redraws through onSetSomething, then calls the item
                // callback.
                builder.setNegativeButton(R.string.enter, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        itemData.cur_position = mCurSelection;
                        onSetSomething(itemData);
                        if (itemData.callback != null)
                        {
                            itemData.callback.onSetSomething(itemData);
                        }
                    }
                });
                // set positive button
                builder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    // The button only closes the dialog, so nothing is written back.
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                    }
                });
                builder.create().show();
            }
                break;

            // the standard item
            case 2: {
                // Plain rows only forward the item; no value is changed and no redraw is made.
                if (itemData.callback != null)
                {
                    itemData.callback.onSetSomething(itemData);
                }
            }
                break;

            // Any value other than 0 becomes 0, so 1 toggles to 0 and 0 to 1. The redraw then
            // reads seletion[cur_position][1], so seletion needs at least two rows.
            case 4: {
                // switch state
                if (itemData.cur_position == 0)
                {
                    itemData.cur_position = 1;
                }
                else
                {
                    itemData.cur_position = 0;
                }
                onSetSomething(itemData);
                if (itemData.callback != null)
                {
                    itemData.callback.onSetSomething(itemData);
                }
            }
                break;

            // Button rows only forward the item to its callback.
            case 3: {
                if (itemData.callback != null)
                {
                    itemData.callback.onSetSomething(itemData);
                }
            }
                break;

            default:
                break;
            }
        }

    }

    /**
     * Filled fresh on every getItemView call and never stored as a tag.
     */
    private class ViewHolder
    {
        View contentView;
        // title
        TextView tv_item_title,tv_sub_title;

        View ll_content;

        View ll_subbg;

        // left text
        TextView tv_lefttext;

        // right info
        ViewGroup ll_rightinfo;

        TextView tv_righttext;

        ImageView iv_rightarrow;

        // right switcher
        ViewGroup rl_rightswitcher;

        ImageView iv_switcher_bg, iv_switcher_close, iv_switcher_open;

        ImageView iv_icon;
    }

    /**
     * convertView is ignored and a new view is inflated each time. Because of this, nothing done
     * to an earlier row, such as the hidden icon or the changed margins of type 3, carries over to
     * the next item.
     */
    @Override
    public View getItemView(View convertView, ViewGroup parent, UserSettingItem dataItem, FastScrollSectionIndexer indexer, int position)
    {
        View convert = null;
        ViewHolder holder = new ViewHolder();
        View contentView = convert;

        if (dataItem.itemType == 0)
        {
            convert = (ViewGroup) inflater.inflate(R.layout.item_membership_title, null);
            contentView = convert;
            holder.contentView = contentView;

        }
        else if (dataItem.itemType == 5)
        {
            convert = inflater.inflate(R.layout.divider_margin_usersetting, null);
            contentView = convert;
        }
        else if (dataItem.itemType == 6)
        {
            convert = inflater.inflate(R.layout.divider_margin_usersetting_match_parent, null);
            contentView = convert;
        }
        else
        {
            convert = (ViewGroup) inflater.inflate(R.layout.item_usersetting_option, null);
            contentView = convert;
        }

        // Types 5 and 6 stop after this assignment: the divider layouts need no data.
        holder.contentView = contentView;
        if (dataItem.itemType==0){

            // The subtitle comes from right_item_text; the title layout has none of the option
            // views.
            holder.tv_item_title = (TextView) contentView.findViewById(R.id.tv_item_title);
            holder.tv_sub_title = (TextView) contentView.findViewById(R.id.tv_sub_title);
            holder.tv_item_title.setText(dataItem.itemText);
            holder.tv_sub_title.setText(dataItem.right_item_text);
            holder.tv_sub_title.setText(dataItem.right_item_text);

        }else if ((dataItem.itemType != 5) && (dataItem.itemType != 6)) {
            holder.ll_content = contentView.findViewById(R.id.ll_subbg);
            holder.ll_subbg = contentView.findViewById(R.id.ll_subbg);
            holder.tv_lefttext = (TextView) contentView.findViewById(R.id.tv_lefttext);

            // right
            holder.ll_rightinfo = (ViewGroup) contentView.findViewById(R.id.ll_rightinfo);
            holder.tv_righttext = (TextView) contentView.findViewById(R.id.tv_righttext);
            holder.iv_rightarrow = (ImageView) contentView.findViewById(R.id.iv_rightarrow);

            // switcher
            holder.rl_rightswitcher = (ViewGroup) contentView.findViewById(R.id.rl_rightswitcher);
            holder.iv_switcher_bg = (ImageView) contentView.findViewById(R.id.iv_switcher_bg);
            holder.iv_switcher_close = (ImageView) contentView.findViewById(R.id.iv_switcher_close);
            holder.iv_switcher_open = (ImageView) contentView.findViewById(R.id.iv_switcher_open);
            holder.iv_icon = (ImageView) contentView.findViewById(R.id.iv_icon);

            // The right text starts as gray 999999. lefttextCor is only tested against zero and
            // picks txt_gray_2; its own value is not used as a colour.
            holder.tv_righttext.setTextColor(mContext.getResources().getColor(R.color.txt_gray_999999));
            if (dataItem.lefttextCor != 0) {
                holder.tv_lefttext.setTextColor(mContext.getResources().getColor(R.color.txt_gray_2));
            }

            // This runs after the lefttextCor step, so uiFlag 1 wins and the left text ends up
            // white.
            if (1 == dataItem.uiFlag) {
                holder.tv_lefttext.setTextColor(mContext.getResources().getColor(R.color.white));
            } else if (2 == dataItem.uiFlag) {
                holder.tv_righttext.setTextColor(mContext.getResources().getColor(R.color.gray));
            }

            holder.iv_icon.setImageResource(dataItem.itemImage);
            holder.tv_lefttext.setText(dataItem.itemText);

            if (dataItem.itemType == 4) {
                holder.rl_rightswitcher.setVisibility(View.VISIBLE);
                holder.ll_rightinfo.setVisibility(View.GONE);

                // The switch shows open only when column 1 of the current seletion row is 1. For
                // example, with {{0,0},{1,1}}, cur_position 0 shows closed and 1 shows open.
                if (dataItem.seletion[dataItem.cur_position][1] == 1) {
                    holder.iv_switcher_close.setVisibility(View.GONE);
                    holder.iv_switcher_open.setVisibility(View.VISIBLE);
                } else {
                    holder.iv_switcher_close.setVisibility(View.VISIBLE);
                    holder.iv_switcher_open.setVisibility(View.GONE);
                }
                // Only the switch area takes clicks; the rest of the row does nothing.
                holder.rl_rightswitcher.setOnClickListener(new OnItemClick(dataItem));
            } else if (dataItem.itemType == 2) {
                holder.rl_rightswitcher.setVisibility(View.GONE);
                holder.ll_rightinfo.setVisibility(View.VISIBLE);

                // The arrow and the row click appear only when there is a callback to run.
                if (dataItem.callback != null) {
                    holder.iv_rightarrow.setVisibility(View.VISIBLE);
                    holder.contentView.setOnClickListener(new OnItemClick(dataItem));
                    holder.ll_subbg.setBackgroundResource(R.drawable.sl_color_trans_and_black_trans12);
                } else {
                    holder.iv_rightarrow.setVisibility(View.GONE);
                }
                // With no arrow, the right margin of the text is set to 0 so the text reaches the
                // edge; the cast requires the text's parent to be a LinearLayout.
                if (holder.iv_rightarrow.getVisibility() == View.GONE) {
                    ViewGroup.LayoutParams tmpParams = holder.tv_righttext.getLayoutParams();
                    ((LinearLayout.LayoutParams) tmpParams).rightMargin = 0;
                    holder.tv_righttext.setLayoutParams(tmpParams);
                }
                // info is shown as the right-hand value of a plain row.
                holder.tv_righttext.setText(dataItem.info);
            } else if (dataItem.itemType == 1) {
                holder.rl_rightswitcher.setVisibility(View.GONE);
                holder.ll_rightinfo.setVisibility(View.VISIBLE);

                holder.iv_rightarrow.setVisibility(View.VISIBLE);
                // The label and click are set only when cur_position is a valid row. For example,
                // with length 3 and cur_position 3 the text is blank and the row cannot open the
                // dialog.
                if (dataItem.seletion.length > dataItem.cur_position) {
                    holder.tv_righttext.setText(dataItem.seletion[dataItem.cur_position][1]);
                    holder.contentView.setOnClickListener(new OnItemClick(dataItem));
                } else {
                    holder.tv_righttext.setText("");
                }
            } else if (dataItem.itemType == 3) {
                // Button rows hide both right-side groups and the icon, leaving only the centred
                // label.
                holder.rl_rightswitcher.setVisibility(View.GONE);
                holder.ll_rightinfo.setVisibility(View.GONE);
                holder.iv_icon.setVisibility(View.GONE);
                holder.contentView.setBackgroundColor(mContext.getResources().getColor(R.color.user_setting_bar_divider_style1));
                RelativeLayout.LayoutParams tvLabelParams = (RelativeLayout.LayoutParams) holder.tv_lefttext.getLayoutParams();
                // Padding and margins are in raw pixels: 5 above and below the label, 30 on each
                // side of ll_subbg.
                holder.tv_lefttext.setPadding(0, 5, 0, 5);
                tvLabelParams.leftMargin = 0;

                tvLabelParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                holder.tv_lefttext.setLayoutParams(tvLabelParams);
                holder.tv_lefttext.setText(dataItem.itemText);

                holder.contentView.setOnClickListener(new OnItemClick(dataItem));

                RelativeLayout.LayoutParams tmpParams = (RelativeLayout.LayoutParams) holder.ll_subbg.getLayoutParams();
                tmpParams.setMargins(30, 0, 30, 0);
                holder.ll_subbg.setLayoutParams(tmpParams);

                holder.ll_subbg.setBackgroundResource(R.drawable.sl_color_red_and_gray);

            }

        }
        // For types 5 and 6 this returns the bare divider view.
        return convert;
    }

}
