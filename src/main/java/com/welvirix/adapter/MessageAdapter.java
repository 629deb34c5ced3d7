/*
 * Renders a list of NetdiskMsg notifications, one row each, and keeps a ViewHolder in the row tag
 * so recycled rows skip inflation and view lookup. For every row, initItemViewForFile sets the
 * name and message text from the message type code, then the unread marker, the time, a portrait
 * of the user chosen by getMainlyUserId and, for post-related types, the post cover; images load
 * through the app's image loader. Tapping a row with a listener set marks the message read, saves
 * it through MessageContentDao, redraws the list, then hands the message to the
 * OnFuncClickListener.
 */
package com.welvirix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drift.driftlife.R;
import com.welvirix.activity.MessageActivity;
import com.welvirix.app.WelvirixApp;
import com.welvirix.util.HeadPortraitUtil;
import com.foreamlib.dao.MessageContentDao;
import com.foreamlib.netdisk.ctrl.NetdiskURLMaker;
import com.foreamlib.netdisk.model.MessageContent;
import com.foreamlib.netdisk.model.NetdiskMsg;

import java.util.Locale;
import java.util.Objects;

public class MessageAdapter extends BaseFunctionAdapter<NetdiskMsg>
{
    private Context mContext;
    final LayoutInflater inflater;
    /**
     * Used only by the row click handler, to save the read state.
     */
    private MessageContentDao msgDao;

    private static final String TAG = "PostAdapter";
    private OnFuncClickListener mOnFuncClickListener;

