/*
 * Supplies caller-built banner ImageViews to a pager and pairs each one by index with a
 * PortalItem. Tapping a banner opens a screen chosen by the item's objectType. With the infinite
 * loop on, getCount reports Integer.MAX_VALUE and getPosition wraps pager positions modulo the
 * data size, so the same views repeat.
 */
package com.welvirix.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.drift.driftlife.R;
import com.welvirix.activity.AllPostsActivity;
import com.welvirix.activity.SpecialColumnPostsActivity;
import com.welvirix.activity.WebPageActivity;
import com.welvirix.app.WelvirixApp;
import com.welvirix.util.ActivityUtil;
import com.foreamlib.netdisk.model.PortalItem;

import java.util.ArrayList;

public class AdvertImagePagerAdapter extends RecyclingPagerAdapter {

    /**
     * The two lists are used in parallel: view i is shown for item i.
     */
    private ArrayList<PortalItem> mFlipperData;
    private ArrayList<ImageView> mViewList;
    /**
     * The size is taken once from mFlipperData in the constructor, so items added to that list
     * later are not reached through getPosition.
     */
    private int size;
    private boolean isInfiniteLoop;
    private Context mContext;

    public AdvertImagePagerAdapter(Context c, ArrayList<PortalItem> objects, ArrayList<ImageView> list) {
        this.mContext = c;
        this.mFlipperData = objects;
        mViewList = list;
        size = mFlipperData.size();
        isInfiniteLoop = false;
    }

    public void setData() {

    }

    @Override
    public int getCount() {
        // Infinite loop
        return isInfiniteLoop ? Integer.MAX_VALUE : mViewList.size();
    }

    /**
     * get really position
     */
    private int getPosition(int position) {
        // Wraps a pager position onto the data; for example, with size 4, position 9 maps to 1.
        return position % size;
    }

    @Override
    public View getView(final int position, View view, ViewGroup container) {
        // The view and container arguments are not used. The pre-built ImageView is returned, and
        // its listener is reinstalled on each call so that it holds the position of the latest
        // binding.
        mViewList.get(getPosition(position)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mFlipperData.get(getPosition(position)) != null) {
                    PortalItem flipperItem=mFlipperData.get(getPosition(position));
                    // Type 0 opens a special column, 1 opens a user's posts, 2 opens a web page
                    // with sharing extras, and 3 opens all posts. Any other type does nothing when
                    // tapped.
                    if(flipperItem.getObjectType()==0){
                        Intent intent = new Intent(mContext,SpecialColumnPostsActivity.class);
                        intent.putExtra("SpecialColumnObjectID", flipperItem.getObjectId());
                        intent.putExtra("SpecialColumnObjectTITLE",flipperItem.getName());
                        mContext.startActivity(intent);
                        ((Activity)mContext).overridePendingTransition(R.anim.trans_in_right, R.anim.stay);
                    }else if(flipperItem.getObjectType()==1){
                        ActivityUtil.startUserPostsActivity((Activity)mContext, flipperItem.getName(), flipperItem.objectId);
                    }else if(flipperItem.getObjectType()==2){
                        Intent intent = new Intent(mContext, WebPageActivity.class);
                        intent.putExtra("EXTRA_TITLE", flipperItem.getName());
                        intent.putExtra("EXTRA_URL", flipperItem.getRedirectUrl());
                        // The share thumbnail is the NETDISK_BASE host prefix joined to the item's
                        // relative thumbnailUrl.
                        intent.putExtra("EXTRA_BANNER_NEED_SHARE_THUM", WelvirixApp.getInstance().getHostInfo().getNETDISK_BASE()+flipperItem.thumbnailUrl);
                        intent.putExtra("EXTRA_BANNER_NEED_SHARE_DES", flipperItem.getDescription());
                        intent.putExtra("EXTRA_BANNER_NEED_SHARE", true);
                        mContext.startActivity(intent);
                    }else if(flipperItem.getObjectType()==3){
                        Intent intent = new Intent(mContext,AllPostsActivity.class);
                        // The whole PortalItem goes into the intent, so it must be a type that
                        // putExtra accepts, such as Serializable or Parcelable.
                        intent.putExtra("EXTRA_PORTAL_ITEM", flipperItem);
                        mContext.startActivity(intent);
                    }
                }
            }
        });
        return mViewList.get(getPosition(position));
    }

    private static class ViewHolder {
        ImageView imageView;
    }

    public boolean isInfiniteLoop() {
        return isInfiniteLoop;
    }

    /**
     * Returns this so that it can be chained right after the constructor.
     */
    public AdvertImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
        this.isInfiniteLoop = isInfiniteLoop;
        return this;
    }


}
