/*
 * Lets the user rate a dish from 1 to 5 by touching a star strip, add a written comment and
 * publish both. onCreate takes the dish and restaurant details from a one-time hand-off object in
 * LookEatHelper, or from the saved instance state when that object is absent. It then fills the
 * header and loads the dish picture. Each touch on the stars goes through giveScore, which sets
 * dishScore, repaints the stars and numbers and updates the publish frame's opacity. Publishing
 * sends the feedback, refreshes the cached "my dishes" list, then shows a confirmation snackbar
 * and either finishes or returns to the screen open before the camera.
 */
package com.calmelix.restcall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.calmelix.restcall.helper.LookEatHelper;
import com.calmelix.restcall.helper.StringHelper;
import com.calmelix.restcall.helper.UIHelper;
import com.calmelix.restcall.model.RestaurantDetailData;
import com.calmelix.restcall.model.SocialCommentData;
import com.calmelix.restcall.model.socialMenu.MyDishesData;
import com.calmelix.restcall.model.socialMenu.SocialDishInfoResult;
import com.calmelix.restcall.task.GetMyDishesAsyncTask;
import com.calmelix.restcall.task.GetRestaurantDataAsyncTask;
import com.calmelix.restcall.task.GiveFeedbackAsyncTask;

public class SocialRatingDishActivity extends AppCompatActivity {

