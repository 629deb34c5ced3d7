/*
 * Binds PostComment entries to rows of a comment list and sends taps back to a registered
 * OnFuncClickListener. getItemView inflates or reuses a row and fills in the avatar, name, text
 * and relative time. It then attaches click and long-click handlers that close over that row's
 * comment. A long press opens an option panel inside the row: copy and delete for the logged-in
 * user's own comments, copy only for anyone else's. The adapter keeps the last opened panel in one
 * field shared by all rows, so any tap while that panel is showing only closes it, and clearView
 * lets the host close it from outside.
 */
package com.welvirix.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drift.driftlife.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.font.FontManager;
import com.welvirix.util.HeadPortraitUtil;
import com.welvirix.util.StringUtil2;
import com.foreamlib.imageloader.ImageLoader;
import com.foreamlib.netdisk.model.PostComment;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * Every callback path checks the listener for null, so rows still render and panels still open and
 * close when no listener has been set.
 */
public class CommentAdapter extends BaseFunctionAdapter<PostComment> {
	private static final String TAG = "CommentAdapter";
	
	private OnFuncClickListener mOnFuncClickListener;
	/**
	 * Option panel opened by the most recent long press, in whichever row it happened. Because
	 * this one field serves all rows, opening a panel in one row first hides the panel open in
	 * another.
	 */
	private View lastDialog;
	private View curDialog;
	SpannableStringBuilder lastStyle;
	
	public String specialSSID = null;
	Context mContext = null;
	
	public void setOnFuncClickListener(OnFuncClickListener listener) {
		mOnFuncClickListener = listener;
	}
	
	/**
	 * Passes the whole list, its own size as the count and a null third argument; arrs must not be
	 * null, since size() is called on it.
	 */
	public void receiveData(List<PostComment> arrs) {
		receiveList(arrs, arrs.size(), null);
	}
	
	/**
	 * Stored on the row through setTag, so a recycled row skips the findViewById lookups.
	 */
	public class ViewHolder {
		ImageView iv_portrait;
		TextView tv_username;
		TextView tv_desc;
		TextView tv_createtime;
		ViewGroup rl_text_option;
		ViewGroup rl_text_option_only;
		ViewGroup ll_del;
		TextView tv_del;
		TextView tv_copy;
		TextView tv_copy_only;
		LinearLayout ll_item;
		boolean hasQuotedComment = false;
	}
	   
    public CommentAdapter(Context context) {
        super();
        mContext = context;
    }
	
