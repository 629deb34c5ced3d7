/*
 * Shows a popup layout with back and continue buttons and passes each click to the hosting
 * activity when it implements PopUpMessageBtnClickListener. Otherwise a click only writes a log
 * line.
 */
package com.welvirix.Fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.drift.driftlife.R;

public class PopupMessageFragment extends Fragment {
    String TAG = "PopupMessageFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_facebook_popup, container, false);

        TextView backBtn = (TextView) rootView.findViewById(R.id.btn_back);
        TextView continueBtn = (TextView) rootView.findViewById(R.id.btn_continue);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e(TAG, "kc test: back button is clicked.");
                // The instanceof test is also false when getActivity returns null, so a click
                // after detaching is ignored.
                if (getActivity() instanceof PopUpMessageBtnClickListener) {
                    ((PopUpMessageBtnClickListener) getActivity()).onBackBtnClick();
                }
            }
        });

        continueBtn.setOnClickListener( v -> {
            Log.e(TAG, "kc test: continue button is clicked.");

            if (getActivity() instanceof PopUpMessageBtnClickListener) {
                ((PopUpMessageBtnClickListener) getActivity()).onContinueBtnClick();
            }
        });
        return rootView;
    }

    /**
     * Implemented by the host activity. The fragment keeps no reference to it and checks the
     * activity again on every click.
     */
    public interface PopUpMessageBtnClickListener {
        void onBackBtnClick();
        void onContinueBtnClick();
    }
}
