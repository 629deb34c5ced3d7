/*
 * Builds and drives the header of a user's post list: portrait, background image, name, signature,
 * level badge, a star rating, two counters and add/remove buttons. The constructor inflates
 * bar_postlist_header once and binds every view, so setters can update widgets right away; most
 * setters also keep their value in a field. setBaseInfo supplies the UserInfo whose id and
 * username the image URLs and the star rating need, so it should run before setDetailInfo and
 * getLuckyStar. Taps on child views go through onClick to one OnClickFunc callback, and taps on
 * the root view go to onClickBackground.
 */
package com.welvirix.bar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drift.driftlife.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.util.HeadPortraitUtil;
import com.welvirix.util.ViewUtil;
import com.foreamlib.cloud.model.UserInfo;
import com.foreamlib.netdisk.model.Friend;
import com.foreamlib.netdisk.model.UserInformation;
import com.foreamlib.util.StringUtil;
import com.mncloud.android.common.MD5;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UserPostListHeaderBar implements View.OnClickListener {
    private Context mContext;
    private View mConvertView;
    /**
     * Five star images, filled left to right by setLuckyStar, which turns a rating of 1 to 10 into
     * half-star steps across them.
     */
    private ImageView[] iv_starts;
    private ImageView iv_back;
    private ImageView iv_more;
    private ImageView iv_portrait;
    private ImageView iv_user_background;
    private ImageView iv_level;


    private UserInfo mUserInfo;

    private TextView tv_signature;
    private TextView tv_owner;
    private OnClickFunc mOnClickFunc;

    private TextView tv_left_num;
    private TextView tv_right_num;

    private TextView tv_add_button;
    private TextView tv_remove_button;

    private ViewGroup ll_left_bg;
    private ViewGroup ll_right_bg;

    private ViewGroup rl_notification_container;

    /**
     * -1 marks a count or friend state that is not known yet; setLeftRightNum shows -1 as blank
     * text, and mIsFriend is 1 for friend and 0 for not.
     */
    private int mLeftNum = -1;
    private int mRightNum = -1;
    private int mIsFriend = -1;

    public void setOnClickFunc(OnClickFunc mOnClickFunc) {
        this.mOnClickFunc = mOnClickFunc;
    }

    private UserInformation mUserDetailInfo;

    public UserPostListHeaderBar(Context context) {
        mContext = context;
        mConvertView = LayoutInflater.from(mContext).inflate(
                R.layout.bar_postlist_header, null);
        // Views are bound first so the calls below in this constructor, and every later setter,
        // find them non-null.
        initVideoInfoBar(mConvertView);
        // On a new instance mUserInfo is still null, both counts are -1 and mIsFriend is -1, so
        // these calls only store defaults and blank both counters; the add and remove buttons keep
        // their layout state.
        setBaseInfo(mUserInfo);
        setLeftRightNum(mLeftNum,mRightNum);
        if (mIsFriend == 0) {
            setIsFriend(false);
        } else if (mIsFriend == 1) {
            setIsFriend(true);
        }
        // Taps on the header that no child view with its own listener handles reach
        // onClickBackground.
        mConvertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mOnClickFunc!=null){
                    mOnClickFunc.onClickBackground(view);
                }
            }
        });
    }

    /**
     * userInfo must not be null, because its mood is read as soon as the signature view exists.
     * The image URLs take the id from mUserInfo but the hashes from userInfo, so setBaseInfo must
     * have run first or both images are skipped.
     */
    public void setDetailInfo(UserInformation userInfo) {
        mUserDetailInfo = userInfo;
        if (tv_signature != null) {
            if (!StringUtil.isNon(userInfo.mood)) {
                tv_signature.setText(mUserDetailInfo.mood);
            } else {
                tv_signature.setText(R.string.no_mood);
            }
            // Drawables on the signature are removed unless the shown user is the logged-in user,
            // so only the owner's own header keeps them.
            if(mUserDetailInfo.user_id!=WelvirixApp.getInstance().getCloudController().getLoginInfo().getUserId()){
                tv_signature.setCompoundDrawables(null,null,null,null);
            }
        }
        if (iv_user_background != null && mUserInfo!=null) {
            // Type 2 with the second avatar hash is used for the background image; the portrait
            // below uses type 1 with the first hash.
            String path = HeadPortraitUtil.getPublicURL(mUserInfo.getUserId()+"", 2, userInfo.getAvatarPic2Hash());
            WelvirixApp.getInstance().getImageLoader().bind(null, iv_user_background,
                    path, -1, -1, -1, 0, path, false, true);
        }

        if (iv_portrait != null && mUserInfo!=null) {
            String path = HeadPortraitUtil.getPublicURL(mUserInfo.getUserId()+"", 1, userInfo.getAvatarPic1Hash());
            WelvirixApp.getInstance().getImageLoader().bind(null, iv_portrait,
                    path, -1, -1, -1, -1, path, false, true);
        }
    }

    /**
     * Returns the view built in the constructor; the inflate path below runs only if mConvertView
     * is null.
     */
    public View getView(View convertView) {
        if (mConvertView != null) {
            return mConvertView;
        }
        mConvertView = LayoutInflater.from(mContext).inflate(
                R.layout.bar_postlist_header, null);
        setLuckyStar(getLuckyStar());
        return mConvertView;
    }

    private void initVideoInfoBar(View view) {
        tv_signature = (TextView) view.findViewById(R.id.tv_signature);
        rl_notification_container = (ViewGroup) view.findViewById(R.id.rl_notification_container);
        iv_more = (ImageView) view.findViewById(R.id.iv_more);
        iv_back = (ImageView) view.findViewById(R.id.iv_back);
        iv_user_background = (ImageView) view.findViewById(R.id.iv_user_background);
        iv_portrait = (ImageView) view.findViewById(R.id.iv_portrait);
        iv_level = (ImageView) view.findViewById(R.id.iv_level);
        tv_owner = (TextView) view.findViewById(R.id.tv_owner);
        tv_left_num = (TextView) view.findViewById(R.id.tv_left_num);
        tv_right_num = (TextView) view.findViewById(R.id.tv_right_num);
        ll_left_bg = (ViewGroup) view.findViewById(R.id.ll_left_bg);
        ll_right_bg = (ViewGroup) view.findViewById(R.id.ll_right_bg);
        tv_add_button = (TextView) view.findViewById(R.id.tv_add_button);

        tv_remove_button = (TextView) view.findViewById(R.id.tv_remove_button);

        // mUserDetailInfo is set only by setDetailInfo, so while the constructor runs this block
        // finds it null.
        if(mUserDetailInfo!=null){
            if (!StringUtil.isNon(mUserDetailInfo.mood)) {
                tv_signature.setText(mUserDetailInfo.mood);
            } else {
                tv_signature.setText(R.string.no_mood);
            }
            if(mUserDetailInfo.user_id!=WelvirixApp.getInstance().getCloudController().getLoginInfo().getUserId()){
                tv_signature.setCompoundDrawables(null,null,null,null);
            }
        }
        // Counters start blank until setLeftRightNum supplies a value other than -1.
        tv_left_num.setText("");
        tv_right_num.setText("");

        iv_starts = new ImageView[5];
        iv_starts[0] = view.findViewById(R.id.iv_start1);
        iv_starts[1] = view.findViewById(R.id.iv_start2);
        iv_starts[2] = view.findViewById(R.id.iv_start3);
        iv_starts[3] = view.findViewById(R.id.iv_start4);
        iv_starts[4] = view.findViewById(R.id.iv_start5);
        // All five stars share this listener, so a tap on any star reaches onClickStar.
        for (ImageView iv_start:
        iv_starts) {
            iv_start.setOnClickListener(this);
        }

        // Each of these views routes through onClick below, where the view id picks the callback.
        iv_portrait.setOnClickListener(this);
        tv_left_num.setOnClickListener(this);
        tv_right_num.setOnClickListener(this);
        ll_right_bg.setOnClickListener(this);
        ll_left_bg.setOnClickListener(this);

        tv_owner.setOnClickListener(this);
        tv_add_button.setOnClickListener(this);
        tv_remove_button.setOnClickListener(this);

        iv_back.setOnClickListener(this);
        iv_more.setOnClickListener(this);
        tv_signature.setOnClickListener(this);

    }



    private void setLuckyStar(int luckyStar){
        if(luckyStar<1){
            luckyStar = 1;
        }
        if(luckyStar>10){
            luckyStar = 10;
        }
        // Example: a rating of 7 gives 3 full stars in slots 0 to 2 and a half star in slot 3; 10
        // gives 5 full stars and no half, so slot startCount is read only when it is at most 4.
        int startCount = luckyStar/2;
        int helfStar = luckyStar%2;
        for (ImageView iv_start :
                iv_starts) {
            // Every star is hidden first so a lower rating than the previous one leaves no stale
            // stars showing.
            iv_start.setVisibility(View.GONE);
        }

        for (int i = 0; i < startCount; i++) {
            iv_starts[i].setImageResource(R.drawable.p_start_full);
            iv_starts[i].setVisibility(View.VISIBLE);
        }
        if(helfStar!=0){
            iv_starts[startCount].setVisibility(View.VISIBLE);
            iv_starts[startCount].setImageResource(R.drawable.p_start_half);
        }
    }

    public void setIsFriend(boolean isFriend) {
        if (isFriend) {
            mIsFriend = 1;
        } else {
            mIsFriend = 0;
        }
        // iv_more is hidden once any friend state is set. INVISIBLE rather than GONE keeps each
        // button's space, so swapping add and remove does not shift the layout.
        if (mConvertView != null) {
            iv_more.setVisibility(View.GONE);
            if (mIsFriend == 1) {
                tv_add_button.setVisibility(View.INVISIBLE);
                tv_remove_button.setVisibility(View.VISIBLE);
            } else if (mIsFriend == 0) {
                tv_add_button.setVisibility(View.VISIBLE);
                tv_remove_button.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void setLeftRightNum(int left, int right) {
        mLeftNum = left;
        mRightNum = right;
        if (mConvertView != null) {
            // -1 shows as empty text; any other number, including 0, is shown as written.
            if (mLeftNum == -1) {
                tv_left_num.setText("");
            } else {
                tv_left_num.setText(""+mLeftNum);
            }
            if (mRightNum == -1) {
                tv_right_num.setText("");
            } else {
                tv_right_num.setText("" + mRightNum);
            }
        }
    }

    public void setBaseInfo(UserInfo userInfo) {
        mUserInfo = userInfo;
        // A bound view and a user are both needed to update widgets, but a null userInfo still
        // replaces the stored one.
        if (userInfo == null || mConvertView == null) {
            return;
        }
        tv_owner.setText(userInfo.getUsername());
        // The star rating depends on the username, so it is recomputed whenever the user changes.
        setLuckyStar(getLuckyStar());
    }

    public void setUserLevel(Friend userInfo){
        // Only the level badge reads this Friend; nothing is stored on the bar.
        ViewUtil.initUserRank(iv_level,userInfo);
    }

    /*
    微人气(幸运星)
    同一用户在同一天得到的值不变（由用户名和日期的MD5得出）
    X/2 为整星个数
    X%2==1, 则再加半星
    */
    public int getLuckyStar(){
        // mUserInfo must be set, since its username seeds the digest. The date is formatted in the
        // device's default time zone, so the rating changes at local midnight.
        Date today = new Date(System.currentTimeMillis());
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        String result = formatter.format(today);
        // Only the first character of the digest string is used, taken as its char code.
        int hash = MD5.Encode16(mUserInfo.getUsername()+result).charAt(0);
        // A char code is never negative, so the result lies in 0..9 and setLuckyStar raises 0 to
        // 1. Example: a code of 97 gives (97+1)%10 = 8, shown as 4 full stars.
        return (hash+1)%10;
    }

    public ViewGroup getNotificationContainer() {
        return rl_notification_container;
    }

    @Override
    public void onClick(View v) {
        // With no OnClickFunc set every tap is ignored. A counter's text and its background share
        // one callback, which always receives the counter TextView rather than the tapped view.
        int id = v.getId();
        if (id == R.id.tv_signature) {
            if (mOnClickFunc != null) {
                mOnClickFunc.onClickSignature(tv_signature);
            }

        }else if (id == R.id.iv_back) {
            if (mOnClickFunc != null) {
                mOnClickFunc.onClickBack(v);
            }
        } else if (id == R.id.iv_more) {
            if (mOnClickFunc != null) {
                mOnClickFunc.onClickMore(v);
            }
        }
        else if (id == R.id.tv_add_button) {
            if (mOnClickFunc != null) {
                mOnClickFunc.onClickAdd(v);
            }
        } else if(id == R.id.tv_remove_button) {
            if (mOnClickFunc != null) {
                mOnClickFunc.onClickRemove(v);
            }
        }else if(id == R.id.iv_start1||
                id == R.id.iv_start2||
                id == R.id.iv_start3||
                id == R.id.iv_start4||
                id == R.id.iv_start5 ) {
            if (mOnClickFunc != null) {
                mOnClickFunc.onClickStar(v);
            }
        } else if(id == R.id.iv_portrait) {
            if (mOnClickFunc != null) {
                mOnClickFunc.onClickPortrait(v);
            }
        } else if(id == R.id.tv_left_num||id == R.id.ll_left_bg) {
            if (mOnClickFunc != null) {
                mOnClickFunc.onClickLeftNum(tv_left_num);
            }
        }else if(id == R.id.ll_right_bg||id == R.id.tv_right_num) {
            if (mOnClickFunc != null) {
                mOnClickFunc.onClickRightNum(tv_right_num);
            }
        }
    }

    /**
     * Each tap that reaches onClick calls at most one of these methods, chosen by the tapped
     * view's id.
     */
    public interface OnClickFunc {

        void onClickSignature(TextView textView);

        void onClickBack(View view);

        void onClickMore(View view);
        void onClickAdd(View view);
        void onClickRemove(View view);
        void onClickLeftNum(TextView view);
        void onClickRightNum(TextView view);

        void onClickBackground(View view);

        void onClickStar(View view);

        void onClickPortrait(View view);

    }

}
