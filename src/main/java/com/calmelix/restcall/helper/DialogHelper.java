/*
 * Builds and shows the app's custom popups from static methods. Most methods create an untitled
 * Dialog with a transparent window background, inflate a layout, fill in its texts, wire its
 * buttons and call show(). Choice dialogs report clicks through the small listener interfaces
 * declared near the end, and several return the Dialog so the caller can close it. Three static
 * fields keep dialogs alive between calls: the shared one behind the one-button notices and their
 * 15-second auto-close, the dictionary dialog that callers can query, and the single full-screen
 * progress dialog. A restaurant-info flow stores the chosen restaurant in the session, opens
 * publicity pages and asks its listener to open the menu, and a background task can load a
 * restaurant's menu into MenuHelper's static lists while that progress dialog is up.
 */
package com.calmelix.restcall.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.calmelix.restcall.R;
import com.calmelix.restcall.ScreenActivity;
import com.calmelix.restcall.application.RestCallLifecycle;
import com.calmelix.restcall.model.GiftItem;
import com.calmelix.restcall.model.MenuCategory;
import com.calmelix.restcall.model.MenuData;
import com.calmelix.restcall.model.Restaurant;
import com.calmelix.restcall.notification.RestCallNotifier;
import com.calmelix.restcall.pub.Publicity;

import java.io.Serializable;

/**
 * All members are static, so the dialog fields below are shared by every caller in the process.
 */
public class DialogHelper {
	/**
	 * Log tag, also used by GetMenuAsyncTask when logging fetch errors.
	 */
	public static final String TAG = "DialogHelper";
	/**
	 * Delay in milliseconds before cancelDialog closes a request-received notice: 15 * 1000 =
	 * 15000, that is 15 seconds.
	 */
	private static final int DIALOG_REQUEST_RECEIVED_TIMEOUT = 15 * 1000;
	/**
	 * Last dialog built by showOneRedLineOneButtonDialog or showTwoLinesOneButtonDialog. Each call
	 * overwrites it, so cancelDialog and the button handlers of those dialogs act on whichever one
	 * was built most recently.
	 */
	private static Dialog dialog;
	/**
	 * Kept after showDictionaryDialog returns so isDialogDictionaryIsOpen can report whether it is
	 * still on screen. It stays non-null after dismissal.
	 */
	private static Dialog dialogDictionary;
	/**
	 * Non-null means a progress dialog was shown by showProgressBarTransparent and not yet closed
	 * through dismissProgressBarTransparent, which resets it to null.
	 */
	private static Dialog progressDialog;

	/**
	 * Created with the no-argument constructor when the class is initialized, so it posts to the
	 * Looper of the thread that first touches DialogHelper. All delayed dismissals below run on
	 * that thread.
	 */
	private static Handler myHandler = new Handler();

	/**
	 * One shared Runnable that closes the dialog currently held in the shared field. Posting it
	 * twice schedules two runs. The null check covers the case where no one-button notice was ever
	 * built.
	 */
	private static Runnable cancelDialog = new Runnable() {
		@Override
		public void run() {
			if (dialog != null)
				dialog.dismiss();
		}
	};

