/*
 * Runs the table's home screen: waiter and bill call buttons, feedback and menu buttons, an extra
 * panel, an elapsed-time clock, a screen saver and an automatic logout after inactivity. Server
 * pushes reach the single callback registered in initLongConnection, which switches on the "msg"
 * action and updates static state (restaurant, selfi, loyalty card, publicity, menu and gift
 * lists) and the views. The state of each call button lives in its ImageButton tag ("callWaiter",
 * "cancelWaiter" or "tokefWaiter", and the same for the bill), which the click handlers, back
 * handling and TokefTimerTask read and rewrite. Local "cancelWaiter" and "cancelBill" broadcasts
 * switch a button to its cancel look and schedule its expiry on a per-button Timer, which is
 * replaced by a fresh Timer whenever its calls are cancelled. The static available flag works as a
 * one-holder lock around button clicks.
 */
package com.calmelix.restcall;

import static com.calmelix.restcall.helper.UIHelper.showToast;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.calmelix.restcall.application.RestCallApplication;
import com.calmelix.restcall.application.RestCallLifecycle;
import com.calmelix.restcall.dialog.CallTypeEnum;
import com.calmelix.restcall.dialog.RestcallDialog;
import com.calmelix.restcall.fragment.AnimatedFragment;
import com.calmelix.restcall.fragment.CallResult;
import com.calmelix.restcall.fragment.ExtraFragment;
import com.calmelix.restcall.fragment.PopupCallConfirmFragment;
import com.calmelix.restcall.fragment.PopupCallLimitFragment;
import com.calmelix.restcall.fragment.PopupCallNoSimultanousFragment;
import com.calmelix.restcall.fragment.PopupCallSuccessFragment;
import com.calmelix.restcall.fragment.PopupCodeProtectedFragment;
import com.calmelix.restcall.fragment.PopupExitConfirmFragment;
import com.calmelix.restcall.fragment.PopupPhoneNotValidateFragment;
import com.calmelix.restcall.fragment.RestcallFragment;
import com.calmelix.restcall.fragment.ScreenSaverDetailFragment;
import com.calmelix.restcall.fragment.feedback.FeedbackFragment;
import com.calmelix.restcall.fragment.feedback.PopUpFeedbackAlreadySendInfo;
import com.calmelix.restcall.fragment.gift.FragmentGift;
import com.calmelix.restcall.fragment.menudish.FragmentMeal;
import com.calmelix.restcall.helper.DialogHelper;
import com.calmelix.restcall.helper.JSonHelper;
import com.calmelix.restcall.helper.JSonToObject;
import com.calmelix.restcall.helper.MenuHelper;
import com.calmelix.restcall.helper.RestcallSession;
import com.calmelix.restcall.helper.SharedPreferencesHelper;
import com.calmelix.restcall.helper.StringHelper;
import com.calmelix.restcall.helper.UIHelper;
import com.calmelix.restcall.helper.UIHelper.ANIMATION_ENUM;
import com.calmelix.restcall.helper.setting.SettingHelper;
import com.calmelix.restcall.model.ActionEnum;
import com.calmelix.restcall.model.FeedbackSetting;
import com.calmelix.restcall.model.Gift;
import com.calmelix.restcall.model.LoyaltyCard;
import com.calmelix.restcall.model.Menu;
import com.calmelix.restcall.model.MenuCategory;
import com.calmelix.restcall.model.MenuDish;
import com.calmelix.restcall.model.PhoneConnection;
import com.calmelix.restcall.model.Pub;
import com.calmelix.restcall.model.Restaurant;
import com.calmelix.restcall.model.Selfi;
import com.calmelix.restcall.model.ValidationEnum;
import com.calmelix.restcall.model.VipSetting;
import com.calmelix.restcall.notification.RestCallNotifier;
import com.calmelix.restcall.pub.DateUtils;
import com.calmelix.restcall.pub.PubHandler;
import com.calmelix.restcall.pub.Publicity;
import com.calmelix.restcall.pub.screensaver.ScreenSaver;
import com.calmelix.restcall.sound.SoundPlayer;
import com.calmelix.restcall.sound.SoundPlayer.SOUND_ENUM;
import com.calmelix.restcall.task.PostExecute;
import com.calmelix.restcall.task.PostExecuteFromJson;
import com.calmelix.restcall.task.PreExecute;
import com.calmelix.restcall.task.StoreImageTask;
import com.calmelix.restcall.task.UILHelper;
import com.calmelix.restcall.task.WebserviceCallTask;
import com.calmelix.restcall.task.comet.NotificationTask;
import com.calmelix.restcall.util.ImagePath;
import com.calmelix.restcall.util.Tools;
import com.calmelix.restcall.widget.ProgressHUD;
import com.calmelix.restcall.helper.config.RestcallConfiguration;

import java.sql.Time;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the listener interfaces of the call, confirm, code, exit and feedback dialogs, so
 * those fragments report their results back to this activity.
 */
