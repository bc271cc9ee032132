package com.calmelix.restcall.helper;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calmelix.restcall.R;
import com.calmelix.restcall.ScreenActivity;
import com.calmelix.restcall.application.RestCallApplication;
import com.calmelix.restcall.dialog.CallTypeEnum;
import com.calmelix.restcall.fragment.VoileFragment;
import com.calmelix.restcall.helper.config.RestcallTagName;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The shared UI utilities: popups over the dark "voile", locale checks, status bar colours,
 * keyboard, pictures and their files, share intents, messages, and the locks of the table
 * screen's call buttons.
 */
public class UIHelper {

    private static final String TAG = "UIHelper";

    /**
     * Tag of the overlay. FragmentGiftCode, VipAnnonceFragment and FragmentInfo remove it by this
     * tag themselves.
     */
    private static final String VOILE_TAG = "voile-fragment";

    /**
     * The animators of each sliding panel: the first one brings it in, the second takes it out.
     */
    public enum ANIMATION_ENUM {
        EXTRA(R.animator.bottom_reverse, R.animator.bottom_down),
        FEEDBACK(R.animator.bottom_reverse, R.animator.bottom_down),
        GIFT(R.animator.slide_in_right_long, R.animator.slide_out_right_long),
        MOREINFO(R.animator.slide_in_left_long, R.animator.slide_out_left_long);

        private final int enter;
        private final int exit;

        ANIMATION_ENUM(int enter, int exit) {
            this.enter = enter;
            this.exit = exit;
        }
    }

    /**
     * The overlay last added, or null once this class removed it.
     */
    private static VoileFragment voileFragment;

    /**
     * Per CallTypeEnum ordinal: the countdown of a call limit, and the view of PopupCallLimitFragment
     * that shows it.
     */
    private static final CountDownTimer[] lockTimers = new CountDownTimer[CallTypeEnum.values().length];
    private static final TextView[] remainingTimeViews = new TextView[CallTypeEnum.values().length];

    // ========================================
    // Popups and overlay

    /**
     * The table screen stacks its popups in activity_call_layout, where its gift dialogs go too,
     * so the overlay lies between them and the screen. Other screens use their content view.
     */
    private static int getContainerId(Activity activity) {
        return activity.findViewById(R.id.activity_call_layout) != null ? R.id.activity_call_layout
                : android.R.id.content;
    }

    /**
     * The panel goes on the back stack under its tag, so Back closes it and the screen saver waits.
     */
    public static void addFragmentWithAnimation(Activity activity, Fragment fragment, String tag,
            ANIMATION_ENUM animation) {
        activity.getFragmentManager().beginTransaction()
                .setCustomAnimations(animation.enter, animation.exit, animation.enter, animation.exit)
                .add(getContainerId(activity), fragment, tag).addToBackStack(tag).commit();
    }

    public static void removeFragmentWithAnimation(Activity activity, Fragment fragment,
            ANIMATION_ENUM animation) {
        commitRemoval(activity, activity.getFragmentManager().beginTransaction()
                .setCustomAnimations(animation.enter, animation.exit).remove(fragment), fragment);
    }

    /**
     * A popup opened over another one shares its overlay, so the overlay is added only when none
     * is shown.
     */
    public static void addFragmentWithVoileToScreen(Activity activity, Fragment fragment, String tag) {
        FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
        if (!isVoileFragmentOpened()) {
            voileFragment = new VoileFragment();
            transaction.add(getContainerId(activity), voileFragment, VOILE_TAG);
        }
        transaction.add(getContainerId(activity), fragment, tag).addToBackStack(tag).commit();
    }

    /**
     * @param removeVoileToo false keeps the overlay for the popup still open below this one
     */
    public static void removeFragmentWithVoileToScreen(Activity activity, Fragment fragment,
            boolean removeVoileToo) {
        FragmentTransaction transaction = activity.getFragmentManager().beginTransaction().remove(fragment);
        if (removeVoileToo && isVoileFragmentOpened()) {
            transaction.remove(voileFragment);
            voileFragment = null;
        }
        commitRemoval(activity, transaction, fragment);
    }

