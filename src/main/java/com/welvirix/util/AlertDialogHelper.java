package com.welvirix.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drift.driftlife.R;
import com.welvirix.dialog.WelvirixConfirmDialog;
import com.welvirix.uihelper.OnChangeTextListener;

/**
 * The app's dialogs: short hints that close by themselves, confirmations, text input, and the
 * messages for the result codes of the cloud.
 */
public class AlertDialogHelper {

	/** How long a hint stays on screen. */
	private static final int HINT_DURATION = 2000;

	/** Cloud result codes whose meaning the app knows, with their messages. */
	private static final int[][] CLOUD_ERRORS = {
			{ -10000001, R.string.screens1_account_exists },
			{ -10000002, R.string.phone_exist },
			{ -10000010, R.string.wrong_password },
			{ -10000012, R.string.user_not_register },
			{ -10000019, R.string.email_not_register },
			{ -10000021, R.string.get_pwd_back_user_not_exist },
			{ -10000050, R.string.expire_verificationcode },
			{ -10000052, R.string.invaild_verificationcode },
			{ -10000070, R.string.get_pwd_back_too_frequently },
	};

	/**
	 * The message of a failed cloud request: the known text of the code, or "Error:" and the code.
	 */
	public static void showCloudError(Context context, int code) {
		for (int[] error : CLOUD_ERRORS) {
			if (error[0] == code) {
				showWelvirixFailDialog(context, error[1]);
				return;
			}
		}
		showWelvirixFailDialog(context, context.getString(R.string.err) + ":" + code);
	}

	public static void showWelvirixHintDialog(Context context, int msgRes) {
		showHint(context, 0, context.getString(msgRes));
	}

	public static void showWelvirixHintDialog(Context context, String msg) {
		showHint(context, 0, msg);
	}

	public static void showWelvirixHintDialog(Context context, int iconRes, int msgRes) {
		showHint(context, iconRes, context.getString(msgRes));
	}

	public static void showWelvirixFailDialog(Context context, int msgRes) {
		showHint(context, R.drawable.p_icon_fail, context.getString(msgRes));
	}

	public static void showWelvirixFailDialog(Context context, String msg) {
		showHint(context, R.drawable.p_icon_fail, msg);
	}

	public static void showWelvirixSuccessDialog(Context context, int msgRes) {
		showHint(context, R.drawable.p_icon_success, context.getString(msgRes));
	}

	public static void showWelvirixSuccessDialogWithConfirm(Context context, int msgRes) {
		showWelvirixSuccessDialogWithConfirm(context, msgRes, null);
	}

	/** A success message that stays until confirmed; listener (may be null) runs on confirm. */
	public static void showWelvirixSuccessDialogWithConfirm(Context context, int msgRes,
			DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(context).setIcon(R.drawable.p_icon_success).setMessage(msgRes)
				.setPositiveButton(R.string.confirm, listener).setCancelable(false).show();
	}

