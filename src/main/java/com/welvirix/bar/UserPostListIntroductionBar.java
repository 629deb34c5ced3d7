/*
 * Shows a user's introduction: three tappable rows with address, occupation and description, plus
 * a horizontal RecyclerView of Friend entries. The constructor only sizes the arrays; the layout
 * is inflated and bound on the first getView call, which then replays any detail info and list
 * stored earlier. Most setters keep their value so they can be called before or after getView, but
 * setVisibility and the friends-item listener need the views and adapter that getView creates. Row
 * taps reach one OnClickFunc together with the stored UserInformation.
 */
package com.welvirix.bar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drift.driftlife.R;
import com.welvirix.adapter.BannerFamousPeopleRecyclerAdapter;
import com.foreamlib.netdisk.model.Friend;
import com.foreamlib.netdisk.model.UserInformation;

import java.util.List;

public class UserPostListIntroductionBar implements View.OnClickListener {
    /**
     * Number of introduction rows; the three arrays are sized by it, while initBar binds indexes 0
     * to 2 one by one.
     */
    private static final int ITEM_NUM = 3;
    private Context mContext;
    private View mConvertView;
    private ViewGroup[] item;
    private TextView[] tv_info;
    private ImageView[] iv_rightarrow;

    private View ll_all_view;

    private BannerFamousPeopleRecyclerAdapter mBannerFamousPeopleRecyclerAdapter;
    private RecyclerView my_recycler_view;
    private LinearLayoutManager mLinearLayoutManager;

    private UserInformation mUserInfo;


    private List<Friend> mAlikeCorades;

    /**
     * Arrows that are already bound become visible; before getView the arrays hold only nulls, and
     * initBar then leaves the arrows visible because a listener is set.
     */
    public void setOnClickFunc(OnClickFunc mOnClickFunc) {
        if (iv_rightarrow != null) {
            for (int i = 0; i < iv_rightarrow.length; i++) {
                if (iv_rightarrow[i] != null) {
                    iv_rightarrow[i].setVisibility(View.VISIBLE);
                }
            }
        }
        this.mOnClickFunc = mOnClickFunc;
    }

    private OnClickFunc mOnClickFunc;

    public UserPostListIntroductionBar(Context context) {
        mContext = context;
        item = new ViewGroup[ITEM_NUM];
        tv_info = new TextView[ITEM_NUM];
        iv_rightarrow = new ImageView[ITEM_NUM];
    }

    public void setVisibility(int visibility) {
        // ll_all_view exists only after getView and starts GONE, so the list section stays hidden
        // until this is called.
        ll_all_view.setVisibility(visibility);
    }


    public View getView(View convertView) {
        if (mConvertView != null) {
            return mConvertView;
        }
        mConvertView = LayoutInflater.from(mContext).inflate(
                R.layout.bar_postlist_introduction, null);
        initBar(mConvertView);
        setDetailInfo(mUserInfo);
        return mConvertView;
    }

    private void initBar(View convertView) {
        item[0] = (ViewGroup) convertView.findViewById(R.id.rl_item1);
        item[1] = (ViewGroup) convertView.findViewById(R.id.rl_item2);
        item[2] = (ViewGroup) convertView.findViewById(R.id.rl_item3);
        tv_info[0] = (TextView) convertView.findViewById(R.id.tv_info1);
        tv_info[1] = (TextView) convertView.findViewById(R.id.tv_info2);
        tv_info[2] = (TextView) convertView.findViewById(R.id.tv_info3);

        iv_rightarrow[0] = (ImageView) convertView.findViewById(R.id.iv_rightarrow1);
        iv_rightarrow[1] = (ImageView) convertView.findViewById(R.id.iv_rightarrow2);
        iv_rightarrow[2] = (ImageView) convertView.findViewById(R.id.iv_rightarrow3);
        // With no listener yet the arrows are hidden; a later setOnClickFunc shows them again.
        if (mOnClickFunc == null) {
            iv_rightarrow[0].setVisibility(View.INVISIBLE);
            iv_rightarrow[1].setVisibility(View.INVISIBLE);
            iv_rightarrow[2].setVisibility(View.INVISIBLE);
        }


        my_recycler_view =  convertView.findViewById(R.id.my_recycler_view);
        ll_all_view =  convertView.findViewById(R.id.ll_all_view);
        ll_all_view.setVisibility(View.GONE);
        item[0].setOnClickListener(this);
        item[1].setOnClickListener(this);
        item[2].setOnClickListener(this);
        mBannerFamousPeopleRecyclerAdapter = new BannerFamousPeopleRecyclerAdapter(mContext);
        // The manager is created once and set horizontal, so the list scrolls sideways.
        if(mLinearLayoutManager == null){
            mLinearLayoutManager = new LinearLayoutManager(mContext);
            mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            my_recycler_view.setLayoutManager(mLinearLayoutManager);
        }

        // Replays a list stored before the RecyclerView was bound.
        setAlikeCorades(mAlikeCorades);
    }

    public void setOnFriendsOfFollowerItemClcikListener(BannerFamousPeopleRecyclerAdapter.OnFunClicklistener clicklistener){
        // The adapter is created in initBar, so this must be called after getView.
        mBannerFamousPeopleRecyclerAdapter.setOnFunClickListener(clicklistener);
    }


    public void setAlikeCorades(List<Friend> alikeCorades) {
        mAlikeCorades = alikeCorades;
        // A null list is stored but leaves the adapter and RecyclerView as they were; a non-null
        // list is pushed only once the RecyclerView is bound, and otherwise initBar replays it.
        if(mAlikeCorades == null){
            return;
        }
        if(my_recycler_view!=null){
            my_recycler_view.setHasFixedSize(true);
            mBannerFamousPeopleRecyclerAdapter.setData(mAlikeCorades);
            my_recycler_view.setAdapter(mBannerFamousPeopleRecyclerAdapter);
        }

    }

    public void setDetailInfo(UserInformation userInfo) {
        mUserInfo = userInfo;
        // The value is stored even before the view exists, so getView can show it later.
        if (userInfo == null || mConvertView == null) {
            return;
        }
        tv_info[0].setText(userInfo.strAddress);
        tv_info[1].setText(userInfo.strOccupation);
        tv_info[2].setText(userInfo.description);
    }

    @Override
    public void onClick(View v) {
        // Each row passes its TextView and the stored UserInformation, which is null if
        // setDetailInfo never received a value.
        int id = v.getId();
        if (id == R.id.rl_item1) {
            if (mOnClickFunc != null) {
                mOnClickFunc.onClickAddress(tv_info[0],mUserInfo);
            }

        } else if (id == R.id.rl_item2) {
            if (mOnClickFunc != null) {
                mOnClickFunc.onCLickOccupation(tv_info[1],mUserInfo);
            }
        } else if (id == R.id.rl_item3) {
            if (mOnClickFunc != null) {
                mOnClickFunc.onCLickIntroduction(tv_info[2],mUserInfo);
            }
        }
    }

    public interface OnClickFunc {
        void onClickAddress(TextView view, UserInformation userInfo);

        void onCLickOccupation(TextView view, UserInformation userInfo);

        void onCLickIntroduction(TextView view, UserInformation userInfo);
    }
}