    /**
     * Also pops the fragment's back stack entry, so the screen no longer counts it as open.
     */
    private static void commitRemoval(Activity activity, FragmentTransaction transaction, Fragment fragment) {
        String tag = fragment.getTag();
        transaction.commit();
        // A null name would pop the whole back stack.
        if (tag != null) {
            activity.getFragmentManager().popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /**
     * A new overlay for a dialog its caller adds to activity_call_layout; the dialog removes both.
     */
    public static void addVoileToScreen(Activity activity) {
        voileFragment = new VoileFragment();
        activity.getFragmentManager().beginTransaction()
                .add(getContainerId(activity), voileFragment, VOILE_TAG).commit();
    }

    public static void forceRemoveVoile() {
        if (isVoileFragmentOpened()) {
            voileFragment.getFragmentManager().beginTransaction().remove(voileFragment).commit();
            voileFragment = null;
        }
    }

    public static boolean isVoileFragmentOpened() {
        return voileFragment != null && voileFragment.isAdded();
    }

    // ========================================
    // Locale

    public static boolean isHebrewLocale(Resources resources) {
        String language = resources.getConfiguration().locale.getLanguage();
        return "iw".equals(language) || "he".equals(language);
    }

    public static boolean isArabicLocale(Resources resources) {
        return "ar".equals(resources.getConfiguration().locale.getLanguage());
    }

    /**
     * Writes the number with Arabic-Indic digits, e.g. 42 gives "٤٢".
     */
    public static String formatNumberToArabic(int number) {
        StringBuilder arabic = new StringBuilder();
        for (char c : String.valueOf(number).toCharArray()) {
            arabic.append(Character.isDigit(c) ? (char) ('\u0660' + (c - '0')) : c);
        }
        return arabic.toString();
    }

    /**
     * Keeps only the digits, of any script, as Latin ones: "١٢٣٤5" gives "12345" and a text
     * without digits gives "".
     */
    public static String parseNumberFromArabic(String text) {
        StringBuilder latin = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (Character.isDigit(c)) {
                latin.append(Character.forDigit(Character.digit(c, 10), 10));
            }
        }
        return latin.toString();
    }

    // ========================================
    // Screen

    /**
     * The context must be an activity.
     */
    public static void setOrangeStausBar(Context context) {
        setStatusBarColor((Activity) context, R.color.orange);
    }

    public static void setLightGreyStausBar(Activity activity) {
        setStatusBarColor(activity, R.color.gray_light);
    }

    public static void setRedStausBar(Activity activity) {
        setStatusBarColor(activity, R.color.red);
    }

    public static void setAlmostBlackStausBar(Activity activity) {
        setStatusBarColor(activity, R.color.almost_black);
    }

    public static void setTransperentStausBar(Activity activity) {
        setStatusBarColor(activity, R.color.transparent);
    }

    /**
     * The status bar colour can only be set from Lollipop on; older systems keep theirs.
     */
    private static void setStatusBarColor(Activity activity, int colorId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(activity.getResources().getColor(colorId));
        }
    }