    public MessageAdapter(Context context)
    {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        try
        {
            msgDao = new MessageContentDao(WelvirixApp.getDataHelper());
        }
        catch (Exception e)
        {
        }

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
     * Without a listener, taps neither mark messages read nor reach any handler.
     */
    public void setOnFuncClickListener(OnFuncClickListener onFuncClickListener)
    {
        this.mOnFuncClickListener = onFuncClickListener;
    }

    private class ViewHolder
    {
        public TextView tv_username;
        public TextView tv_message;
        public TextView tv_sys_message;
        public TextView tv_time;
        public ImageView iv_portrait;
        public ImageView iv_isRead;
        public ImageView iv_post_bg;
        public ViewGroup vp_background;
    }
    
    /**
     * Every branch rewrites the username, message, system text and portrait visibility, so a
     * recycled row shows nothing left over from its previous message.
     */
    private void initItemViewForFile(ViewHolder holder, NetdiskMsg postInfo)
    {
        MessageContent content = postInfo.getContent();
        switch (postInfo.getType())
        {
        // The social types 201 to 206 show a name taken from a different content field for each
        // type, next to a fixed message string.
        case 201:
            holder.tv_username.setText(content.getCommenterName());
            holder.tv_message.setText(R.string.commented_your_post);
            holder.tv_sys_message.setText("");
            holder.iv_portrait.setVisibility(View.VISIBLE);
            break;
        case 204:
            holder.tv_username.setText(content.getUsername());
            holder.tv_message.setText(R.string.follow_you);
            holder.tv_sys_message.setText("");
            holder.iv_portrait.setVisibility(View.VISIBLE);
            break;
        case 202:
            holder.tv_username.setText(content.getReplierName());
            holder.tv_message.setText(R.string.replayed_your_comment);
            holder.tv_sys_message.setText("");
            holder.iv_portrait.setVisibility(View.VISIBLE);
            break;
        case 205: {
            holder.tv_username.setText(content.getPostWriterName());
            holder.tv_message.setText(R.string.has_publish_post);
            holder.tv_sys_message.setText("");
            holder.iv_portrait.setVisibility(View.VISIBLE);
        } break;
        case 203: {
            holder.tv_username.setText(content.getFavouriteMarkerName());
            holder.tv_message.setText(R.string.add_to_fav);
            holder.tv_sys_message.setText("");
            holder.iv_portrait.setVisibility(View.VISIBLE);
        } break;
        case 206: {
            holder.tv_username.setText(content.getPostWriterName());
            holder.tv_message.setText(R.string.has_private_post);
            holder.tv_sys_message.setText("");
            holder.iv_portrait.setVisibility(View.VISIBLE);
        } break;
        // The two values fill the resource template's placeholders in order: file name, then
        // remote site name.
        case 401 :{
            holder.tv_username.setText("");
            String tmpString = mContext.getResources().getString(R.string.upload_youku_task_failed);
            String displayString = String.format(Locale.getDefault(), tmpString, content.getFileName(),content.getRemoteSiteName());
            holder.tv_message.setText(displayString);
            holder.tv_sys_message.setText("");
            holder.iv_portrait.setVisibility(View.VISIBLE);
        } break;
        case 501 :{
            holder.tv_username.setText("");
            String tmpString = mContext.getResources().getString(R.string.edit_completed);
            String displayString = String.format(Locale.getDefault(), tmpString, content.getFileName());
            holder.tv_message.setText(displayString);
            holder.tv_sys_message.setText("");
            holder.iv_portrait.setVisibility(View.VISIBLE);
        } break;
        case 601 :{
            holder.tv_username.setText("");
            holder.tv_message.setText(R.string.time_shift_download_success);
            holder.tv_sys_message.setText("");
            holder.iv_portrait.setVisibility(View.VISIBLE);
        } break;
        case 602 :{
            holder.tv_username.setText("");
            holder.tv_message.setText(R.string.time_shift_download_failed);
            holder.tv_sys_message.setText("");
            holder.iv_portrait.setVisibility(View.VISIBLE);
        } break;
        // reg_ok is shown when the status is 1 or the logged-in user is the one registered;
        // otherwise the template is filled with the registered username.
        case 301 :{
            holder.tv_username.setText("");
            if(content.getStatus() == 1 || WelvirixApp.getInstance().getCloudController()
                .getLoginInfo().getUserId() == content.getRegistered_uid()) {
                holder.tv_message.setText(R.string.reg_ok);
            } else {
                String tmpString = mContext.getResources().getString(R.string.registered);
                String displayString = String.format(Locale.getDefault(), tmpString, content.getRegistered_username());
                holder.tv_message.setText(displayString);
            }
            holder.tv_sys_message.setText("");
            holder.iv_portrait.setVisibility(View.VISIBLE);
        } break;
        // 302 names the registering user and 304 the registered user, each with the camera name as
        // the second value.
        case 302 :{
            holder.tv_username.setText("");
            String tmpString = mContext.getResources().getString(R.string.dup_cam_msg);
            String displayString = String.format(Locale.getDefault(), tmpString, content.getRegistering_username(),content.getCameraName());
            holder.tv_message.setText(displayString);
            holder.tv_sys_message.setText("");
            holder.iv_portrait.setVisibility(View.VISIBLE);
        } break;
        case 304 :{
            holder.tv_username.setText("");
            String tmpString = mContext.getResources().getString(R.string.dup_cam_msg2);
            String displayString = String.format(Locale.getDefault(), tmpString, content.getRegistered_username(),content.getCameraName());
            holder.tv_message.setText(displayString);
            holder.tv_sys_message.setText("");
            holder.iv_portrait.setVisibility(View.VISIBLE);
        } break;
        //pk start
        //pk invite
        case 208 : {
            // The "accepted" suffix is added when MessageActivity.isExist finds the PK event id,
            // passed as a string.
            String string = mContext.getResources().getString(R.string.message_invate_pk);
            if(MessageActivity.isExist("" + content.getPkEventId())){
                string += mContext.getResources().getString(R.string.pk_has_accepted);
            }
            holder.tv_username.setText(content.getInitiatorUsername());
            holder.tv_message.setText(string);
            holder.tv_sys_message.setText("");
            holder.iv_portrait.setVisibility(View.VISIBLE);
        } break;
        //accept pk invite
        case 209 : {
            String string = mContext.getResources().getString(R.string.accept_pk_invitation);
            holder.tv_username.setText(content.getTargetUsername());
            holder.tv_message.setText(string);
            holder.tv_sys_message.setText("");
            holder.iv_portrait.setVisibility(View.VISIBLE);
        } break;
        //reject pk invite
        case 210 : {
            holder.tv_username.setText(content.getTargetUsername());
            holder.tv_message.setText(R.string.reject_pk_invitation);
            holder.tv_sys_message.setText("");
            holder.iv_portrait.setVisibility(View.VISIBLE);
        } break;
        //pk expired
        case 211 : {
            holder.tv_username.setText(content.getTargetUsername());
            holder.tv_message.setText(R.string.pk_expired);
            holder.tv_sys_message.setText("");
            holder.iv_portrait.setVisibility(View.VISIBLE);
        } break;
        //pk finish
        case 212 : {
            // The shown name is the other side of the PK: the target if the current user started
            // it, otherwise the initiator.
            long userId = WelvirixApp.getInstance().getCloudController().getLoginInfo().getUserId();
            String userName = userId == content.getInitiatorUserId() ?
                    content.getTargetUsername() : content.getInitiatorUsername();
            String string = mContext.getResources().getString(R.string.pk_finish);
            // Equal winner and loser ids mean a draw. For example, with user 7 as the initiator,
            // winner 7 and loser 9, the row shows the target's name with pk_finish plus the win
            // suffix. A user who is neither winner nor loser gets no suffix.
            if (Objects.equals(content.getWinnerUserId(), content.getLoserUserId())) {
                string += mContext.getResources().getString(R.string.message_pk_draw);
            } else if (content.getWinnerUserId() == userId) {
                string += mContext.getResources().getString(R.string.message_pk_win);
            } else if (content.getLoserUserId() == userId){
                string += mContext.getResources().getString(R.string.message_pk_lose);
            }

            holder.tv_username.setText(userName);
            holder.tv_message.setText(string);
            holder.tv_sys_message.setText("");
            holder.iv_portrait.setVisibility(View.VISIBLE);
        } break;
        default:
            // Unknown type codes show a fixed English text with no username.
            holder.tv_username.setText("");
            holder.tv_message.setText("An Unknow message is received.");
            holder.tv_sys_message.setText("");
            holder.iv_portrait.setVisibility(View.VISIBLE);
            break;
        }

        // INVISIBLE rather than GONE keeps the marker's space, so read and unread rows line up.
        if (postInfo.getState() == NetdiskMsg.flag_unRead)
        {
            holder.iv_isRead.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.iv_isRead.setVisibility(View.INVISIBLE);
        }

        // Every "T" in the stamp becomes a space, so a pattern such as yyyy-MM-ddTHH:mm:ss is
        // shown as yyyy-MM-dd HH:mm:ss.
        holder.tv_time.setText(postInfo.getDateTime().replace("T", " "));
        
        // An id of -1 from getMainlyUserId means there is no user to show, so the launcher icon is
        // used. Otherwise the public portrait URL loads, with the default portrait shown
        // meanwhile.
        int userID = postInfo.getMainlyUserId(WelvirixApp.getInstance().getCloudController().getLoginInfo().getUserId());
        if(userID!=-1) {
            String url = HeadPortraitUtil.getPublicURL(userID+"", "");
            WelvirixApp.getInstance().getImageLoader().bind(this, holder.iv_portrait, url,
                    R.drawable.p_user_default_portrait, -1, -1, -1, null, false, true);
        } else {
            holder.iv_portrait.setImageResource(R.drawable.ic_launcher);
        }
        
        //post cover image
        String postCoverURL = null;
        // A cover is looked up only when the message has content and its type is one that
        // isRelatedPost accepts; a null URL hides the image.
        if(postInfo.getContent()!=null && NetdiskMsg.isRelatedPost(postInfo.getType())) {
            postCoverURL = NetdiskURLMaker.findPostCoverImage(WelvirixApp.getInstance().getHostInfo(), postInfo.getContent().getPostId()+"");
        }
        if (postCoverURL != null)
        {
            holder.iv_post_bg.setVisibility(View.VISIBLE);
            WelvirixApp.getInstance().getImageLoader().bind(this, holder.iv_post_bg, postCoverURL, R.drawable.p_default_thumb, 
                    -1, -1, 0, null, false, true);
        }
        else
        {
            holder.iv_post_bg.setVisibility(View.GONE);
        }
        
        //set listeners
        holder.vp_background.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View view)
            {
                // A new listener is set on every bind, so a recycled row always acts on the
                // message it currently shows.
                if (mOnFuncClickListener != null)
                {
                    // The state is set before notifyDataSetChanged, so the redraw already hides
                    // the unread marker. The listener is called last, after the change has been
                    // saved.
                    postInfo.setState(NetdiskMsg.flag_read);
                    msgDao.updateNetdiskMsg(postInfo);
                    notifyDataSetChanged();

                    mOnFuncClickListener.onClickMsg(view, postInfo);
                }
            }
        });
        
    }

    /**
     * The new row stores itself as its own tag, so a recycled convertView returns its tag, which
     * is that same row.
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

    @Override
    public View getItemView(View convertView, ViewGroup parent, NetdiskMsg postInfo, FastScrollSectionIndexer indexer,
            int position)
    {
        ViewHolder holder = null;
        // A null tag means the view was never set up here, so a fresh row is inflated and its
        // views are looked up once.
        if (convertView != null)
        {
            holder = (ViewHolder) convertView.getTag();
        }
        if (holder == null)
        {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_message, null);
            holder.iv_portrait = (ImageView) convertView.findViewById(R.id.iv_portrait);
            holder.iv_isRead = (ImageView) convertView.findViewById(R.id.iv_isRead);
            holder.tv_message = (TextView) convertView.findViewById(R.id.tv_message);
            holder.tv_sys_message = (TextView) convertView.findViewById(R.id.tv_sys_message);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.iv_post_bg = (ImageView)convertView.findViewById(R.id.iv_post_bg);
            holder.tv_username = (TextView) convertView.findViewById(R.id.tv_username);
            // The row root itself receives the click that marks the message read.
            holder.vp_background = (ViewGroup) convertView;
            convertView.setTag(holder);
        }

        initItemViewForFile(holder, postInfo);

        return convertView;
    }
    
    /**
     * Receives the tapped view and its message after the message has been marked read and saved.
     */
    public interface OnFuncClickListener
    {
        public void onClickMsg(View view, NetdiskMsg postInfo);
    }

}
