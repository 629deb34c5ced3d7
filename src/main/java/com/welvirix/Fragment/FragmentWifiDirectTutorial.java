/*
 * A fragment whose overrides only call the superclass, so onCreateView returns whatever Fragment
 * returns by default.
 */
package com.welvirix.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class FragmentWifiDirectTutorial extends Fragment {

    BtnClickListener mBtnClickListener;

    /**
     * The framework uses the public no-argument constructor when it recreates the fragment.
     */
    public FragmentWifiDirectTutorial() {

    }

    /**
     * The context argument is not stored or used.
     */
    public FragmentWifiDirectTutorial(Context context) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    private interface BtnClickListener {
        void onBtnClick();
    }
}