public class ScreenActivity extends Activity implements
		RestcallDialog.UserInteractionListener,
		PopupCallConfirmFragment.ConfirmFragmentListener,
		PopupCodeProtectedFragment.CodeProtectedListener,
		PopupExitConfirmFragment.ExitConfirmListener,
		FeedbackFragment.FeedbackDialogListener {

	/**
	 * Bundle key under which onSaveInstanceState stores the NotificationTask code and onCreate
	 * reads it back on recreation.
	 */
	public static final String STATE_CODE_GUICHAT = "codeGuichat";
	/**
	 * Static so that isNeedValidation can be read without an instance. It starts true, becomes
	 * false on a VALIDATE_PHONE push or a login whose validation is NO_VALIDATION, and becomes
	 * true again on UNVALIDATE_PHONE. While it is true, showConfirmDialog shows the
	 * phone-not-validated popup instead of the confirm dialog.
	 */
	protected static boolean needValidation = true;
	/**
	 * The error value that makes computeJsonError finish the activity; any other error value is
	 * ignored.
	 */
	private static final String ERROR_INVALID_TOKEN = "invalid_token";
	private static final String TAG = "ScreenActivity";
	/**
	 * Welcome fragment; showWelcomeFragment looks it up again by tag when one already exists.
	 */
	private RestcallFragment animatedFragment;
	/**
	 * Used only for the screen saver delay. addScreenSaverTimer removes every message on it before
	 * reposting, so it must carry nothing else.
	 */
	private Handler messageHandler = new Handler();

	/**
	 * Uptime base of the on-screen clock, set by initStopWatch on each onCreate. It is static so
	 * that getStartTime can expose it.
	 */
	private static long startTime;
	/**
	 * Drives the one-second clock loop and the one-second re-enable of the feedback button.
	 * onDestroy clears both.
	 */
	private Handler myHandler = new Handler();
	private long timeInMillies = 0L;
	private TextView textViewButtonBill;
	private TextView textViewButtonWaiter;
	private TextView textTokefBillTitle;
	private TextView textTokefBillDescription;
	private TextView textTokefWaiterTitle;
	private TextView textTokefWaiterDescription;
	private TextView textCancelBill;
	private TextView textCancelWaiter;

	/**
	 * One Timer per button. A cancelled java.util.Timer rejects new schedule calls, so
	 * cancelTimerWaiter and cancelTimerBill cancel the old Timer and install a new one.
	 */
	private Timer timerTokefWaiter = new Timer();
	private Timer timerTokefBill = new Timer();
	/**
	 * Read by the click handlers: while it is true, a tap on the idle button shows the limit popup
	 * with the matching remaining time instead of the confirm dialog.
	 */
	public static boolean callWaiterLocked = false;
	public static boolean callBillLocked = false;
	public static long timeRemainingBillLocked = 0;
	public static long timeRemainingWaiterLocked = 0;

	/**
	 * Cleared by initSelfi on each onCreate and filled from SELFI pushes; isSelfiExist tests it
	 * for null.
	 */
	private static Selfi selfi;
	/**
	 * Latest card from a LOYALTY_CARD push. updateLoyaltyCard merges it into the saved card and
	 * needs it to be non-null.
	 */
	private static LoyaltyCard loyaltyCard;
	private ProgressHUD progressHud;
	public static Point screenSize;
	/**
	 * Filled from RESTAURANT pushes. Callers go through getRestaurant, and the code treats an id
	 * of 0 as "no restaurant loaded".
	 */
	private static Restaurant _restaurant;
	/**
	 * Set by PUB pushes and read by downloadPublicity and getListPub. Because it is static, it
	 * outlives this activity instance.
	 */
	private static List<Pub> listPub;
	/**
	 * Stays null until a FEEDBACK_RESTAURANT push arrives, and showEditDialog does nothing while
	 * it is null.
	 */
	public static List<FeedbackSetting> feedbacksRestaurant;
	private ExtraFragment extraFragment;
	private FeedbackFragment feedbackFragment;
	/**
	 * Starts true for each activity instance. onCodeProtectedEntered clears it on a matching code,
	 * after which isCodeProtected() returns false.
	 */
	private boolean isCodeProtected = true;
	private String codeGuicha;

	private boolean isArabic;
	private TextView minutesDizainesView;
	private TextView minutesUnitesView;
	private TextView secondsDizaineView;
	private TextView secondesUniteView;
	/**
	 * A one-shot request set from outside this class: onResume clears it and pops one back-stack
	 * entry.
	 */
	public static boolean needPopBackStack;
	/**
	 * Shared by both buttons and by onError. A new limit popup is created only when none is
	 * showing, so two taps cannot stack two popups.
	 */
	private PopupCallLimitFragment limitWaiterDialog;

	/**
	 * The lock behind acquireSem and releaseSem. It is static, so every instance of this activity
	 * shares it.
	 */
	public static boolean available = true;
	/**
	 * True from the end of onCreate until logout. TokefTimerTask posts its background notification
	 * only while it is true.
	 */
	private boolean logged = false;
	/**
	 * onBackPressed does nothing while this is false. It starts true, and setHasIntilized sets it
	 * true again.
	 */
	private boolean hasInitilized = true;
	/**
	 * Progress dialog shown while a cancel runs. dismissWaitingCancel closes it, and it is reached
	 * from the cancel pushes and cancelCallWaiter or cancelCallBill.
	 */
	ProgressHUD cancelHud;
	private View screenRestauView;
	public static String videoPath;
	private FrameLayout backgroundLayout;
	/**
	 * Null until the first inactivity countdown. updateUIFromRestaurant starts one only while this
	 * is still null; after that, onUserInteraction restarts it.
	 */
	private Timer timerInactivity;

	/**
	 * Option URL value meaning "use the built-in drawable" instead of a remote image. updateFrame
	 * and the cancel-image setters check for it.
	 */
	private static final String DEFAULT_IMAGE = "default";

	public static String image2Path = "";

	/**
	 * True when the latest onCreate was rebuilt from a saved state, and false otherwise.
	 */
	public static boolean SAVE_INSTANCE_RESTORED;

	/**
	 * Stops everything that could call back into a destroyed activity: the local receiver, the
	 * pending work of all three handlers, and the three timers.
	 */
	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(
				mMessageReceiver);
		myHandler.removeCallbacksAndMessages(null);
		giftHandler.removeCallbacksAndMessages(null);
		messageHandler.removeCallbacksAndMessages(null);
		timerTokefWaiter.cancel();
		timerTokefBill.cancel();
		if (timerInactivity != null) {
			timerInactivity.cancel();
		}
		super.onDestroy();
	}

	/**
	 * Screen saver launcher posted by addScreenSaverTimer; logout removes it so the saver does not
	 * start after disconnecting.
	 */
	private Runnable screenSaverRunnable = new ScreenSaverRunnable();

	/**
	 * The code lives in NotificationTask's static state rather than in this activity, so it is
	 * written into the bundle here and restored in onCreate.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		Log.e(TAG, "onSaveInstanceState()");
		//add information to be saved
		outState.putString(STATE_CODE_GUICHAT, NotificationTask.getCode());
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// On recreation, one back-stack entry is popped, the NotificationTask code is restored and
		// the image loader is set up again. The welcome fragment is then not shown a second time.
		if(savedInstanceState != null) {
			Log.e(TAG, "onCreate with savedInstanceState");
			SAVE_INSTANCE_RESTORED = true;
			getFragmentManager().popBackStack();
			NotificationTask.setCode(savedInstanceState.getString(STATE_CODE_GUICHAT));
			LoginActivity.initUniversalImageLoader();
			if(UIHelper.isVoileFragmentOpened()) Log.e(TAG, "Voile already added");
		} else {
			SAVE_INSTANCE_RESTORED = false;
		}
		
		// Publicity is set up with this activity before the no-argument getInstance() calls in
		// onResume, initScreenSaver and the gift and meal methods.
		Publicity.getInstance(this);
		setContentView(R.layout.activity_call);
		// Static menu caches are emptied before any push can refill them for this session.
		initMenu();
		SharedPreferencesHelper.clearLocation();
		initSelfi();
		// Shown only on a fresh start; a restored activity keeps its fragments.
		if(savedInstanceState == null) showWelcomeFragment();
		screenRestauView = findViewById(R.id.activity_call_layout);

		textViewButtonBill = (TextView) findViewById(R.id.fragment_screen_title_button_bill);
		textCancelBill = (TextView) findViewById(R.id.fragment_screen_text_calcel_bill);
		textTokefBillTitle = (TextView) findViewById(R.id.fragment_screen_tokef_title_bill);
		textTokefBillDescription = (TextView) findViewById(R.id.fragment_screen_tokef_description_bill);

		textViewButtonWaiter = (TextView) findViewById(R.id.fragment_screen_title_button_waiter);
		textCancelWaiter = (TextView) findViewById(R.id.fragment_screen_text_cancel_waiter);
		textTokefWaiterTitle = (TextView) findViewById(R.id.fragment_screen_tokef_title_waiter);
		textTokefWaiterDescription = (TextView) findViewById(R.id.fragment_screen_tokef_description_waiter);

		secondesUniteView = (TextView) findViewById(R.id.activity_call_seconds_unite);
		secondsDizaineView = (TextView) findViewById(R.id.activity_call_seconds_dizaines);
		minutesUnitesView = (TextView) findViewById(R.id.activity_call_minutes_unites);
		minutesDizainesView = (TextView) findViewById(R.id.activity_call_minutes_dizaines);
		secondesUniteView.setTypeface(StringHelper.getRobotoThinFont());
		secondsDizaineView.setTypeface(StringHelper.getRobotoThinFont());
		minutesUnitesView.setTypeface(StringHelper.getRobotoThinFont());
		minutesDizainesView.setTypeface(StringHelper.getRobotoThinFont());
		backgroundLayout = (FrameLayout) findViewById(R.id.activity_call_background);
		initStopWatch();
		initExitButton();
		initOnClickExtra();
		initLongConnection();
		initBroadcast();
		SoundPlayer.getInstance();
		// Called once by hand so that, if a restaurant is already loaded, the inactivity countdown
		// starts. ScreenSaver may not exist yet at this point, which onUserInteraction checks for
		// null.
		onUserInteraction();
		getSizeDimensions();
		initScreenSaver();
		logged = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared before the pop, so a later resume does not pop a second time.
		if (needPopBackStack) {
			needPopBackStack = false;
			getFragmentManager().popBackStack();
		}
		Publicity.getInstance().playPublicity();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Read on every start so the clock switches between Arabic and Western digits when the
		// locale changes.
		isArabic = UIHelper.isArabicLocale(getResources());
	}

	/**
	 * Creates the ScreenSaver over the Publicity instance, then starts the first idle countdown.
	 */
	private void initScreenSaver() {
		ScreenSaver.getInstance(Publicity.getInstance());
		addScreenSaverTimer();
	}

	/**
	 * Clears the dish list, the category list and the category map, so a new session does not show
	 * the previous restaurant's menu.
	 */
	private void initMenu() {
		MenuHelper.listMenuDish.clear();
		MenuHelper.listMenuCategory.clear();
		MenuHelper.mapMenuCategory.clear();
	}

	/**
	 * Stores the display size in the static screenSize for use by other classes.
	 */
	private void getSizeDimensions() {
		Display display = getWindowManager().getDefaultDisplay();
		screenSize = new Point();
		display.getSize(screenSize);
	}

	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
		Log.i(TAG, "onUserInteraction ...");
		if(ScreenSaver.getInstance() != null && !ScreenSaverDetailFragment.isActive()) {
			Log.i(TAG, "ScreenSaver stop");
			ScreenSaver.getInstance().stop();
		}
		if (getRestaurant().getId() != 0) {
			if(timerInactivity != null) timerInactivity.cancel();
			initExitAutomaticTimer();
		}
	}

	/**
	 * Schedules logout after the restaurant's inactivity period, counted in minutes: a period of 5
	 * gives now + 300000 ms. The task runs on the Timer thread, and logout moves its work to the
	 * UI thread.
	 */
	private void initExitAutomaticTimer() {
		Date today = new Date();
		Date timeToRun = new Date(today.getTime() + getRestaurant().getInactivityPeriod() * 60000);
		addScreenSaverTimer();
		TimerTask helloTask = new TimerTask() {
			@Override
			public void run() {
				Log.w(TAG, "Exit automatic...");
				logout();
			}
		};
		// Any previous countdown is cancelled and dropped, so only the newest one can fire.
		if(timerInactivity != null) {
			timerInactivity.cancel();
			timerInactivity.purge();
		}
		timerInactivity = new Timer();
		timerInactivity.schedule(helloTask, timeToRun);
	}

	/**
	 * Clears every pending message on messageHandler, so the screen saver starts
	 * SCREEN_SAVER_TIMER after the latest call only.
	 */
	private void addScreenSaverTimer() {
		messageHandler.removeCallbacksAndMessages(null);
		messageHandler.removeCallbacks(screenSaverRunnable);
		messageHandler.postDelayed(screenSaverRunnable, RestcallConfiguration.SCREEN_SAVER_TIMER);
	}

	private View getCallBottomLinearLayout() {
		return findViewById(R.id.activity_call_bottom);
	}

	private ImageView getExtraButton() {
		return (ImageView) findViewById(R.id.activity_call_extra);
	}

	/**
	 * One receiver is registered for both actions, and the single unregister in onDestroy removes
	 * both.
	 */
	private void initBroadcast() {
		// Register mMessageReceiver to receive messages.
		LocalBroadcastManager.getInstance(this).registerReceiver(
				mMessageReceiver, new IntentFilter("cancelWaiter"));
		LocalBroadcastManager.getInstance(this).registerReceiver(
				mMessageReceiver, new IntentFilter("cancelBill"));
	}

	/**
	 * Puts a button into its cancel state and schedules its expiry. The extras must be present.
	 * Their long "time" value is the delay in milliseconds before the TokefTimerTask runs; a
	 * missing key reads as 0, so the task runs at once.
	 */
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Bundle bundle = intent.getExtras();
			// The same delay is used for both actions, and the branches below pick which button
			// and timer receive it.
			long timeLighting = bundle.getLong("time");

			Log.d(TAG, "onReceive " + action + ", time : " + timeLighting);
			if (action.compareTo("cancelWaiter") == 0) {
				textViewButtonWaiter.setText("");
				textCancelWaiter.setText(R.string.call_cancel);
				setImageCancelCallWaiter();
				setTimerForCancelCallWaiter(timeLighting);
			} else if (action.compareTo("cancelBill") == 0) {
				textViewButtonBill.setText("");
				textCancelBill.setText(R.string.call_cancel);
				setImageCancelBill();
				setTimerForCancelBill(timeLighting);
			}
		}

		// Schedules on the current timerTokefBill, so a cancelTimerBill before the delay ends
		// discards the task.
		private void setTimerForCancelBill(long time) {
			TokefTimerTask timerTask = new TokefTimerTask();
			timerTask.setRessource("com.calmelix.restcall:drawable/"
					+ "tokef_bill");
			timerTask.setTag("tokefBill");
			timerTokefBill.schedule(timerTask, time);
		}

		private void setTimerForCancelCallWaiter(long time) {
			TokefTimerTask timerTask = new TokefTimerTask();
			timerTask.setRessource("com.calmelix.restcall:drawable/"
					+ "tokef_waiter");
			timerTask.setTag("tokefWaiter");
			timerTokefWaiter.schedule(timerTask, time);
		}

		// Uses a restaurant cancel image other than "default" from the web, with its pressed
		// variant; otherwise it uses the built-in cancel drawable. The "cancelBill" tag is what
		// the click handlers and isCallInProgress read as an active bill call.
		private void setImageCancelBill() {
			ImageButton ibBillCancel = getCallBillImageView();
			if (getRestaurant().getOptionCallBillCancel() != null
					&& !DEFAULT_IMAGE.equals(getRestaurant().getOptionCallBillCancel())) {
				ImageLoader.getInstance().displayImage(
						getRestaurant().getOptionCallBillCancel(),
						ibBillCancel);
				downloadImagePress(
						getRestaurant().getOptionCallBillCancelPress(),
						getRestaurant().getOptionCallBillCancel(),
						ibBillCancel);
			} else {
				ibBillCancel.setImageResource(getResources().getIdentifier(
						"com.calmelix.restcall:drawable/" + "home_cancel_state",
						null, null));
			}
			ibBillCancel.setTag("cancelBill");
		}

		private void setImageCancelCallWaiter() {
			// With no restaurant loaded, the waiter button and its tag are left untouched.
			if(getRestaurant().getId() == 0) return;
			ImageButton ibWaiterCancel = getCallWaiterImageView();
			if (getRestaurant().getOptionCallWaiterCancel() != null
					&& !DEFAULT_IMAGE.equals(getRestaurant().getOptionCallWaiterCancel())) {
				ImageLoader.getInstance().displayImage(
						getRestaurant().getOptionCallWaiterCancel(),
						ibWaiterCancel);
				downloadImagePress(
						getRestaurant().getOptionCallWaiterCancelPress(),
						getRestaurant().getOptionCallWaiterCancel(),
						ibWaiterCancel);
			} else {
				ibWaiterCancel.setImageResource(getResources().getIdentifier(
						"com.calmelix.restcall:drawable/" + "home_cancel_state",
						null, null));
			}
			ibWaiterCancel.setTag("cancelWaiter");
		}
	};

	/**
	 * Only reports, by toast and log, that a NotificationTask is already connected; it does not
	 * stop or reuse it.
	 */
	private void testNotificationTask() {
		NotificationTask task = NotificationTask.getInstance();
		if (task != null) {
			if (task.isConnected()) {
				UIHelper.showToast("NotificationTask already connected!");
				Log.e(TAG, "NotificationTask already connected!");
			}
		}
	}

	/**
	 * Merges the pushed card into the saved one. With no saved card, no expiry date or an expired
	 * card, the pushed card replaces it. Otherwise the saved card takes the pushed display fields
	 * and a puncture count equal to the pushed count if that is higher, or else the saved count
	 * plus one. For example, pushed 3 and saved 5 give 6; pushed 7 and saved 5 give 7.
	 */
	public static void updateLoyaltyCard() {
		LoyaltyCard savedLoyaltyCard = SharedPreferencesHelper
				.getSavedLoyaltyCard();
		if (savedLoyaltyCard != null) {
			Date expireDate = savedLoyaltyCard.getExpireDate();
			if (expireDate != null) {
				if (isDateExpired(expireDate)) {
					SharedPreferencesHelper.saveLoyaltyCard(loyaltyCard);
				} else {
					savedLoyaltyCard.setBackgroundUrl(loyaltyCard
							.getBackgroundUrl());
					savedLoyaltyCard.setCode(loyaltyCard.getCode());
					savedLoyaltyCard.setTimeBetweenPunctures(loyaltyCard
							.getTimeBetweenPunctures());
					savedLoyaltyCard.setFooterText(loyaltyCard.getFooterText());
					savedLoyaltyCard.setLastCardText(loyaltyCard
							.getLastCardText());
					savedLoyaltyCard.setNumberOfDaysUntilExpired(loyaltyCard
							.getNumberOfDaysUntilExpired());
					int actualNumberOfPunctures = loyaltyCard
							.getNumberOfPunctures();
					int savedNumberOfPunctures = savedLoyaltyCard
							.getCardAlreadyPunctured();
					if (actualNumberOfPunctures > savedNumberOfPunctures) {
						savedLoyaltyCard
								.setNumberOfPunctures(actualNumberOfPunctures);
					} else {
						savedLoyaltyCard
								.setNumberOfPunctures(savedNumberOfPunctures + 1);
					}
					SharedPreferencesHelper.saveLoyaltyCard(savedLoyaltyCard);
				}
			} else {
				SharedPreferencesHelper.saveLoyaltyCard(loyaltyCard);
			}
		} else {
			SharedPreferencesHelper.saveLoyaltyCard(loyaltyCard);
		}
	}

	/**
	 * Strictly before now, so a date equal to the current instant does not count as expired.
	 */
	private static boolean isDateExpired(Date expireDate) {
		Date today = new Date();
		return expireDate.before(today);
	}

	/**
	 * One task type serves two phases per button, chosen by tag. "tokefWaiter" or "tokefBill"
	 * shows the expired image and texts, plays the expiry sound and schedules a follow-up tagged
	 * "callWaiter" or "callBill" after TIME_PRINT_TAG_EXPIRED, which restores the idle image and
	 * label. The drawable name is resolved with getIdentifier when the task runs.
	 */
	private class TokefTimerTask extends TimerTask {

		private String ressource;
		private String tag;

		public void setRessource(String ressource) {
			this.ressource = ressource;
		}

		public void setTag(String tag) {
			this.tag = tag;
		}

		@Override
		public void run() {
			// run() executes on the Timer thread, so the notification check and all view changes
			// are posted to the UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					notification();
					ImageButton flashingBtnValue = null;
					if (tag.compareTo("tokefWaiter") == 0
							|| tag.compareTo("callWaiter") == 0) {
						flashingBtnValue = getCallWaiterImageView();
						razTextWaiter();
					} else if (tag.compareTo("tokefBill") == 0
							|| tag.compareTo("callBill") == 0) {
						flashingBtnValue = getCallBillImageView();
						razTextBill();
					}
					if (tag.compareTo("callWaiter") == 0) {
						textViewButtonWaiter.setText(R.string.button_waiter_he);
					} else if (tag.compareTo("callBill") == 0) {
						textViewButtonBill.setText(R.string.button_bill_he);
					}
					flashingBtnValue.setImageResource(getResources()
							.getIdentifier(ressource, null, null));
					// Writing the tag back makes the new phase visible to the click handlers,
					// isCallInProgress and the update methods that skip active calls.
					flashingBtnValue.setTag(tag);
					if (tag.compareTo("tokefWaiter") == 0
							|| tag.compareTo("tokefBill") == 0) {
						if (tag.compareTo("tokefBill") == 0) {
							textTokefBillTitle.setText(R.string.tokef_title);
							textTokefBillDescription
									.setText(R.string.tokef_description);
						} else if (tag.compareTo("tokefWaiter") == 0) {
							textTokefWaiterTitle.setText(R.string.tokef_title);
							textTokefWaiterDescription
									.setText(R.string.tokef_description);
						}
						setTimerTagExpired();
					}
				}

				// Schedules on the same per-button timer as the expiry, so cancelTimerWaiter or
				// cancelTimerBill also drops the pending restore.
				private void setTimerTagExpired() {
					SoundPlayer.getInstance().playSound(SOUND_ENUM.CALL_EXPIRED);
					TokefTimerTask timerTask = new TokefTimerTask();
					if (tag.compareTo("tokefWaiter") == 0) {
						timerTask
								.setRessource("com.calmelix.restcall:drawable/"
										+ "call_waiter_state");
						timerTask.setTag("callWaiter");
						timerTokefWaiter.schedule(timerTask, RestcallConfiguration.TIME_PRINT_TAG_EXPIRED);
					} else {
						timerTask
								.setRessource("com.calmelix.restcall:drawable/"
										+ "call_bill_state");
						timerTask.setTag("callBill");
						timerTokefBill.schedule(timerTask, RestcallConfiguration.TIME_PRINT_TAG_EXPIRED);
					}
				}
			});
		}

		/**
		 * Posts a system notification only while logged in and with the app in the background; in
		 * the foreground, the expired image and sound are the only signal.
		 */
		private void notification() {
			if (logged) {
				if(!RestCallLifecycle.isApplicationInForeground()) {
					RestCallNotifier
							.sendNotification(getResources().getString(
									R.string.app_name), getResources()
									.getString(R.string.notification_expired));
				}
			}
		}
	};

	/**
	 * Registers the single push handler. A missing or unreadable "success" counts as false and
	 * goes to computeJsonError; otherwise the action comes from "msg", and most branches parse
	 * "data". Each branch catches its own parse errors, so one bad message does not stop later
	 * ones.
	 */
	private void initLongConnection() {
		testNotificationTask();
		NotificationTask.getInstance(new PostExecuteFromJson() {
			@Override
			public void execute(JSONObject json) {
				boolean success = false;
				try {
					success = json.getBoolean("success");
				} catch (JSONException e) {
				}
				if (success) {
					// A missing "msg" yields INCONNU, which falls through to the default branch
					// and is ignored.
					ActionEnum action = getActionParameter(json);
					switch (action) {
					case SELFI:
						Log.d(TAG, "Selfi details received");
						try {
							selfi = JSonToObject.fillObject(Selfi.class, json.getJSONObject("data"));
							Log.d(TAG, "Selfi Object updated, id:" + selfi.getId());
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					case LOYALTY_CARD:
						Log.d(TAG, "Loyalty card received");
						try {
							loyaltyCard = JSonToObject.fillObject(LoyaltyCard.class,
									json.getJSONObject("data"));
							updateLoyaltyCard();
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					case CALL_MEAL_READY:
						if (!RestCallLifecycle.isApplicationInForeground()) {
							RestCallNotifier.sendNotification(getResources()
									.getString(R.string.app_name),
									getResources().getString(
											R.string.notification_meal));
						}
						// null is passed as the View because openMealPublicity does not read its
						// argument.
						openMealPublicity(null);
						break;
					case VALIDATE_PHONE:
						validatePhone();
						break;
					case UNVALIDATE_PHONE:
						unvalidatePhone();
						break;
					case LOGIN_BY_QRCODE:
					case LOGIN_BY_CODE:
						try {
							PhoneConnection object = JSonToObject.fillObject(
									PhoneConnection.class,
									json.getJSONObject("data"));
							savePreferences(object);
							// Any validation value other than NO_VALIDATION means calls cannot be
							// confirmed until a VALIDATE_PHONE push arrives.
							if (object.getValidation() != ValidationEnum.NO_VALIDATION.getValue()) {
								showToast(RestCallApplication.getAppContext(),
										"Need validation!", true);
								needValidation = true;
							} else {
								needValidation = false;
							}
							Log.d(TAG, "token received");
							// The token is stored in preferences first, then set on JSonHelper for
							// later requests.
							JSonHelper.TOKEN = object.getToken();
						} catch (Exception e1) {
							e1.printStackTrace();
						}
						break;
					case FORCE_LOGOUT:
						showToast(RestCallApplication.getAppContext(),
								"Vous avez ete deconnecte par le restaurant");
						Log.w(TAG, "Deconnecte par le restaurant");
						logout();
						break;
					case CALL_WAITER:
						try {
							// A numeric "data" value is the lock duration: it restarts the waiter
							// timer and applies the timed lock. Without a readable long, the
							// no-argument lock is used and the timer keeps running.
							long timer = json.getLong("data");
							cancelTimerWaiter();
							UIHelper.lockCallWaiter(timer);
						} catch (JSONException e) {
							UIHelper.lockCallWaiter();
						}
						break;
					case CALL_BILL:
						try {
							long timer = json.getLong("data");
							cancelTimerBill();
							UIHelper.lockCallBill(timer);
						} catch (JSONException e) {
							UIHelper.lockCallBill();
						}
						break;
					case CANCEL_CALL_WAITER_FROM_DALPAK:
						cancelCallWaiterFromDalpak();
						break;
					case CANCEL_CALL_BILL_FROM_DALPAK:
						cancelCallBillFromDalpak();
						break;
					case CANCEL_CALL_WAITER:
						cancelCallWaiter();
						break;
					case CANCEL_CALL_BILL:
						cancelCallBill();
						break;
					case RESTAURANT:
						// Only the first restaurant in "data" is used. It is published to
						// RestcallSession before getMedias, which reads getRestaurant(). If
						// parsing throws, the text updates are skipped, but updateUIFromRestaurant
						// still runs with the previous or empty restaurant.
						try {
							_restaurant = JSonHelper.extractListFromData(
									Restaurant.class, json).get(0);
							RestcallSession.getInstance().setCurrentRestaurant(
									_restaurant);
							RestcallSession.getInstance()
									.setCurrentRestaurantId(_restaurant.getId());
							getMedias();
							TextView feedbackTextView = (TextView) findViewById(R.id.fragment_screen_title_button_feedback);
							TextView menuTextView = (TextView) findViewById(R.id.fragment_screen_title_button_meal);
							// Custom feedback and menu labels replace the defaults only when the
							// restaurant's language matches the device locale; the text color
							// applies regardless of language.
							boolean goodLanguageForFeedback = isGoodLanguage(_restaurant);
							if (_restaurant.getHomeTextIconColor() != null
									&& !_restaurant.getHomeTextIconColor()
											.isEmpty()) {
								// The color is stored without a '#', so "FF0000" becomes
								// "#FF0000". A value parseColor rejects throws here and is caught
								// below, which skips the label texts too.
								feedbackTextView.setTextColor(Color
										.parseColor("#"
												+ _restaurant
														.getHomeTextIconColor()));
								menuTextView.setTextColor(Color.parseColor("#"
										+ _restaurant.getHomeTextIconColor()));
							}
							if (_restaurant.getOptionFeedbackText() != null
									&& _restaurant.getOptionFeedbackText()
											.trim().compareTo("") != 0
									&& goodLanguageForFeedback) {
								feedbackTextView.setText(_restaurant
										.getOptionFeedbackText());
							}
							if (_restaurant.getOptionMenuText() != null
									&& _restaurant.getOptionMenuText().trim()
											.compareTo("") != 0
									&& goodLanguageForFeedback) {
								menuTextView.setText(_restaurant
										.getOptionMenuText());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						updateUIFromRestaurant();
						break;
					case FEEDBACK_RESTAURANT:
						try {
							// Once this is set, showEditDialog can open the feedback fragment.
							feedbacksRestaurant = JSonHelper
									.extractListFromData(
											FeedbackSetting.class, json);
						} catch (Exception e1) {
							e1.printStackTrace();
						}
						break;
					case PUB:
						try {
							listPub = JSonHelper.extractListFromData(Pub.class,
									json);
							// downloadPublicity runs even if extraction failed, working from
							// whatever listPub holds.
							PubHandler.getInstance(ScreenActivity.this)
									.initAdvertisment();
						} catch (Exception e2) {
							e2.printStackTrace();
						}
						downloadPublicity();
						break;
					case MENU_DISH:
						try {
							MenuHelper.listMenuDish = JSonHelper
									.extractListFromData(MenuDish.class, json);
						} catch (Exception e1) {
							Log.e(TAG, String.valueOf(e1.getMessage()), e1);
							showToast(getApplicationContext(), e1.getMessage());
						}
						break;
					case MENU_CATEGORY:
						try {
							MenuHelper.listMenuCategory = JSonHelper
									.extractListFromData(MenuCategory.class,
											json);
						} catch (Exception e1) {
							Log.e(TAG, String.valueOf(e1.getMessage()), e1);
							showToast(getApplicationContext(), e1.getMessage());
						}

						// A category is added to the map only when its id is absent, so a repeated
						// push keeps the first object stored for each id; initMenu empties the map
						// per session.
						if (MenuHelper.listMenuCategory != null) {
							for (MenuCategory category : MenuHelper.listMenuCategory) {
								if (MenuHelper.mapMenuCategory.get(category
										.getId()) == null) {
									MenuHelper.mapMenuCategory.append(category
											.getId(), category);
								}
							}
						}
						break;
					case MENU:
						try {
							MenuHelper.listMenu = JSonHelper
									.extractListFromData(Menu.class, json);
							MenuHelper.getMenu();
						} catch (Exception e1) {
							Log.e(TAG, String.valueOf(e1.getMessage()), e1);
							showToast(getApplicationContext(), e1.getMessage());
						}
						break;
					case GIFT:
						try {
							MenuHelper.listGift = JSonHelper
									.extractSparseArrayFromData(Gift.class, json);
							// Replaces all pending gift displays with the schedule of the new
							// list.
							scheduleGiftDisplay();
						} catch (Exception e1) {
							Log.e(TAG, String.valueOf(e1.getMessage()), e1);
							showToast(getApplicationContext(), e1.getMessage());
						}
						break;
					case PUB_TO_TABLE:
						openPubToTable(json);
						break;
					case GIFT_TO_TABLE:
						if (!RestCallLifecycle.isApplicationInForeground()) {
							RestCallNotifier.sendNotification(getResources()
									.getString(R.string.app_name),
									getResources().getString(
											R.string.notification_gift),
									ScreenActivity.class,
									Settings.System.DEFAULT_NOTIFICATION_URI,
									R.drawable.notification_gift);
						}
						playGiftFromJson(json);
						break;
					case VALIDATE_GIFT:
						validateGift(json);
						break;
					case VIP_SETTING:
						updateVipSetting(json);
						break;
					default:
						break;
					}
				} else {
					// Reached for every message whose "success" is not true.
					computeJsonError(json);
				}
			}

			// Only the invalid_token error ends the activity. Other error values are ignored, and
			// a missing "error" key is only logged.
			private void computeJsonError(JSONObject json) {
				try {
					String error = json.getString("error");
					if (ERROR_INVALID_TOKEN.equals(error)) {
						Log.e(TAG, "!! json error invalid token!");
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// The callback's finish hook, also reached from computeJsonError: it dismisses the
			// logout progress dialog, finishes the activity and moves the task to the background.
			@Override
			public void finish() {
				if (progressHud != null) {
					progressHud.dismiss();
				}
				ScreenActivity.this.finish();
				moveTaskToBack(true);
			}
		}).executeThreaded();
	}

	/**
	 * First removes every pending gift runnable, then posts one per gift that has a display time,
	 * delayed by DateUtils.getRemainingTime for that time of day. The SparseArray is walked by
	 * index through keyAt.
	 */
	protected void scheduleGiftDisplay() {
		giftHandler.removeCallbacksAndMessages(null);
		
		for (int i = 0; i < MenuHelper.listGift.size(); i++) {
			int key = MenuHelper.listGift.keyAt(i);
			Gift gift = MenuHelper.listGift.get(key);
			Time displayTime = gift.getDisplayTime();
			if(displayTime != null) {
				long timeToWait = DateUtils.getRemainingTime(DateUtils.toTimeMs(displayTime)); 
				giftHandler.postDelayed(new PlayGiftRunnable(gift), timeToWait);
			}
		}
	}

	/**
	 * Cleared by scheduleGiftDisplay before rescheduling and by onDestroy, so no scheduled gift
	 * plays after the activity is gone.
	 */
	private Handler giftHandler = new Handler();

	/**
	 * Holds one gift. When it is due, it posts a notification if the app is in the background,
	 * then plays the gift.
	 */
	class PlayGiftRunnable implements Runnable {

		private Gift gift;

		public PlayGiftRunnable(Gift gift) {
			this.gift = gift;
		}

		@Override
		public void run() {
			if (!RestCallLifecycle.isApplicationInForeground()) {
				RestCallNotifier.sendNotification(getResources().getString(
						R.string.app_name), getResources().getString(
						R.string.notification_gift), ScreenActivity.class,
						Settings.System.DEFAULT_NOTIFICATION_URI,
						R.drawable.notification_gift);
			}
			playGift(gift);
		}

	}

	/**
	 * A null result leaves the current VIP setting unchanged; a parse failure is logged together
	 * with the raw json.
	 */
	protected void updateVipSetting(JSONObject json) {
		try {
			VipSetting vipSetting = JSonToObject.fillObject(VipSetting.class,
					json.getJSONObject("data"));
			if (vipSetting != null) {
				SettingHelper.setVipSetting(vipSetting);
			}
		} catch (Exception e) {
			Log.e(getClass().getSimpleName(),
					"Impossible de recuperer l'objet VipSetting ("
							+ e.getMessage() + "a partir du json : " + json);
			e.printStackTrace();
		}
	}

	/**
	 * Marks the gift as used in the scheduled list (by id) and in the received list, then
	 * refreshes the gift fragment if it is showing. A gift id not found in listGift is ignored.
	 */
	protected void validateGift(JSONObject json) {
		try {
			Gift gift = JSonToObject.fillObject(Gift.class,
					json.getJSONObject("data"));
			Gift listGift = MenuHelper.listGift.get(gift.getId());
			if (listGift != null) {
				listGift.setAlreadyUsed(true);

				Gift receivedGift = MenuHelper.getGiftReceived().get(
						listGift.getId());
				if (receivedGift != null) {
					receivedGift.setAlreadyUsed(true);
				}
				FragmentGift frag = (FragmentGift) getFragmentManager()
						.findFragmentByTag("gift-fragment-tag");
				if (frag != null) {
					frag.notifyDataSetChanged();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens the pushed publicity URL, passing its automatic display time on to openPublicityUrl.
	 */
	protected void openPubToTable(JSONObject json) {
		try {
			Pub pub = JSonToObject.fillObject(Pub.class,
					json.getJSONObject("data"));
			showToast(RestCallApplication.getAppContext(),
					"Get pub : " + pub.getId());
			openPublicityUrl(pub.getUrl(), pub.getAutomaticShowDisplayTime());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Plays a gift pushed straight to this table, outside the scheduled display times.
	 */
	protected void playGiftFromJson(JSONObject json) {
		try {
			Gift gift = JSonToObject.fillObject(Gift.class,
					json.getJSONObject("data"));
			showToast(RestCallApplication.getAppContext(),
					"Get pub : " + gift.getId());
			playGift(gift);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Plays the gift sound, opens the gift through Publicity, then refreshes the gift fragment so
	 * its list shows the new entry.
	 */
	private void playGift(Gift gift) {
		SoundPlayer.getInstance().playSound(SOUND_ENUM.GIFT);
		Publicity.getInstance().openGift(gift);

		FragmentGift frag = (FragmentGift) getFragmentManager()
				.findFragmentByTag("gift-fragment-tag");
		if (frag != null) {
			frag.notifyDataSetChanged();
		}

	}

	/**
	 * A display time of 0 keeps the current Publicity display time; any other value is set before
	 * opening.
	 */
	public void openPublicityUrl(String url, int automaticShowDisplayTime) {
		if(automaticShowDisplayTime != 0) {
			Publicity.getInstance().setShowDisplayTime(automaticShowDisplayTime);
		}
		Publicity.getInstance().openPublicity(url);
	}

	/**
	 * The device locale may report Hebrew as either "iw" or "he", so both match only a restaurant
	 * code of "iw"; other languages must match the code exactly. For example, device "he" with
	 * restaurant "iw" gives true, and device "fr" with restaurant "iw" gives false.
	 */
	private boolean isGoodLanguage(Restaurant restaurant) {
		String language = Locale.getDefault().getLanguage();
		if ("iw".compareTo(language) == 0 || "he".compareTo(language) == 0) {
			if (restaurant.getLanguageCode().compareTo("iw") == 0) {
				return true;
			}
		} else if (language.compareTo(restaurant.getLanguageCode()) == 0) {
			return true;
		}
		return false;
	}

	/**
	 * Lets later taps open the confirm dialog instead of the phone-not-validated popup.
	 */
	private void validatePhone() {
		showToast(RestCallApplication.getAppContext(), "Phone validated");
		needValidation = false;
	}
	
	protected void unvalidatePhone() {
		showToast(RestCallApplication.getAppContext(), "Phone unvalidated");
		needValidation = true;
	}

	/**
	 * The exit area only asks for confirmation; logout happens in onExitConfirm.
	 */
	private void initExitButton() {
		findViewById(R.id.activity_call_exitLayout).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						showExitConfirmFragment();
					}
				});
	}

	/**
	 * A missing "msg" key leaves INCONNU; any other value goes through ActionEnum.fromString.
	 */
	private ActionEnum getActionParameter(JSONObject json) {
		ActionEnum action = ActionEnum.INCONNU;
		try {
			String actionCode = json.getString("msg");
			action = ActionEnum.fromString(actionCode);
		} catch (JSONException e) {
		}
		return action;
	}

	/**
	 * Shows the request-received dialog, then runs the same reset as a user-side cancel.
	 */
	private void cancelCallWaiterFromDalpak() {
		showToast(RestCallApplication.getAppContext(),
				"Cancel waiter from dalpak");
		Log.d(TAG, "*****************************");
		Log.d(TAG, "Cancel WAITER");
		Log.d(TAG, "*****************************");
		DialogHelper.showRequestWaiterReceivedDialog(ScreenActivity.this);
		cancelCallWaiter();
	}

	private void cancelCallBillFromDalpak() {
		showToast(RestCallApplication.getAppContext(), "Cancel bill from dalpak");
		Log.d(TAG, "*****************************");
		Log.d(TAG, "Cancel BILL");
		Log.d(TAG, "*****************************");
		DialogHelper.showRequestBillReceivedDialog(ScreenActivity.this);
		cancelCallBill();
	}

	/**
	 * Resets the button to its idle look, drops pending expiry tasks and closes any cancel
	 * progress dialog.
	 */
	private void cancelCallWaiter() {
		setImagesCancelWaiter();
		cancelTimerWaiter();
		dismissWaitingCancel();
	}

	private void cancelCallBill() {
		setImagesCancelBill();
		cancelTimerBill();
		dismissWaitingCancel();
	}

	/**
	 * The PreExecute step only sleeps for 500 ms; the PostExecute step then dismisses cancelHud if
	 * one is set.
	 */
	private void dismissWaitingCancel() {
		new WebserviceCallTask(new PostExecute() {
			@Override
			public void execute() {
				if (cancelHud != null) {
					cancelHud.dismiss();
				}
			}
		}).execute(new PreExecute() {
			@Override
			public void execute() {
				try {
					Thread.sleep(500);
				} catch (Exception e) {
				}
			}
		});
	}

	/**
	 * Cancelling and purging drops both the pending expiry and any scheduled restore, and the new
	 * Timer lets later broadcasts schedule again.
	 */
	private void cancelTimerWaiter() {
		timerTokefWaiter.cancel();
		timerTokefWaiter.purge();
		timerTokefWaiter = new Timer();
	}

	private void cancelTimerBill() {
		timerTokefBill.cancel();
		timerTokefBill.purge();
		timerTokefBill = new Timer();
	}

	/**
	 * updateFrame returns false when no remote image was set (an empty or "default" option), and
	 * the built-in idle drawable is then used. An empty option also hides the whole frame.
	 */
	private void setImagesCancelWaiter() {
		ImageButton ibWaiter = getCallWaiterImageView();
		boolean result = updateFrame(getRestaurant().getOptionCallWaiter(),
				getRestaurant().getOptionCallWaiterPress(),
				getCallWaiterLayout(), getCallWaiterImageView());
		if (!result) {
			ibWaiter.setImageResource(getResources().getIdentifier(
					"com.calmelix.restcall:drawable/" + "call_waiter_state",
					null, null));
		}
		ibWaiter.setTag("callWaiter");
		textViewButtonWaiter.setText(R.string.button_waiter_he);
		razTextWaiter();
	}

	private void setImagesCancelBill() {
		boolean result = updateFrame(getRestaurant().getOptionCallBill(),
				getRestaurant().getOptionCallBillPress(),
				getCallBillLayout(), getCallBillImageView());
		ImageButton flashingBtnValue = getCallBillImageView();
		if (!result) {
			flashingBtnValue.setImageResource(getResources().getIdentifier(
					"com.calmelix.restcall:drawable/" + "call_bill_state", null,
					null));
		}
		flashingBtnValue.setTag("callBill");
		textViewButtonBill.setText(R.string.button_bill_he);
		razTextBill();
	}

	/**
	 * Always posts its work to the UI thread because the inactivity TimerTask calls it from a
	 * timer thread. The progress dialog is not dismissed here: the user can cancel it, and the
	 * push callback's finish hook also dismisses it.
	 */
	private void logout() {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				progressHud = ProgressHUD.show(ScreenActivity.this,
						"Disconnecting...", true, true, new OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								if (progressHud != null) {
									progressHud.dismiss();
								}
							}
						});
				// Cleared first, so a TokefTimerTask that fires during teardown posts no
				// notification. A failure inside the try below skips only the remaining steps in
				// it.
				logged = false;
				messageHandler.removeCallbacks(screenSaverRunnable);
				closeOpenActivities();
				try {
					cancelTimerWaiter();
					cancelTimerBill();
					Log.w(TAG, "Logout : stop NotificationTask...");
					NotificationTask.getInstance().cancel(true);
					JSonHelper.getInstance().logout();
					NotificationTask.setCode(null);
					MenuHelper.reinit();
					FeedbackFragment.FEEDBACK_SENDED = false;
				} catch (Exception e) {
					Log.e(TAG, "Unable to logout : " + e.getMessage());
				}
			}
		});
	}

	/**
	 * Finishes the selfi and loyalty-card screens through their static instance fields when set;
	 * each has its own try, so a failure in one does not stop the other.
	 */
	private void closeOpenActivities() {
		if (TakeAselfiActivity.instance != null) {
			try {
				TakeAselfiActivity.instance.finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (LoyaltyCardActivity.instance != null) {
			try {
				LoyaltyCardActivity.instance.finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Ignored while the extra panel is open (tag "moins"). Otherwise, while a call, cancel or
	 * expiry state is showing, it sends the user to the launcher instead of leaving. With both
	 * buttons idle, it frees the click lock and either asks to exit on an empty back stack or pops
	 * one fragment.
	 */
	@Override
	public void onBackPressed() {
		if (getExtraButton().getTag().toString().compareTo("moins") == 0) {
			return;
		} else {
			if(hasInitilized) {
				if (isCallInProgress()) {
					goHome();
				} else {
					releaseSem();
					if (getFragmentManager().getBackStackEntryCount() == 0) {
							new PopupExitConfirmFragment().show(this);
					} else {
						// A count of 1 means this pop empties the stack, so the extra button is
						// shown again.
						if(getFragmentManager().getBackStackEntryCount() == 1 && extraFragment != null) {
							extraFragment.setExtraButtonVisibility(View.VISIBLE);
						}
						super.onBackPressed();
					}
				}
			}
		}
	}

	/**
	 * True unless both buttons show their idle tags, so the cancel and expiry tags both count as a
	 * call in progress.
	 */
	private boolean isCallInProgress() {
		ImageButton ibWaiter = getCallWaiterImageView();
		ImageButton ibBill = getCallBillImageView();
		String waiterImageState = ibWaiter.getTag().toString();
		String billImageState = ibBill.getTag().toString();
		return !(waiterImageState.equals("callWaiter") && billImageState
				.equals("callBill"));
	}

	/**
	 * Sends the user to the launcher; this activity and its timers keep running.
	 */
	private void goHome() {
		Intent startMain = new Intent(Intent.ACTION_MAIN);
		startMain.addCategory(Intent.CATEGORY_HOME);
		startActivity(startMain);
	}

	/**
	 * Posts the first tick at once; each tick then reposts itself.
	 */
	private void initStopWatch() {
		startTime = SystemClock.uptimeMillis();
		myHandler.postDelayed(updateTimerMethod, 0);
	}

	/**
	 * Splits elapsed uptime into four digits: 754321 ms gives 754 s, which is 12 min 34 s and the
	 * digits 1, 2, 3, 4. At 100 minutes or more the minute tens value becomes two digits, e.g. 10.
	 */
	private Runnable updateTimerMethod = new Runnable() {
		@Override
		public void run() {
			timeInMillies = SystemClock.uptimeMillis() - startTime;
			int seconds = (int) (timeInMillies / 1000);
			int minutes = seconds / 60;
			seconds = seconds % 60;
			int secondesUnite = seconds % 10;
			int secondesDizaine = seconds / 10;
			int minutesUnite = minutes % 10;
			int minutesDizaine = minutes / 10;
			if (!isArabic) {
				secondesUniteView.setText("" + secondesUnite);
				secondsDizaineView.setText("" + secondesDizaine);
				minutesUnitesView.setText("" + minutesUnite);
				minutesDizainesView.setText("" + minutesDizaine);
			} else {
				secondesUniteView.setText(""
						+ UIHelper.formatNumberToArabic(secondesUnite));
				secondsDizaineView.setText(""
						+ UIHelper.formatNumberToArabic(secondesDizaine));
				minutesUnitesView.setText(""
						+ UIHelper.formatNumberToArabic(minutesUnite));
				minutesDizainesView.setText(""
						+ UIHelper.formatNumberToArabic(minutesDizaine));
			}

			// Reposts itself every second until onDestroy clears myHandler.
			myHandler.postDelayed(this, 1000);
		}
	};

	/**
	 * Only fetches once a restaurant is loaded. The callback checks the id again because the
	 * restaurant may have been cleared by then. Media 1 clears image1Path when absent.
	 */
	private void getMedias() {
		if (getRestaurant().getId() != 0) {
			Log.i(TAG, "callRestaurant");
			new WebserviceCallTask(new PostExecute() {
				@Override
				public void execute() {
					if(getRestaurant().getId() != 0) {
						if(!StringHelper.isEmpty(getRestaurant().getMedia1url())) {
							UILHelper.store(getRestaurant().getMedia1url());
						} else {
							ImagePath.image1Path = "";
						}
						// A missing media 2 leaves the stored image2 path as it is, unlike media
						// 1.
						if(!StringHelper.isEmpty(getRestaurant().getMedia2url())) {
							UILHelper.store(getRestaurant().getMedia2url());
						}
						updateUIFromRestaurant();
					}
				}
			}).execute();
		}
	}

	/**
	 * Stores each pub's image in its own background task and skips pubs with an empty URL.
	 */
	private void downloadPublicity() {
		if (listPub != null) {
			new WebserviceCallTask(new PostExecute() {
				@Override
				public void execute() {
					// listPub is static and can be changed by another push before this callback
					// runs, so it is checked again here.
					if(listPub == null) return;
					for (Pub pub : listPub) {
						if (!StringHelper.isEmpty(pub.getUrl())) {
							new StoreImageTask().executeThreaded(pub.getUrl());
						}
					}
				}
			}).execute();
		}
	}

	/**
	 * Lazily creates an empty Restaurant, so callers can always dereference the result; its id is
	 * then read as "not loaded".
	 */
	public static Restaurant getRestaurant() {
		if (_restaurant == null) {
			_restaurant = new Restaurant();
		}
		return _restaurant;
	}

	/**
	 * Clearing the field makes the next getRestaurant() build a new empty Restaurant.
	 */
	public static void initRestaurant() {
		_restaurant = null;
	}

	/**
	 * A non-blank screen URL replaces the layout background with the remote image. The bottom
	 * strip, button images and button rows are updated next, and the logout countdown starts if
	 * none has started yet.
	 */
	private void updateUIFromRestaurant() {
		if (getRestaurant().getScreenurl() != null
				&& !getRestaurant().getScreenurl().trim().equals("")) {
			backgroundLayout.setBackgroundResource(android.R.color.transparent);
			UILHelper.background(getRestaurant().getScreenurl(),
					screenRestauView);
		}
		updateBandeauBottom();
		updateOptions();
		if(timerInactivity == null) {
			initExitAutomaticTimer();
		}
	}

	/**
	 * The background color is applied only when Tools.isNumeric accepts the value; a value it
	 * accepts that parseColor rejects shows a toast instead.
	 */
	private void updateBandeauBottom() {
		if (getRestaurant().getCustomBandeauBackground() != null) {
			if (Tools.isNumeric(getRestaurant()
					.getCustomBandeauBackground())) {
				try {
					int background = android.graphics.Color
							.parseColor("#"
									+ getRestaurant()
											.getCustomBandeauBackground());
					getCallBottomLinearLayout().setBackgroundColor(background);
				} catch (IllegalArgumentException iae) {
					showToast("Impossible de trouver la couleur : "
							+ getRestaurant()
									.getCustomBandeauBackground());
				}
			}
		}
		if (getRestaurant().getCustomBandeauColor() != null) {
			Tools.isNumeric(getRestaurant()
					.getCustomBandeauColor());
		}
	}

	/**
	 * The call buttons go through the no-active-call checks; feedback and menu are always redrawn.
	 */
	private void updateOptions() {
		updateFrameCallWaiterIfNoCallActive();
		updateFrameCallBillIfNoCallActive();
		updateFrame(getRestaurant().getOptionFeedback(), getRestaurant()
				.getOptionFeedbackPress(), getFeedbackLayout(),
				getFeedbackImageView());
		updateFrame(getRestaurant().getOptionMenu(), getRestaurant()
				.getOptionMenuPress(), getMenuLayout(),
				getMenuImageView());
		updateLignesBtn();
	}

	/**
	 * Replaces the bill image only while no call is active (tag empty or "callBill"), so a
	 * restaurant update does not overwrite a cancel or expiry image.
	 */
	private void updateFrameCallBillIfNoCallActive() {
		String billImageState = getCallBillImageView().getTag().toString();
		if (StringHelper.isEmpty(billImageState) || "callBill".equals(billImageState)) {
			updateFrame(getRestaurant().getOptionCallBill(), getRestaurant()
					.getOptionCallBillPress(), getCallBillLayout(), getCallBillImageView());
		}
	}

	private void updateFrameCallWaiterIfNoCallActive() {
		String waiterImageState = getCallWaiterImageView().getTag().toString();
		if (StringHelper.isEmpty(waiterImageState) || "callWaiter".equals(waiterImageState)) {
			updateFrame(getRestaurant().getOptionCallWaiter(), getRestaurant()
					.getOptionCallWaiterPress(), getCallWaiterLayout(), getCallWaiterImageView());
		}	
	}

	/**
	 * A row is hidden only when both of its options are null. With empty strings the row stays
	 * visible, and updateFrame hides each empty frame on its own.
	 */
	private void updateLignesBtn() {
		if(getRestaurant().getOptionCallBill() == null && 
				getRestaurant().getOptionCallWaiter() == null) {
			findViewById(R.id.fragment_screen_btn_ligne_1).setVisibility(View.GONE);
		} else {
			findViewById(R.id.fragment_screen_btn_ligne_1).setVisibility(View.VISIBLE);
		}
		if(getRestaurant().getOptionFeedback() == null && 
				getRestaurant().getOptionMenu() == null) {
			findViewById(R.id.fragment_screen_btn_ligne_2).setVisibility(View.GONE);
		} else {
			findViewById(R.id.fragment_screen_btn_ligne_2).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Returns true only when a remote image was set. An empty url5 hides the frame and returns
	 * false; "default" shows the frame but leaves the image to the caller and returns false; any
	 * other URL is displayed, with url7 loaded as its pressed image.
	 */
	private boolean updateFrame(String url5, final String url7, FrameLayout frame,
			ImageView imView) {
		if (StringHelper.isEmpty(url5)) {
			frame.setVisibility(View.GONE);
			return false;
		} else {
			frame.setVisibility(View.VISIBLE);
			if (!DEFAULT_IMAGE.equals(url5)) {
				ImageLoader.getInstance().displayImage(url5, imView);
			} else {
				return false;
			}
			downloadImagePress(url7, url5, imView);
			return true;
		}
	}

	/**
	 * Loads the pressed image, then the normal one. Only when both loads complete are they
	 * installed as a pressed and normal pair; if either fails, the plain image set by displayImage
	 * stays.
	 */
	private void downloadImagePress(String url7, final String url5, final ImageView imView) {
		ImageLoader.getInstance().loadImage(url7,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view,
							final Bitmap loadedImage2) {
						ImageLoader.getInstance().loadImage(url5,
								new SimpleImageLoadingListener() {
									@Override
									public void onLoadingComplete(
											String imageUri, View view,
											final Bitmap loadedImage1) {
										UIHelper.setPressImageToView(
												imView,
												new BitmapDrawable(
														RestCallApplication
																.getAppContext()
																.getResources(),
														loadedImage1),
												new BitmapDrawable(
														RestCallApplication
																.getAppContext()
																.getResources(),
														loadedImage2));
									}
								});
					}
				});
	}

	/**
	 * The soft keyboard is hidden before the fragment is shown.
	 */
	private void showWelcomeFragment() {
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		if (animatedFragment != null) {
			animatedFragment = (RestcallFragment) getFragmentManager()
					.findFragmentByTag(animatedFragment.getTagName());
		} else {
			animatedFragment = new AnimatedFragment();
		}
		animatedFragment.show(this);
	}

	private void showSimultanousFragmentForbidded() {
		new PopupCallNoSimultanousFragment().show(this);
	}

	private void showCodeProtectedFragment() {
	}

	private void showExitConfirmFragment() {
		new PopupExitConfirmFragment().show(this);
	}

	/**
	 * Creates ExtraFragment on the first click, passing the bottom bar's height as "marginBottom",
	 * then toggles on the button tag: "plus" opens the panel, and any other tag closes it.
	 */
	private void initOnClickExtra() {
		getExtraButton().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (extraFragment == null) {
					extraFragment = new ExtraFragment();
					// Measured only when the fragment is first created; later size changes do not
					// reach it.
					int marginBottom = getCallBottomLinearLayout().getHeight();
					Bundle bundle = new Bundle();
					bundle.putInt("marginBottom", marginBottom);
					extraFragment.setArguments(bundle);
				}
				// The tag is the only open/closed state, and openExtraFragment and
				// closeExtraFragment keep it in step with the icon.
				if (getExtraButton().getTag().toString().compareTo("plus") == 0) {
					openExtraFragment();
				} else {
					closeExtraFragment();
				}
			}
		});
	}

	/**
	 * The "moins" tag also makes onBackPressed ignore back presses while the panel is open.
	 */
	public void openExtraFragment() {
		getExtraButton().setImageResource(R.drawable.button_extra_state_reverse);
		getExtraButton().setTag("moins");
		UIHelper.addFragmentWithAnimation(this, extraFragment, "extra_tag", ANIMATION_ENUM.EXTRA);
	}

	/**
	 * Restores the "plus" tag, which lets back presses and the next click work again.
	 */
	public void closeExtraFragment() {
		UIHelper.removeFragmentWithAnimation(this, extraFragment, ANIMATION_ENUM.EXTRA);
		getExtraButton().setTag("plus");
		getExtraButton().setImageResource(R.drawable.button_extra_state);
	}

	/**
	 * Test-and-set on a plain static flag, called from click handlers on the UI thread. It returns
	 * true only to the caller that turns it from true to false.
	 */
	public boolean acquireSem() {
		if (available) {
			available = false;
			return true;
		}
		return false;
	}

	public void releaseSem() {
		available = true;
	}

	/**
	 * Ignores the tap if another handler holds the lock. Unlike onClickBill, this handler frees
	 * the lock at its end in every branch, including after showing the confirm dialog.
	 */
	public void onClickWaiter(View view) {
		if (!acquireSem()) {
			return;
		}

		ImageButton ibWaiter = getCallWaiterImageView();
		ImageButton ibBill = getCallBillImageView();
		String waiterImageState = ibWaiter.getTag().toString();
		String billImageState = ibBill.getTag().toString();
		// While a code is still required, no call is started or cancelled.
		if (isCodeProtected()) {
			showCodeProtectedFragment();
		} else if (billImageState.compareTo("cancelBill") != 0) {
			// The progress dialog shown here is dismissed by dismissWaitingCancel.
			if (waiterImageState.compareTo("cancelWaiter") == 0) { //CANCEL
				cancelHud = ProgressHUD.show(this, getString(R.string.cancel),
						true, true, null);
				cancelHud.setMessage(getString(R.string.cancel));
				cancelWaiter();
				textViewButtonWaiter.setText(R.string.button_waiter_he);
				razTextWaiter();
			} else if (waiterImageState.compareTo("callWaiter") == 0) { //VALIDATION
				if (!callWaiterLocked) {
					showConfirmDialog(CallTypeEnum.WAITER);
				} else {
					if (limitWaiterDialog == null
							|| !limitWaiterDialog.isVisible()) {
						limitWaiterDialog = new PopupCallLimitFragment();
						Bundle paramsLimitWaiter = new Bundle();
						paramsLimitWaiter.putSerializable("tag-parameter",
								CallTypeEnum.WAITER);
						limitWaiterDialog.setArguments(paramsLimitWaiter);
						limitWaiterDialog
								.setTimeRemainingWaiterLocked(timeRemainingWaiterLocked);
						limitWaiterDialog.show(this);
					}
				}
			}
		} else {
			showSimultanousFragmentForbidded();
		}
		releaseSem();
	}

	/**
	 * Every branch except the confirm dialog frees the flag here. After the confirm dialog it stays
	 * taken until release() or a back press frees it.
	 */
	public void onClickBill(View view) {
		if (!acquireSem()) {
			return;
		}
		ImageButton ibBill = getCallBillImageView();
		ImageButton ibWaiter = getCallWaiterImageView();
		String billImageState = ibBill.getTag().toString();
		String waiterImageState = ibWaiter.getTag().toString();
		if (isCodeProtected()) {
			showCodeProtectedFragment();
			releaseSem();
		} else if (waiterImageState.compareTo("cancelWaiter") != 0) {
			// Only the idle state opens the confirm dialog or the limit popup; an expiry tag falls
			// to the last else and just frees the lock.
			if (billImageState.compareTo("callBill") == 0) { //VALIDATION
				if (!callBillLocked) {
					showConfirmDialog(CallTypeEnum.BILL);
				} else {
					if (limitWaiterDialog == null
							|| !limitWaiterDialog.isVisible()) {
						limitWaiterDialog = new PopupCallLimitFragment();
						Bundle paramsLibmitBill = new Bundle();
						paramsLibmitBill.putSerializable("tag-parameter",
								CallTypeEnum.BILL);
						limitWaiterDialog.setArguments(paramsLibmitBill);
						limitWaiterDialog
								.setTimeRemainingWaiterLocked(timeRemainingBillLocked);
						limitWaiterDialog.show(this);
					}
					releaseSem();
				}
			} else if (billImageState.compareTo("cancelBill") == 0) { //CANCEl
				cancelBill();
				textViewButtonBill.setText(R.string.button_bill_he);
				razTextBill();
				releaseSem();
			} else {
				releaseSem();
			}
		} else {
			showSimultanousFragmentForbidded();
			releaseSem();
		}
	}

	/**
	 * Returns true only for a loaded restaurant with a non-empty code that has not yet been
	 * entered in this activity. With no restaurant loaded, it shows a warning toast and returns
	 * false.
	 */
	private boolean isCodeProtected() {
		if (getRestaurant().getId() != 0
				&& !Tools.isEmpty(getRestaurant().getCodeProtected())) {
			if (isCodeProtected) {
				return true;
			}
		} else {
			if (getRestaurant().getId() == 0) {
				UIHelper.showToast(RestCallApplication.getAppContext(),
						"Attention, le Restaurant est vide!");
				getMedias();
			}
		}
		return false;
	}

	/**
	 * Sends the cancel request first; if it throws, the toast shows the error and the button and
	 * timer stay unchanged.
	 */
	private void cancelWaiter() {
		try {
			JSonHelper.getInstance().callCancelWaiter();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, String.valueOf(e.getMessage()), e);
			showToast(getApplicationContext(), e.getMessage());
			return;
		}
		cancelTimerWaiter();
		setImagesCancelWaiter();
	}

	/**
	 * Shows the cancel progress dialog itself, unlike cancelWaiter, whose caller shows it. A
	 * failed request leaves the button unchanged.
	 */
	private void cancelBill() {
		cancelHud = ProgressHUD.show(ScreenActivity.this,
				getString(R.string.cancel), true, true, null);
		cancelHud.setMessage(getString(R.string.cancel));
		try {
			JSonHelper.getInstance().callCancelBill();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, String.valueOf(e.getMessage()), e);
			showToast(getApplicationContext(), e.getMessage());
			return;
		}
		cancelTimerBill();
		setImagesCancelBill();
	}

	/**
	 * Clears the cancel label and both expiry texts; the bill button label is set by the caller.
	 */
	private void razTextBill() {
		textCancelBill.setText("");
		textTokefBillTitle.setText("");
		textTokefBillDescription.setText("");
	}

	private void razTextWaiter() {
		textCancelWaiter.setText("");
		textTokefWaiterTitle.setText("");
		textTokefWaiterDescription.setText("");
	}

	/**
	 * The call type is passed as its ordinal int under "type".
	 */
	private void showConfirmDialog(CallTypeEnum type) {
		if (isNeedValidation()) {
			showPhoneNotActivated();
		} else {
			PopupCallConfirmFragment dialog = new PopupCallConfirmFragment();
			Bundle paramsSendRequest = new Bundle();
			paramsSendRequest.putInt("type", type.ordinal());
			dialog.setArguments(paramsSendRequest);
			dialog.show(this);
		}
	}

	private void showPhoneNotActivated() {
		new PopupPhoneNotValidateFragment().show(this);
	}

	/**
	 * Static so other screens can read whether a call may be confirmed.
	 */
	public static boolean isNeedValidation() {
		return needValidation;
	}

	private void showFeedbackAlreadySendFragment() {
		new PopUpFeedbackAlreadySendInfo().show(this);
	}

	/**
	 * Disables the feedback button for one second, so repeated taps within that time are ignored.
	 */
	public void openFeedback(View view) {
		showEditDialog();
		getFeedbackImageView().setEnabled(false);
		myHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				getFeedbackImageView().setEnabled(true);
			}
		}, 1000);
	}

	/**
	 * Reports the click to the server in the background and only logs a failure. The meal fragment
	 * opens at once, without waiting for the report.
	 */
	public void onClickMenu(View view) {
		Log.d(TAG, "choose you're menu");
		new WebserviceCallTask(new PostExecute() {
			@Override
			public void execute() {
				Log.d(TAG, "click-menu sent to server");
			}
		}).executeThreaded(new PreExecute() {
			
			@Override
			public void execute() {
				Log.d(TAG, "sending click-menu to server...");
			try {
				JSonHelper.getInstance().sendClickMenu();
			} catch (Exception e) {
				Log.e(TAG, "sending click-menu error", e);
			}
			}
		});
		
		new FragmentMeal().show(this);
	}

	/**
	 * Does nothing until feedback settings arrive. The fragment is created once and dropped by
	 * onFeedbackReturn, so the next opening builds a fresh one.
	 */
	private void showEditDialog() {
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		if(feedbacksRestaurant == null) return;
		if(feedbackFragment == null && getRestaurant().getId() != 0)  {
			feedbackFragment = new FeedbackFragment();
			feedbackFragment.init(_restaurant);
		}
		UIHelper.addFragmentWithAnimation(this, feedbackFragment, "feedback_tag",  ANIMATION_ENUM.FEEDBACK);
	}

	public void openMealPublicity(View view) {
		SoundPlayer.getInstance().playSound(SOUND_ENUM.DISH_READY);
		Publicity.getInstance().openMealAdvertisment();
	}

	private ImageButton getMenuImageView() {
		return (ImageButton) findViewById(R.id.fragment_screen_btn_menu);
	}

	private ImageButton getFeedbackImageView() {
		return (ImageButton) findViewById(R.id.fragment_screen_img_feedback);
	}

	private ImageButton getCallWaiterImageView() {
		return (ImageButton) findViewById(R.id.fragment_screen_call_waiter);
	}

	private ImageButton getCallBillImageView() {
		return (ImageButton) findViewById(R.id.fragment_screen_call_bill);
	}

	private FrameLayout getCallBillLayout() {
		return (FrameLayout) findViewById(R.id.fragment_screen_call_bill_layout);
	}

	private FrameLayout getCallWaiterLayout() {
		return (FrameLayout) findViewById(R.id.fragment_screen_call_waiter_layout);
	}

	private FrameLayout getFeedbackLayout() {
		return (FrameLayout) findViewById(R.id.fragment_screen_feedback_layout);
	}

	private FrameLayout getMenuLayout() {
		return (FrameLayout) findViewById(R.id.fragment_screen_menu_layout);
	}

	/**
	 * Exact, case-sensitive comparison with the restaurant code. The result is true whenever the
	 * code is unlocked for this instance.
	 */
	@Override
	public boolean onCodeProtectedEntered(String code) {
		if (getRestaurant().getCodeProtected().equals(code)) {
			isCodeProtected = false;
			showToast(RestCallApplication.getAppContext(), "Code correct!");
		} else {
			showToast(RestCallApplication.getAppContext(), "Code incorrect!");
		}
		return !isCodeProtected;
	}

	/**
	 * Stores the token in the private "com.calmelix.restcall" preferences file, with one commit per
	 * key.
	 */
	private void savePreferences(PhoneConnection object) {
		SharedPreferences preference = getSharedPreferences(
				"com.calmelix.restcall",
				MODE_PRIVATE);
		preference.edit().putString("token", object.getToken()).commit();
		preference.edit().putString("codeguicha", codeGuicha).commit();
	}

	@Override
	public void onExitConfirm() {
		logout();
	}

	/**
	 * Null until a SELFI push arrives after this onCreate.
	 */
	public static Selfi getSelfi() {
		return selfi;
	}

	private void initSelfi() {
		selfi = null;
	}

	public static boolean isSelfiExist() {
		return (selfi != null);
	}

	public static long getStartTime() {
		return startTime;
	}

	public static List<Pub> getListPub() {
		return listPub;
	}

	/**
	 * The confirm dialog reports a sent call here. The success popup gets the type as a
	 * Serializable under "type", not as the ordinal the confirm dialog receives.
	 */
	@Override
	public void onConfirm(CallTypeEnum type) {
		PopupCallSuccessFragment dialogSuccess = new PopupCallSuccessFragment();
		Bundle paramsSendRequest = new Bundle();
		paramsSendRequest.putSerializable("type", type);
		dialogSuccess.setArguments(paramsSendRequest);
		dialogSuccess.show(this);
	}

	/**
	 * Dialog callback that frees the click lock held since onClickBill opened the confirm dialog.
	 */
	@Override
	public void release() {
		releaseSem();
	}

	/**
	 * A numeric error is read as a lock time in seconds. It locks the matching button and shows
	 * the limit popup with that time in milliseconds, so "90" gives 90000 ms. A non-numeric error
	 * only shows the toast.
	 */
	@Override
	public void onError(CallResult callResult) {
		UIHelper.showToast(this, callResult.error, true);
		try {
			int time = Integer.parseInt(callResult.error);
			if (callResult.callType == CallTypeEnum.WAITER) {
				UIHelper.lockCallWaiterTimer(time);
			} else {
				UIHelper.lockCallBillTimer(time);
			}
			if (limitWaiterDialog == null || !limitWaiterDialog.isVisible()) {
				limitWaiterDialog = new PopupCallLimitFragment();
				Bundle args = new Bundle();
				args.putSerializable("tag-parameter", callResult.callType);
				limitWaiterDialog.setArguments(args);
				limitWaiterDialog.setTimeRemainingWaiterLocked(time * 1000L);
				limitWaiterDialog.show(this);
			}
		} catch (NumberFormatException e) {
		}
	}

	/**
	 * Forwards results to the confirm fragment, found by its tag, when it is present, then to the
	 * default handling.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Fragment frag = getFragmentManager().findFragmentByTag("fragment-confirm");
		if(frag != null) {
			frag.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
		Log.i(TAG, "onActivityResult!!!");
	}

	/**
	 * Dropping the fragment makes showEditDialog build and init a new one next time.
	 */
	@Override
	public void onFeedbackReturn() {
		feedbackFragment = null;
	}

	/**
	 * Sets the flag that onBackPressed needs before it acts.
	 */
	public void setHasIntilized() {
		hasInitilized = true;
	}

	/**
	 * Launches only when no fragment is on the back stack; otherwise this delay is spent, and the
	 * next user interaction arms it again.
	 */
	private class ScreenSaverRunnable implements Runnable {
		@Override
		public void run() {
			if (getFragmentManager().getBackStackEntryCount() == 0) {
				ScreenSaver.getInstance().launch();
			}
		}
	}
}
