/*
 * Shows Android dialogs and toasts and builds error text for them. Every show helper delegates to
 * showDialog, which picks a title and default icon per DialogType and returns early for progress
 * and toast. For the other types it builds an AlertDialog with an OK button, plus Cancel, or
 * Yes/No in place of OK. The static s_iconDrawable, when set, replaces the icon on every alert and
 * progress dialog. The two getErrorMessage overloads format exception or tag/id details, log them
 * through LogUtilsAndroid.e, and feed the warning and error helpers; dismiss closes what
 * showDialog returned.
 */
package net.galnoren.android.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import net.galnoren.android.R;
import net.galnoren.android.log.LogUtilsAndroid;
import net.galnoren.util.StringUtils;

public final class DialogUtils {
	public enum DialogType {
		Infomation,
		Confirm,
		ConfirmYesNo,
		Alert,
		Error,
		Toast,
		Progress
	}
	
	public enum ErrorType {
		Error,
		Warning
	}
	
	/**
	 * Shared by all callers. When non-null it replaces the per-type default icon in showDialog,
	 * for both AlertDialog and ProgressDialog.
	 */
	public static Drawable s_iconDrawable = null;
	
	private DialogUtils() { }
	
	/**
	 * 指定されたダイアログを表示します。
	 */
	public static Object showDialog(DialogType dialogType, Context context, String message, DialogInterface.OnClickListener cancelListener) {
		Object ret = null;
		
		int defIconId = android.R.drawable.ic_dialog_info;
		String title = "";
		switch (dialogType) {
		// Infomation falls here, as does any type not listed below.
		default: // case Infomation
			defIconId = android.R.drawable.ic_dialog_info;
			title = context.getString(R.string.dialog_title_information);
			break;
		case Confirm:
			defIconId = android.R.drawable.ic_dialog_info;
			title = context.getString(R.string.dialog_title_confirm);
			break;
		case ConfirmYesNo:
			defIconId = android.R.drawable.ic_dialog_info;
			title = context.getString(R.string.dialog_title_confirm);
			break;
		case Alert:
			defIconId = android.R.drawable.ic_dialog_alert;
			title = context.getString(R.string.dialog_title_alert);
			break;
		case Error:
			defIconId = android.R.drawable.ic_dialog_alert;
			title = context.getString(R.string.dialog_title_error);
			break;
		case Progress:
			// Returned even if show() throws, so the caller can still pass it to dismiss;
			// cancelListener is not used on this path.
			ProgressDialog pdialog = new ProgressDialog(context);
			if (s_iconDrawable != null)
				pdialog.setIcon(s_iconDrawable);
			pdialog.setTitle(context.getString(R.string.dialog_title_progress));
			pdialog.setMessage(message);
			pdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			try {
				pdialog.show();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return pdialog;
		case Toast:
			// The toast is shown for LENGTH_LONG and there is nothing for the caller to hold,
			// hence null.
			Toast.makeText(context, message, Toast.LENGTH_LONG).show();
			return null;
		}
		
		AlertDialog.Builder adb = new AlertDialog.Builder(context);
		
		if (s_iconDrawable != null) {
			adb.setIcon(s_iconDrawable);
		} else {
			adb.setIcon(defIconId);
		}
		adb.setTitle(title);
		adb.setMessage(message);
		
		// With no listener given, each button just dismisses the dialog.
		if (cancelListener == null) {
			cancelListener = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) { dialog.dismiss(); }
			};
		}
		adb.setPositiveButton(context.getString(R.string.label_ok), cancelListener);
		if (DialogType.Confirm == dialogType) {
			adb.setNegativeButton(context.getString(R.string.label_cancel), cancelListener);
		} else if (DialogType.ConfirmYesNo == dialogType) {
			// Replaces the OK positive button set above, so ConfirmYesNo shows Yes/No while
			// Confirm shows OK/Cancel. All buttons share one listener, so it must use the which
			// argument to tell them apart.
			adb.setPositiveButton(context.getString(R.string.label_yes), cancelListener);
			adb.setNegativeButton(context.getString(R.string.label_no), cancelListener);
		}
		
