/*
 * Builds the account settings list and shows it in two stages. First it shows a placeholder built
 * from an empty UserInformation. Then it rebuilds the list from the user record that the netdisk
 * query returns. Loading is shown and hidden through OnChangeUserSettingListener around that
 * asynchronous query. The switch-user row leads through a confirm dialog to a logout that finishes
 * the host activity. checkUpdate either offers the latest app download or reports that the app is
 * current.
 */
package com.welvirix.bar;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import com.drift.driftlife.R;
import com.welvirix.adapter.SettingItemAdapter;
import com.welvirix.app.WelvirixApp;
import com.welvirix.model.SettingItem;
import com.welvirix.upgrade.UpdateCheckerNew;
import com.welvirix.util.ActivityUtil;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.LoginUtil;
import com.welvirix.util.PreferenceUtil;
import com.foreamlib.netdisk.ctrl.NetDiskController;
import com.foreamlib.netdisk.model.UserInformation;

import java.util.ArrayList;

public class UserSettingListBar extends ListBar<SettingItem> {

    /**
     * Optional, because both calls on it are null-checked.
     */
    OnChangeUserSettingListener mOnChangeSettingListener;

    private ArrayList<SettingItem> mAllSettings;

    Activity mContext;
    /**
     * Stays null until the first successful query; while it is null, each load first shows the
     * placeholder list, so the screen has rows during the request.
     */
    UserInformation mUserInfo = null;

    protected SettingItemAdapter mAdapter;

    /**
     * Kept as an Activity, not a plain Context, because logout finishes it and sets its exit
     * animation.
     */
    public UserSettingListBar(Activity context) {
        super(context, 0);
        mAdapter = new SettingItemAdapter(context);
        setListAdapter(mAdapter);
        mContext = context;
        mAllSettings = new ArrayList<SettingItem>();
    }

    /***
     * 设置UI刷新的监听
     */

    public void setOnChangeSettingListener(OnChangeUserSettingListener listener) {
        this.mOnChangeSettingListener = listener;
    }

    /**
     * pageIndex is ignored, and the whole list is one page. The steps run in order: placeholder,
     * show loading, then the asynchronous query, whose callback hides loading and rebuilds the
     * list.
     */
    @Override
    protected void absLoadData(int pageIndex) {
        if (mUserInfo == null) {
            initListItemCommon(new UserInformation());
        }
        if (mOnChangeSettingListener != null) {
            mOnChangeSettingListener.showLoadingUi();
        }
        mNetdisk.queryUserInfo(onGetUserInfo);
    }

    public interface OnChangeUserSettingListener {
        void onDataChange();

        void onSwitchToDirectMode();

        void hideLoadingUi();

        void showLoadingUi();

        void onModifyCamName(String camName);
    }

    /**
     * Attached to the switch-user row; this only asks for confirmation, and logout runs only if
     * the dialog invokes enterLogoutListener.
     */
    SettingItemAdapter.SettingCallBackListener onClickLogout = new SettingItemAdapter.SettingCallBackListener() {

        @Override
        public void onSetSomething(SettingItem settingItem) {
            String hint = mContext.getString(R.string.are_you_sure);
            String content = mContext.getString(R.string.switch_user);
            AlertDialogHelper.showConfirmDialog(mContext, null, hint, content,
                    enterLogoutListener, null, null);
        }

    };
    SettingItemAdapter.SettingCallBackListener checkUpdateLs = new SettingItemAdapter.SettingCallBackListener() {

        @Override
        public void onSetSomething(SettingItem settingItem) {
            checkUpdate();
        }
    };

    /**
     * When a newer version exists for this app module, the popup's button opens the URL from the
     * latest firmware info with ACTION_VIEW, leaving it to whatever app handles that URI.
     * Otherwise a success dialog shows the latest-version hint.
     */
    private void checkUpdate() {
        String currentVersion = ActivityUtil.getVersionCode();
        if (UpdateCheckerNew.checkExistNewVersion(mContext, WelvirixApp.getInstance().getAppModuleName(),
                currentVersion)) {
            UpdateCheckerNew.upgradeMsgPopup(mContext, WelvirixApp.getInstance().getAppModuleName(),
                    WelvirixApp.getInstance().getAppModuleName(), currentVersion,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            Uri uri = Uri.parse(UpdateCheckerNew
                                    .getLatestFirmwareInfo(mContext,
                                            WelvirixApp.getInstance()
                                                    .getAppModuleName()).getUrl());
                            Intent intent = new Intent(Intent.ACTION_VIEW,
                                    uri);
                            mContext.startActivity(intent);

                        }
                    });
        } else {
            alertMessage(R.string.lastest_version_hint);
        }
    }

    private void alertMessage(int messageString) {
        AlertDialogHelper.showWelvirixSuccessDialogWithConfirm(mContext,
                messageString);
    }

    /**
     * Replaces the whole row set and delivers it as page 1, from index 0, with a count equal to
     * its size, so all seven rows arrive as one page. Only the switch-user row carries a callback.
     * For the placeholder, the email and contact rows show the defaults of a fresh
     * UserInformation.
     */
    private void initListItemCommon(UserInformation info) {
        mAllSettings = new ArrayList<SettingItem>();
        mAllSettings
                .add(new SettingItem(
                        "",
                        R.string.base_setup,
                        new int[][]{null},
                        0,
                        0, null));
        mAllSettings.add(new SettingItem("", R.string.email_addr, info.email,
                2, null));

        mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][]{
                null}, 0, 5, null));

        mAllSettings.add(new SettingItem("", R.string.contact,
                info.mobile_number, 2, null));
        mAllSettings
                .add(new SettingItem("", R.string.other, new int[][]{null},
                        0, 0x00, null));
        mAllSettings.add(new SettingItem("", R.string.switch_user, "",
                3, 1, onClickLogout));
        mAllSettings
                .add(new SettingItem("", R.string.no_comment, new int[][]{null},
                        0, 0x00, null));
        onFetchData(1, mAllSettings, 0, mAllSettings.size(), null);
    }

    /**
     * Clears the stored QQ account and the autologin preference, then reloads the login session.
     * After that it finishes the activity; the overridePendingTransition call comes after finish
     * so the slide-out animation applies to this exit.
     */
    DialogInterface.OnClickListener enterLogoutListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {

            System.out.println("Platform");
            ShareSDK.getPlatform(QQ.NAME).getDb().removeAccount();
            PreferenceUtil.putBoolean("autologin", false);
            LoginUtil.loadLoginSession();
            mContext.finish();
            mContext.overridePendingTransition(R.anim.stay, R.anim.trans_out_right);

        }
    };

    NetDiskController mNetdisk = WelvirixApp.getInstance().getNetdiskController();

    /**
     * A result of 1 stores the record and rebuilds the rows from it. Any other code shows a cloud
     * error and leaves mUserInfo unchanged. Loading UI is hidden in both cases.
     */
    public NetDiskController.OnQueryUserInfoListener onGetUserInfo = new NetDiskController.OnQueryUserInfoListener() {

        @Override
        public void onGetUserInfoMessageListener(int result,
                                                 UserInformation userInformation) {

            if (mOnChangeSettingListener != null) {
                mOnChangeSettingListener.hideLoadingUi();
            }

            if (result == 1) {
                mUserInfo = userInformation;

                initListItemCommon(userInformation);
            } else {
                AlertDialogHelper.showCloudError(mContext, result);
            }
        }
    };

}
