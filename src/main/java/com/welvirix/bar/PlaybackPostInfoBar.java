/*
 * Builds and fills a post info bar for a playback screen from a Post, and hands most taps to a
 * host through OnClickFunc. getView inflates or reuses the bar_post_info layout and binds every
 * child view. It then reapplies the cached Post and favourite flag, so setBaseInfo and setIsFavCam
 * may be called before or after it. The danmu switcher state is kept in PreferenceUtil under
 * "SP_DANMU_OPEN_STATUS" and reported to the host each time a view is bound or the switcher is
 * tapped. Methods that touch views without a null check, such as showInput, setFollerVisible and
 * setCanFav, need getView to have run first.
 */
package com.welvirix.bar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drift.driftlife.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.util.HeadPortraitUtil;
import com.welvirix.util.PreferenceUtil;
import com.foreamlib.netdisk.model.Post;
import com.foreamlib.sqlite.FeedbackDBManager;
import com.foreamlib.util.StringUtil;
import com.rockerhieu.emojicon.TextViewGetLine;

import java.util.Locale;

/**
 * Holds no view until getView is called; setters that find no view yet only cache their value.
 */
public class PlaybackPostInfoBar implements View.OnClickListener {

    /**
     * Root of the bound layout; setBaseInfo and setIsFavCam read it to tell whether views exist
     * yet.
     */
    private View mConvertView;
    private ImageView iv_portrait, iv_post_isPublish;
    private TextView tv_title, tv_followers_count, tv_desc, tv_comment_count;
    private TextView tv_feedbacks_count, tv_collections_count, tv_views_count, tv_preview_setting;
    private ImageView iv_expand;
    private TextView tv_expand;
    private RelativeLayout rl_preview_setting;
    private ViewGroup rl_expand_head_bg;
    private TextView tv_owner;
    private TextView tv_share;
    private TextView tv_remove_button;
    private TextView tv_add_button;
    private TextView tv_download_button;
    private LinearLayout rl_post_edit_bg;
    private RelativeLayout rl_owner_info_bg;
    private FrameLayout fl_danmu_close, fl_danmu_open;
    private RelativeLayout rl_danmu_switcher;
    private OnClickFunc mOnClickFunc;
    /**
     * A single flag toggled by both the tv_expand and rl_expand_head_bg click cases, so the two
     * share one expanded state.
     */
    private boolean mExpand = false;
    /**
     * Cached so getView can reapply the selected state to a freshly bound view.
     */
    private boolean mIsFav = false;
    private ViewGroup ll_input_comment_bg;
    private Context mContext;
    private Post mPost;
    private String mCamType;
    /**
     * Looked up once in the constructor; setBaseInfo asks it whether a feedback record exists for
     * the post id.
     */
    private FeedbackDBManager mFeedbackDBManager;
    private boolean isOpenDanmu = true;
    private boolean isOwnPost = false;
    /**
     * Switcher states: 1 means open and 2 means closed; switch_status holds the current one and is
     * overwritten from preferences on every bind.
     */
    public static int switch_status_close = 2;
    public static int switch_status_open = 1;
    public int switch_status = switch_status_close;

    /**
     * Callbacks receive the tapped view where one is passed, so the host can update its text or
     * selected state directly.
     */
    public static interface OnClickFunc {
        public void onSwitcherClick(boolean isOpen);

        public void onClickCollection(TextView tv_collections_count);

        public void onClickShare(View tv_share);

        public void onClickFeedback(TextView tv_feedbacks_count);

        public void onClickComment();

        public void onClickNoView();

        public void onClickPortrait(ImageView iv_portrait);

        public void onClickRemove(TextView tv_remove_button);

        public void onClickDownLoad();

        public void onClickAdd(TextView tv_add_button);

        public void onClickPreviewSetting(TextView tv_preview_setting);

    }

    /**
     * Set this before getView if the host needs the first onSwitcherClick, because
     * initVideoInfoBar only notifies a listener that is already present.
     */
    public void setOnClickFunc(OnClickFunc onClickFunc) {
        mOnClickFunc = onClickFunc;
    }

