package ralnevo.tool;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.os.Build;
import android.text.Html;
import android.view.Gravity;
import android.widget.Toast;

import com.ralnevo.thmeythmey.R;

/**
 * All state is static: at most one simple alert at a time, one progress dialog and one reused
 * toast. The dialog and toast keep the Context they were created with.
 */
@SuppressLint("SimpleDateFormat")
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
public class Dialog {

	private static ProgressDialog pgd;
	/**
	 * Set before showing and cleared on dismiss, on OK, or when show throws. While it is true,
	 * further simple alerts are dropped, not queued.
	 */
	private static boolean isAlertShow = false;
	private static Toast toast;

	/**
	 * Used to show alert for internet require.
	 * <p/>
	 * This will show default message in default's language.
	 *
	 * @param context
	 */
	public static void alertInternetRequire(final Context context) {
		alert(context, "", context.getString(R.string.require_internet));
	}

	/**
	 * Used to show alert with no title.
	 *
	 * @param message
	 * @param context
	 */
	public static void alert(String message, final Context context) {
		alert(context, "", message);
	}

	/**
	 * Used to show alert with no title.
	 *
	 * @param message
	 * @param context
	 * @param isCancelable
	 */
	public static void alert(String message, final Context context, boolean isCancelable) {
		alert(context, "", message, isCancelable);
	}

	/**
	 * Used to show alert.
	 *
	 * @param context
	 * @param title
	 * @param message
	 */
	public static void alert(final Context context, int title, int message) {
		alert(context, context.getString(title), context.getString(message));
	}

	/**
	 * Used to show alert.
	 *
	 * @param context
	 * @param title
	 * @param message
	 */
	public static void alert(final Context context, int title, int message, boolean isCancelable) {
		alert(context, context.getString(title), context.getString(message), isCancelable);
	}

