package com.welvirix.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.drift.driftlife.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.TitleBar;
import com.welvirix.util.PreferenceUtil;
import com.foreamlib.netdisk.ctrl.NetDiskController;
import com.foreamlib.netdisk.model.NetdiskFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The form for publishing a post from one file: title, text, category (from the categories
 * saved at start-up), public or private, and whether to pass it on to YouTube. The right title
 * button hands the form to publishPost; the subclass sets the file (mNetFile or mLocalFile) and
 * does the publishing.
 */
public abstract class PublishPostBaseActivity extends BaseActivity {

	private static final int MAX_CATEGORIES = 20;
	private static final String SHARE_PLATFORM = "youtube";

	protected NetdiskFile mNetFile;
	protected File mLocalFile;
	protected NetDiskController mNetdisk = WelvirixApp.getInstance().getNetdiskController();
	protected View ll_emoji_view;
	protected View rl_iv_share;

	private TitleBar mTitleBar;
	private TextView tv_publish_file;
	private EditText et_title;
	private EditText et_content;
	private Spinner sp_category;
	private CheckBox cb_public;
	private CheckBox cb_compress;
	private CheckBox cb_share;
	private List<Integer> mCategoryIds = new ArrayList<Integer>();

	/**
	 * Hides the file line while the soft keyboard takes the lower part of the screen.
	 */
	protected ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
		@Override
		public void onGlobalLayout() {
			Rect visible = new Rect();
			ll_emoji_view.getWindowVisibleDisplayFrame(visible);
			int screenHeight = ll_emoji_view.getRootView().getHeight();
			boolean keyboardShown = screenHeight - visible.bottom > screenHeight / 4;
			tv_publish_file.setVisibility(keyboardShown ? View.GONE : View.VISIBLE);
		}
	};

	/**
	 * Publishes the file with the form's values. isPublish is 1 for a public post and 0 for a
	 * private one; bindTo names the platforms to pass the file on to, or is null.
	 */
	protected abstract void publishPost(String content, String title, int[] categories,
			int isPublish, String[] bindTo, String coverImageSessionId);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_publish_post);
		ll_emoji_view = findViewById(R.id.base_ll_emoji_view);
		rl_iv_share = findViewById(R.id.base_rl_iv_share);
		tv_publish_file = (TextView) findViewById(R.id.base_tv_publish_file);
		et_title = (EditText) findViewById(R.id.base_et_publish_title);
		et_content = (EditText) findViewById(R.id.base_et_publish_content);
		sp_category = (Spinner) findViewById(R.id.base_sp_publish_category);
		cb_public = (CheckBox) findViewById(R.id.base_cb_publish_public);
		cb_compress = (CheckBox) findViewById(R.id.base_cb_publish_compress);
		cb_share = (CheckBox) findViewById(R.id.base_cb_publish_share);

		mTitleBar = new TitleBar(this);
		mTitleBar.attachTitleBar((ViewGroup) findViewById(R.id.base_fl_publish_title));
		mTitleBar.setTitle(R.string.base_publish_title, false);
		mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);
		mTitleBar.setRightText(R.string.base_publish_send);
		mTitleBar.setTitleBarRunner(new TitleBar.TitleFunctionRunner() {
			@Override
			public void clickFunc(View v, int id) {
				if (id == 0) {
					finishActivity(true);
				} else if (id == 2) {
					submit();
				}
			}
		});

		initCategories();
		ll_emoji_view.getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);
	}

	private void initCategories() {
		boolean chinese = WelvirixApp.isInChinesEnvir();
		List<String> names = new ArrayList<String>();
		names.add(getString(R.string.base_publish_no_category));
		mCategoryIds.add(-1);
		for (int i = 0; i < MAX_CATEGORIES; i++) {
			String name = PreferenceUtil.getString((chinese ? "TAGDATAITEM_CH" : "TAGDATAITEM_EN") + i);
			int id = PreferenceUtil.getInt("TAGID2" + i, -1);
			if (!TextUtils.isEmpty(name) && id != -1) {
				names.add(name);
				mCategoryIds.add(id);
			}
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, names);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_category.setAdapter(adapter);
	}

	private void submit() {
		int categoryId = mCategoryIds.get(sp_category.getSelectedItemPosition());
		int[] categories = categoryId == -1 ? new int[0] : new int[] { categoryId };
		String[] bindTo = rl_iv_share.getVisibility() == View.VISIBLE && cb_share.isChecked()
				? new String[] { SHARE_PLATFORM } : null;
		publishPost(et_content.getText().toString(), et_title.getText().toString(), categories,
				cb_public.isChecked() ? 1 : 0, bindTo, null);
	}

	/**
	 * The file to publish is a cloud file.
	 */
	protected void setInfo(NetdiskFile file) {
		tv_publish_file.setText(file.getName() + "  " + Formatter.formatFileSize(this, file.getFullSize()));
		cb_compress.setVisibility(View.GONE);
	}

	/**
	 * The file to publish is a local file of the size sizeStr; an image can be compressed first.
	 */
	protected void setInfo(File file, String sizeStr) {
		tv_publish_file.setText(file.getName() + (sizeStr != null ? "  " + sizeStr : ""));
		cb_compress.setVisibility(isImageFile(file) ? View.VISIBLE : View.GONE);
	}

	protected boolean isAutoCompress() {
		return cb_compress.isChecked();
	}

	protected boolean isImageFile(File file) {
		String name = file.getName().toLowerCase(Locale.US);
		return name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
				|| name.endsWith(".gif") || name.endsWith(".bmp") || name.endsWith(".webp");
	}

	/**
	 * Closes the screen, sliding it out to the right when animate is true.
	 */
	protected void finishActivity(boolean animate) {
		finish();
		if (animate) {
			overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
		}
	}
}