	@Override
	public View getItemView(View convertView, ViewGroup parent, final PostComment data, FastScrollSectionIndexer indexer, int position) {
		View info_view = convertView;
		final ViewHolder viewHolder;
		ImageLoader imageLoader = WelvirixApp.getInstance().getImageLoader();
		if (info_view == null) {
		    viewHolder = new ViewHolder();
		    
			info_view = LayoutInflater.from(mContext).inflate(R.layout.item_comment_new, null);
			viewHolder.iv_portrait = (ImageView)info_view.findViewById(R.id.iv_portrait);
			viewHolder.tv_username = (TextView)info_view.findViewById(R.id.tv_username);
			viewHolder.tv_desc = (TextView)info_view.findViewById(R.id.tv_desc);
			viewHolder.tv_createtime = (TextView)info_view.findViewById(R.id.tv_createtime);
			viewHolder.rl_text_option = (ViewGroup)info_view.findViewById(R.id.rl_text_option);
			viewHolder.rl_text_option_only = (ViewGroup)info_view.findViewById(R.id.rl_text_option_only);
			viewHolder.ll_del = (ViewGroup)info_view.findViewById(R.id.ll_del);
			viewHolder.tv_copy = (TextView)info_view.findViewById(R.id.tv_copy);
			viewHolder.tv_copy_only = (TextView)info_view.findViewById(R.id.tv_copy_only);
			viewHolder.tv_del = (TextView)info_view.findViewById(R.id.tv_delete);
			info_view.setTag(viewHolder);
			
			// Fonts are applied only when a row is first inflated; recycled rows keep the
			// typefaces already set on them.
			FontManager.changeFonts(info_view);
		} else {
			viewHolder = (ViewHolder)info_view.getTag();
		}
		
		String url = data.getWriterAvatarPicUrl();
		
		// For the logged-in user's own comment, the avatar URL is rebuilt from the user id and the
		// avatar hash held in the login info, instead of using the URL carried on the comment.
		if(data.getWriterId() == WelvirixApp.getInstance().getCloudController().getLoginInfo().getUserId()){
			url = HeadPortraitUtil.getPublicURL(""+data.getWriterId(), WelvirixApp.getInstance().getCloudController().getLoginInfo().getAvatarPicHash());
		}
		imageLoader.bind(this, viewHolder.iv_portrait, url, R.drawable.p_user_default_portrait, -1, -1, -1, null, false, true);
		       
		// Both panels are hidden on every bind, because a recycled row may still be showing a
		// panel that was opened for the comment it held before.
		viewHolder.rl_text_option.setVisibility(View.GONE);
        viewHolder.rl_text_option_only.setVisibility(View.GONE);
        // The text background is reset on each bind so every row, new or recycled, starts from the
        // same colour.
        viewHolder.tv_desc.setBackgroundColor(mContext.getResources().getColor(R.color.home_bg_new));
        viewHolder.tv_username.setText(data.getWriterName());  
        String content = "";
		// A reply is shown as "@name content" with only the "@name" part coloured. For name "ann"
		// and content "hi" the text is "@ann hi", and the span runs from 0 to 4, covering "@ann"
		// but not the space.
		if (null != data.getUsernameToReplyTo()){
			content = "@"+data.getUsernameToReplyTo() +" "+data.getContent();
			SpannableStringBuilder style = new SpannableStringBuilder(content);
			style.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.home_user_post_name)),0,data.getUsernameToReplyTo().length()+1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			viewHolder.tv_desc.setText(style);
			
		} else {
			content = data.getContent();
			viewHolder.tv_desc.setText(content); ;
		}
		
		viewHolder.tv_desc.setLongClickable(true);
		info_view.setLongClickable(true);
		
	    // A new SimpleDateFormat with the pattern yyyy-MM-dd HH:mm:ss in the default locale is
	    // built on each bind and passed along with the raw create-time string.
	    viewHolder.tv_createtime.setText(StringUtil2.getPreTimeStr(mContext, data.getStrCreateTime(), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())));	   	    
	    
	    // Each tap handler first checks for an open option panel. If one is visible, the tap only
	    // hides it and returns, so the first tap after a long press dismisses the panel without
	    // also triggering the item action.
	    info_view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (lastDialog != null && lastDialog.getVisibility() == View.VISIBLE) {
					lastDialog.setVisibility(View.GONE);
					return;
				}
				if (mOnFuncClickListener != null) {
					mOnFuncClickListener.onClickItem(data);
				}
			}
		});
	    

	    viewHolder.iv_portrait.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (lastDialog != null && lastDialog.getVisibility() == View.VISIBLE) {
					lastDialog.setVisibility(View.GONE);
					return;
				}
				if (mOnFuncClickListener != null) {
					mOnFuncClickListener.onClickShotImage(data);
				}
			}
		});

	    viewHolder.tv_desc.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			    if (lastDialog != null && lastDialog.getVisibility() == View.VISIBLE) {
			        lastDialog.setVisibility(View.GONE);
					return;
				}
				if (mOnFuncClickListener != null) {
					mOnFuncClickListener.onClickItem(data);
				}
			}
		});
	    
	    // The long-press handlers on the text and on the row do the same work: hide whichever
	    // panel was open anywhere in the list, then show the panel that matches who wrote this
	    // comment.
	    viewHolder.tv_desc.setOnLongClickListener(new OnLongClickListener() {
            
            @Override
            public boolean onLongClick(View v) {
                if (lastDialog != null) {
                    lastDialog.setVisibility(View.GONE);
                }

                // Own comments get the panel with delete; other people's comments get the
                // copy-only panel, and the other panel is hidden so only one shows.
                if (data.getWriterId() == WelvirixApp.getInstance().getCloudController().getLoginInfo().getUserId()){
                    viewHolder.rl_text_option.setVisibility(View.VISIBLE);
                    viewHolder.rl_text_option_only.setVisibility(View.GONE);
                    curDialog = viewHolder.rl_text_option;
                    lastDialog = curDialog;
                } else {
                    viewHolder.rl_text_option_only.setVisibility(View.VISIBLE);
                    viewHolder.rl_text_option.setVisibility(View.GONE);
                    curDialog = viewHolder.rl_text_option_only;
                    lastDialog = curDialog;
                }
                

                lastDialog.setTag(viewHolder.tv_desc);
               
                // Returning true consumes the long press, so Android does not also fire the click
                // listener when the finger lifts.
                return true;
            }
        });
	    
	    info_view.setOnLongClickListener(new OnLongClickListener() {
            
            @Override
            public boolean onLongClick(View v) {
                if (lastDialog != null) {
                    lastDialog.setVisibility(View.GONE);
                }

                if (data.getWriterId() == WelvirixApp.getInstance().getCloudController().getLoginInfo().getUserId()){
                    viewHolder.rl_text_option.setVisibility(View.VISIBLE);
                    viewHolder.rl_text_option_only.setVisibility(View.GONE);
                    curDialog = viewHolder.rl_text_option;
                    lastDialog = curDialog;
                }else{
                    viewHolder.rl_text_option_only.setVisibility(View.VISIBLE);
                    viewHolder.rl_text_option.setVisibility(View.GONE);
                    curDialog = viewHolder.rl_text_option_only;
                    lastDialog = curDialog;
                }
               

                lastDialog.setTag(viewHolder.tv_desc);
               
                return true;
            }
        });
	    
	    // Copy uses the text as displayed, so for a reply the copied string includes the "@name "
	    // prefix.
	    viewHolder.tv_copy_only.setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View v){
                viewHolder.rl_text_option_only.setVisibility(View.GONE);
                if (mOnFuncClickListener != null) {
                    mOnFuncClickListener.onTextCopy(viewHolder.tv_desc.getText().toString());
                }
            }});
	    
	    viewHolder.tv_copy.setOnClickListener(new OnClickListener(){

               @Override
               public void onClick(View v){
                   viewHolder.rl_text_option.setVisibility(View.GONE);
                   if (mOnFuncClickListener != null) {
                       mOnFuncClickListener.onTextCopy(viewHolder.tv_desc.getText().toString());
                   }
               }});
	    
	    // Delete exists only in the own-comment panel, so this hides that panel and hands the
	    // bound comment to the listener; the removal itself is left to the listener.
	    viewHolder.tv_del.setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View v){
                viewHolder.rl_text_option.setVisibility(View.GONE);
                if (mOnFuncClickListener != null) {
                    mOnFuncClickListener.onTextDel(data);
                }
            }});

		return info_view;
	}
	
	/**
	 * Callbacks the host implements: item and avatar taps pass the comment, copy passes the
	 * displayed text, and delete passes the comment.
	 */
	public interface OnFuncClickListener {
		void onClickItem(PostComment info);
		void onClickShotImage(PostComment comment);
		void onLongClickText(PostComment info);
		void onTextCopy(String msg);
		void onTextDel(PostComment info);
	}

    /**
     * Hides the last opened option panel if it is showing, so the host can drop any open panel,
     * for example before the list changes.
     */
    public void clearView() {
        if (lastDialog != null && lastDialog.getVisibility() == View.VISIBLE) {
            lastDialog.setVisibility(View.GONE);
        }
        
    }

}
