/*
 * Shows one of the user's own dishes, decoded from JSON carried in the launching intent, and
 * offers erase, edit and share actions on it. onCreate first records screen density and text
 * direction, then decodes the dish, then fills the views and wires the buttons, so initUI can rely
 * on all three fields. Erasing asks for confirmation, runs an erase task, then refetches the
 * user's dish list and stores it through LookEatHelper before closing. Editing hands selected dish
 * fields to the update screen as extras, and sharing builds a share intent around the dish
 * picture.
 */
package com.calmelix.restcall;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.calmelix.restcall.helper.DialogHelper;
import com.calmelix.restcall.helper.LookEatHelper;
import com.calmelix.restcall.helper.StringHelper;
import com.calmelix.restcall.helper.UIHelper;
import com.calmelix.restcall.model.DishDetailData;
import com.calmelix.restcall.model.socialMenu.MyDishesData;
import com.calmelix.restcall.task.EraseDishDetailAsyncTask;
import com.calmelix.restcall.task.GetMyDishesAsyncTask;

public class SocialEditDishActivity extends AppCompatActivity {
    //constants
    private static final String TAG = "SocialEditDishActivity";
    //members
    private Dialog confirmDialog;
    private Context context;
    private DishDetailData dishDetailData;
    /**
     * Pixels per dp, used to turn the like-count margins from dp into pixels.
     */
    private float screenDensity;
    /**
     * True when UIHelper reports a Hebrew locale; it picks the arrow drawables and which side the
     * like-count margin goes on.
     */
    private boolean isRTL;