		// If show() throws, the trace is printed and null is returned.
		try {
			ret = adb.show();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return ret;
	}
	public static void showNotImplementedToast(Context context) {
		showInfoToast(context, context.getText(R.string.info_not_implemented).toString());
	}
	public static void showInfoToast(Context context, String message) {
		showDialog(DialogType.Toast, context, message, null);
	}
	public static void showDebugToast(Context context, String message) {
		showDialog(DialogType.Toast, context, message, null);
	}
	/**
	 * Goes through the Toast branch, so the result is always null despite the AlertDialog return
	 * type.
	 */
	public static AlertDialog showWarningToast(Context context, String message) {
		return (AlertDialog) showDialog(DialogType.Toast, context, "WARNING: " + message, null);
	}
	
	public static AlertDialog showWarningToast(Context context, Throwable ex, String msg) {
		return (AlertDialog) showDialog(DialogType.Toast, context, getErrorMessage(context, ErrorType.Warning, ex, msg), null);
	}

	public static AlertDialog showErrorToast(Context context, Throwable ex, String msg) {
		return (AlertDialog) showDialog(DialogType.Toast, context, getErrorMessage(context, ErrorType.Error, ex, msg), null);
	}
	/**
	 * 指定されたメッセージをプログレスダイアログとして表示します。
	 */
	public static ProgressDialog showProgress(Context context, String message) {
		return (ProgressDialog) showDialog(DialogType.Progress, context, message, null);
	}

	/**
	 * 指定されたメッセージをInfomationダイアログとして表示します。
	 */
	public static AlertDialog showInfo(Context context, String message) {
		return (AlertDialog) showDialog(DialogType.Infomation, context, message, null);
	}

	public static AlertDialog showWarning(Context context, String message) {
		return (AlertDialog) showDialog(DialogType.Alert, context, message, null);
	}
	public static AlertDialog showWarningWithSystemInfo(Context context, String message) {
		return (AlertDialog) showDialog(DialogType.Alert, context, AndroidUtils.getSystemInfo(context, null) + "\n" + message, null);
	}
	
	public static AlertDialog showWarning(Context context, Throwable ex, String msg) {
		return (AlertDialog) showDialog(DialogType.Alert, context, getErrorMessage(context, ErrorType.Warning, ex, msg), null);
	}
	public static AlertDialog showError(Context context, Throwable ex, String msg) {
		return (AlertDialog) showDialog(DialogType.Error, context, getErrorMessage(context, ErrorType.Error, ex, msg), null);
	}
	/**
	 * Formats the text with the tag/id overload as a warning, but shows it with the Error title
	 * and alert icon.
	 */
	public static AlertDialog showWarning2(Context context, String tag, String id, String msg) {
		return (AlertDialog) showDialog(DialogType.Error, context, getErrorMessage(context, ErrorType.Warning, tag, id, msg), null);
	}
	public static AlertDialog showConfirm(Context context, String message, DialogInterface.OnClickListener cancelListener) {
		return (AlertDialog) showDialog(DialogType.Confirm, context, message, cancelListener);
	}
	
	public static AlertDialog showConfirmYesNo(Context context, String message, DialogInterface.OnClickListener cancelListener) {
		return (AlertDialog) showDialog(DialogType.ConfirmYesNo, context, message, cancelListener);
	}

