/*
 * Shows a choice screen with login and register buttons. Each button opens its activity with a
 * slide-in-from-right animation. The screen closes either by a pull gesture reaching state 1 or by
 * a title bar click with resid 0, and both paths use the slide-out-right animation.
 */
package com.welvirix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drift.driftlife.R;
import com.welvirix.bar.TitleBar;
import com.welvirix.view.component.PullToFlyListener;
import com.welvirix.view.component.PullToFlyRelativeLayout;

public class LoginAndRegisterActivity extends BaseActivity implements View.OnClickListener {

    ViewGroup rl_title_container;
    TextView bt_login, bt_register;
    protected TitleBar mTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is inflated with no parent and set as the content view before its child views
        // are looked up.
        PullToFlyRelativeLayout layout = (PullToFlyRelativeLayout) LayoutInflater.from(getActivity()).inflate(
                R.layout.activity_login_or_register, null);
        setContentView(layout);
        rl_title_container = (ViewGroup) layout.findViewById(R.id.rl_title_container);
        bt_register = (TextView) layout.findViewById(R.id.bt_register);
        bt_login = (TextView) layout.findViewById(R.id.bt_login);
        bt_login.setOnClickListener(this);
        bt_register.setOnClickListener(this);

        layout.setOnPullToFlyListener(new PullToFlyListener() {

            @Override
            public boolean onPullToFlylistener(int state) {
                // State 1 finishes with the exit animation and returns true; other states return
                // false.
                if (state == 1) {
                    finish();
                    overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
                    return true;
                }
                return false;
            }

        });

        mTitleBar = new TitleBar(getActivity());
        mTitleBar.setTitleBarRunner(runner);
        mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);

        mTitleBar.setTitle(R.string.login_or_register, false);

        mTitleBar.setRightIconRes(R.color.trans0);

        // The title bar is attached after its runner, icons and title are set.
        mTitleBar.attachTitleBar(rl_title_container);
    }

    @Override
    public void onClick(View v) {
        // The switch matches on the clicked view's id, and an id other than the two buttons does
        // nothing.
        switch (v.getId()) {
            case R.id.bt_login:
                // The intent is built from the application context but started through the
                // activity, so the new screen stays in this task.
                Intent intent = new Intent(getActivity().getApplicationContext(), LoginActivity.class);
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(R.anim.trans_in_right, R.anim.stay);
                break;
            case R.id.bt_register:
                // This case reuses the intent variable declared in the login case, because a
                // switch shares one scope across its cases.
                intent = new Intent(getActivity().getApplicationContext(), RegisterUserActivity.class);
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(R.anim.trans_in_right, R.anim.stay);
                break;
        }
    }

    TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {
        @Override
        public void clickFunc(View v, int resid) {
            // Only resid 0 closes the screen with the slide-out animation; any other resid is
            // ignored.
            if (resid == 0) {
                finish();
                getActivity().overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
            }
        }
    };
}