    /**
     * Creates no views; the layout is built only in getView.
     */
    public PlaybackPostInfoBar(Context context) {
        mContext = context;
        mFeedbackDBManager = WelvirixApp.getInstance().getFeedbackDBManager();
    }

    public void showInput() {
        // Needs getView first. initVideoInfoBar sets this view to GONE, while hideInput uses
        // INVISIBLE, which keeps its space in the layout.
        ll_input_comment_bg.setVisibility(View.VISIBLE);
    }

    public void hideInput() {
        ll_input_comment_bg.setVisibility(View.INVISIBLE);
    }

    public void setIsOwnPost(boolean isOwnPost) {
        this.isOwnPost = isOwnPost;
    }

    /**
     * Read by setBaseInfo only for the owner's own posts with attached type 100, so set it before
     * setBaseInfo or getView for it to have an effect.
     */
    public void setmCamType(String camType) {
        mCamType = camType;
    }

    /**
     * Outside the Chinese environment the switcher is always GONE, whatever is passed in. For
     * example, a request to show it while isInChinesEnvir() is false still hides it.
     */
    private void setDanmuVisible(boolean visible) {
        if (rl_danmu_switcher != null) {
            visible = !WelvirixApp.isInChinesEnvir() ? false : visible;
            rl_danmu_switcher.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * With a null convertView a new layout is inflated with no parent. Either way, all views are
     * looked up again, listeners are registered again, the persisted switch state is reloaded and
     * the host is notified. Then the cached post and favourite flag are applied.
     */
    public View getView(View convertView) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.bar_post_info, null);
        }
        initVideoInfoBar(convertView);
        setBaseInfo(mPost);
        setIsFavCam(mIsFav);
        return convertView;
    }

    /**
     * Any status other than 2 counts as open. For example, a stored 1 shows fl_danmu_open, hides
     * fl_danmu_close and calls onSwitcherClick(true).
     */
    public void initSwicherStatus() {
        boolean isOpen = true;
        if (switch_status == switch_status_close) {
            isOpen = false;
            fl_danmu_close.setVisibility(View.VISIBLE);
            fl_danmu_open.setVisibility(View.GONE);
        } else {
            fl_danmu_close.setVisibility(View.GONE);
            fl_danmu_open.setVisibility(View.VISIBLE);
        }
        if (mOnClickFunc != null) {
            mOnClickFunc.onSwitcherClick(isOpen);
        }
    }

    /**
     * Dereferences the buttons directly, so it needs a bound view.
     */
    public void setFollerVisible() {
        tv_add_button.setVisibility(View.VISIBLE);
        tv_remove_button.setVisibility(View.GONE);
    }

    public void setSettingVisible() {
        rl_preview_setting.setVisibility(View.VISIBLE);
    }

    /**
     * mConvertView is assigned first, so the later setBaseInfo call in getView passes its null
     * check.
     */
    private void initVideoInfoBar(View convertView) {
        mConvertView = convertView;
        rl_owner_info_bg = (RelativeLayout) convertView.findViewById(R.id.rl_owner_info_bg);
        rl_post_edit_bg = (LinearLayout) convertView.findViewById(R.id.rl_post_edit_bg);
        tv_title = (TextView) convertView.findViewById(R.id.tv_title);
        tv_comment_count = (TextView) convertView.findViewById(R.id.tv_comment_count);
        tv_followers_count = (TextView) convertView.findViewById(R.id.tv_followers_count);
        iv_portrait = (ImageView) convertView.findViewById(R.id.iv_portrait);
        tv_download_button = (TextView) convertView.findViewById(R.id.tv_download_button);
        rl_preview_setting = (RelativeLayout) convertView.findViewById(R.id.rl_preview_setting);
        tv_preview_setting = (TextView) convertView.findViewById(R.id.tv_preview_setting);
        tv_remove_button = (TextView) convertView.findViewById(R.id.tv_remove_button);
        tv_add_button = (TextView) convertView.findViewById(R.id.tv_add_button);
        iv_expand = (ImageView) convertView.findViewById(R.id.iv_expand);
        tv_expand = (TextView) convertView.findViewById(R.id.tv_expand);
        rl_expand_head_bg = (ViewGroup) convertView.findViewById(R.id.rl_expand_head_bg);
        tv_owner = (TextView) convertView.findViewById(R.id.tv_owner);
        tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
        tv_feedbacks_count = (TextView) convertView.findViewById(R.id.tv_feedbacks_count);
        tv_collections_count = (TextView) convertView.findViewById(R.id.tv_collections_count);
        tv_share = (TextView) convertView.findViewById(R.id.tv_share);
        tv_views_count = (TextView) convertView.findViewById(R.id.tv_views_count);
        ll_input_comment_bg = (ViewGroup) convertView.findViewById(R.id.ll_input_comment_bg);
        iv_post_isPublish = (ImageView) convertView.findViewById(R.id.iv_ispublish);
        fl_danmu_close = (FrameLayout) convertView.findViewById(R.id.fl_danmu_close);
        fl_danmu_open = (FrameLayout) convertView.findViewById(R.id.fl_danmu_open);
        rl_danmu_switcher = (RelativeLayout) convertView.findViewById(R.id.rl_switcher);
        rl_danmu_switcher.setOnClickListener(this);
        // The description starts collapsed at three lines on every bind, regardless of the
        // previous mExpand value.
        tv_desc.setMaxLines(3);
        tv_expand.setOnClickListener(this);
        tv_download_button.setOnClickListener(this);
        tv_feedbacks_count.setOnClickListener(this);
        tv_download_button.setOnClickListener(this);
        tv_share.setOnClickListener(this);
        tv_collections_count.setOnClickListener(this);
        ll_input_comment_bg.setOnClickListener(this);
        tv_comment_count.setOnClickListener(this);
        // The comment input starts GONE on every bind until showInput is called.
        ll_input_comment_bg.setVisibility(View.GONE);
        iv_portrait.setOnClickListener(this);
        tv_remove_button.setOnClickListener(this);
        tv_add_button.setOnClickListener(this);
        tv_preview_setting.setOnClickListener(this);
        // Taps on the root reach onClick; its video_info_bg case matches only when the root
        // carries that id.
        mConvertView.setOnClickListener(this);
        // The default is closed when nothing has been saved yet; initSwicherStatus then updates
        // the frames and tells the host.
        switch_status = PreferenceUtil.getInt("SP_DANMU_OPEN_STATUS", switch_status_close);
        initSwicherStatus();
    }

    /**
     * setOnClickListener in initVideoInfoBar makes the view clickable again, so call this after
     * each getView for it to hold.
     */
    public void setCanFav(boolean isCanFav) {
        tv_collections_count.setClickable(isCanFav);
    }

    public void setIsFavCam(boolean isFav) {
        mIsFav = isFav;
        if (mConvertView != null) {
            if (isFav) {
                tv_collections_count.setSelected(true);
            } else {
                tv_collections_count.setSelected(false);
            }
        }
    }

    /**
     * The post is cached even when it is null or no view exists yet. With a null post the views
     * keep whatever they showed before.
     */
    public void setBaseInfo(Post post) {
        mPost = post;
        if (post != null && mConvertView != null) {
            tv_title.setText(post.getTitle());

            // A description that StringUtil.isNon reports as empty is hidden entirely.
            if (StringUtil.isNon(post.getContent())) {
                tv_desc.setVisibility(View.GONE);
            } else {
                tv_desc.setVisibility(View.VISIBLE);
                tv_desc.setText(post.getContent());
            }
            // Attached object type 6 hides the danmu switcher. Other types show it, subject to the
            // language check in setDanmuVisible.
            if (6 == post.getAttachedObjectType()) {
                setDanmuVisible(false);
            } else {
                setDanmuVisible(true);
            }

            // The expand link is hidden first, and getLineRun may show it again once the text is
            // laid out.
            tv_expand.setVisibility(View.GONE);
            // The cast needs tv_desc in the layout to be a TextViewGetLine; otherwise it throws
            // ClassCastException.
            mTextViewGetLine = (TextViewGetLine) tv_desc;
            // Removing the pending runnable before posting means repeated setBaseInfo calls leave
            // only one line count check queued. The 300 ms delay gives the new text time to be
            // laid out before its lines are counted.
            tv_desc.removeCallbacks(getLineRun);
            tv_desc.postDelayed(getLineRun, 300);
            tv_owner.setText(post.getWriterUsername());
            String string = mContext.getString(R.string._followers);
            // The _followers string is used as a format pattern, and the count is passed in as a
            // string argument.
            tv_followers_count.setText(String.format(Locale.getDefault(), string, post.getWriterFollowersCount() + ""));
            tv_collections_count.setText(post.getFavouriteCount() + "");
            tv_feedbacks_count.setText(post.getPositiveVotes() + "");
            tv_views_count.setText(post.getViewCount() + mContext.getString(R.string.views_));
            tv_comment_count.setText(post.getCommentCount() + "");
            String portraitImgUrl = HeadPortraitUtil.getPublicURL(post.getWriterId() + "",
                    post.getWriterAvatarPicHash());
            WelvirixApp.getInstance().getImageLoader()
                    .bind(null, iv_portrait, portraitImgUrl, R.drawable.p_post_head, -1, -1, -1, null, false, true);

            // Selected means the local feedback table already has an entry for this post id.
            if (mFeedbackDBManager.getFeedbackData(post.getId()) != null) {
                tv_feedbacks_count.setSelected(true);
            } else {
                tv_feedbacks_count.setSelected(false);
            }

            // Status 1 hides the publish icon; any other status shows it.
            if (post.getStatus() == 1) {
                iv_post_isPublish.setVisibility(View.GONE);
            } else {
                iv_post_isPublish.setVisibility(View.VISIBLE);
            }

            // Own post: both follow buttons are hidden. Download is hidden on every branch.
            // Preview setting is shown only when the channel is non-null, the attached type is
            // 100, and mCamType is non-null and not "X1"; it is never hidden here.
            if (post.getWriterId() == WelvirixApp.getInstance().getCloudController().getLoginInfo().getUserId()) {
                tv_remove_button.setVisibility(View.GONE);
                tv_add_button.setVisibility(View.GONE);
                if (post.getChannel() != null) {
                    if (100 == post.getAttachedObjectType()) {
                        tv_download_button.setVisibility(View.GONE);

                        if (mCamType != null && !mCamType.equals("X1")) {
                            rl_preview_setting.setVisibility(View.VISIBLE);
                        }
                    } else {
                        tv_download_button.setVisibility(View.GONE);
                    }
                } else {
                    tv_download_button.setVisibility(View.GONE);
                }
            } else {
                // Another user's post: a friend shows neither follow button, and anyone else shows
                // only the add button.
                if (post.isWriterMyFriend()) {
                    tv_remove_button.setVisibility(View.GONE);
                    tv_add_button.setVisibility(View.GONE);
                } else {
                    tv_remove_button.setVisibility(View.GONE);
                    tv_add_button.setVisibility(View.VISIBLE);
                }
                tv_download_button.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Expanded shows the owner info and lifts the description limit to 10000 lines; collapsed
     * hides the owner info and goes back to three lines.
     */
    private void updateExpandState() {
        if (mExpand) {
            iv_expand.setImageResource(R.drawable.p_post_uparrow);
            rl_owner_info_bg.setVisibility(View.VISIBLE);
            tv_desc.setMaxLines(10000);
        } else {
            iv_expand.setImageResource(R.drawable.p_post_downarrow);
            rl_owner_info_bg.setVisibility(View.GONE);
            tv_desc.setMaxLines(3);
        }
    }

    @Override
    public void onClick(View view) {
        // Most cases only forward to the host when a listener is set. The expand and switcher
        // cases change local state themselves.
        switch (view.getId()) {
            case R.id.tv_collections_count:
                if (mOnClickFunc != null) {
                    mOnClickFunc.onClickCollection(tv_collections_count);
                }
                break;
            case R.id.rl_expand_head_bg:
                mExpand = !mExpand;
                updateExpandState();
                break;
            case R.id.tv_share:
                if (mOnClickFunc != null) {
                    mOnClickFunc.onClickShare(tv_share);
                }
                break;
            case R.id.tv_comment_count:
                if (mOnClickFunc != null) {
                    mOnClickFunc.onClickComment();
                }
                break;
            case R.id.tv_feedbacks_count:
                if (mOnClickFunc != null) {
                    mOnClickFunc.onClickFeedback(tv_feedbacks_count);
                    // The count is read back from mPost after the host callback, so an update the
                    // host makes to the post shows at once. This needs mPost to be non-null.
                    tv_feedbacks_count.setText(mPost.getPositiveVotes() + "");
                }
                break;
            case R.id.ll_input_comment_bg:
                // Taps on the input background are consumed with no action.
                break;
            case R.id.iv_portrait:
                if (mOnClickFunc != null) {
                    mOnClickFunc.onClickPortrait(iv_portrait);
                }
                break;
            case R.id.tv_expand:
                // The arrow drawable is given explicit bounds from its minimum size because
                // setCompoundDrawables draws with the bounds already set on the drawable.
                mExpand = !mExpand;
                if (mExpand) {
                    Drawable expandDrawable = mContext.getResources().getDrawable(
                            R.drawable.p_post_uparrow2);
                    expandDrawable.setBounds(0, 0, expandDrawable.getMinimumWidth(),
                            expandDrawable.getMinimumHeight());
                    tv_expand.setCompoundDrawables(null, null, expandDrawable, null);
                    tv_desc.setMaxLines(10000);
                } else {
                    Drawable expandDrawable = mContext.getResources().getDrawable(
                            R.drawable.p_post_downarrow2);
                    expandDrawable.setBounds(0, 0, expandDrawable.getMinimumWidth(),
                            expandDrawable.getMinimumHeight());
                    tv_expand.setCompoundDrawables(null, null, expandDrawable, null);
                    tv_desc.setMaxLines(3);

                }
                break;
            case R.id.tv_remove_button:
                if (mOnClickFunc != null) {
                    mOnClickFunc.onClickRemove(tv_remove_button);
                }
                break;
            case R.id.tv_download_button:
                if (mOnClickFunc != null) {
                    mOnClickFunc.onClickDownLoad();
                }
                break;
            case R.id.rl_switcher:
                // Toggles between the two states, saves the new value, then refreshes the frames
                // and notifies the host. For example, 2 becomes 1, the open frame appears and
                // onSwitcherClick(true) is called.
                if (switch_status == switch_status_close) {
                    switch_status = switch_status_open;
                } else {
                    switch_status = switch_status_close;
                }
                PreferenceUtil.putInt("SP_DANMU_OPEN_STATUS", switch_status);
                initSwicherStatus();
                break;
            case R.id.tv_add_button:
                if (mOnClickFunc != null) {
                    mOnClickFunc.onClickAdd(tv_add_button);
                }
                break;
            case R.id.video_info_bg:
                if (mOnClickFunc != null) {
                    mOnClickFunc.onClickNoView();
                }
                break;
            case R.id.tv_preview_setting:
                if (mOnClickFunc != null) {
                    mOnClickFunc.onClickPreviewSetting(tv_preview_setting);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取行数
     */
    private TextViewGetLine mTextViewGetLine;
    /**
     * Shows the expand link when the description has more than two lines, that is three or more.
     * It never hides the link, because setBaseInfo hides it before scheduling this check. It
     * relies on mTextViewGetLine, which setBaseInfo assigns before posting it.
     */
    Runnable getLineRun = new Runnable() {
        @Override
        public void run() {
            if (mTextViewGetLine.getTextmyLine() > 2) {
                tv_expand.setVisibility(View.VISIBLE);
            }
        }
    };
}
