/*
 * Static helpers that build and show the app's popups: they fill a CommonPopopDialog (or an
 * AlertCustomDialog for the home menu) with a title, an icon, a message and buttons, then show it.
 * The simple-message overloads chain into the five-argument showSimpleMessagePopup, with each
 * shorter form filling in a default label, title or icon. Two private static flags stop the
 * home-setting popups from being stacked; each is set on show and cleared by the dialog's dismiss
 * listener. Some popups act when dismissed: the login popup opens the activity's login popup, and
 * payment success relaunches the app in a fresh task.
 */
package jp.co.velmetia.android.lib.my_carnavi.manager;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import java.util.Locale;

import jp.co.velmetia.android.lib.DLog;
import jp.co.velmetia.android.lib.appconfig.AppType;
import jp.co.velmetia.android.lib.appconfig.AppTypeConfig;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.activity.GeneralSupportActivity;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalConfig;
import jp.co.velmetia.android.lib.my_carnavi.common.dialog.AlertCustomDialog;
import jp.co.velmetia.android.lib.my_carnavi.common.dialog.CommonPopopDialog;
import jp.co.velmetia.android.lib.my_life.activity.LifeRangerStatic;

public class CommonPopupUtil {

	/**
	 * Formats to "[ Debug_CommonPopupUtil ]"; the locale has no effect because the pattern holds
	 * only a string.
	 */
	static final String LOG_TAG = String.format(Locale.JAPAN, "[ Debug_%s ]",
			"CommonPopupUtil");

	/**
	 * True from the moment showHomeSettingPopup builds its dialog until that dialog's dismiss
	 * listener runs; static, so one flag covers every context.
	 */
	private static boolean isHomeSettingShowing = false;
	/**
	 * Same guard for the menu popup; it is separate, so the confirm popup can open the menu while
	 * its own flag is still being reset.
	 */
	private static boolean isHomeSettingMenuShowing = false;
	/**
	 * Public as well as wrapped by the accessors, so it can be written directly; showAppExitPopup
	 * clears it on the "yes" path.
	 */
	public static boolean noticeChecked = false;

	public static boolean isNoticeChecked() {
		return noticeChecked;
	}

	public static void setNoticeChecked(boolean isNoticeChecked) {
		noticeChecked = isNoticeChecked;
	}

	public static void showNoInternetErrorPopup(Context context) {
		String errorMessage = context.getString(R.string.error_1001);
		// Uses the shared error styling: error title, error icon and an OK button.
		showSimpleErrorMessagePopup(context, errorMessage);
	}

	/**
	 * error類 統一popup
	 */
	public static void showSimpleErrorMessagePopup(Context context,
			String errorMessage) {

		showSimpleMessagePopup(context,
				R.string.error_popup_title,
				R.drawable.popup_icon_error,
				errorMessage,
				R.string.ok);
	}

	public static void showSimpleMessagePopup(Context context, String message) {
		
		// Adds the OK label; the next overload then adds error_popup_title with the info icon, so
		// plain messages share the error title but not its icon.
		showSimpleMessagePopup(context,
				message,
				R.string.ok);
	}

	public static void showSimpleMessagePopup(Context context, String message,
			int okResourceId) {

		showSimpleMessagePopup(context,
				R.string.error_popup_title,
				R.drawable.popup_icon_info,
				message,
				okResourceId);
	}

	public static void showSimpleMessagePopup(Context context,
			int titleResourceId, int titleIconResourceId, String message,
			int okResourceId) {

		DLog.d(LOG_TAG, "showSimpleMessagePopup");
		// Only button 1 is set and no click listener is passed for it.
		CommonPopopDialog simpleMessagePopup = new CommonPopopDialog(context,
				CommonPopopDialog.Style.YES_NO);
		simpleMessagePopup.setTitle(titleResourceId);
		simpleMessagePopup.setTitleIcon(titleIconResourceId);
		simpleMessagePopup.setContentText(message);
		// setButton1 takes text, so the button resource id is resolved here.
		String strOK = context.getResources().getString(okResourceId);
		simpleMessagePopup.setButton1(strOK);
		simpleMessagePopup.show();
	}
	