	/**
	 * Offers to open the device's location source settings screen. Cancel only closes the dialog.
	 */
	public static void showSettingsAlert(final Context context) {
		// This local dialog shadows the static field, so the 15-second auto-close never touches
		// it.
		final Dialog dialog = new Dialog(context);
		// requestWindowFeature must come before setContentView or the platform throws. With no
		// title bar and a transparent window background, the layout's own shape is the visible
		// frame. Every dialog in this class starts with these steps.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		dialog.setContentView(R.layout.custom_two_buttons_dialog_layout);
		
		((Button) dialog.findViewById(R.id.dialogButtonCancel))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						dialog.dismiss();

					}
				});
		((Button) dialog.findViewById(R.id.dialogButtonOK))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// Opens the system location settings through the caller's context. The
						// dialog is dismissed after the activity is started.
						Intent intent = new Intent(
								Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						context.startActivity(intent);
						dialog.dismiss();

					}
				});

		dialog.show();
	}

	/**
	 * Out-of-range notice built from three string resources through the shared one-button dialog.
	 */
	public static void showNoLocationDialog(Context context) {
		showTwoLinesOneButtonDialog(
				context,
				context.getString(R.string.out_of_range_line1),
				context.getString(R.string.out_of_range_line2),
				context.getString(R.string.out_of_range_button));
	}

	/**
	 * Shows the bill-request confirmation through the shared dialog and closes it after 15
	 * seconds. When the app is in the background, it also sends the same two lines as a
	 * notification that names ScreenActivity and the bill icon.
	 */
	public static void showRequestBillReceivedDialog(Context context) {
		String first = context
				.getString(R.string.request_receive_bill_dialog_line1);
		String secont = context
				.getString(R.string.request_receive_bill_dialog_line2);
		// Must run before postDelayed, because this call stores the new dialog in the shared field
		// that cancelDialog dismisses.
		DialogHelper.showTwoLinesOneButtonDialog(context, first, secont,
				context.getString(R.string.request_receive_bill_dialog_btn));
		// 15000 ms later, cancelDialog dismisses whatever the shared field then holds. If another
		// one-button notice was shown meanwhile, that later dialog is the one closed.
		DialogHelper.myHandler.postDelayed(DialogHelper.cancelDialog,
				DialogHelper.DIALOG_REQUEST_RECEIVED_TIMEOUT);

		// The dialog is shown either way. The notification is added only when RestCallLifecycle
		// reports the app is not in the foreground.
		if (!RestCallLifecycle.isApplicationInForeground()) {
			RestCallNotifier.sendNotification(first, secont,
					ScreenActivity.class,
					Settings.System.DEFAULT_NOTIFICATION_URI,
					R.drawable.notification_bill);
		}

	}

	/**
	 * Waiter-request twin of showRequestBillReceivedDialog: same shared dialog, same 15-second
	 * close, with the service icon for the background notification.
	 */
	public static void showRequestWaiterReceivedDialog(Context context) {
		String first = context
				.getString(R.string.request_receive_waiter_dialog_line1);
		String secont = context
				.getString(R.string.request_receive_waiter_dialog_line2);

		DialogHelper
				.showTwoLinesOneButtonDialog(
						context,
						first,
						secont,
						context.getString(R.string.request_receive_waiter_dialog_btn));

		// Same 15000 ms auto-close through the shared cancelDialog runnable.
		DialogHelper.myHandler.postDelayed(DialogHelper.cancelDialog,
				DialogHelper.DIALOG_REQUEST_RECEIVED_TIMEOUT);

		// Background-only notification, as in the bill variant, but with the service icon.
		if (!RestCallLifecycle.isApplicationInForeground())
			RestCallNotifier.sendNotification(first, secont,
					ScreenActivity.class,
					Settings.System.DEFAULT_NOTIFICATION_URI,
					R.drawable.notification_service);

	}

	/*
	 * _______ success popup, dismissed automatically after the delay
	 */

	public static void showRequestSuccessDialog(Context context, String text,
			int delay, final RequestSuccessDialogListener listener) {

		// Shows the text alone with no button. It closes through the delayed runnable, for example
		// after two seconds when delay is 2000.
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		dialog.setContentView(R.layout.popup_call_success);
		TextView t1 = (TextView) dialog
				.findViewById(R.id.popup_call_success_text1);
		t1.setText(text);
		dialog.show();

		// After delay ms, the dialog is dismissed and then listener.onDismissed runs. The listener
		// must not be null, and it is called after the delay even if the dialog was already closed
		// another way.
		myHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				dialog.dismiss();
				listener.onDismissed();

			}
		}, delay);
	}

	/**
	 * Shows two lines and a button that opens a map at the restaurant. The dialog closes itself
	 * after timeoutMs even if the button is never pressed.
	 */
	public static void showOrderReceivedDialog(Context context, String text1,
			String text2, String btnText, int timeoutMs,
			final Restaurant restaurant) {

		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		dialog.setContentView(R.layout.popup_call_success_1btn);
		TextView t1 = (TextView) dialog
				.findViewById(R.id.popup_call_success_text1);
		t1.setText(text1);
		TextView t2 = (TextView) dialog
				.findViewById(R.id.popup_call_success_text2);
		t2.setText(text2);
		Button btn1 = (Button) dialog.findViewById(R.id.navigate_btn);
		btn1.setText(btnText);
		btn1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Coordinates become strings by concatenation, and the geo URI asks a maps app,
				// through ACTION_VIEW, to search that point. For example, latitude 48.85 and
				// longitude 2.35 give geo:0,0?q=48.85,2.35.
				String latitude = restaurant.getLatitude() + "";
				String longitude = restaurant.getLongitude() + "";
				if (latitude != null && !latitude.isEmpty()
						&& longitude != null && !longitude.isEmpty()) {
					String uri = "geo:0,0?q=" + latitude + "," + longitude;
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse(uri)));
				}
				// The dialog closes on every click, whether or not a map was opened.
				dialog.dismiss();

			}
		});
		dialog.show();

		// Runs even if the user already closed the dialog; dismissing a dialog that is no longer
		// showing has no effect.
		myHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				dialog.dismiss();

			}
		}, timeoutMs);
	}

	/**
	 * Same layout and auto-close as showOrderReceivedDialog, but the button only closes the
	 * dialog, and restaurant is not read.
	 */
	public static void showPlanEventReceivedDialog(Context context,
			String text1, String text2, String btnText, int timeoutMs,
			final Restaurant restaurant) {

		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		dialog.setContentView(R.layout.popup_call_success_1btn);
		TextView t1 = (TextView) dialog
				.findViewById(R.id.popup_call_success_text1);
		t1.setText(text1);
		TextView t2 = (TextView) dialog
				.findViewById(R.id.popup_call_success_text2);
		t2.setText(text2);
		Button btn1 = (Button) dialog.findViewById(R.id.navigate_btn);
		btn1.setText(btnText);
		btn1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();

			}
		});
		dialog.show();

		myHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				dialog.dismiss();

			}
		}, timeoutMs);
	}

	/**
	 * False when no dictionary dialog was ever shown. Otherwise it reflects the most recently
	 * built one.
	 */
	public static boolean isDialogDictionaryIsOpen() {
		if (dialogDictionary == null)
			return false;
		else
			return dialogDictionary.isShowing();

	}

	/*
	 * ______ dialog for dictionary
	 */

	public static void showDictionaryDialog(Context context, String title,
			String text, final View.OnClickListener listener) {
		// Stored in the static field so isDialogDictionaryIsOpen can see it. A new call replaces
		// the reference to any earlier dictionary dialog.
		dialogDictionary = new Dialog(context);
		dialogDictionary.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogDictionary.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		dialogDictionary.setContentView(R.layout.dialog_for_dictionary_layout);

		TextView textTitlte = (TextView) dialogDictionary
				.findViewById(R.id.dialog_disctionary_title);
		textTitlte.setText(title);

		TextView textID = (TextView) dialogDictionary.findViewById(R.id.text1);
		textID.setText(text);

		Button cancelButton = (Button) dialogDictionary
				.findViewById(R.id.dialogButtonCancel);

		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The caller's listener runs before the dismissal, with the cancel button as its
				// view. It must not be null.
				listener.onClick(v);
				dialogDictionary.dismiss();

			}
		});

		dialogDictionary.show();

	}

	/*
	 * _______ Custom dialog with options 1,2,3,4,5,6
	 */

	public static Dialog showOneOptionDialog(Context context, String text,
			final OptionsDialogListener listener) {
		// Single-button dialog. The click reports index 0 and leaves the dialog open, so the
		// caller must dismiss the returned Dialog.
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		dialog.setContentView(R.layout.dialog_one_option_layout);

		Button option0Textview = (Button) dialog
				.findViewById(R.id.option0_textview);
		option0Textview.setText(text);
		option0Textview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onOptionClicked(0);

			}
		});

		dialog.show();
		return dialog;

	}

	/**
	 * Buttons report indexes 0 to 5, in the order of text0 to text5. No handler dismisses the
	 * dialog; it is returned for the caller to close.
	 */
	public static Dialog showSixOptionsDialog(Context context, String text0,
			String text1, String text2, String text3, String text4,
			String text5, final OptionsDialogListener listener) {
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		dialog.setContentView(R.layout.dialog_six_options_layout);

		final Button option0Textview = (Button) dialog
				.findViewById(R.id.option0_textview);
		option0Textview.setText(text0);
		final Button option1Textview = (Button) dialog
				.findViewById(R.id.option1_textview);
		option1Textview.setText(text1);
		final Button option2Textview = (Button) dialog
				.findViewById(R.id.option2_textview);
		option2Textview.setText(text2);
		final Button option3Textview = (Button) dialog
				.findViewById(R.id.option3_textview);
		option3Textview.setText(text3);
		final Button option4Textview = (Button) dialog
				.findViewById(R.id.option4_textview);
		option4Textview.setText(text4);
		final Button option5Textview = (Button) dialog
				.findViewById(R.id.option5_textview);
		option5Textview.setText(text5);

		option0Textview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onOptionClicked(0);

			}
		});

		option1Textview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onOptionClicked(1);

			}
		});

		option2Textview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onOptionClicked(2);

			}
		});

		option3Textview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onOptionClicked(3);

			}
		});

		option4Textview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onOptionClicked(4);

			}
		});

		option5Textview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onOptionClicked(5);

			}
		});

		dialog.show();
		return dialog;

	}

	/**
	 * Same pattern as the six-option dialog, with indexes 0 to 3 and the dialog left open for the
	 * caller.
	 */
	public static Dialog showFourOptionsDialog(Context context, String text0,
			String text1, String text2, String text3,
			final OptionsDialogListener listener) {
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		dialog.setContentView(R.layout.dialog_four_options_layout);

		final Button option0Textview = (Button) dialog
				.findViewById(R.id.option0_textview);
		option0Textview.setText(text0);
		final Button option1Textview = (Button) dialog
				.findViewById(R.id.option1_textview);
		option1Textview.setText(text1);
		final Button option2Textview = (Button) dialog
				.findViewById(R.id.option2_textview);
		option2Textview.setText(text2);
		final Button option3Textview = (Button) dialog
				.findViewById(R.id.option3_textview);
		option3Textview.setText(text3);

		option0Textview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onOptionClicked(0);

			}
		});

		option1Textview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onOptionClicked(1);

			}
		});

		option2Textview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onOptionClicked(2);

			}
		});

		option3Textview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onOptionClicked(3);

			}
		});

		dialog.show();
		return dialog;

	}

	/**
	 * Unlike the four- and six-option dialogs, indexes here start at 1: text1 reports 1, text2
	 * reports 2 and text3 reports 3.
	 */
	public static Dialog showOptionsDialog(Context context, String text1,
			String text2, String text3, final OptionsDialogListener listener) {
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		dialog.setContentView(R.layout.dialog_options_layout);

		Button option1Textview = (Button) dialog
				.findViewById(R.id.option1_textview);
		option1Textview.setText(text1);
		Button option2Textview = (Button) dialog
				.findViewById(R.id.option2_textview);
		option2Textview.setText(text2);
		Button option3Textview = (Button) dialog
				.findViewById(R.id.option3_textview);
		option3Textview.setText(text3);

		option1Textview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onOptionClicked(1);

			}
		});

		option2Textview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onOptionClicked(2);

			}
		});

		option3Textview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onOptionClicked(3);

			}
		});

		dialog.show();
		return dialog;

	}

	/**
	 * Yes reports 1 and No reports 2. Neither closes the returned dialog.
	 */
	public static Dialog showConfirmDialog(Context context, String text,
			final OptionsDialogListener listener) {
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		dialog.setContentView(R.layout.dialog_confirm_layout);

		TextView messageTextview = (TextView) dialog
				.findViewById(R.id.message);
		messageTextview.setText(text);
		Button yesButton = (Button) dialog.findViewById(R.id.yes);
		Button noButton = (Button) dialog.findViewById(R.id.no);

		yesButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onOptionClicked(1);

			}
		});

		noButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onOptionClicked(2);

			}
		});

		dialog.show();
		return dialog;

	}
	
	
	/**
	 * Same behavior as showConfirmDialog, with the dialog_confirm_layout_2 layout: yes is 1, no is
	 * 2.
	 */
	public static Dialog showConfirmDialogBigger(Context context, String text,
			final OptionsDialogListener listener) {
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		dialog.setContentView(R.layout.dialog_confirm_layout_2);

		TextView messageTextview = (TextView) dialog
				.findViewById(R.id.message);
		messageTextview.setText(text);
		Button yesButton = (Button) dialog.findViewById(R.id.yes);
		Button noButton = (Button) dialog.findViewById(R.id.no);

		yesButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onOptionClicked(1);

			}
		});

		noButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onOptionClicked(2);

			}
		});

		dialog.show();
		return dialog;

	}


	/**
	 * Collects free text. Send passes the typed text to the listener only when
	 * StringHelper.isEmpty returns false, and the dialog stays open in either case.
	 */
	public static Dialog showOtherReasonDialog(Context context,
			final OptionsDialogWithTextListener listener) {
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		dialog.setContentView(R.layout.dialog_other_reason_layout);

		final EditText editText = (EditText) dialog
				.findViewById(R.id.edit_text);

		TextView send = (TextView) dialog.findViewById(R.id.send);

		send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String text = editText.getText().toString();

				if (!StringHelper.isEmpty(text)) {
					listener.onOptionClicked(text);
				}

			}
		});

		dialog.show();
		return dialog;

	}

	/**
	 * Two choices reported as 1 and 2. The option views are read as TextView, so the layout may
	 * hold any TextView subclass there.
	 */
	public static Dialog showReasonReportImageDialog(Context context,
			String text1, String text2, final OptionsDialogListener listener) {
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		dialog.setContentView(R.layout.dialog_options_layout_two_options);

		TextView option1Textview = (TextView) dialog
				.findViewById(R.id.option1_textview);
		option1Textview.setText(text1);
		TextView option2Textview = (TextView) dialog
				.findViewById(R.id.option2_textview);
		option2Textview.setText(text2);

		option1Textview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onOptionClicked(1);

			}
		});

		option2Textview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onOptionClicked(2);

			}
		});

		dialog.show();
		return dialog;

	}

	/*
	 * _______ Log Dialog
	 */

	public static void showLogDialog(Context context, String text) {
		// Shows a text with a cancel button that only dismisses this local dialog.
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		dialog.setContentView(R.layout.dialog_for_log_layout);

		TextView textID = (TextView) dialog.findViewById(R.id.text1);
		textID.setText(text);

		Button cancelButton = (Button) dialog
				.findViewById(R.id.dialogButtonCancel);

		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();

			}
		});

		dialog.show();

	}

	/**
	 * alertDialog is the message, btn1 labels the cancel button and btn2 the confirming one.
	 * Confirming also finishes the activity when context is an Activity; otherwise it only
	 * dismisses.
	 */
	public static void showExitDialog(final Context context,
			String alertDialog, String btn1, String btn2) {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		dialog.setContentView(R.layout.dialog_one_big_line_two_btns_layout);

		TextView t1 = (TextView) dialog.findViewById(R.id.text1);
		t1.setText(alertDialog);

		Button btn_cancel = (Button) dialog
				.findViewById(R.id.dialogButtonCancel);
		btn_cancel.setText(btn1);
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();

			}
		});

		Button btn_ok = (Button) dialog.findViewById(R.id.dialogButtonOK);
		btn_ok.setText(btn2);
		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismissing before finish keeps the dialog from staying attached to an activity
				// that is being torn down.
				dialog.dismiss();
				if (context instanceof Activity) {
					((Activity) context).finish();
				}

			}
		});

		dialog.show();

	}

	/**
	 * Wrong gift code notice through the shared red one-line dialog, with the close string as its
	 * button.
	 */
	public static void showWrongCodeDialog(Context context) {
		showOneRedLineOneButtonDialog(context,
				context.getString(R.string.gift_wrong_code),
				context.getString(R.string.close));
	}

	/**
	 * Writes the new dialog into the shared static field rather than a local. Its button then
	 * dismisses whatever that field holds at click time.
	 */
	private static void showOneRedLineOneButtonDialog(Context context,
			String text, String btnText) {

		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		dialog.setContentView(R.layout.dialog_custom_one_line_red_one_btn_layout);

		TextView textID = (TextView) dialog.findViewById(R.id.text1);
		textID.setText(text);

		Button cancelButton = (Button) dialog
				.findViewById(R.id.dialogButtonCancel);
		cancelButton.setText(btnText);
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();

			}
		});

		dialog.show();

	}

	/**
	 * Same shared-field pattern as showOneRedLineOneButtonDialog. The request-received notices
	 * depend on it, because cancelDialog reads that field.
	 */
	private static void showTwoLinesOneButtonDialog(Context context,
			String text1, String text2, String btnText) {

		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		dialog.setContentView(R.layout.dialog_custom_two_lines_one_btn_layout);

		TextView textID = (TextView) dialog.findViewById(R.id.text1);
		TextView textID2 = (TextView) dialog.findViewById(R.id.text2);

		textID.setText(text1);
		textID2.setText(text2);

		Button cancelButton = (Button) dialog
				.findViewById(R.id.dialogButtonCancel);
		cancelButton.setText(btnText);
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();

			}
		});

		dialog.show();

	}

	/*
	 * __________LoyaltyCode Dialog
	 */
	public static void showLoyaltyCodeDialog(final Context context,
			final LoyaltyDialogClicksListener listener, final int position) {
		// Asks for a loyalty card code. Validate closes the dialog and then returns the caller's
		// position with the typed code, which is not checked and may be empty.
		final Dialog dialog = new Dialog(context);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		dialog.setContentView(R.layout.dialog_loyaltycard_code);

		final EditText code_text = (EditText) dialog
				.findViewById(R.id.fragment_gift_code_text);
		TextView title = (TextView) dialog.findViewById(R.id.title);

		ImageView button_close = (ImageView) dialog
				.findViewById(R.id.fragment_gift_code_close);
		ImageView button_validate = (ImageView) dialog
				.findViewById(R.id.fragment_gift_code_button_validate);

		// The title comes from resources, not from an argument.
		title.setText(context.getResources().getString(
				R.string.dialog_loyalty_card_code_title));

		button_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();

			}
		});

		button_validate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Dismissal happens before the callback, so the listener can show another dialog
				// without this one still on screen.
				dialog.dismiss();
				listener.onValidatePressed(position, code_text.getText()
						.toString());
			}
		});
		dialog.show();

	}

	/*
	 * ________ Progressbar all scren transparent background
	 */

	public static void showProgressBarTransparent(final Context context) {
		// A second call while one is showing does nothing, so overlapping loads share one spinner
		// and the later context is ignored.
		if (progressDialog == null) {
			progressDialog = new Dialog(context);

			progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressDialog.getWindow().setBackgroundDrawableResource(
					android.R.color.transparent);
			// Clearing the dim flag leaves the screen behind at full brightness; only the
			// transparent spinner layout covers it.
			progressDialog.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_DIM_BEHIND);

			progressDialog.setContentView(R.layout.dialog_progress_transparent_background_layout);
			// Touches outside do not close it; it is meant to stay until
			// dismissProgressBarTransparent.
			progressDialog.setCanceledOnTouchOutside(false);
			@SuppressWarnings("unused")
			ProgressBar progressBar = (ProgressBar) progressDialog
					.findViewById(R.id.progressBar);

			progressDialog.show();
		}

	}

	/**
	 * Does nothing when no progress dialog exists. Resetting to null lets the next show create a
	 * fresh dialog with the new context.
	 */
	public static void dismissProgressBarTransparent() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}

	}

	/*
	 * ______ popup for an ordered gift
	 */

	public static void showGiftOrderedDialog(final Context context,
			final GiftItem giftItem, final OrderGiftDialogClicksListener listener) {
		// Confirms an ordered gift. Close, Share and cancel report onNotCanceledOrder, while
		// Cancel order reports onCancelOrder with the item; each button then dismisses.
		final Dialog dialog = new Dialog(context);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);

		dialog.setContentView(R.layout.dialog_gift_ordered_layout);

		TextView title = (TextView) dialog.findViewById(R.id.title);
		TextView sub_title = (TextView) dialog.findViewById(R.id.sub_title);

		Button closeBtn = (Button) dialog.findViewById(R.id.close_btn);
		Button shareBtn = (Button) dialog.findViewById(R.id.share_btn);
		Button cancelOrderBtn = (Button) dialog
				.findViewById(R.id.cancel_order_btn);

		final String restaurantName = giftItem.getRestaurantName();
		final String shareMessageSubject = context.getResources().getString(
				R.string.dialog_share_subject);
		// The first format argument is the title and description joined by a space, so a gift
		// titled Coffee described as Free gives "Coffee Free". The birthday and money variants use
		// the description alone.
		final String shareMessageText = context.getResources().getString(
				R.string.dialog_share_text,
				giftItem.getTitle() + " " + giftItem.getDescription(),
				restaurantName);

		title.setText(context.getResources().getString(
				R.string.dialog_gift_ordered_title));

		// The app name is passed here as the literal Restcall, while the birthday dialog reads
		// R.string.app_name.
		sub_title
				.setText(context.getResources().getString(
						R.string.dialog_gift_ordered_budy, restaurantName,
						"Restcall"));

		closeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				listener.onNotCanceledOrder();
				dialog.dismiss();
			}

		});

		shareBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				listener.onNotCanceledOrder();
				// shareGift skips the share when the text, subject or image URL is missing, but
				// the dialog still closes and the order is still reported as kept.
				shareGift(context, shareMessageText, shareMessageSubject,
						giftItem.getImageUrl());
				dialog.dismiss();

			}

		});

		cancelOrderBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				listener.onCancelOrder(giftItem);
				dialog.dismiss();
			}

		});

		// This listener has an empty body, so dismissal alone triggers no callback.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface arg0) {

			}
		});

		// Fires only when the dialog is cancelled, as by the back key. dismiss() from the buttons
		// does not call it, so each close reports one callback.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface arg0) {
				listener.onNotCanceledOrder();
			}
		});

		dialog.show();
	}

	/**
	 * Same three-button flow as the ordered-gift dialog, with birthday texts. The item's image URL
	 * is captured once for sharing.
	 */
	public static void showGiftBirthdayDialog(final Context context,
			final GiftItem giftItem, final OrderGiftDialogClicksListener listener) {
		final Dialog dialog = new Dialog(context);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);

		dialog.setContentView(R.layout.dialog_gift_birthday_layout);

		TextView title = (TextView) dialog.findViewById(R.id.title);
		TextView sub_title = (TextView) dialog.findViewById(R.id.sub_title);

		Button closeBtn = (Button) dialog.findViewById(R.id.close_btn);
		Button shareBtn = (Button) dialog.findViewById(R.id.share_btn);
		Button cancelOrderBtn = (Button) dialog
				.findViewById(R.id.cancel_order_btn);

		final String restaurantName = giftItem.getRestaurantName();

		final String shareMessageSubject = context.getResources().getString(
				R.string.dialog_share_subject);
		// Read once here so the share handler uses the value from when the dialog opened.
		final String image_url = giftItem.getImageUrl();
		final String shareMessageText = context.getResources().getString(
				R.string.dialog_share_text, giftItem.getDescription(),
				restaurantName);

		title.setText(context.getResources().getString(
				R.string.dialog_birthdat_gift_title));
		// Format arguments are the app name from resources and then the restaurant name, in that
		// order.
		sub_title.setText(context.getResources().getString(
				R.string.dialog_birthdat_gift_body,
				context.getResources().getString(R.string.app_name),
				restaurantName));

		closeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				listener.onNotCanceledOrder();
				dialog.dismiss();
			}

		});

		shareBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				listener.onNotCanceledOrder();
				shareGift(context, shareMessageText, shareMessageSubject,
						image_url);
				dialog.dismiss();

			}

		});

		cancelOrderBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				listener.onCancelOrder(giftItem);
				dialog.dismiss();
			}

		});

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface arg0) {

			}
		});

		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface arg0) {
				listener.onNotCanceledOrder();

			}
		});

		dialog.show();
	}

	/**
	 * Same flow as the ordered-gift dialog for a money saving, with its own title and body. The
	 * share text uses the description alone.
	 */
	public static void showMoneyOrderedDialog(final Context context,
			final GiftItem itemGift, final OrderGiftDialogClicksListener listener) {
		final Dialog dialog = new Dialog(context);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		dialog.setContentView(R.layout.dialog_gift_ordered_layout);

		final String restaurantName = itemGift.getRestaurantName();

		final String shareMessageSubject = context.getResources().getString(
				R.string.dialog_share_subject);
		final String shareMessageText = context.getResources().getString(
				R.string.dialog_share_text, itemGift.getDescription(),
				restaurantName);

		TextView title = (TextView) dialog.findViewById(R.id.title);
		TextView sub_title = (TextView) dialog.findViewById(R.id.sub_title);

		Button closeBtn = (Button) dialog.findViewById(R.id.close_btn);
		Button shareBtn = (Button) dialog.findViewById(R.id.share_btn);
		Button cancelOrderBtn = (Button) dialog
				.findViewById(R.id.cancel_order_btn);

		title.setText(context.getResources().getString(
				R.string.dialog_money_saved_title));
		sub_title.setText(context.getResources().getString(
				R.string.dialog_money_saved_body, restaurantName, "Restcall"));

		closeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				listener.onNotCanceledOrder();
				dialog.dismiss();
			}

		});

		shareBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Share acts only when the item has an image URL. With none, the click does
				// nothing, the dialog stays open and no callback fires.
				if (itemGift.getImageUrl() != null
						&& !itemGift.getImageUrl().isEmpty()) {
					listener.onNotCanceledOrder();
					shareGift(context, shareMessageText, shareMessageSubject,
							itemGift.getImageUrl());
					dialog.dismiss();
				}

			}

		});

		cancelOrderBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				listener.onCancelOrder(itemGift);
				dialog.dismiss();
			}

		});

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface arg0) {

			}
		});

		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface arg0) {
				listener.onNotCanceledOrder();

			}
		});

		dialog.show();
	}

	/**
	 * Starts the share only when all three strings are non-null and non-empty; otherwise it
	 * returns without feedback. The intent comes from UIHelper.createShareImageTextIntent.
	 */
	private static void shareGift(Context context, String shareMessageText,
			String shareMessageSubject, String imageUrl) {
		if (shareMessageText != null && !shareMessageText.equals("")
				&& shareMessageSubject != null
				&& !shareMessageSubject.equals("") && imageUrl != null
				&& !imageUrl.equals("")) {

			context.startActivity(UIHelper.createShareImageTextIntent(context,
					shareMessageText, shareMessageSubject, imageUrl));
		}

	}

	/**
	 * Base for callers of the restaurant-info dialog. Subclasses supply the Activity and
	 * openMenuPage, while this class handles the menu button by preparing the session and
	 * publicity.
	 */
	public static abstract class RestaurantInfoDialogAbstractListener implements
			RestaurantInfoDialogListener, Serializable {
		/**
		 * Counts publicity pages opened by onGoToMenuBtnClicked across all its calls. It is only
		 * incremented in the shown code.
		 */
		protected int pubCounter;
		public boolean hasData = false;

		public int getPubCounter() {
			return pubCounter;
		}

		public abstract Activity getActivity();

		@Override
		public void onGoToMenuBtnClicked(Restaurant currentRestaurant) {
			// Stores both the restaurant and its id in the session before opening anything.
			RestcallSession.getInstance()
					.setCurrentRestaurant(currentRestaurant);
			RestcallSession.getInstance().setCurrentRestaurantId(currentRestaurant.getId());
			// A media entry counts only when its without-login flag is set and its URL is non-null
			// and non-empty. With both qualifying, pubCounter grows by 2 and media 1 opens before
			// media 2.
			boolean callPubMedia1 = false;
			boolean callPubMedia2 = false;
			if (currentRestaurant.isMedia1WithoutLogin()
					&& currentRestaurant.getMedia1url() != null
					&& !currentRestaurant.getMedia1url().isEmpty()) {
				++pubCounter;
				callPubMedia1 = true;
			}
			if (currentRestaurant.isMedia2WithoutLogin()
					&& currentRestaurant.getMedia2url() != null
					&& !currentRestaurant.getMedia2url().isEmpty()) {
				++pubCounter;
				callPubMedia2 = true;
			}
			// Both entries are counted first and opened afterwards, so pubCounter already includes
			// the second page when the first is opened.
			if (callPubMedia1) {
				openPublicityUrl(currentRestaurant.getMedia1url(),
						currentRestaurant.getMedia1Time());
			}
			if (callPubMedia2) {
				openPublicityUrl(currentRestaurant.getMedia2url(),
						currentRestaurant.getMedia2Time());
			}

			// The menu is opened with true whether or not any publicity was shown.
			openMenuPage(true);
		}
	}

	/**
	 * Contract for the restaurant-info dialog. The menu button goes through onGoToMenuBtnClicked,
	 * and openMenuPage is what that handler and the menu task call to show the menu.
	 */
	public interface RestaurantInfoDialogListener {
		/**
		 * Every call in this class passes true.
		 */
		void openMenuPage(boolean readyToOpenMenu);

		void onGoToMenuBtnClicked(Restaurant currentRestaurant);
	}

	/**
	 * Click on one option of an options dialog, by its index (0 for the first or the "yes").
	 */
	public interface OptionsDialogListener {
		/**
		 * The index range depends on the dialog: 0 to N-1 for the one-, four- and six-option
		 * dialogs, 1 to 3 for showOptionsDialog, 1 and 2 for the report dialog, and 1 for yes and
		 * 2 for no in both confirm dialogs.
		 */
		void onOptionClicked(int index);
	}

	/**
	 * Sending of the non-empty text typed in a text dialog.
	 */
	public interface OptionsDialogWithTextListener {
		void onOptionClicked(String text);
	}

	/**
	 * Choice made in a gift order dialog: cancel the order of the gift, or keep it.
	 */
	public interface OrderGiftDialogClicksListener {
		void onCancelOrder(GiftItem giftItem);

		void onNotCanceledOrder();
	}

	/**
	 * Closing of a request-success dialog.
	 */
	public interface RequestSuccessDialogListener {
		void onDismissed();
	}

	/**
	 * Validation of the code typed in the loyalty card dialog, with the card's number.
	 */
	public interface LoyaltyDialogClicksListener {
		/**
		 * cardNumber receives the position given to showLoyaltyCodeDialog, not a value read from
		 * the dialog.
		 */
		void onValidatePressed(int cardNumber, String code);
	}

	/**
	 * Loads a restaurant's menu on a worker thread and copies it into MenuHelper's static lists,
	 * showing the shared progress dialog meanwhile. It is started by requestMenuForRestaurant with
	 * the restaurant id as its only argument.
	 */
	private static class GetMenuAsyncTask extends
			AsyncTask<String, Void, MenuData> {

		private RestaurantInfoDialogAbstractListener listener;
		/**
		 * Set once menu data has been applied in applyMenuData.
		 */
		private boolean hasMenuData;

		public GetMenuAsyncTask(RestaurantInfoDialogAbstractListener listener) {
			this.listener = listener;
		}

		@Override
		protected void onPreExecute() {
			// Runs on the main thread before the fetch, using the listener's Activity as the
			// dialog context.
			DialogHelper.showProgressBarTransparent(listener.getActivity());

		}

		@Override
		protected MenuData doInBackground(String... arg0) {
			// Runs on a worker thread. Only the fetch happens here; all UI and MenuHelper updates
			// wait for onPostExecute.
			return fetchMenu(arg0);
		}

		@Override
		protected void onPostExecute(MenuData arg0) {
			applyMenuData(arg0);
		}

		protected MenuData fetchMenu(String... arg0) {
			// Only the first argument is read, and calling with no argument throws
			// ArrayIndexOutOfBoundsException.
			String id = arg0[0];
			// Starts as an empty MenuData, so a failed request yields that empty object instead of
			// null. Null comes back only when the request itself returns null.
			MenuData menudata = new MenuData();
			try {
				menudata = JSonHelper.getInstance()
						.sendRequestMenuDishForRestaurant(id);
			} catch (Exception e) {
				Log.e(TAG, "Error in getting restaurants list, message:\n"
						+ e.getMessage());
				e.printStackTrace();
			}
			return menudata;
		}

		protected void applyMenuData(MenuData menudata) {
			Log.d(TAG, "onPostExecute gifts");
			// The progress dialog is closed before the null check, so it goes away even when no
			// data came back.
			DialogHelper.dismissProgressBarTransparent();
			// With null data, nothing is updated and openMenuPage is not called.
			if (menudata != null) {
				// The three lists replace MenuHelper's previous ones outright; only the category
				// map is merged.
				MenuHelper.listMenuDish = menudata.getDishsList();
				MenuHelper.listMenuCategory = menudata.getCategorisList();
				MenuHelper.listMenu = menudata.getMenusList();

				/* put categories into map */
				if (MenuHelper.listMenuCategory != null) {
					for (MenuCategory cat : MenuHelper.listMenuCategory) {
						// Categories are only added. An id already in the map keeps its first
						// entry, and entries from earlier restaurants stay.
						if (MenuHelper.mapMenuCategory.get(cat.getId()) == null) {
							MenuHelper.mapMenuCategory.append(cat.getId(), cat);
						}

					}
				}
				hasMenuData = true;
				// Runs on the main thread, after the lists and map are in place.
				listener.openMenuPage(true);

			}

		}

	}

	/**
	 * Shows restaurant details with buttons for the menu, website, Facebook page, phone, map and
	 * close. Only the menu and close buttons dismiss the dialog.
	 */
	public static void showRestaurantInfoDialog(final Context context,
			final Restaurant restaurant,
			final RestaurantInfoDialogAbstractListener listener) {
		final Dialog dialog = new Dialog(context);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);

		dialog.setContentView(R.layout.dialog_restaurant_info_layout);

		Button btn_to_menu = (Button) dialog.findViewById(R.id.to_menu_btn);
		Button btn_close = (Button) dialog.findViewById(R.id.close_btn);
		Button btn_navigate = (Button) dialog.findViewById(R.id.navigate_btn);
		ImageButton btn_facebook = (ImageButton) dialog
				.findViewById(R.id.facebook_link);
		ImageButton btn_phone = (ImageButton) dialog
				.findViewById(R.id.phone_link);
		ImageButton btn_home = (ImageButton) dialog.findViewById(R.id.home_link);
		TextView adress_textView = (TextView) dialog
				.findViewById(R.id.address_textView);

		TextView hours_body = (TextView) dialog.findViewById(R.id.hours_body);
		ImageView image_icon = (ImageView) dialog.findViewById(R.id.dialog_icon);

		final String facebook_url = restaurant.getFacebookAddress();

		final String restaurantPhone = restaurant.getPhone();
		final String restaurantAddress = restaurant.getAddress();
		final String webUrl = restaurant.getWebAddress();
		final String restaurantLogoUrl = restaurant.getPicture();
		final String restaurantOpenHours = restaurant.getFreeDescription();
		// Converted to strings once here; the navigate handler reuses these captured values.
		final String latitude = restaurant.getLatitude() + "";
		final String longitude = restaurant.getLongitude() + "";
		adress_textView.setText(restaurantAddress);

		hours_body.setText(restaurantOpenHours);

		// Sets the icon to a transparent placeholder before ImageLoader fills it from the logo
		// URL.
		image_icon.setImageResource(R.color.transparent);

		ImageLoader.getInstance().displayImage(restaurantLogoUrl, image_icon);

		btn_to_menu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The listener runs before dismissal. For RestaurantInfoDialogAbstractListener,
				// this stores the restaurant, opens publicity and calls openMenuPage.
				listener.onGoToMenuBtnClicked(restaurant);
				dialog.dismiss();
			}
		});

		btn_home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (webUrl != null && !webUrl.isEmpty()) {
					Uri webSite = Uri.parse(webUrl);
					Intent webIntent = new Intent(Intent.ACTION_VIEW, webSite);
					// Launches only when some installed app can handle the URL, and then always
					// through a chooser with the resource title.
					if (webIntent.resolveActivity(context.getPackageManager()) != null) {

						context.startActivity(Intent.createChooser(webIntent,
								context.getString(R.string.dialog_info_website_chooser_title)));
					}
				}
			}
		});

		btn_facebook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				if (facebook_url != null && !facebook_url.isEmpty()) {
					// getFacebookIntent picks the app link or the plain page URL. Unlike the
					// website button, no resolve check is made before starting it.
					Intent facebookIntent = getFacebookIntent(
							context.getPackageManager(), facebook_url);
					context.startActivity(facebookIntent);
				}
			}
		});

		btn_phone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (restaurantPhone != null && !restaurantPhone.isEmpty()) {
					// ACTION_DIAL opens the dialer with the number filled in; the user still
					// places the call.
					Intent i = new Intent(Intent.ACTION_DIAL,
							Uri.parse("tel:" + restaurantPhone));
					context.startActivity(i);
				}

			}
		});

		btn_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				dialog.dismiss();

			}

		});

		btn_navigate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (latitude != null && !latitude.isEmpty() && longitude != null
						&& !longitude.isEmpty()) {
					// Same geo URI as in showOrderReceivedDialog. The dialog stays open after the
					// map opens.
					String uri = "geo:0,0?q=" + latitude + "," + longitude;
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse(uri)));
				}

			}
		});

		dialog.show();
	}

	/**
	 * Same actions as the restaurant-info dialog, without the menu button, filled from the gift's
	 * restaurant fields.
	 */
	public static void showGiftInfoDialog(final Context context,
			final GiftItem giftItem) {

		final Dialog dialog = new Dialog(context);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);

		dialog.setContentView(R.layout.dialog_gift_info_layout);

		Button btnClose = (Button) dialog.findViewById(R.id.close_btn);
		Button btnNavigate = (Button) dialog.findViewById(R.id.navigate_btn);
		ImageButton btnFacebook = (ImageButton) dialog
				.findViewById(R.id.facebook_link);
		ImageButton btnPhone = (ImageButton) dialog
				.findViewById(R.id.phone_link);
		ImageButton btnHome = (ImageButton) dialog.findViewById(R.id.home_link);
		TextView adress_textView = (TextView) dialog
				.findViewById(R.id.address_textView);

		TextView hours_body = (TextView) dialog.findViewById(R.id.hours_body);
		ImageView image_icon = (ImageView) dialog.findViewById(R.id.dialog_icon);

		final String facebook_url = giftItem.getRestaurantFacebookUrl();
		final String restaurantPhone = giftItem.getRestaurantPhone();
		final String restaurantAddress = giftItem.getRestaurantAddress();
		final String websiteUrl = giftItem.getRestaurantWebSiteUrl();
		final String restaurantLogoUrl = giftItem.getRestaurantLogoUrl();
		final String restaurantOpenHours = giftItem.getRestaurantOpenHours();
		final String latitude = giftItem.getRestaurantLatitude() + "";
		final String longitude = giftItem.getRestaurantLongitude() + "";

		adress_textView.setText(restaurantAddress);

		hours_body.setText(restaurantOpenHours);

		image_icon.setImageResource(R.color.transparent);
		ImageLoader.getInstance().displayImage(restaurantLogoUrl, image_icon);

		btnHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (websiteUrl != null && !websiteUrl.isEmpty()) {
					Uri webSite = Uri.parse(websiteUrl);
					Intent webIntent = new Intent(Intent.ACTION_VIEW, webSite);
					if (webIntent.resolveActivity(context.getPackageManager()) != null) {

						context.startActivity(Intent.createChooser(webIntent,
								context.getString(R.string.dialog_info_website_chooser_title)));
					}
				}
			}
		});

		btnFacebook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				if (facebook_url != null && !facebook_url.isEmpty()) {
					Intent facebookIntent = getFacebookIntent(
							context.getPackageManager(), facebook_url);
					context.startActivity(facebookIntent);
				}
			}
		});

		btnPhone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (restaurantPhone != null && !restaurantPhone.isEmpty()) {
					Intent i = new Intent(Intent.ACTION_DIAL,
							Uri.parse("tel:" + restaurantPhone));
					context.startActivity(i);
				}

			}
		});

		btnClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				dialog.dismiss();

			}

		});

		btnNavigate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (latitude != null && !latitude.isEmpty() && longitude != null
						&& !longitude.isEmpty()) {
					String uri = "geo:0,0?q=" + latitude + "," + longitude;
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse(uri)));
				}

			}
		});

		dialog.show();
	}

	/* opens the page in the Facebook app when it is installed and enabled */
	public static Intent getFacebookIntent(PackageManager packageManager,
			String facebookUrl) {
		// Starts from the plain page URL. It is replaced only when the com.facebook.katana package
		// is installed and enabled.
		Uri uri = Uri.parse(facebookUrl);
		try {
			// Flag 0 asks for no extra metadata. NameNotFoundException means the package is
			// absent, and the plain URL is kept.
			ApplicationInfo applicationInfo = packageManager
					.getApplicationInfo("com.facebook.katana", 0);
			if (applicationInfo.enabled) {
				// Wraps the whole page URL after href= in the app's facewebmodal link.
				uri = Uri.parse("fb://facewebmodal/f?href=" + facebookUrl);
			}
		} catch (PackageManager.NameNotFoundException ignored) {
		}
		return new Intent(Intent.ACTION_VIEW, uri);
	}

	/**
	 * Starts GetMenuAsyncTask with the id as its single argument. The task shows the progress
	 * dialog in onPreExecute and calls abstractListener.openMenuPage(true) when data arrives.
	 */
	private static void requestMenuForRestaurant(String id,
			RestaurantInfoDialogAbstractListener abstractListener) {
		GetMenuAsyncTask getMenu = new GetMenuAsyncTask(abstractListener);
		getMenu.execute(new String[] { id });
	}

	public static void openPublicityUrl(String url, int time) {

		// A time of 0 keeps Publicity's current display time; any other value replaces it before
		// the page opens.
		if (time != 0) {
			Publicity.getInstance().setShowDisplayTime(time);
		}

		Publicity.getInstance().openMenuPublicity(url);

	}

	/**
	 * One message with Cancel and OK labels taken from resources. OK calls the listener with the
	 * OK button view before dismissing, while Cancel only dismisses.
	 */
	public static void showOneLineTwoButtonDialog(Context context, String text1,
			final View.OnClickListener listener) {

		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		dialog.setContentView(R.layout.dialog_one_big_line_white_two_btns_red_layout);
		((TextView) dialog.findViewById(R.id.text1)).setText(text1);

		Button btn_cancel = (Button) dialog
				.findViewById(R.id.dialogButtonCancel);
		btn_cancel.setText(R.string.call_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});

		Button btn_ok = (Button) dialog.findViewById(R.id.dialogButtonOK);
		btn_ok.setText(R.string.ok);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(v);
				dialog.dismiss();
			}
		});

		dialog.show();

	}

}
