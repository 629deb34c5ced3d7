/*
 * Supplies a grid of candidate cover positions for a netdisk video. The constructor reads the
 * video from the bundle and precomputes ten "id,offset" strings into mList. absLoadRealData hands
 * that whole list to the base bar at once, and genUiList splits it into rows sized by the num_cols
 * resource. findSnapshots requests snapshot info for offsets held in timeList and collects the
 * results in snapList.
 */
package com.welvirix.bar;

import android.content.Context;
import android.os.Bundle;

import com.drift.driftlife.R;
import com.welvirix.adapter.GroupListCoverAdapter;
import com.welvirix.adapter.ListEditController;
import com.welvirix.app.WelvirixApp;
import com.welvirix.uihelper.NetdiskFileListAsyncHelper;
import com.foreamlib.cloud.ctrl.CloudController;
import com.foreamlib.netdisk.ctrl.NetDiskController;
import com.foreamlib.netdisk.model.NetdiskFile;
import com.foreamlib.netdisk.model.SnapshotInfo;
import com.foxda.models.GroupViewItem;

import java.util.ArrayList;
import java.util.List;

public class GroupListAddVideoCoverBar extends GroupListBar<String> implements ListEditController {

    private Bundle mVideoBundle;
    private NetdiskFile mNetFile;
    private String videoFileId;
    private int videoMediaDuration;
    /**
     * A field rather than a local, so offsets keep growing across repeated calls to random instead
     * of restarting at zero.
     */
    int timeOffset = 0;
    private int page;
    NetDiskController mNetdisk = WelvirixApp.getInstance().getNetdiskController();
    CloudController mCloud  = WelvirixApp.getInstance().getCloudController();
    private ArrayList<SnapshotInfo> snapList;
    private ArrayList<Integer> timeList;
    private int mCode;
    private ArrayList<String> mList;
    int randomRange;

    public GroupListAddVideoCoverBar(Context context, Bundle extra) {
        super(context, new GroupListCoverAdapter(context));

        mVideoBundle = extra;

        snapList = new ArrayList<SnapshotInfo>();

        timeList = new ArrayList<Integer>();

        mList = new ArrayList<String>();

        // Draws an integer from 10 to 50 inclusive.
        randomRange =  (int)(Math.random()*41 + 10);

        // init relies on mVideoBundle and mList having been assigned above.
        init();

        setAsyncHelper(new NetdiskFileListAsyncHelper(context));

    }

    private void init() {

        // Without mNetFile, mList stays empty and the grid shows nothing.
        if (mVideoBundle.get("mNetFile") != null) {
            mNetFile = (NetdiskFile) mVideoBundle.get("mNetFile");
            videoFileId = mNetFile.getId() + "";
            int total_duration;
            videoMediaDuration = mNetFile.getMediaDuration();
            total_duration = videoMediaDuration;
            ArrayList<String> randomCoverTime = random(null,total_duration);
            mList.addAll(randomCoverTime);

        }
    }

    @Override
    protected void absLoadRealData(int page, int pageSize) {
        // Hands over the whole precomputed list in one call, with its size as the page size,
        // whatever pageSize was asked for.
        onFetchRealData(1, mList, page, mList.size());
    }

    @Override
    public List<GroupViewItem> genUiList(List<String> list) {
        List<GroupViewItem> resList = new ArrayList<GroupViewItem>();

        GroupViewItem item = null;

        // Rows fill left to right in list order; an empty list yields an empty result.
        for (int i = 0; i < list.size(); i++) {
            String file = list.get(i);
            if (i == 0) {
                if (item != null) {
                    resList.add(item);
                }
                item = new GroupViewItem(file);
            } else {

                int numCols = mContext.getResources().getInteger(R.integer.num_cols);

                // Once the current row holds num_cols entries it is closed, and this entry starts
                // a new row.
                if (item.files.size() == numCols) {
                    resList.add(item);
                    item = new GroupViewItem(file);
                } else {
                    item.addFile(file);
                }
            }
        }

        if (item != null) {
            resList.add(item);
        }

        return resList;
    }
    private void findSnapshots(int index) {
        // Recurses before making its own request, so requests go out from index 5 back down to the
        // starting index.
        if(index < 5){
            findSnapshots(index+1);
        }
        mNetdisk.findVideoSnapshotInfo2(videoFileId,timeList.get(index), new NetDiskController.OnFindVideoSnapshotInfoListener() {

            @Override
            public void onFindVideoSnapshotInfo(int code, SnapshotInfo snapInfo) {
                // Results are appended in callback order, and mCode keeps only the latest code.
                snapList.add(snapInfo);
                mCode = code;
            }
        });
    }

    // Builds ten "fileId,time" entries at evenly spaced, randomly scaled offsets
    private  ArrayList<String> random( ArrayList<String> mList,int totalDuration) {

        ArrayList<String> mlist = new ArrayList<String>();
        // range is 10 to 50 and each step is totalDuration/range in integer division. For example,
        // duration 600 and range 20 give a step of 30 and offsets 30, 60, ..., 300 from a zero
        // start. A duration below range gives a step of 0.
        int range =(int)(Math.random()*41 + 10);
        for(int i = 0;i < 10;i++){
            timeOffset = timeOffset + totalDuration/range;
            String position = videoFileId + "," + timeOffset;
            mlist.add(position);

        }
              return mlist;

       }

}