    /**
     * Holds this activity itself; the snackbar helpers and the async tasks receive it as their
     * Context or Activity.
     */
    private Context context;
    private String dishPicUrl;
    private String restaurantName;
    private String restaurantAddress;
    private String restaurantPictureUrl;
    private String dishId;
    /**
     * Current rating. 0 means no star has been touched yet; giveScore sets only 1 to 5. It is not
     * written to the saved state, so it is back at 0 after the activity is recreated.
     */
    private int dishScore = 0;
    private String restaurantId;
    /**
     * When true, giveScore mirrors the score mapping so that the right end of the strip means 1
     * and the left end means 5.
     */
    private boolean isRTL = false;
    private int colorGrey;
    private int colorRed;
    private int colorYellow;
    private int colorGreen;
    /**
     * Full display width in pixels, measured once in onCreate; the star touch handlers divide by
     * it to turn a touch x into a percentage.
     */
    private int widthScreenPx;
    private boolean fromUploadPicture;
    private String dishName;
    /**
     * Text shown by both success snackbars, chosen in onCreate from nameActivityFrom.
     */
    private String confirmMessagePopup;
    /**
     * Which screen opened this one. Only DISH_DETAIL changes behaviour, by selecting the approval
     * message.
     */
    private SocialCommentData.NameActivity nameActivityFrom;
    private String dishDetailId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.social_rating_dish_layout);

        this.context = this;

        // Fresh hand-off data takes priority. The saved Bundle is read only when the helper has
        // nothing, for example after the process was recreated once the data had already been
        // cleared below.
        SocialCommentData data = LookEatHelper.getSocialCommentData();
        if (data == null && savedInstanceState != null) {
            restoreState(savedInstanceState);
        } else {
            this.dishPicUrl = data.getDishPicUrl();
            this.restaurantId = data.getRestaurantId();
            this.dishName = data.getDishName();
            this.dishId = data.getDishId();
            this.dishDetailId = data.getDishDetailId();
            this.fromUploadPicture = data.isFromUploadPicture();
            this.restaurantName = data.getRestaurantName();
            this.restaurantAddress = data.getRestaurantAddress();
            this.restaurantPictureUrl = data.getRestaurantPictureUrl();
            this.nameActivityFrom = data.getNameActivity();
        }
        // Arriving from DISH_DETAIL shows the "sent for approval" text; every other origin,
        // including a null origin, shows the plain confirmation text.
        if (nameActivityFrom == SocialCommentData.NameActivity.DISH_DETAIL) {
            confirmMessagePopup = getString(R.string.social_rating_sent_approval_msg);
        } else {
            confirmMessagePopup = getString(R.string.social_rating_confirmation_msg);
        }
        // The shared hand-off data is read once and then cleared. From here on, the fields copied
        // above, also kept in the saved instance state, are the only copy this activity holds.
        LookEatHelper.setSocialCommentData(null);
        // Read before any touch so that giveScore knows which direction to use for the scale.
        this.isRTL = UIHelper.isHebrewLocale(getResources());
        colorGrey = ContextCompat.getColor(context, R.color.social_rating_star_grey);
        colorRed = ContextCompat.getColor(context, R.color.social_rating_star_red);
        colorYellow = ContextCompat.getColor(context, R.color.social_rating_star_yellow);
        colorGreen = ContextCompat.getColor(context, R.color.social_rating_star_green);

        UIHelper.setOrangeStausBar(context);

        // Width is taken from the default display, not from the star view, so the percentage in
        // the touch handlers is relative to the whole screen.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        widthScreenPx = metrics.widthPixels;

        // setupUI must run after the fields above are filled, because it reads the restaurant
        // fields, dishPicUrl and dishName.
        setupUI();

        setClickListeners();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The keys written here must match the ones restoreState reads. A key renamed in only one
        // place comes back as null, or false for fromUploadPicture.
        super.onSaveInstanceState(outState);
        outState.putString("dishPicUrl", dishPicUrl);
        outState.putString("restaurantId", restaurantId);
        outState.putString("dishName", dishName);
        outState.putString("dishId", dishId);
        outState.putString("dishDetailId", dishDetailId);
        outState.putBoolean("fromUploadPicture", fromUploadPicture);
        outState.putString("restaurantName", restaurantName);
        outState.putString("restaurantAddress", restaurantAddress);
        outState.putString("restaurantPictureUrl", restaurantPictureUrl);
        outState.putSerializable("nameActivityFrom", nameActivityFrom);
    }

    /**
     * Reverses onSaveInstanceState field by field. nameActivityFrom is an enum stored as
     * Serializable, so it is cast back after reading.
     */
    private void restoreState(Bundle state) {
        this.dishPicUrl = state.getString("dishPicUrl");
        this.restaurantId = state.getString("restaurantId");
        this.dishName = state.getString("dishName");
        this.dishId = state.getString("dishId");
        this.dishDetailId = state.getString("dishDetailId");
        this.fromUploadPicture = state.getBoolean("fromUploadPicture");
        this.restaurantName = state.getString("restaurantName");
        this.restaurantAddress = state.getString("restaurantAddress");
        this.restaurantPictureUrl = state.getString("restaurantPictureUrl");
        this.nameActivityFrom = (SocialCommentData.NameActivity) state.getSerializable("nameActivityFrom");
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    /**
     * Both the system back key and the close icon end up here, so the screen just finishes without
     * sending anything.
     */
    private void goBack() {
        finish();
    }

    private void setupUI() {
        // Restaurant info is built locally only when all three values were handed over. If any one
        // is null, the whole record is fetched by restaurantId in the background, and the header
        // is filled later from onPostExecute.
        if (restaurantName != null && restaurantAddress != null && restaurantPictureUrl != null) {
            RestaurantDetailData detailData = new RestaurantDetailData();
            detailData.setName(restaurantName);
            detailData.setAddress(restaurantAddress);
            detailData.setPictureUrl(restaurantPictureUrl);
            setRestaurantInfo(detailData);
        } else {
            new GetRestaurantDataAsyncTask(this, new GetRestaurantDataAsyncTask.TaskPostExecute() {
                @Override
                public void onPostExecute(RestaurantDetailData detailData) {
                    setRestaurantInfo(detailData);
                }
            }).executeThreaded("" + restaurantId);
        }

        loadImageDish();

        getDishNameView().setText(dishName);

        // Title is the localized prefix, a colon and the dish name, for example "Rate: Falafel"; a
        // null dishName is formatted as the text "null".
        getTitleScreenView().setText(String.format("%s: %s",context.getResources().getString(R.string.social_rating_title),dishName));
    }

    /**
     * Each part is filled and made visible only when StringHelper.isEmpty says its value is
     * non-empty. A part with an empty value stays at the visibility set in the layout. The loading
     * listener's callbacks do nothing.
     */
    private void setRestaurantInfo(RestaurantDetailData data) {
        if (!StringHelper.isEmpty(data.getPictureUrl())) {
            ImageLoader.getInstance().displayImage(data.getPictureUrl(), getRestaurantLogoView(), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
            // Made visible right after the load starts, not when it completes, because the
            // listener above does nothing.
            getRestaurantLogoView().setVisibility(View.VISIBLE);
        }

        if (!StringHelper.isEmpty(data.getName())) {
            getRestaurantNameView().setText(data.getName());
            getRestaurantNameView().setVisibility(View.VISIBLE);
        }

        if (!StringHelper.isEmpty(data.getAddress())) {
            getRestaurantAddressView().setText(data.getAddress());
            getRestaurantAddressView().setVisibility(View.VISIBLE);
        }
    }

    private void loadImageDish() {


        // Loads the dish photo into the background image view. All four listener callbacks are
        // empty, so a failed load leaves the view as the layout defines it.
        ImageLoader.getInstance().displayImage(this.dishPicUrl, getSocialDishBackgroundView(), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }

    private void setClickListeners() {

        getCloseButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        // The touch position becomes the distance from the right edge as a percentage of screen
        // width. With a width of 1080 px, x = 972 gives 100 - 90 = 10 (score 5 left-to-right) and
        // x = 216 gives 100 - 20 = 80 (score 1 left-to-right).
        getStarsView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // giveScore runs on every touch event, including moves, so dragging updates the
                // rating live. The click sound plays only once, when the finger lifts.
                float currentX = 100 - (event.getX() * 100 / widthScreenPx);
                giveScore(currentX);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    playButtonClick();
                }
                // Returning true consumes the event, which keeps the view receiving the following
                // MOVE and UP events of the same gesture.
                return true;
            }
        });

        // The number row under the stars uses the same mapping, so touching a number selects the
        // same score as touching the star above it.
        getStarsNumbersContainerView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float currentX = 100 - (event.getX() * 100 / widthScreenPx);
                giveScore(currentX);

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    playButtonClick();
                }

                return true;
            }
        });

        getPublishBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String input = getInput().getText().toString();
                // The score is sent as its decimal text, for example "4", together with the typed
                // comment, which may be empty.
                giveFeedback(dishId, input, "" + dishScore, dishDetailId, restaurantId);
            }
        });
        getInput().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Re-runs setBtnState after every edit. That method reads only dishScore, so typing
            // alone does not change the frame's opacity.
            @Override
            public void afterTextChanged(Editable s) {
                setBtnState();
            }
        });
    }

    /**
     * Plays the system key-click effect through AudioManager when the finger is lifted from the
     * rating strip.
     */
    private void playButtonClick() {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        am.playSoundEffect(AudioManager.FX_KEY_CLICK);
    }

    /**
     * Only the frame's opacity changes: it is half transparent while dishScore is 0 and fully
     * opaque once a score is chosen.
     */
    private void setBtnState() {

        if (this.dishScore == 0) {
            getPublishBtnFrame().setAlpha(0.5f);
        } else {
            getPublishBtnFrame().setAlpha(1f);
        }
    }

    /**
     * Splits currentX into five bands of 20 points: below 20, 20 to 40, 40 to 60, 60 to 80, and 80
     * or more. The 40 to 60 band is 3 in both directions. The others give 5, 4, 2, 1 from low to
     * high left-to-right, and 1, 2, 4, 5 when isRTL is true.
     */
    private void giveScore(float currentX) {
        if (currentX < 20) {
            // For any score n, star numbers 1 to n take the fixed colors red, red, yellow, green,
            // green in that order. Numbers above n turn grey, and the strip image is the matching
            // star_n drawable.
            if (isRTL) {
                getStarsView().setImageDrawable(getResources().getDrawable(R.drawable.social_dish_rating_star_1));
                getStarNumber1().setTextColor(colorRed);
                getStarNumber2().setTextColor(colorGrey);
                getStarNumber3().setTextColor(colorGrey);
                getStarNumber4().setTextColor(colorGrey);
                getStarNumber5().setTextColor(colorGrey);
                this.dishScore = 1;
            } else {
                getStarsView().setImageDrawable(getResources().getDrawable(R.drawable.social_dish_rating_star_5));
                getStarNumber1().setTextColor(colorRed);
                getStarNumber2().setTextColor(colorRed);
                getStarNumber3().setTextColor(colorYellow);
                getStarNumber4().setTextColor(colorGreen);
                getStarNumber5().setTextColor(colorGreen);
                this.dishScore = 5;
            }
        } else if (currentX >= 20 && currentX < 40) {
            if (isRTL) {
                getStarsView().setImageDrawable(getResources().getDrawable(R.drawable.social_dish_rating_star_2));
                getStarNumber1().setTextColor(colorRed);
                getStarNumber2().setTextColor(colorRed);
                getStarNumber3().setTextColor(colorGrey);
                getStarNumber4().setTextColor(colorGrey);
                getStarNumber5().setTextColor(colorGrey);
                this.dishScore = 2;
            } else {
                getStarsView().setImageDrawable(getResources().getDrawable(R.drawable.social_dish_rating_star_4));
                getStarNumber1().setTextColor(colorRed);
                getStarNumber2().setTextColor(colorRed);
                getStarNumber3().setTextColor(colorYellow);
                getStarNumber4().setTextColor(colorGreen);
                getStarNumber5().setTextColor(colorGrey);
                this.dishScore = 4;
            }
        } else if (currentX >= 40 && currentX < 60) {
            getStarsView().setImageDrawable(getResources().getDrawable(R.drawable.social_dish_rating_star_3));
            getStarNumber1().setTextColor(colorRed);
            getStarNumber2().setTextColor(colorRed);
            getStarNumber3().setTextColor(colorYellow);
            getStarNumber4().setTextColor(colorGrey);
            getStarNumber5().setTextColor(colorGrey);
            this.dishScore = 3;
        } else if (currentX >= 60 && currentX < 80) {
            if (isRTL) {
                getStarsView().setImageDrawable(getResources().getDrawable(R.drawable.social_dish_rating_star_4));
                getStarNumber1().setTextColor(colorRed);
                getStarNumber2().setTextColor(colorRed);
                getStarNumber3().setTextColor(colorYellow);
                getStarNumber4().setTextColor(colorGreen);
                getStarNumber5().setTextColor(colorGrey);
                this.dishScore = 4;
            } else {
                getStarsView().setImageDrawable(getResources().getDrawable(R.drawable.social_dish_rating_star_2));
                getStarNumber1().setTextColor(colorRed);
                getStarNumber2().setTextColor(colorRed);
                getStarNumber3().setTextColor(colorGrey);
                getStarNumber4().setTextColor(colorGrey);
                getStarNumber5().setTextColor(colorGrey);
                this.dishScore = 2;
            }
        } else {
            if (isRTL) {
                getStarsView().setImageDrawable(getResources().getDrawable(R.drawable.social_dish_rating_star_5));
                getStarNumber1().setTextColor(colorRed);
                getStarNumber2().setTextColor(colorRed);
                getStarNumber3().setTextColor(colorYellow);
                getStarNumber4().setTextColor(colorGreen);
                getStarNumber5().setTextColor(colorGreen);
                this.dishScore = 5;
            } else {
                getStarsView().setImageDrawable(getResources().getDrawable(R.drawable.social_dish_rating_star_1));
                getStarsView().setImageDrawable(getResources().getDrawable(R.drawable.social_dish_rating_star_1));
                getStarNumber1().setTextColor(colorRed);
                getStarNumber2().setTextColor(colorGrey);
                getStarNumber3().setTextColor(colorGrey);
                getStarNumber4().setTextColor(colorGrey);
                getStarNumber5().setTextColor(colorGrey);
                this.dishScore = 1;
            }
        }
        // Updating the publish frame here means its opacity follows the first touch without
        // waiting for a text change.
        setBtnState();
    }

    /**
     * The mask is shown while the snackbar is on screen and hidden when it is dismissed. The
     * activity finishes only on dismissal, so the message stays visible until then.
     */
    private void showSnackBarAndGoBack() {
        UIHelper.showConfirmationSnakBarWhite((Activity) context, confirmMessagePopup
                , new Snackbar.Callback() {
                    @Override
                    public void onDismissed(Snackbar snackbar, int event) {
                        getScreenMask().setVisibility(View.GONE);
                        finish();
                    }

                    @Override
                    public void onShown(Snackbar snackbar) {
                        getScreenMask().setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * After dismissal this goes to the class LookEatHelper recorded before the camera, falling
     * back to MenusAroundActivity when none is recorded. CLEAR_TOP with SINGLE_TOP reuses an
     * existing instance of that class in the task and removes the activities above it, this one
     * included.
     */
    private void showSnackBarAndGoBeforeCamera() {
        UIHelper.showConfirmationSnakBarWhite(this, confirmMessagePopup
                , new Snackbar.Callback() {
                    @Override
                    public void onDismissed(Snackbar snackbar, int event) {
                        getScreenMask().setVisibility(View.GONE);
                        Class classMenusAround = LookEatHelper.getLastClassBeforeCameraActivity();
                        if (classMenusAround == null) {
                            classMenusAround = MenusAroundActivity.class;
                        }
                        Intent intent = new Intent(SocialRatingDishActivity.this, classMenusAround);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    }

                    @Override
                    public void onShown(Snackbar snackbar) {
                        getScreenMask().setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * The error snackbar only hides the mask on dismissal and leaves the screen open, so the user
     * can publish again with the same score and text.
     */
    private void showErrorSnackbar() {
        UIHelper.showConfirmationSnakBar(this, getString(R.string.social_rating_sent_server_error)
                , new Snackbar.Callback() {
                    @Override
                    public void onDismissed(Snackbar snackbar, int event) {
                        getScreenMask().setVisibility(View.GONE);
                    }

                    @Override
                    public void onShown(Snackbar snackbar) {
                        getScreenMask().setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * Two steps run in order. First the feedback is sent, then "my dishes" is reloaded into
     * LookEatHelper so the cached list is current before the screen leaves. A null feedback result
     * shows the error snackbar. A null dishes result keeps the previous cached list.
     */
    private void giveFeedback(String dishId, String comment, String score, String dishDetailId, String restaurantId) {
        new GiveFeedbackAsyncTask(SocialRatingDishActivity.this, new GiveFeedbackAsyncTask.TaskPostExecute() {
            @Override
            public void onPostExecute(SocialDishInfoResult feedbackData) {

                if (feedbackData != null) {
                    // The list refresh starts only after the server accepted the feedback, so the
                    // cached list can include the new rating.
                    new GetMyDishesAsyncTask(context, new GetMyDishesAsyncTask.TaskPostExecute() {
                        @Override
                        public void onPostExecute(MyDishesData data) {
                            if (data != null) {
                                LookEatHelper.setMyDishesData(data);
                            }
                            // fromUploadPicture decides where the user lands: back past the camera
                            // flow, or just back to the previous screen.
                            if (fromUploadPicture) {
                                showSnackBarAndGoBeforeCamera();
                            } else {
                                showSnackBarAndGoBack();
                            }
                        }
                    }).executeThreaded();
                } else {
                    showErrorSnackbar();
                }
            }
        }).executeThreaded(dishId, comment, score, dishDetailId, restaurantId);
    }

    /**
     * Each getter looks its view up again with findViewById on every call. The ids belong to
     * social_rating_dish_layout, so no getter may be called before setContentView in onCreate.
     */
    private ImageView getCloseButton() {
        return (ImageView) findViewById(R.id.back_btn);
    }

    private ImageView getStarsView() {
        return (ImageView) findViewById(R.id.stars);
    }

    private LinearLayout getStarsNumbersContainerView() {
        return (LinearLayout) findViewById(R.id.numbers_container);
    }

    private TextView getStarNumber1() {
        return (TextView) findViewById(R.id.number_1);
    }

    private TextView getStarNumber2() {
        return (TextView) findViewById(R.id.number_2);
    }

    private TextView getStarNumber3() {
        return (TextView) findViewById(R.id.number_3);
    }

    private TextView getStarNumber4() {
        return (TextView) findViewById(R.id.number_4);
    }

    private TextView getStarNumber5() {
        return (TextView) findViewById(R.id.number_5);
    }

    private Button getPublishBtn() {
        return (Button) findViewById(R.id.publish_btn);
    }

    private EditText getInput() {
        return (EditText) findViewById(R.id.social_rating_input);
    }

    private LinearLayout getScreenMask() {
        return (LinearLayout) findViewById(R.id.screen_mask);
    }

    private ImageView getSocialDishBackgroundView() {
        return (ImageView) findViewById(R.id.social_dish_background);
    }

    private ImageView getRestaurantLogoView() {
        return (ImageView) findViewById(R.id.restaurant_logo);
    }

    private TextView getRestaurantNameView() {
        return (TextView) findViewById(R.id.restaurant_name);
    }

    private TextView getRestaurantAddressView() {
        return (TextView) findViewById(R.id.restaurant_address);
    }

    private TextView getDishNameView() {
        return (TextView) findViewById(R.id.dish_name);
    }

    /**
     * Opacity is applied to this wrapper frame, not to the Button that getPublishBtn returns.
     */
    private RelativeLayout getPublishBtnFrame() {
        return (RelativeLayout) findViewById(R.id.publish_btn_frame);
    }

    private TextView getTitleScreenView(){
        return (TextView) findViewById(R.id.title_screen);
    }
}
