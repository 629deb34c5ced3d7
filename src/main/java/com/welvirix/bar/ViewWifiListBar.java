/*
 * Lists the Wi-Fi networks saved in preferences for the logged-in user, and delivers them as one
 * page on every load.
 */
package com.welvirix.bar;

import android.content.Context;

import com.welvirix.adapter.ViewWifiAdapter;
import com.welvirix.app.WelvirixApp;
import com.welvirix.util.SavedWiFiData;
import com.foreamlib.boss.model.SavedWifi;

import java.util.List;

public class ViewWifiListBar extends ListBar<SavedWifi> {
    protected ViewWifiAdapter mAdapter;
    SavedWiFiData mSavedWiFiData;

    public ViewWifiListBar(Context context) {
        super(context, 0);
        mAdapter = new ViewWifiAdapter(context);
        setListAdapter(mAdapter);
        // The store is keyed by the cloud user id read at construction, so this bar keeps the user
        // it was built for.
        mSavedWiFiData = new SavedWiFiData(WelvirixApp.getInstance().getCloudController().getLoginInfo().getUserId());
    }

    @Override
    protected void absLoadData(int pageIndex) {
        List<SavedWifi> savedWifis = mSavedWiFiData.getListFromPref();
        onFetchData(1, savedWifis, 0, savedWifis.size(), null);
    }
}