	public static void showSimpleMessageLoginPopup(
			final Context context, String message) {

		DLog.d(LOG_TAG, "showSimpleMessageLoginPopup");
		// context must be a GeneralSupportActivity; the cast happens only at dismissal, so another
		// Context type fails then with ClassCastException.
		final CommonPopopDialog simpleMessagePopup = new CommonPopopDialog(context,
				CommonPopopDialog.Style.YES_NO);
		// Registered before show(), so dismissal of this popup by any means leads to loginPopUp().
		simpleMessagePopup.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				
				((GeneralSupportActivity)context).loginPopUp();
				
				
			}
		});
		simpleMessagePopup.setTitle(R.string.error_popup_title);
		simpleMessagePopup.setTitleIcon(R.drawable.popup_icon_error);
		simpleMessagePopup.setContentText(message);
		String strOK = context.getResources().getString(R.string.ok);
		simpleMessagePopup.setButton1(strOK);
		simpleMessagePopup.show();
	}

	/**
	 * 「近くのお店」で、検索結果の数が0件の場合
	 */
	public static void showNoNearSearchResultPopup(Context context) {

		String errorMessage = context
				.getString(R.string.alert_near_no_data);
		
		// Passes ok_non_eng instead of ok; title and icon come from the three-argument overload
		// (error_popup_title, info icon).
		showSimpleMessagePopup(context,
				errorMessage,
				R.string.ok_non_eng);
	}
	
	/**
	 * キーワード、カテゴリ等で検索し結果０件だった場合
	 */
	public static void showNoSearchResultPopup(Context context) {

		String errorMessage = context.getString(R.string.search_no_data);
		
		// Unlike the near-search case, this passes its own title, search_integration_title.
		showSimpleMessagePopup(context,
				R.string.search_integration_title,
				R.drawable.popup_icon_info,
				errorMessage,
				R.string.ok_non_eng);
	}

	/**
	 * アプリ終了の通知
	 */
	public static void showAppExitPopup(Activity activity, String textMessage,
			boolean isNoButton) {
		DLog.d(LOG_TAG, "showAppExitPopup");

		final CommonPopopDialog appExitPopup = new CommonPopopDialog(activity,
				CommonPopopDialog.Style.YES_NO);

		appExitPopup.setTitle(R.string.appli_exit);
		appExitPopup.setTitleIcon(R.drawable.popup_icon_info);
		appExitPopup.setContentText(textMessage);

		// Two-button form: button 1 ("no") has no listener, and button 2 ("yes") closes the popup,
		// finishes the activity and resets noticeChecked.
		if (isNoButton) {
			String strOK = activity.getResources().getString(
					R.string.alert_button_no_eng);
			appExitPopup.setButton1(strOK);
			String strCancel = activity.getResources().getString(
					R.string.alert_button_yes_eng);
			appExitPopup.setButton2(strCancel, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					appExitPopup.dismiss();
					activity.finish();
					noticeChecked = false;
				}
			});
		} else {

			// One-button form: OK closes and finishes the activity but leaves noticeChecked as it
			// is.
			String strOK = activity.getResources().getString(R.string.ok);
			appExitPopup.setButton1(strOK, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					appExitPopup.dismiss();
					activity.finish();
				}
			});
		}

		appExitPopup.show();
	}

	/**
	 * 「ホームを設定しますか？」の確認
	 */
	public static void showHomeSettingPopup(Context context) {
		DLog.d(LOG_TAG, "showHomeSettingPopup");

		// A second call while the popup is up returns without building another dialog.
		if (isHomeSettingShowing) {
			return;
		}
		isHomeSettingShowing = true;

		final CommonPopopDialog homeSettingPopup = new CommonPopopDialog(
				context, CommonPopopDialog.Style.YES_NO);

		homeSettingPopup.setTitle(R.string.home_preference);
		homeSettingPopup.setTitleIcon(R.drawable.popup_icon_home);
		homeSettingPopup.setContentText(R.string.search_add_home);

		String strNo = context.getResources().getString(R.string.alert_button_no);
		homeSettingPopup.setButton1(strNo);

		String strYes = context.getResources().getString(R.string.alert_button_yes);
		// "Yes" dismisses first, which clears isHomeSettingShowing through the listener below, and
		// then opens the menu popup, which has its own guard.
		homeSettingPopup.setButton2(strYes, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				homeSettingPopup.dismiss();
				showHomeSettingMenuPopup(context);
			}
		});

		homeSettingPopup.show();
		// Attached right after show(); it fires on every dismissal, including the explicit dismiss
		// in button 2.
		homeSettingPopup.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				isHomeSettingShowing = false;
			}
		});
	}

	/**
	 * ホーム設定メニュー
	 */
	public static void showHomeSettingMenuPopup(Context context) {
		DLog.d(LOG_TAG, "showHomeSettingMenuPopup");

		if (isHomeSettingMenuShowing) {
			return;
		}

		isHomeSettingMenuShowing = true;

		// The layout is added before dialog.homeSetting is given the current GPS location; the
		// code keeps that order.
		final AlertCustomDialog dialog = new AlertCustomDialog(context);
		dialog.setTitle(R.string.home_preference);
		dialog.setTitleSymbol(R.drawable.popup_icon_home);
		dialog.addContentView(R.layout.dialog_setting_set_home);
		// 現在地取得
		dialog.homeSetting.setNaviLocationData(LifeRangerStatic
				.GetGpsLocation());
		// Only a cancel button (id 0) is added.
		dialog.addNegativeButton(0, R.drawable.popup_bottom_btn_sel,
				R.string.cancel_non_eng);
		dialog.show();

		// Clears the menu guard on any dismissal so the menu can be opened again.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				isHomeSettingMenuShowing = false;
			}
		});
	}

	/**
	 * context must be an Activity; the dismiss listener casts it.
	 */
	public static void showPaymentSuccessPopup(final Context context) {
		DLog.d(LOG_TAG, "showPaymentSuccessPopup");

		String contextStr = context.getResources().getString(R.string.payment_success_context);
		final String uuid = GlobalConfig.UUID;

		final CommonPopopDialog paymentDialog = new CommonPopopDialog(context, CommonPopopDialog.Style.YES_NO);
		paymentDialog.setTitle(R.string.payment_success_title);
		// The UUID is appended directly after the text, with no separator.
		paymentDialog.setContentText(contextStr + uuid);
		paymentDialog.setButton1(context.getResources().getString(R.string.okey));
		paymentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// On dismissal, fetches the package's launch intent and starts it with NEW_TASK |
				// CLEAR_TASK, replacing the current task stack.
				Context mContext = ((Activity) context).getBaseContext();

				Intent i = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				context.startActivity(i);
			}
		});
		paymentDialog.show();
	}

	public static void showPaymentFailedPopup(Context context, String message) {
		DLog.d(LOG_TAG, "showPaymentFailedPopup");

		// Fixed title, info icon and payment_failed text, with a single cancel-labelled button.
		final CommonPopopDialog paymentDialog = new CommonPopopDialog(context, CommonPopopDialog.Style.YES_NO);
		paymentDialog.setTitle(R.string.payment_failed);
		paymentDialog.setTitleIcon(R.drawable.popup_icon_info);
		paymentDialog.setContentText(R.string.error_payment_failed);
		paymentDialog.setButton1(context.getResources().getString(R.string.cancel));
		paymentDialog.show();
	}
	
	
	public static void showDoublePaymentErrorPopup(Context context) {
		DLog.d(LOG_TAG, "showDoublePaymentPopup");

		final CommonPopopDialog paymentDialog = new CommonPopopDialog(context, CommonPopopDialog.Style.YES_NO);
		paymentDialog.setTitle(R.string.qualefen_purchase_info);
		paymentDialog.setTitleIcon(R.drawable.popup_icon_error);
		// The text depends on the build's app type: the ranger text for LIFE_RANGER, the navi text
		// otherwise.
		paymentDialog.setContentText(AppTypeConfig.APP_TYPE == AppType.LIFE_RANGER
				? R.string.error_ranger_double_payment_context
				: R.string.error_navi_double_payment_context);
		paymentDialog.setButton1(context.getResources().getString(R.string.complete));
		paymentDialog.show();
	}
	
	public static void showRestoreLoginFailedPopup(Context context) {
		DLog.d(LOG_TAG, "showRestoreLoginFailedPopup");

		final CommonPopopDialog paymentDialog = new CommonPopopDialog(context, CommonPopopDialog.Style.YES_NO);
		// Resolves the strings itself and passes text rather than resource ids; no title icon is
		// set.
		paymentDialog.setTitle(context.getResources().getString(R.string.restore_failed_title));
		paymentDialog.setContentText(context.getResources().getString(R.string.restore_failed_context));
		paymentDialog.setButton1(context.getResources().getString(R.string.complete));
		paymentDialog.show();
	}
}
