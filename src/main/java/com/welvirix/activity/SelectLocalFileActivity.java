package com.welvirix.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.welvirix.blur.CreateBitmapUtil;
import com.foreamlib.imageloader.GoproDrawableFileCache;
import com.foreamlib.netdisk.ctrl.NetdiskURLMaker;
import com.foreamlib.netdisk.model.NetdiskFile;
import com.foreamlib.util.BitmapUtil;

/**
 * Picks a phone file to publish from "My files" (request 1): the picker of LocalFileActivity,
 * under the blurred picture of the cloud file "My files" showed last (extra "NetdiskFile", may be
 * null) until a phone file gives its own.
 */
public class SelectLocalFileActivity extends LocalFileActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final NetdiskFile netdiskFile = (NetdiskFile) getIntent().getSerializableExtra("NetdiskFile");
		if (netdiskFile == null) {
			return;
		}
		new Thread() {
			public void run() {
				String path = GoproDrawableFileCache.getFileCachePath(NetdiskURLMaker.getPersonalFileThumbCacheId(netdiskFile, 1));
				final Bitmap bm = path == null ? null : BitmapUtil.loadBitmap(path, true);
				if (bm == null || mFile != null) {
					return;
				}
				final Bitmap blur = CreateBitmapUtil.creatBitmap(bm, iv_blurbg, true, getActivity());
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						iv_blurbg.setScaleType(ImageView.ScaleType.CENTER_CROP);
						iv_blurbg.setImageBitmap(blur);
						iv_titlebg.setVisibility(View.VISIBLE);
					}
				});
			}
		}.start();
	}
}
