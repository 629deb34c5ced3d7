/*
 * Binds AbsCamData entries to camera list rows. getItemView reuses a ViewHolder kept in the row's
 * tag and passes it to initItemViewForFile, which fills the row according to the camera type: 1
 * for cloud, 0 for Wi-Fi direct and 3 for the add-camera entry. For cloud cameras, the server
 * status and file_sync values are turned into one of three icon states through setCamStatusUi,
 * together with a description text. Taps go to the OnFuncClickListener. The first time an online
 * cloud camera is bound, a firmware check runs; it either notifies OnFindNewFirmwareListener or
 * shows a one-time upgrade-success dialog, and NotifyNewVersionCamIds records cameras already
 * checked.
 */
package com.welvirix.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.net.wifi.ScanResult;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.drift.driftlife.R;
import com.welvirix.Fragment.CacheIdUtil;
import com.welvirix.app.WelvirixApp;
import com.welvirix.model.AbsCamData;
import com.welvirix.upgrade.UpdateCheckerNew;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.PreferenceUtil;
import com.foreamlib.cloud.model.CloudCamListItem;
import com.foreamlib.util.StringUtil;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class AbsCamAdapter extends BaseFunctionAdapter<AbsCamData> {

    /**
     * Caches the views found once per inflated row; it is stored with setTag so that a recycled
     * row skips the findViewById calls.
     */
    private class ViewHolder {
        public ViewGroup vp_background;

        public ImageView iv_camshot;

        public ImageView iv_camtype;

        public ImageView iv_camshot_bg;

        public ImageView iv_shot;

        public TextView tv_name;

        public TextView tv_descript;
    }

    final LayoutInflater inflater;

    private Activity mContext;
    private OnFindNewFirmwareListener mOnFindNewFirmwareListener;

    private OnFuncClickListener mOnFuncClickListener;

    public interface OnFindNewFirmwareListener {
        void onFindNewFirmware(AbsCamData cam, String newVersion);
    }

    public interface OnFuncClickListener {
        void onClickShot(View arg0, CloudCamListItem cloudCamInfo);

        void onClickSyncIcon(View arg0, CloudCamListItem cloudCamInfo);

        void onClickNotSynIcon(View arg0, CloudCamListItem cloudCamInfo);

        void onClickItem(View arg0, AbsCamData cam);
    };

    /**
     * Rows are bound again on every scroll. This set of camera ids limits the firmware check and
     * its dialog to once per camera for the life of this adapter.
     */
    private Set<String> NotifyNewVersionCamIds;

    public void setOnFindNewFirmwareListener(OnFindNewFirmwareListener l) {
        this.mOnFindNewFirmwareListener = l;
    }

    public void setOnFuncClickListener(OnFuncClickListener l) {
        this.mOnFuncClickListener = l;
    }

    /**
     * These are local icon states for setCamStatusUi, separate from the server status codes read
     * from CloudCamListItem.
     */
    private static final int STATUS_CAM_OFFLINE = 0;
    private static final int STATUS_CAM_ONLINE = 1;
    private static final int STATUS_CAM_RUNNING = 2;

    public AbsCamAdapter(Activity c) {
        this.mContext = c;
        this.inflater = LayoutInflater.from(c);

        NotifyNewVersionCamIds = new HashSet<String>();
    }

    /**
     * Visibility is set first, and the animation is then chosen from the resulting visibility. A
     * status outside the three constants changes nothing, so a recycled row keeps its earlier
     * state.
     */
    private void setCamStatusUi(ViewHolder holder, int status) {
        switch (status) {
            case STATUS_CAM_ONLINE:
                holder.iv_camshot_bg.setVisibility(View.GONE);
                holder.iv_camshot.setImageResource(R.drawable.p_cam_online);

                break;
            case STATUS_CAM_OFFLINE:
                holder.iv_camshot_bg.setVisibility(View.GONE);
                holder.iv_camshot.setImageResource(R.drawable.p_item_cam_nor);
                break;

            case STATUS_CAM_RUNNING:
                holder.iv_camshot_bg.setVisibility(View.VISIBLE);
                holder.iv_camshot.setImageResource(R.drawable.p_cam_running);
                break;
        }

        // 设置背景的动画
        if (holder.iv_camshot_bg.getVisibility() == View.VISIBLE) {
            // A turn of 3600 degrees around the view's centre over 20000 ms is ten full turns, or
            // 180 degrees per second, at constant speed, restarting forever.
            RotateAnimation animation = new RotateAnimation(0f, 3600f, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setInterpolator(new LinearInterpolator());
            animation.setDuration(20 * 1000);
            animation.setRepeatCount(Animation.INFINITE);
            animation.setRepeatMode(Animation.RESTART);
            // When a recycled row already spinning is bound again, the running animation is kept,
            // so the spin does not jump back to 0 degrees.
            if (holder.iv_camshot_bg.getAnimation() == null) {
                holder.iv_camshot_bg.startAnimation(animation);
            }
        } else {
            holder.iv_camshot_bg.clearAnimation();
        }
    }

    private void initItemViewForFile(final ViewHolder holder, final AbsCamData absCam) {
        // Rows are recycled, so the snapshot is hidden, the default item click is set and the
        // description is made visible first; the branches below override only what they need.
        holder.iv_shot.setVisibility(View.GONE);
        holder.vp_background.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOnFuncClickListener != null) {
                    mOnFuncClickListener.onClickItem(v, absCam);
                }
            }
        });

        holder.tv_descript.setVisibility(View.VISIBLE);

        int camType = absCam.getType();
        switch (camType) {
            case 1:
                // cloud camera
                holder.iv_camtype.setImageResource(R.drawable.p_camtype_cloud);
                final CloudCamListItem postInfo = absCam.getCloudCam();

                holder.tv_name.setText(postInfo.getCamera_name());

                // Status 5 replaces the default click with a hint dialog, so onClickItem is not
                // called for a camera that is upgrading.
                if (postInfo.getStatus() == 5) {
                    // upgrading
                    setCamStatusUi(holder, STATUS_CAM_RUNNING);
                    holder.tv_descript.setText(R.string.cam_in_upgrade_process);
                    holder.vp_background.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            AlertDialogHelper.showWelvirixHintDialog(mContext,
                                    R.string.cam_in_upgrade_process);
                        }
                    });

                } else if (postInfo.getStatus() == 2) {
                    // streaming
                    if (postInfo.getCurrent_channel_data() != null) {
                        setCamStatusUi(holder, STATUS_CAM_RUNNING);
                        holder.tv_descript.setText(R.string.cam_is_streaming);

                        // 显示快照

                        holder.iv_shot.setVisibility(View.VISIBLE);
                        // The snapshot is loaded through the app's image loader under a cache id
                        // from CacheIdUtil for this camera, and tapping it reports onClickShot.
                        WelvirixApp.getInstance()
                                .getImageLoader()
                                .bind(AbsCamAdapter.this,
                                        holder.iv_shot,
                                        postInfo.getSnapshot(),
                                        R.color.black,
                                        -1,
                                        -1,
                                        CacheIdUtil.getCloudCamShotCacheId(postInfo), false,
                                        true);
                        holder.iv_shot.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                if (mOnFuncClickListener != null) {
                                    mOnFuncClickListener.onClickShot(v, postInfo);
                                }

                            }
                        });

                    } else {
                        // 如果正在直播，用动画取显示
                        setCamStatusUi(holder, STATUS_CAM_RUNNING);
                        holder.tv_descript
                                .setText(R.string.cam_is_streaming);
                    }
                } else if (postInfo.getStatus() == 0) {
                    // offline
                    holder.iv_camtype.setImageResource(R.drawable.p_camtype_offline);
                    setCamStatusUi(holder, STATUS_CAM_OFFLINE);
                    holder.tv_descript.setText(R.string.offline);
                } else if (postInfo.getStatus() == 1) {
                    // online
                    setCamStatusUi(holder, STATUS_CAM_ONLINE);
                    holder.tv_descript.setText(R.string.cam_is_online);

                    // 提示有新固件版本的检测
                    if (!NotifyNewVersionCamIds.contains(postInfo.getCamera_id())
                            && postInfo.getFile_sync() != 1) {
                        NotifyNewVersionCamIds.add(postInfo.getCamera_id());
                        if (!StringUtil.isNon(postInfo.getModel_name())) {
                            if (UpdateCheckerNew.checkExistNewVersion(mContext, postInfo.getModel_name(), postInfo.getFw_ver())) {
                                if (mOnFindNewFirmwareListener != null) {
                                    mOnFindNewFirmwareListener
                                            .onFindNewFirmware(
                                                    absCam,
                                                    UpdateCheckerNew.getLstFmVersion(mContext, postInfo.getModel_name()));
                                }
                            } else {
                                // When no newer firmware exists and the stored
                                // "lastUpgradingCamId" equals this camera's id, the key is cleared
                                // before the dialog is shown. This is why the success dialog
                                // appears once and the camera name is filled into the message.
                                String lastUpgradingCamId = PreferenceUtil.getString("lastUpgradingCamId");

                                if (!StringUtil.isNon(lastUpgradingCamId) && lastUpgradingCamId.equals(postInfo.getCamera_id())) {
                                    PreferenceUtil.putString("lastUpgradingCamId", "");
                                    String message = mContext.getString(R.string.cam_upgrade_sccuess);

                                    message = String.format(Locale.getDefault(), message, postInfo.getCamera_name());
                                    AlertDialogHelper.showAlertDialog(mContext, mContext.getString(R.string.title_hint), message, null);
                                }
                            }
                        }
                    }
                } else if (postInfo.getStatus() == 6
                        || postInfo.getStatus() == 3) {
                    // 非同步文件的情况
                    switch (postInfo.getFile_sync()) {
                        case -2:
                            // 同步失败
                            setCamStatusUi(holder, STATUS_CAM_ONLINE);
                            holder.tv_descript.setText(R.string.fail);
                            break;
                        case -1:
                            // 同步暂停
                            setCamStatusUi(holder, STATUS_CAM_ONLINE);
                            holder.tv_descript.setText(R.string.file_pause);
                            break;
                        case 0:
                            // With file_sync 0, status 3 shows progress, for example getFinished 4
                            // and getTotal 10 passed as "4" and "10", while status 6 shows the
                            // plain online text.
                            if (postInfo.getStatus() == 3) {
                                String description = mContext
                                        .getString(R.string.cam_description_hint);
                                setCamStatusUi(holder, STATUS_CAM_RUNNING);
                                // The counts are concatenated into strings, so the placeholders in
                                // cam_description_hint must accept string arguments.
                                holder.tv_descript.setText(String.format(
                                        Locale.getDefault(), description,
                                        postInfo.getFinished() + "",
                                        postInfo.getTotal() + ""));
                            } else {
                                setCamStatusUi(holder, STATUS_CAM_ONLINE);
                                holder.tv_descript.setText(R.string.cam_is_online);
                            }

                            break;
                        case 1:
                            String description = mContext
                                    .getString(R.string.cam_description_hint);
                            setCamStatusUi(holder, STATUS_CAM_RUNNING);
                            holder.tv_descript.setText(String.format(
                                    Locale.getDefault(), description, postInfo.getFinished()
                                    + "", postInfo.getTotal() + ""));
                            break;
                        case 2:
                            setCamStatusUi(holder, STATUS_CAM_ONLINE);
                            holder.tv_descript.setText(R.string.finish);
                            break;
                    }
                }
                break;
            case 0:
                // wifi direct camera
                holder.iv_camtype.setImageResource(R.drawable.p_camtype_direct);
                ScanResult directCam = absCam.getWifiDirectCam();
                // Wi-Fi direct names come from a ScanResult SSID, and any double quotes are
                // removed before display.
                holder.tv_name.setText(directCam.SSID.replace("\"", ""));

                setCamStatusUi(holder, STATUS_CAM_ONLINE);
                holder.tv_descript.setText(R.string.cam_is_on_wifidirect);
                break;
            case 3:
                // add camera item
                holder.iv_camtype.setImageResource(R.color.trans0);
                // The add entry does not call setCamStatusUi, so the spinning background of a
                // recycled row is hidden and stopped here directly.
                holder.iv_camshot_bg.setVisibility(View.GONE);
                holder.iv_camshot_bg.clearAnimation();
                holder.iv_camshot.setImageResource(R.drawable.p_add_cam);
                holder.tv_name.setText(R.string.add_camera);
                holder.tv_descript.setVisibility(View.GONE);
                break;
        }

    }

    @Override
    public View getItemView(View convertView, ViewGroup parent, AbsCamData t,
                            FastScrollSectionIndexer fastScrollSectionIndexer, int position) {

        ViewHolder holder = null;

        // A tag that is not a ViewHolder, or a null convertView, leads to a freshly inflated row.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        }

        if (null == holder) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_abscam, null);

            holder.iv_camshot = (ImageView) convertView.findViewById(R.id.iv_camshot);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_descript = (TextView) convertView.findViewById(R.id.tv_descript);
            holder.iv_camtype = (ImageView) convertView.findViewById(R.id.iv_not_sync);
            holder.iv_camshot_bg = (ImageView) convertView.findViewById(R.id.iv_camshot_bg);
            holder.vp_background = (ViewGroup) convertView;
            holder.iv_shot = (ImageView) convertView.findViewById(R.id.iv_shot);

            Drawable d = mContext.getResources().getDrawable(R.drawable.p_rightmenu_bg_mid);
            ViewGroup.LayoutParams params = holder.iv_shot.getLayoutParams();
            // Gives the snapshot a 16:9 frame sized from the drawable's width, using integer
            // division: a width of 320 gives 180, and a width of 100 gives 56.
            params.height = d.getIntrinsicWidth() * 9 / 16;
            holder.iv_shot.setLayoutParams(params);

            convertView.setTag(holder);
        }
        initItemViewForFile(holder, t);
        return convertView;
    }
}
