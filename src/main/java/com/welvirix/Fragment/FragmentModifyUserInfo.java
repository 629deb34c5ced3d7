/*
 * Shows and edits the logged-in user's profile. onCreateView binds the rows and hides those not
 * used for the current login type and region. initData then fills the name and avatar from the
 * CloudController's cached login info and asks the NetDiskController for the full record, which
 * onGetUserInfo writes into the gender, phone and email rows. Tapping a row leads to renaming,
 * email verification, a full-size avatar viewer, the password screen, or a new avatar. For a new
 * avatar, SelectPhotoSource picks camera or gallery, onActivityResult receives the image path, and
 * showUploadPicDialog opens it in PhotoCutDialog before the avatar is reloaded.
 */
package com.welvirix.Fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.drift.driftlife.R;
import com.welvirix.activity.FragmentActivty;
import com.welvirix.activity.SelectImageOfLocalFileActivity;
import com.welvirix.app.WelvirixApp;
import com.welvirix.dialog.PhotoCutDialog;
import com.welvirix.dialog.PublicFileViewDialog;
import com.welvirix.uihelper.OnChangeTextListener;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.FileUtil;
import com.welvirix.util.HeadPortraitUtil;
import com.welvirix.util.LoginUtil;
import com.welvirix.util.PreferenceUtil;
import com.welvirix.view.component.ListItem;
import com.foreamlib.cloud.ctrl.CloudController;
import com.foreamlib.cloud.model.UserInfo;
import com.foreamlib.netdisk.ctrl.NetDiskController;
import com.foreamlib.netdisk.model.UserInformation;
import com.mncloud.android.common.MD5;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FragmentModifyUserInfo extends BaseFragment implements View.OnClickListener {

    /**
     * Request codes that onActivityResult uses to tell the sources apart; gallery is 0 and camera
     * is 1.
     */
    private static final int REQUEST_PIC_FROM_GALLERY = 0;
    private static final int REQUEST_PIC_FROM_CAMERA = 1;
    private LinearLayout ll_user_bar;
    private ListItem li_username, li_e_mail, li_telephone, li_gender, li_change_pwd;
    private ImageView iv_user_icon, arraw;
    private TextView tv_item_title;
    private NetDiskController mNetdisk;
    private View contentView;
    /**
     * Cached login info read in initData; the click handlers and the crop dialog read it again, so
     * they rely on initData having run.
     */
    private UserInfo mUserInfo = null;
    private PublicFileViewDialog mPhotoViewBar;
    /**
     * Full profile from the netdisk query; it stays null until onGetUserInfo succeeds, and the
     * email row ignores taps while it is null.
     */
    private UserInformation mUserInformation;
    private File tempFile;
    /**
     * File path the camera writes to, set in getPicFromCamera and read in onActivityResult. It is
     * kept in the instance state because the fragment may be recreated while the camera app is in
     * front.
     */
    private String mShootPicPath;
    /**
     * Index tapped in the photo-source dialog, or -1 if nothing was tapped.
     */
    private int mSelId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera target path after recreation, so a returning camera result still
        // knows which file to open.
        if (savedInstanceState != null) {
            mShootPicPath = savedInstanceState.getString("shoot_pic_path");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("shoot_pic_path", mShootPicPath);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views must be bound before initData runs, because initData writes into li_username and
        // iv_user_icon.
        contentView = inflater.inflate(R.layout.fragment_layout_modify_userinfo, container, false);
        bindViews();
        initData();
        return contentView;
    }

    private void initData() {
        mUserInfo = WelvirixApp.getInstance().getCloudController().getLoginInfo();
        mNetdisk = WelvirixApp.getInstance().getNetdiskController();
        li_username.setmRightText(mUserInfo.getUsername());
        // The avatar URL is built from the user id and the avatar hash. The image loader shows
        // p_user_default_portrait as its fallback, and HeadPortraitUtil.loadLatestCache is then
        // applied to the same view.
        String URL = HeadPortraitUtil.getPublicURL(mUserInfo.getUserId() + "", mUserInfo.getAvatarPicHash());
        WelvirixApp.getInstance().getImageLoader().bind(null, iv_user_icon, URL, R.drawable.p_user_default_portrait, -1, -1, -1, null, false, true);
        HeadPortraitUtil.loadLatestCache(iv_user_icon, mUserInfo.getUserId() + "");
        // The reply arrives asynchronously in onGetUserInfo, which fills the remaining rows.
        mNetdisk.queryUserInfo(onGetUserInfo);
    }

    private void bindViews() {
        ll_user_bar = (LinearLayout) contentView.findViewById(R.id.ll_user_bar);
        iv_user_icon = (ImageView) contentView.findViewById(R.id.iv_user_icon);
        li_username = (ListItem) contentView.findViewById(R.id.li_username);
        li_e_mail = (ListItem) contentView.findViewById(R.id.li_e_mail);
        li_telephone = (ListItem) contentView.findViewById(R.id.li_telephone);
        li_gender = (ListItem) contentView.findViewById(R.id.li_gender);
        li_change_pwd = (ListItem) contentView.findViewById(R.id.li_change_pwd);

        ll_user_bar.setOnClickListener(this);
        iv_user_icon.setOnClickListener(this);
        li_e_mail.setOnClickListener(this);
        li_gender.setOnClickListener(this);
        li_change_pwd.setOnClickListener(this);

        iv_user_icon.setOnClickListener(this);
        li_username.setOnClickListener(this);
        // Gender is always hidden. Password change is hidden for third-party logins, and only one
        // of email or telephone is shown, depending on isInChinesEnvir.
        li_gender.setVisibility(View.GONE);
        if (PreferenceUtil.getBoolean("thirdpartlogin", false)) {
            li_change_pwd.setVisibility(View.GONE);
        }
        if (WelvirixApp.isInChinesEnvir()) {
            li_e_mail.setVisibility(View.GONE);
        } else {
            li_telephone.setVisibility(View.GONE);
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    void refreshListData() {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.li_change_pwd) {
            changePassword();
        } else if (id == R.id.li_e_mail) {
            // Only an account whose email is not yet activated gets the verification prompt; if no
            // profile has loaded yet or the email is already activated, the tap is ignored.
            if (mUserInformation != null && !mUserInformation.activation) {
                new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.info)
                        .setMessage(getActivity().getString(R.string.verify_your_account_str2))
                        .setPositiveButton(getActivity().getString(R.string.enter), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Requests a verification mail for the cached login email with the
                                // EN code; a confirmation dialog appears only when the result code
                                // is 1, and other codes show nothing.
                                WelvirixApp.getInstance().getCloudController().bindEmail(mUserInfo.getEmail(), "EN", new CloudController.OnCommonResListener() {
                                    @Override
                                    public void onCommonRes(int arg0) {
                                        if (arg0 == 1) {
                                            new AlertDialog.Builder(getActivity())
                                                    .setTitle(R.string.info)
                                                    .setMessage(getActivity().getString(R.string.verification_email_sent))
                                                    .setNegativeButton(getActivity().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            dialog.dismiss();
                                                        }
                                                    }).show();
                                        }
                                    }
                                });
                                dialog.dismiss();
                            }
                        }).setNegativeButton(getActivity().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
            }
        } else if (id == R.id.li_gender || id == R.id.li_telephone) {
            // these items are not editable here
        } else if (id == R.id.li_username) {
            changeUserName();
        } else if (id == R.id.iv_user_icon) {
            // No viewer opens for the anonymous account or when no avatar hash is known.
            if (mUserInfo.getUsername().equals("anonymous") || mUserInfo.getAvatarPicHash() == null)
                return;
            // Any open viewer is dismissed before a new one is created, so two never stack.
            if (mPhotoViewBar != null && mPhotoViewBar.isShowing())
                mPhotoViewBar.dismiss();
            mPhotoViewBar = new PublicFileViewDialog(getActivity());
            mPhotoViewBar.show();
            List<String> urls = new ArrayList<String>();
            // The &user_head_icon suffix is appended to the public avatar URL, which becomes the
            // single photo played from index 0.
            urls.add(HeadPortraitUtil.getPublicURL(mUserInfo.getUserId() + "", mUserInfo.getAvatarPicHash()) + "&user_head_icon");
            mPhotoViewBar.playPhotos(urls, 0);
        } else if (id == R.id.ll_user_bar) {
            SelectPhotoSource();
        }
    }

    public void changeUserName() {
        // The old name is kept so LoginUtil can replace it with the new one once the server
        // accepts the change.
        final String oldUserName = WelvirixApp.getInstance().getCloudController().getLoginInfo().getUsername();
        AlertDialogHelper.showInputDialog(getActivity(), R.string.modify_username, R.string.modify_username, oldUserName, new OnChangeTextListener() {

            @Override
            public void onChangeText(final String string) {
                showLoadingDialog(R.string.loading);
                mNetdisk.setUsername(string, new NetDiskController.OnCommonResListener() {
                    @Override
                    public void onCommonRes(int resultCode) {
                        // The loading dialog is hidden on every result. On code 1 the stored login
                        // name and the row are updated; any other code is shown through
                        // showCloudError.
                        hideLoadingDialog();
                        if (resultCode == 1) {
                            LoginUtil.modifyLoginUserName(oldUserName, string);
                            li_username.setmRightText(string);
                        } else {
                            AlertDialogHelper.showCloudError(getActivity(), resultCode);
                        }
                    }
                });
            }
        });
    }

    private void showUploadPicDialog(String picPath) {
        PhotoCutDialog dialog = new PhotoCutDialog(getActivity(), picPath);

        dialog.getWindow().setWindowAnimations(R.style.CustomDialog);
        dialog.show();

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface arg0) {
                // If the dialog holds no bitmap when it is dismissed, the avatar view is left
                // untouched.
                if (((PhotoCutDialog) arg0).getBitmp() == null) {
                    return;
                }

                // The avatar hash is read fresh from the CloudController's login info, and the
                // image is bound the same way as in initData.
                String URL = HeadPortraitUtil.getPublicURL(mUserInfo.getUserId() + "", WelvirixApp.getInstance().getCloudController().getLoginInfo().getAvatarPicHash());
                WelvirixApp.getInstance().getImageLoader().bind(null, iv_user_icon, URL, R.drawable.p_user_default_portrait, -1, -1, -1, null, false, true);
                HeadPortraitUtil.loadLatestCache(iv_user_icon, mUserInfo.getUserId() + "");
            }
        });
    }

    public NetDiskController.OnQueryUserInfoListener onGetUserInfo = new NetDiskController.OnQueryUserInfoListener() {

        @Override
        public void onGetUserInfoMessageListener(int resultCode, UserInformation data) {
            if (resultCode == 1) {
                mUserInformation = data;

                // Gender code 1 shows female; any other value, including 0, shows male.
                int sexid = R.string.male;
                if (mUserInformation.gender == 1)
                    sexid = R.string.female;

                li_gender.setmRightText(getString(sexid));
                li_telephone.setmRightText(mUserInformation.mobile_number);
                // An unactivated email is shown as email_not_verified, which matches the check in
                // onClick that offers verification.
                if (mUserInformation.activation) {
                    li_e_mail.setmRightText(mUserInformation.email);
                } else {
                    li_e_mail.setmRightText(getString(R.string.email_not_verified));
                }
            }
        }
    };


    private void changePassword() {
        Intent intent = new Intent(getActivity(), FragmentActivty.class);
        // Opens FragmentActivty in reset-password mode, sliding in from the right.
        intent.putExtra("fragmenttype", FragmentActivty.TYPE_RESET_PASSWORD);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.trans_in_right, R.anim.stay);
    }

    private void ToModifyPassword(String oldPwd, String newPwd) {
        WelvirixApp.getInstance().getCloudController().ModifyUserPwd(MD5.Encode16(oldPwd), MD5.Encode16(newPwd), OnModifyUserPwd);
    }


    private CloudController.OnUserModiPwdListener OnModifyUserPwd = new CloudController.OnUserModiPwdListener() {
        @Override
        public void onUserModiPwd(int resultCode) {
            if (resultCode == 1) {
                alertMessage(R.string.modi_sucess);
            } else {
                alertMessage(R.string.pwd_error);
            }
        }
    };


    private void SelectPhotoSource() {
        String[] sList = new String[]{getResources().getString(R.string.from_camera), getResources().getString(R.string.from_local_pic)};
        // Reset to -1 each time. The list preselects index 0, but no click callback fires for that
        // preselection, so both -1 and 0 mean camera. For example, confirming without tapping
        // leaves mSelId at -1 and getPicFromCamera runs, while tapping the second item gives 1 and
        // the gallery opens.
        mSelId = -1;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.sele_pic_source);
        builder.setSingleChoiceItems(sList, 0, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                mSelId = which;
            }
        });
        // The confirm action sits in the negative button slot and cancel in the positive one; the
        // cancel handler does nothing and simply lets the dialog close.
        builder.setNegativeButton(R.string.enter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (mSelId <= 0)
                    getPicFromCamera();
                else
                    getPicFromGallery();
            }
        });
        builder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    protected void getPicFromGallery() {
        Intent intent = new Intent(getActivity(), SelectImageOfLocalFileActivity.class);
        // The chosen image path comes back under the Image extra.
        startActivityForResult(intent, REQUEST_PIC_FROM_GALLERY);

    }

    protected void getPicFromCamera() {
        Log.d("tracer", "*****************打开相机********************");
        // Each shot gets a new JPEG in an image folder on external storage, named after the
        // current time in milliseconds.
        tempFile = new File(FileUtil.checkDirPath(Environment.getExternalStorageDirectory().getPath() + "/image/"), System.currentTimeMillis() + ".jpg");
        mShootPicPath = tempFile.getPath();
        Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
        // From API 24 a file URI may not be handed to another app, so the file is shared through
        // the FileProvider under the app's authority prefix with write permission granted; older
        // versions get a plain file URI.
        if (Build.VERSION.SDK_INT >= 24){
            getImageByCamera.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Uri uriForFile = FileProvider.getUriForFile(getContext(),WelvirixApp.getAuthoritiesPrefix()+".fileprovider", tempFile);
            getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, uriForFile);
        }else {
            getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        }
        startActivityForResult(getImageByCamera, REQUEST_PIC_FROM_CAMERA);


    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK; a cancelled pick or shot leaves the avatar unchanged.
        if (resultCode == -1) {
            if (requestCode == REQUEST_PIC_FROM_GALLERY) {
                try {
                    showUploadPicDialog(data.getStringExtra("Image"));
                } catch (Exception e) {

                }
            } else if (requestCode == REQUEST_PIC_FROM_CAMERA) {
                // The camera returns no path itself, so the path stored before launch is used.
                showUploadPicDialog(mShootPicPath);
            }
        }
    }

    @Override
    ViewGroup getNotificationContainer() {
        // No notification container is provided here.
        return null;
    }

}