	/**
	 * ex must be non-null, since it is printed and inspected before anything else. Builds system
	 * info, type, message, exception class, the chosen stack frame and the exception message, logs
	 * the result at error level, and returns it.
	 */
	public static String getErrorMessage(Context context, ErrorType errorType, Throwable ex, String msg) {
		ex.printStackTrace();
		String errorTypeStr = "???";
		if (ErrorType.Error == errorType) errorTypeStr = "ERROR";
		else if (ErrorType.Warning == errorType) errorTypeStr = "WARN";
		

		String exMessage = "";
		StackTraceElement[] stes = ex.getStackTrace();
		String traceInfo = "";
		
		// A non-empty msg gets a trailing space so it stays separated from the exception class
		// name in the format.
		msg = StringUtils.isNullOrEmpty(msg) ? "" : msg + " ";
    	// The exception message with a leading space, or "" when there is none.
    	exMessage = ex.getMessage() == null ? "" : " " + ex.getMessage();
    	
    	// Defaults to the top frame, then the loop below moves it to the first frame whose class
    	// name contains "net.galnoren".
    	if (1 <= stes.length) {
    		traceInfo = stes[0].getFileName() + ":" + stes[0].getLineNumber();
    	}
    	for (StackTraceElement ste : stes) { // 例外が発生したトレースを抽出
    		if (ste.getClassName().contains("net.galnoren")) { // TODO: プロジェクト名取得方法は？
    			traceInfo = ste.getFileName() + ":" + ste.getLineNumber();
    			break;
    		}
    	}
    	
    	// Example: msg "Load failed", an IOException "disk full" thrown at Foo.java:42 and type
    	// Error. This yields system info, a newline, then "ERROR Load failed java.io.IOException
    	// at Foo.java:42  disk full".
    	String fmt = "%s\n" // system info
    		+ "%s %s" // type, msg
    		+ "%s at %s" // ex, trace
    		+ " %s"; // ex message
    	
    	String tag = "net.galnoren_android";

    	String result;
    	// File-not-found errors get only the localized resource text, with exMessage as its
    	// argument and without system info, type or trace. The match is by class name, so any
    	// class whose name contains it qualifies.
    	if (ex.getClass().getName().contains("FileNotFoundException")) {
    		result = context.getString(R.string.error_file_not_found, exMessage);
    	} else if (ex instanceof java.lang.OutOfMemoryError) {
    		result = context.getString(R.string.error_out_of_memory);
    		result = String.format(fmt, AndroidUtils.getSystemInfo(context, null), errorTypeStr,
    				result + msg,
    				ex.getClass().getName(), traceInfo, exMessage);
    	} else {
    		result = String.format(fmt, AndroidUtils.getSystemInfo(context, null), errorTypeStr,
    				msg,
    				ex.getClass().getName(), traceInfo, exMessage);
    	}
    	LogUtilsAndroid.e(tag, result);
		return result;
	}
	
	/**
	 * エラーメッセージを生成します。
	 * 
	 * @param msg
	 *            メッセージ
	 * @return エラーメッセージ
	 */
	public static String getErrorMessage(Context context, ErrorType errorType, String tag, String id, String msg) {

		// Produces type-versionCode-tag-id: msg. For example, a Warning with versionCode 12, tag
		// "Main" and id "E01" gives "WARN-12-Main-E01: timeout"; an unknown type gives UNKNOWN.
		String fmt = "%s-%s-%s-%s: %s";
		String errorTypeStr = "UNKNOWN";
		if (ErrorType.Error == errorType) errorTypeStr = "ERROR";
		else if (ErrorType.Warning == errorType) errorTypeStr = "WARN";
		
		 // version
    	String version = "????";
    	try {
			PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			version = Integer.toString(pinfo.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			// If the package lookup fails, the version stays "????".
			e.printStackTrace();
		}
		msg = String.format(fmt, errorTypeStr, version, tag, id, msg);
		LogUtilsAndroid.e("net.galnoren_android", msg);
		return msg;
	}
	
	/**
	 * 指定されたダイアログを閉じます。
	 * 
	 * @param dialog
	 */
	public static void dismiss(Object dialog) {
		// Null and objects that are not dialogs are ignored, and a dialog already closed is left
		// alone. Any exception from dismissing is printed rather than thrown.
		if (dialog != null) {
			try {
				if (dialog instanceof AlertDialog) {
					if (((AlertDialog) dialog).isShowing())
						((AlertDialog) dialog).dismiss();
				} else if (dialog instanceof ProgressDialog) {
					if (((ProgressDialog) dialog).isShowing())
						((ProgressDialog) dialog).dismiss();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
}
