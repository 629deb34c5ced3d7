/*
 * Lets a logged-in user change the account password: onClick reads the three EditText fields,
 * checks the new password's length and that it matches the confirmation, then ToModifyPassword
 * sends both values through the app's CloudController. The answer arrives at OnModifyUserPwd. On
 * failure it shows an error; after a success dialog is confirmed, it clears the stored login state
 * and sends the user back to LoginActivity.
 */
package com.welvirix.Fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import com.drift.driftlife.R;
import com.welvirix.activity.LoginActivity;
import com.welvirix.app.WelvirixApp;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.LoginUtil;
import com.welvirix.util.PreferenceUtil;
import com.foreamlib.cloud.ctrl.CloudController;
import com.mncloud.android.common.MD5;

public class FragmentModifyPwd extends BaseFragment implements View.OnClickListener {
    /**
     * Row containers found in onViewCreated; only llConfirm gets a click listener, and the others
     * are kept as references.
     */
    private RelativeLayout llOldPwd, llNewPwd, llConfirmPwd;
    private LinearLayout llConfirm;
    private TextView tvConfirm;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View content = inflater.inflate(R.layout.fragment_layout_modify_pwd, null);
        return content;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        llOldPwd = view.findViewById(R.id.ll_old_pwd);
        llNewPwd = view.findViewById(R.id.ll_new_pwd);
        llConfirmPwd = view.findViewById(R.id.ll_confirm_pwd);
        llConfirm = view.findViewById(R.id.ll_confirm);
        tvConfirm = view.findViewById(R.id.tv_confirm);
        llConfirm.setOnClickListener(this);
    }


    /**
     * Looks the field up again on every call through getView(), so it must run only while the view
     * exists, as it does when called from onClick.
     */
    private EditText getEtOldPwd() {
        return (EditText) (getView().findViewById(R.id.et_old_pwd));
    }

    private EditText getEtNewPwd() {
        return (EditText) (getView().findViewById(R.id.et_new_pwd));
    }

    private EditText getEtConfirmPwd() {
        return (EditText) (getView().findViewById(R.id.et_confirm_pwd));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ll_confirm) {
            String oldPwd = getEtOldPwd().getText().toString();
            String newPwd = getEtNewPwd().getText().toString();
            String confirmPwd = getEtConfirmPwd().getText().toString();
            // Length bounds are inclusive: a 5-character password shows password_len_hint, while 6
            // or 32 characters pass on to the match check. The old password gets no local check at
            // all.
            if (newPwd.length() < 6 || newPwd.length() > 32) {
                alertMessage(R.string.password_len_hint);
            } else if (!newPwd.equals(confirmPwd)) {
                alertMessage(R.string.password_not_same);
            } else {
                ToModifyPassword(oldPwd, newPwd);
            }
        }
    }

    private void ToModifyPassword(String oldPwd, String newPwd) {
        // Neither password is sent as typed; each goes through MD5.Encode16 first, and the
        // server's answer comes back to OnModifyUserPwd.
        WelvirixApp.getInstance().getCloudController().ModifyUserPwd(MD5.Encode16(oldPwd), MD5.Encode16(newPwd), OnModifyUserPwd);
    }


    private CloudController.OnUserModiPwdListener OnModifyUserPwd = new CloudController.OnUserModiPwdListener() {
        @Override
        public void onUserModiPwd(int resultCode) {
            // the screen was left before the answer came
            if (!isAdded()) {
                return;
            }
            // Only result code 1 counts as success; every other code shows pwd_error.
            if (resultCode == 1) {
                AlertDialogHelper.showWelvirixSuccessDialogWithConfirm(getActivity(), R.string.modi_sucess, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        System.out.println("Platform");
                        // On confirmation the session is torn down: the QQ account stored by
                        // ShareSDK is removed and the autologin preference is set to false before
                        // the login session is reloaded.
                        ShareSDK.getPlatform(QQ.NAME).getDb().removeAccount();
                        PreferenceUtil.putBoolean("autologin", false);
                        LoginUtil.loadLoginSession();
                        // The current activity closes with a slide-out animation, LoginActivity is
                        // started in its place, and the action_logout broadcast is sent for any
                        // registered receivers.
                        getActivity().finish();
                        getActivity().overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        getActivity().startActivity(intent);
                        getActivity().sendBroadcast(new Intent("action_logout"));

                    }
                });
            } else {
                alertMessage(R.string.pwd_error);
            }
        }
    };

    @Override
    ViewGroup getNotificationContainer() {
        // This screen offers no notification container.
        return null;
    }

    @Override
    void refreshListData() {
    }

}