	/** A small dialog with an icon (0 for none) and a text, which closes by itself. */
	private static Dialog showHint(Context context, int iconRes, String msg) {
		final Dialog dialog = new Dialog(context, R.style.no_bg_dialog);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		int pad = BaseUtil.Dp2Px(context, 16);
		layout.setPadding(pad, pad, pad, pad);
		layout.setBackgroundColor(0xCC000000);
		if (iconRes != 0) {
			ImageView icon = new ImageView(context);
			icon.setImageResource(iconRes);
			layout.addView(icon);
		}
		TextView text = new TextView(context);
		text.setText(msg);
		text.setTextColor(0xFFFFFFFF);
		text.setGravity(Gravity.CENTER);
		layout.addView(text);
		dialog.setContentView(layout);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		}, HINT_DURATION);
		return dialog;
	}

	/**
	 * The app's one-button notice with the message; listener (may be null) runs when it is
	 * confirmed. The dialog is returned so the caller can close it.
	 */
	public static WelvirixConfirmDialog showAlertDialog(Activity activity, int titleRes, int msgRes,
			DialogInterface.OnClickListener listener) {
		return showAlertDialog(activity, activity.getString(titleRes), activity.getString(msgRes), listener);
	}

	public static WelvirixConfirmDialog showAlertDialog(Activity activity, String title, String msg,
			final DialogInterface.OnClickListener listener) {
		final WelvirixConfirmDialog dialog = new WelvirixConfirmDialog(activity, WelvirixConfirmDialog.STYLE_ONE_BUTTON);
		dialog.setData(R.drawable.p_icon_warning, msg, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
				}
			}
		});
		dialog.show();
		return dialog;
	}

	/** Yes/No question; listener runs on yes, no only closes it. */
	public static void showConfirmDialog(Context context, int titleRes, int msgRes,
			DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(context).setTitle(titleRes).setMessage(msgRes)
				.setPositiveButton(R.string.yes, listener).setNegativeButton(R.string.no, null).show();
	}

	/**
	 * A question with the given texts; a null title or button text leaves that part out, a null
	 * listener only closes the dialog.
	 */
	public static void showConfirmDialog(Context context, String title, String msg, String yes,
			DialogInterface.OnClickListener yesListener, String no, DialogInterface.OnClickListener noListener) {
		showConfirmDialog(context, title, msg, yes, yesListener, no, noListener, 2);
	}

	/**
	 * As above; with buttonCount 1 only the yes button is shown (labelled OK when its text is
	 * empty).
	 */
	public static void showConfirmDialog(Context context, String title, String msg, String yes,
			DialogInterface.OnClickListener yesListener, String no, DialogInterface.OnClickListener noListener,
			int buttonCount) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(msg);
		if (title != null) {
			builder.setTitle(title);
		}
		if (TextUtils.isEmpty(yes) && buttonCount == 1) {
			yes = context.getString(R.string.ok);
		}
		if (yes != null) {
			builder.setPositiveButton(yes, yesListener);
		}
		if (no != null && buttonCount > 1) {
			builder.setNegativeButton(no, noListener);
		}
		builder.show();
	}

	public static ConfirmDialog2 showConfirmDialog2(Context context, int titleRes, int msgRes, int firstRes,
			int secondRes, DialogInterface.OnClickListener listener) {
		return showConfirmDialog2(context, titleRes, context.getString(msgRes), firstRes, secondRes, listener);
	}

	/**
	 * A two-button question that the caller shows. The listener gets which 0 for the first button
	 * and 1 for the second.
	 */
	public static ConfirmDialog2 showConfirmDialog2(Context context, int titleRes, String msg, int firstRes,
			int secondRes, DialogInterface.OnClickListener listener) {
		return new ConfirmDialog2(context, context.getString(titleRes), msg, context.getString(firstRes),
				context.getString(secondRes), listener);
	}

	public static class ConfirmDialog2 {
		private final AlertDialog mDialog;
		private final DialogInterface.OnClickListener mListener;
		private boolean mAutoDismiss = true;

		ConfirmDialog2(Context context, String title, String msg, String first, String second,
				DialogInterface.OnClickListener listener) {
			mListener = listener;
			mDialog = new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
					.setPositiveButton(first, null).setNegativeButton(second, null).create();
		}

		/** false: a button press leaves the dialog open; the listener closes it when it wants. */
		public ConfirmDialog2 setAutuoDismiss(boolean autoDismiss) {
			mAutoDismiss = autoDismiss;
			return this;
		}

		public void show() {
			mDialog.show();
			bind(mDialog.getButton(DialogInterface.BUTTON_POSITIVE), 0);
			bind(mDialog.getButton(DialogInterface.BUTTON_NEGATIVE), 1);
		}

		private void bind(View button, final int which) {
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mAutoDismiss) {
						mDialog.dismiss();
					}
					if (mListener != null) {
						mListener.onClick(mDialog, which);
					}
				}
			});
		}
	}

	/**
	 * The question as a dialog fragment, for the caller to show with its fragment manager.
	 * A null title or button text leaves it out (yes defaults to OK).
	 */
	public static DialogFragment showConfirmDialogFragment(Activity activity, String title, String msg, String yes,
			String no, DialogInterface.OnClickListener listener) {
		ConfirmDialogFragment fragment = new ConfirmDialogFragment();
		fragment.mTitle = title;
		fragment.mMsg = msg;
		fragment.mYes = yes;
		fragment.mNo = no;
		fragment.mListener = listener;
		return fragment;
	}

	public static class ConfirmDialogFragment extends DialogFragment {
		String mTitle;
		String mMsg;
		String mYes;
		String mNo;
		DialogInterface.OnClickListener mListener;

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setMessage(mMsg);
			if (mTitle != null) {
				builder.setTitle(mTitle);
			}
			builder.setPositiveButton(mYes != null ? mYes : getString(R.string.ok), mListener);
			if (mNo != null) {
				builder.setNegativeButton(mNo, null);
			}
			return builder.create();
		}
	}

	/**
	 * Text input with the old text filled in; the listener gets the new text when confirmed and
	 * it is not empty.
	 */
	public static void showInputDialog(Context context, int titleRes, int hintRes, String text,
			OnChangeTextListener listener) {
		showInputDialog(context, titleRes, hintRes, text, R.string.confirm, false, listener);
	}

	public static void showInputDialog(Context context, int titleRes, int hintRes, String text, int confirmRes,
			boolean isPassword, final OnChangeTextListener listener) {
		final EditText input = new EditText(context);
		input.setHint(hintRes);
		input.setSingleLine(true);
		if (isPassword) {
			input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
		if (text != null) {
			input.setText(text);
			input.setSelection(text.length());
		}
		new AlertDialog.Builder(context).setTitle(titleRes).setView(input)
				.setPositiveButton(confirmRes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String newText = input.getText().toString().trim();
						if (newText.length() > 0 && listener != null) {
							listener.onChangeText(newText);
						}
					}
				}).setNegativeButton(R.string.cancel, null).show();
	}

	/**
	 * Asks to try again: the button sets intent (what to retry) as the screen's result and runs
	 * the listener.
	 */
	public static void showRetryDialog(final Activity activity, int titleRes, int retryRes, final Intent intent,
			boolean cancelable, final View.OnClickListener listener) {
		final AlertDialog dialog = new AlertDialog.Builder(activity).setMessage(titleRes)
				.setPositiveButton(retryRes, null).setCancelable(cancelable).create();
		dialog.show();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				activity.setResult(Activity.RESULT_OK, intent);
				if (listener != null) {
					listener.onClick(v);
				}
			}
		});
	}

	/**
	 * The phone could not join the camera's Wi-Fi: the message with one button (buttonRes, or OK
	 * when 0) that runs the listener.
	 */
	public static void showWelvirixConnectCamFailedDialog(Context context, int iconRes, String msg, int buttonRes,
			final View.OnClickListener listener) {
		final AlertDialog dialog = new AlertDialog.Builder(context).setIcon(iconRes).setMessage(msg)
				.setPositiveButton(buttonRes != 0 ? buttonRes : R.string.ok, null).create();
		dialog.show();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (listener != null) {
					listener.onClick(v);
				}
			}
		});
	}

	public static void showWelvirixConnectCamFailedDialog(Context context, int iconRes, String msg, int buttonRes,
			DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(context).setIcon(iconRes).setMessage(msg)
				.setPositiveButton(buttonRes != 0 ? buttonRes : R.string.ok, listener).show();
	}

	/** The steps to join the phone to a camera's Wi-Fi. */
	public static void showWelvirixHowToConnectCamDialog(Context context, int type) {
		new AlertDialog.Builder(context).setMessage(R.string.util_how_to_connect_cam)
				.setPositiveButton(R.string.ok, null).show();
	}
}