    /**
     * Looks up the platform status bar dimension by name, and returns 0 when the resource is not
     * found.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static Point getDisplaySize(Activity activity) {
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        return size;
    }

    // ========================================
    // Keyboard

    public static void hideKeyboard(View view) {
        hideKeyboard(view.getContext(), view);
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Hides the keyboard when the field loses the focus or its "done" key is pressed.
     */
    public static void setListenerKeyboardDisapear(EditText editText) {
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    hideKeyboard(view);
                }
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    hideKeyboard(view);
                }
                return false;
            }
        });
    }

    // ========================================
    // Pictures

    public static void displayImage(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView);
    }

    /**
     * The view shows the pressed picture while it is pressed, the normal one otherwise.
     */
    public static void setPressImageToView(ImageView imageView, BitmapDrawable normal, BitmapDrawable pressed) {
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[] { android.R.attr.state_pressed }, pressed);
        states.addState(new int[] {}, normal);
        imageView.setImageDrawable(states);
    }

    /**
     * The file of the user's own picture; it exists once a picture was saved.
     */
    public static Uri appUserImage() {
        return Uri.fromFile(getPictureFile("app_user.jpg"));
    }

    /**
     * The file the camera writes the selfie to.
     */
    public static Uri saveSelfiToUri() {
        return Uri.fromFile(getPictureFile("selfi.jpg"));
    }

    /**
     * Writes the new dish's picture to the file that is then uploaded.
     */
    public static Uri saveNewDishPicImageBitmap(Bitmap bitmap) {
        File file = getPictureFile("new_dish.jpg");
        saveBitmapToUri(bitmap, file.getPath());
        return Uri.fromFile(file);
    }

    private static File getPictureFile(String name) {
        return new File(RestCallApplication.getAppContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES), name);
    }

    /**
     * Writes the bitmap as a JPEG; a failure is only logged.
     */
    public static void saveBitmapToUri(Bitmap bitmap, String path) {
        try {
            FileOutputStream out = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (IOException e) {
            Log.e(TAG, "Unable to save the picture " + path, e);
        }
    }

    /**
     * Reads a camera photo scaled down and turned upright from its EXIF orientation.
     */
    public static Bitmap rotateBitmapOrientation(String path) {
        return ImagePicker.decodeBitmap(RestCallApplication.getAppContext(), Uri.fromFile(new File(path)),
                ImagePicker.getCameraPhotoOrientation(path));
    }

    /**
     * The selfie frame: the photo with a dark band along its bottom, holding the restaurant's
     * picture (when it loaded) and the frame text.
     */
    public static Bitmap createCombineBitmaps(Bitmap photo, Bitmap restaurantPic, String frameText) {
        Bitmap result = photo.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        int band = result.getHeight() / 6;
        int top = result.getHeight() - band;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.argb(150, 0, 0, 0));
        canvas.drawRect(0, top, result.getWidth(), result.getHeight(), paint);
        int textLeft = band / 4;
        if (restaurantPic != null) {
            canvas.drawBitmap(restaurantPic, null, new Rect(band / 8, top + band / 8, band * 7 / 8, top + band * 7 / 8), null);
            textLeft = band;
        }
        paint.setColor(Color.WHITE);
        paint.setTextSize(band / 3f);
        canvas.drawText(frameText, textLeft, top + (band + paint.getTextSize()) / 2f, paint);
        return result;
    }

    // ========================================
    // Share

    public static Intent chooseShareApp(String subject, String text) {
        return Intent.createChooser(createShareIntentWithoutImage(text, subject), subject);
    }

    public static Intent createShareIntentWithoutImage(String content, String subject) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, content);
        return intent;
    }

    /**
     * The picture is taken from the image loader (its disk cache when it was shown already) and
     * put in the gallery, so the other app can read it. A picture that does not load leaves a
     * text-only share.
     */
    public static Intent createShareImageTextIntent(Context context, String text, String title, String imageUrl) {
        Intent intent = createShareIntentWithoutImage(text, title);
        String imagePath = MediaStore.Images.Media.insertImage(context.getContentResolver(),
                ImageLoader.getInstance().loadImageSync(imageUrl), title, null);
        if (imagePath != null) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(imagePath));
        }
        return Intent.createChooser(intent, title);
    }

    public static void shareRestcallApp(Activity activity) {
        activity.startActivity(chooseShareApp(activity.getString(R.string.fragment_share_subject),
                activity.getString(R.string.fragment_share_msg)));
    }

    // ========================================
    // Messages

    public static void showToast(String text) {
        showToast(RestCallApplication.getAppContext(), text);
    }

    public static void showToast(Context context, String text) {
        showToast(context, text, false);
    }

    /**
     * @param longDuration true keeps the message on screen longer
     */
    public static void showToast(Context context, String text, boolean longDuration) {
        Toast.makeText(context, text, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    /**
     * @param callback may be null
     */
    public static void showConfirmationSnakBar(Activity activity, String text, Snackbar.Callback callback) {
        makeSnackBar(activity, text, callback).show();
    }

    public static void showConfirmationSnakBarWhite(Activity activity, String text, Snackbar.Callback callback) {
        showWhiteSnackBar(makeSnackBar(activity, text, callback), new ColorDrawable(Color.WHITE));
    }

    /**
     * White, under a thin grey line.
     */
    public static void showConfirmationSnakBarWhiteGreyLine(Activity activity, String text, Snackbar.Callback callback) {
        LayerDrawable background = new LayerDrawable(new Drawable[] {
                new ColorDrawable(Color.LTGRAY), new ColorDrawable(Color.WHITE) });
        background.setLayerInset(1, 0, (int) DpToPixelConverter.convertDpToPixel(1, activity), 0, 0);
        showWhiteSnackBar(makeSnackBar(activity, text, callback), background);
    }

    private static Snackbar makeSnackBar(Activity activity, String text, Snackbar.Callback callback) {
        Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), text, Snackbar.LENGTH_LONG);
        if (callback != null) {
            snackbar.addCallback(callback);
        }
        return snackbar;
    }

    private static void showWhiteSnackBar(Snackbar snackbar, Drawable background) {
        View view = snackbar.getView();
        view.setBackgroundDrawable(background);
        ((TextView) view.findViewById(android.support.design.R.id.snackbar_text)).setTextColor(Color.BLACK);
        snackbar.show();
    }

    // ========================================
    // Call buttons

    /**
     * Comet "callWaiter": the waiter's call is taken, so the button shows its cancel state until
     * the call expires, after the restaurant's callWaiterTimeBeforeElapsed.
     */
    public static void lockCallWaiter() {
        lockCallWaiter(ScreenActivity.getRestaurant().getCallWaiterTimeBeforeElapsed());
    }

    /**
     * @param seconds time before the call expires. ScreenActivity's "cancelWaiter" receiver
     *                switches the button.
     */
    public static void lockCallWaiter(long seconds) {
        sendCancelBroadcast(RestcallTagName.TAG_CANCEL_WAITER, seconds);
    }

    public static void lockCallBill() {
        lockCallBill(ScreenActivity.getRestaurant().getCallBillTimeBeforeElapsed());
    }

    public static void lockCallBill(long seconds) {
        sendCancelBroadcast(RestcallTagName.TAG_CANCEL_BILL, seconds);
    }

    private static void sendCancelBroadcast(String action, long seconds) {
        Intent intent = new Intent(action);
        intent.putExtra("time", seconds * 1000);
        LocalBroadcastManager.getInstance(RestCallApplication.getAppContext()).sendBroadcast(intent);
    }

    /**
     * Forbids new waiter calls for the given seconds: ScreenActivity then opens
     * PopupCallLimitFragment, whose registered view counts down. A new lock replaces the running
     * one.
     */
    public static void lockCallWaiterTimer(long seconds) {
        startLockTimer(CallTypeEnum.WAITER, seconds);
    }

    public static void lockCallBillTimer(long seconds) {
        startLockTimer(CallTypeEnum.BILL, seconds);
    }

    public static void setRemainingCallWaiterTimeId(TextView remainingTimeView) {
        remainingTimeViews[CallTypeEnum.WAITER.ordinal()] = remainingTimeView;
    }

    public static void setRemainingCallBillTimeId(TextView remainingTimeView) {
        remainingTimeViews[CallTypeEnum.BILL.ordinal()] = remainingTimeView;
    }

    /**
     * Runs on the calling thread's looper, which must be the UI thread.
     */
    private static void startLockTimer(final CallTypeEnum type, long seconds) {
        final int index = type.ordinal();
        if (lockTimers[index] != null) {
            lockTimers[index].cancel();
        }
        setLock(type, true, seconds * 1000);
        lockTimers[index] = new CountDownTimer(seconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                setLock(type, true, millisUntilFinished);
            }

            @Override
            public void onFinish() {
                setLock(type, false, 0);
                remainingTimeViews[index] = null;
            }
        }.start();
    }

    /**
     * ScreenActivity reads these fields when its buttons are pressed.
     */
    private static void setLock(CallTypeEnum type, boolean locked, long remainingMillis) {
        if (type == CallTypeEnum.WAITER) {
            ScreenActivity.callWaiterLocked = locked;
            ScreenActivity.timeRemainingWaiterLocked = remainingMillis;
        } else {
            ScreenActivity.callBillLocked = locked;
            ScreenActivity.timeRemainingBillLocked = remainingMillis;
        }
        TextView view = remainingTimeViews[type.ordinal()];
        if (view != null) {
            int secondsLeft = (int) (remainingMillis / 1000);
            view.setText(view.getResources().getQuantityString(R.plurals.waiter_locked_description,
                    secondsLeft, secondsLeft));
        }
    }

    // ========================================
    // Misc

    public static boolean servicesConnected() {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(
                RestCallApplication.getAppContext()) == ConnectionResult.SUCCESS;
    }
}
