package com.welvirix.Fragment;

import android.view.ViewGroup;

import com.welvirix.activity.WifiDirectFilesNewBaseActivity;
import com.welvirix.activity.WifiDirectGroupFilesNewBaseActivity;

/**
 * The camera file library of the Wi-Fi-direct file screens (their title bar belongs to the host):
 * switchFileType 0 shows the camera's files, 1 the phone's; the host's action 1 leaves selection
 * mode and 2 enters it, as in LibraryFragment.
 */
public class WDLibraryFragment extends WDLibraryFragmentBase implements WifiDirectFilesNewBaseActivity.OnWDFileListener,
		WifiDirectGroupFilesNewBaseActivity.OnWDFileListener {

	@Override
	protected void initTitleBar(ViewGroup container) {
	}

	@Override
	protected void initTitledBar() {
	}

	public void switchFileType(int fileTag) {
		switchFile(fileTag);
	}

	@Override
	public void onMainAction(int action) {
		switch (action) {
		case 1:
			selectOff();
			break;
		case 2:
			selectOn();
			break;
		}
	}
}