	public static void alert(final Context context, String title, String message, boolean isCancelable) {
		if (!isAlertShow) {
			isAlertShow = true;

			final AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(title);
			try {
				// setOnDismissListener needs API 17. On older platforms the NoSuchMethodError is
				// swallowed, and only OK or a failed show clears the flag.
				builder.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						isAlertShow = false;

					}
				});
			} catch (NoSuchMethodError e) {

			}
			builder.setMessage(message).setCancelable(isCancelable).setPositiveButton(context.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					isAlertShow = false;

				}
			});

			try {
				// If show throws, the flag is cleared so later alerts are not blocked forever.
				builder.create().show();
			} catch (Exception e) {
				e.printStackTrace();
				isAlertShow = false;
			}

		}
	}

	/**
	 * Used to show alert.
	 *
	 * @param context
	 * @param title
	 * @param message
	 */
	public static void alert(final Context context, String title, String message) {
		// Behaves like the overload above with isCancelable set to true.
		if (!isAlertShow) {
			isAlertShow = true;

			final AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(title);
			try {
				builder.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						isAlertShow = false;

					}
				});
			} catch (NoSuchMethodError e) {

			}
			builder.setMessage(message).setCancelable(true).setPositiveButton(context.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					isAlertShow = false;

				}
			});

			try {
				builder.create().show();
			} catch (Exception e) {
				e.printStackTrace();
				isAlertShow = false;
			}

		}
	}

	/**
	 * Used to show alert with Yes/No Action.
	 *
	 * @param context
	 * @param message
	 * @param actionYes
	 * @param textYes
	 * @param actionNo
	 * @param textNo
	 */
	public static void alert(final Context context, String message, OnClickListener actionYes, String textYes, OnClickListener actionNo, String textNo) {
		alert(context, "", message, actionYes, textYes, actionNo, textNo, false);
	}

	/**
	 * Used to show alert with Yes/No Action.
	 *
	 * @param context
	 * @param message
	 * @param actionYes
	 * @param textYes
	 * @param actionNo
	 * @param textNo
	 */
	public static void alert(final Context context, String message, OnClickListener actionYes, String textYes, OnClickListener actionNo, String textNo, boolean isCancelable) {
		alert(context, "", message, actionYes, textYes, actionNo, textNo, isCancelable);
	}

	/**
	 * Used to display alert with one action (Ok).
	 *
	 * @param context
	 * @param message
	 * @param action
	 * @param text
	 */
	public static void alert(final Context context, String message, OnClickListener action, String text) {
		alert(context, "", message, action, text);
	}

	/**
	 * Used to display alert with one action (Ok ).
	 *
	 * @param context
	 * @param message
	 * @param action
	 * @param text
	 */
	public static void alert(final Context context, String message, OnClickListener action, String text, boolean isCancelable) {
		alert(context, "", message, action, text, null, null, isCancelable);
	}

	/**
	 * Used to display alert with one action (Ok ).
	 *
	 * @param context
	 * @param title
	 * @param message
	 * @param action
	 * @param text
	 */
	public static void alert(final Context context, String title, String message, OnClickListener action, String text) {
		alert(context, title, message, action, text, null, null, false);
	}

	/**
	 * Used to display alert with 2 actions (Yes / No ).
	 *
	 * @param context
	 * @param title
	 * @param message
	 * @param actionOk
	 * @param textOk
	 * @param actionNo
	 * @param textNo
	 */
	public static void alert(Context context, String title, String message, OnClickListener actionOk, String textOk, OnClickListener actionNo,
							 String textNo, boolean isCancelable) {
		// Action dialogs skip the isAlertShow check, so they always show and can stack on a simple
		// alert. Dismissing one still clears the flag.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		try {
			builder.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					isAlertShow = false;

				}
			});
		} catch (NoSuchMethodError e) {

		}
		// Only this overload parses the message as HTML. A null actionNo leaves a single positive
		// button.
		builder.setMessage(Html.fromHtml(message)).setCancelable(isCancelable).setPositiveButton(textOk, actionOk);

		if (actionNo != null) {
			builder.setNegativeButton(textNo, actionNo);
		}

		try {
			builder.create().show();
		} catch (Exception e) {

		}

	}

	public static boolean showProgressDialogLoading(Context c) {
		return showProgressDialog(c.getString(R.string.loading), c, false);
	}

	public static boolean showProgressDialog(String m, Context c) {
		return showProgressDialog(m, c, false);
	}

	public static boolean showProgressDialog(String m, Context c, boolean isCancelable) {
		boolean isShow = false;
		// Returns true only when a new dialog was shown. If one is already showing, it keeps its
		// old message and false is returned.
		if (pgd == null) {
			try {
				pgd = ProgressDialog.show(c, "", m, true, isCancelable);
				isShow = true;
			} catch (Exception e) {
			}
		} else if (pgd != null && !pgd.isShowing()) {
			// A hidden earlier dialog is replaced with a new one bound to the new Context.
			pgd = ProgressDialog.show(c, "", m, true, isCancelable);
			isShow = true;
		}

		return isShow;
	}

	public static void dismissProgressDialog() {
		// pgd is kept after dismiss, so the next show goes through the not-showing branch and
		// creates a fresh dialog.
		if (pgd != null && pgd.isShowing()) {
			try {
				pgd.dismiss();
			} catch (Exception e) {
			}
		}
	}

	public static void showToast(Context context, String text) {
		showToast(context, text, Gravity.CENTER);
	}
	
	public static void showToast(Context context, String text, int gravity) {
		// One Toast is reused so new text replaces the visible message instead of queuing another.
		// It stays bound to the Context of the first call.
		if(toast == null){
			toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
		}else{
			toast.setText(text);
		}
		
		// Gravity is set again on every call because the shared toast keeps the last value.
		toast.setGravity(gravity, 0, 0);
		toast.show();
	}

	public static void log(Exception e, Object str) {
		// Concatenation turns a null str into "null" rather than throwing.
		Debugs.log(e, str + "");
	}
}