    //cycle life
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.social_edit_dish_layout);
        context = this;
        UIHelper.setOrangeStausBar(context);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        // Fills the metrics from the default display so density is known before initUI sizes any
        // margins.
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenDensity = displaymetrics.density;
        isRTL = UIHelper.isHebrewLocale(getResources());

        // The launching intent must carry extras with the dish JSON under
        // SocialDishDetailActivity.DISH_DATA; Gson turns a null string into a null result, and
        // initUI dereferences dishDetailData without a check.
        String dishDetailDataJson = getIntent().getExtras().getString(SocialDishDetailActivity.DISH_DATA);
        dishDetailData = new Gson().fromJson(dishDetailDataJson, DishDetailData.class);
        // initUI must run after dishDetailData is set; the listeners set next only read it when
        // clicked.
        initUI();
        setClickListeners();
    }

    @Override
    public void onBackPressed() {
        // Only closes this activity; whatever screen launched it is shown again.
        finish();
    }

    //private methods
    private void initUI() {
        // Only left-to-right locales swap in the _ltr drawables; in the Hebrew case the drawables
        // set by the layout stay.
        if (!isRTL) {
            getBackButtonView().setImageDrawable(getResources().getDrawable(R.drawable.back_ltr));
            getArrowView().setImageDrawable(getResources().getDrawable(R.drawable.string_arrow_ltr));
        }
        getDishNameView().setText(dishDetailData.getName());
        getUserNameView().setText(dishDetailData.getAppUserName());
        getRestaurantNameView().setText(dishDetailData.getRestaurantName());
        getRestaurantAddressView().setText(dishDetailData.getRestaurantAddress());
        getHashTagsTextView().setText(dishDetailData.getTags());

        // With no refusal reason the whole section is removed from layout; otherwise only the
        // reason text is filled and the section keeps its layout visibility.
        if (StringHelper.isEmpty(dishDetailData.getRefusedReason())) {
            getRefusalSectionView().setVisibility(View.GONE);
        } else {
            getRefusalReasonView().setText(dishDetailData.getRefusedReason());
        }
        getCommentView().setText(dishDetailData.getComment());
        int likeNumber = dishDetailData.getLike();
        // single-digit like counts get shifted margins to stay aligned
        if (likeNumber < 10) {
            // The new params copy only width and height from the current ones, then all four
            // margins are overwritten below.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(getLikeNumberView().getLayoutParams());
            // The start value becomes the top margin and the end value the side margin; at density
            // 2.0 that is 20 px on top and 24 px on the right in RTL or the left otherwise.
            // Negative counts also take this branch.
            int marginStart = (int) (10 * screenDensity);
            int marginEnd = (int) (12 * screenDensity);
            if (isRTL)
                layoutParams.setMargins(0, marginStart, marginEnd, 0);
            else
                layoutParams.setMargins(marginEnd, marginStart, 0, 0);
            getLikeNumberView().setLayoutParams(layoutParams);
        }
        // Concatenating with an empty string calls setText(CharSequence); passing the int directly
        // would make TextView look it up as a string resource id.
        getLikeNumberView().setText("" + likeNumber);

        int rating = dishDetailData.getRating();
        displayRating(rating);

        UIHelper.displayImage(dishDetailData.getPictureUrl(), getDishPictureView());
        UIHelper.displayImage(dishDetailData.getRestaurantLogo(), getRestaurantLogoView());
        // The user picture is loaded only when its URL is non-empty, while the dish picture and
        // restaurant logo are always passed to UIHelper.
        if (!StringHelper.isEmpty(dishDetailData.getAppUserPicture()))
            UIHelper.displayImage(dishDetailData.getAppUserPicture(), getUserPictureView());
    }

    /**
     * Zero hides both the image and the number with INVISIBLE, so their space is kept. Ratings 1
     * and 2 show red, 3 yellow, 4 and 5 green, each with its matching comment image; for example
     * rating 3 shows "3" in yellow with comment_3. Any other non-zero value, such as 6 or -1,
     * still shows its number but uses comment_0 in red.
     */
    private void displayRating(int rating) {
        if (rating == 0) {
            getDishRatingImageView().setVisibility(View.INVISIBLE);
            getRatingNumberView().setVisibility(View.INVISIBLE);
        } else {
            getRatingNumberView().setText("" + rating);
            switch (rating) {
                case 1:
                    getDishRatingImageView().setImageResource(R.drawable.social_menu_dish_comment_1);
                    getRatingNumberView().setTextColor(getResources().getColor(R.color.social_red));
                    break;
                case 2:
                    getDishRatingImageView().setImageResource(R.drawable.social_menu_dish_comment_2);
                    getRatingNumberView().setTextColor(getResources().getColor(R.color.social_red));
                    break;
                case 3:
                    getDishRatingImageView().setImageResource(R.drawable.social_menu_dish_comment_3);
                    getRatingNumberView().setTextColor(getResources().getColor(R.color.social_yellow));
                    break;
                case 4:
                    getDishRatingImageView().setImageResource(R.drawable.social_menu_dish_comment_4);
                    getRatingNumberView().setTextColor(getResources().getColor(R.color.social_green));
                    break;
                case 5:
                    getDishRatingImageView().setImageResource(R.drawable.social_menu_dish_comment_5);
                    getRatingNumberView().setTextColor(getResources().getColor(R.color.social_green));
                    break;
                default:
                    getDishRatingImageView().setImageResource(R.drawable.social_menu_dish_comment_0);
                    getRatingNumberView().setTextColor(getResources().getColor(R.color.social_red));
                    break;
            }
        }
    }

    private void setClickListeners() {
        // Back reuses onBackPressed so the on-screen button and the system back key close the
        // screen the same way.
        getBackButtonView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        getEraseView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayConfirmDialog();
            }
        });
        getEditView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToEditActivity();
            }
        });

        getShareView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareImage();
            }
        });
    }

    private void shareImage() {

        // The dish name and restaurant name fill the share_dish_text format arguments in that
        // order; the picture URL is given to UIHelper to build the image share intent.
        String text = getResources().getString(R.string.share_dish_text,dishDetailData.getName(),dishDetailData.getRestaurantName());
        String subject = getResources().getString(R.string.dish_share_subject);
        String imageUrl = dishDetailData.getPictureUrl();
        Intent intent = UIHelper.createShareImageTextIntent(context, text, subject, imageUrl);

        startActivity(intent);
    }

    private void displayConfirmDialog() {
        confirmDialog = DialogHelper.showConfirmDialogBigger(SocialEditDishActivity.this,
                getString(R.string.social_edit_dish_erase_msg),
                new DialogHelper.OptionsDialogListener() {
                    @Override
                    public void onOptionClicked(int selectedOptionIndex) {
                        // The dialog is dismissed for every option; only option index 1 starts the
                        // erase, any other index just closes it.
                        confirmDialog.dismiss();
                        if (selectedOptionIndex == 1) {
                            eraseDishDetail();
                        }
                    }
                });
    }

    private void goToEditActivity() {
        // Dish fields travel as separate extras under SocialDishDetailActivity's keys rather than
        // as JSON; this activity is not finished, so it stays beneath the update screen.
        Intent intent = new Intent(this, SocialUpdateDishActivity.class);
        intent.putExtra(SocialDishDetailActivity.DISH_DETAIL_ID, dishDetailData.getId());
        intent.putExtra(SocialDishDetailActivity.DISH_PIC_URL, dishDetailData.getPictureUrl());
        intent.putExtra(SocialDishDetailActivity.DISH_NAME, dishDetailData.getName());
        intent.putExtra(SocialDishDetailActivity.DISH_TAGS_STRING, dishDetailData.getTags());
        intent.putExtra(SocialDishDetailActivity.CATEGORY_ID, dishDetailData.getCategoryId());
        intent.putExtra(SocialDishDetailActivity.RESTAURANT_NAME, dishDetailData.getRestaurantName());
        startActivity(intent);
    }

    private void eraseDishDetail() {
        // The dish id is sent to the erase task as a string. Once the erase task reports back,
        // whatever its message, the user's dish list is fetched again.
        new EraseDishDetailAsyncTask(SocialEditDishActivity.this, new EraseDishDetailAsyncTask.TaskPostExecute() {
            @Override
            public void onPostExecute(String message) {
                new GetMyDishesAsyncTask(context, new GetMyDishesAsyncTask.TaskPostExecute() {
                    @Override
                    public void onPostExecute(MyDishesData myDishesData) {
                        // A null result leaves the stored list unchanged and the screen open; only
                        // a fetched list is stored and followed by finish, so the previous screen
                        // can read the refreshed data.
                        if (myDishesData != null) {
                            LookEatHelper.setMyDishesData(myDishesData);
                            finish();
                        }
                    }
                }).executeThreaded();
            }
        }).executeThreaded("" + dishDetailData.getId());
    }

    //view getters
    private ImageView getBackButtonView() {
        // Every view getter calls findViewById again on each use instead of caching the view, so
        // each is valid only after setContentView in onCreate.
        return (ImageView) findViewById(R.id.back_btn);
    }

    private ImageView getArrowView() {
        return (ImageView) findViewById(R.id.arrow);
    }

    private ImageView getUserPictureView() {
        return (ImageView) findViewById(R.id.person_picture);
    }

    private TextView getUserNameView() {
        return (TextView) findViewById(R.id.person_name);
    }

    private TextView getRestaurantNameView() {
        return (TextView) findViewById(R.id.restaurant_name);
    }

    private ImageView getRestaurantLogoView() {
        return (ImageView) findViewById(R.id.restaurant_picture);
    }

    private TextView getRestaurantAddressView() {
        return (TextView) findViewById(R.id.restaurant_address);
    }

    private TextView getHashTagsTextView() {
        return (TextView) findViewById(R.id.hashTags_textView);
    }

    private RelativeLayout getRefusalSectionView() {
        return (RelativeLayout) findViewById(R.id.refusal_section);
    }

    private TextView getRefusalReasonView() {
        return (TextView) findViewById(R.id.reason);
    }

    private TextView getCommentView() {
        return (TextView) findViewById(R.id.comment);
    }

    private TextView getDateCommentView() {
        return (TextView) findViewById(R.id.date);
    }

    private ImageView getDishPictureView() {
        return (ImageView) findViewById(R.id.image_dish);
    }

    private TextView getDishNameView() {
        return (TextView) findViewById(R.id.dish_name);
    }

    private ImageView getDishRatingImageView() {
        return (ImageView) findViewById(R.id.score_image);
    }

    private TextView getRatingNumberView() {
        return (TextView) findViewById(R.id.rating);
    }

    private TextView getLikeNumberView() {
        return (TextView) findViewById(R.id.like_number);
    }

    private ImageView getEraseView() {
        return (ImageView) findViewById(R.id.erase_image);
    }

    private ImageView getEditView() {
        return (ImageView) findViewById(R.id.edit_image);
    }

    private ImageView getShareView() {
        return (ImageView) findViewById(R.id.share_image);
    }
}
