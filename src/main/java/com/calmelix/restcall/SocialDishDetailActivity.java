/*
 * Shows one dish's pictures and user ratings, read from the shared LookEatHelper state, and lets
 * the user switch pictures, step to the neighbouring dish, and save, share, report or rate the
 * picture shown. onCreate wires the click listeners and calls initUI, which sorts the pictures
 * newest first, fills the header and ratings list, loads up to four thumbnails and then calls
 * setPicContent. The field picIndex selects the picture shown; every handler that changes it calls
 * setPicContent to redraw. Next/previous navigation fetches another dish in the background, stores
 * it in LookEatHelper and runs initUI again. LookEatHelper flags are cleared or set in onPause and
 * onStop, so they only hold for the current visit.
 */
package com.calmelix.restcall;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.calmelix.restcall.adapter.SocialDishRatingsAdapter;
import com.calmelix.restcall.helper.DateHelper;
import com.calmelix.restcall.helper.DialogHelper;
import com.calmelix.restcall.helper.DpToPixelConverter;
import com.calmelix.restcall.helper.LookEatHelper;
import com.calmelix.restcall.helper.SharedPreferencesHelper;
import com.calmelix.restcall.helper.StringHelper;
import com.calmelix.restcall.helper.UIHelper;
import com.calmelix.restcall.model.FeedItem;
import com.calmelix.restcall.model.SocialCommentData;
import com.calmelix.restcall.model.socialMenu.ForeignUserEnum;
import com.calmelix.restcall.model.socialMenu.ReportImageEnum;
import com.calmelix.restcall.model.socialMenu.SocialDish;
import com.calmelix.restcall.model.socialMenu.SocialDishInfo;
import com.calmelix.restcall.model.socialMenu.SocialDishInfoData;
import com.calmelix.restcall.model.socialMenu.SocialPic;
import com.calmelix.restcall.model.socialMenu.SocialRating;
import com.calmelix.restcall.model.socialMenu.SocialUser;
import com.calmelix.restcall.task.GetSocialDishInfoAsyncTask;
import com.calmelix.restcall.task.ReportImageAsyncTask;
import com.calmelix.restcall.task.SendSocialPicLikeAsyncTask;
import com.calmelix.restcall.task.SendSocialPicUnlikeAsyncTask;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SocialDishDetailActivity extends AppCompatActivity {

    /**
     * Log tag built from the class name, so it follows a rename of the class.
     */
    private static final String TAG = SocialDishDetailActivity.class.getSimpleName();

    private Context context;
    private boolean tabAnchorsVisible = false;
    private boolean animationTabAnchorsInProgress = false;
    private boolean isRecyclerViewFinishLoading = false;

    public int dishId;
    public String dishName;

    /**
     * Index into pics of the picture shown in the large view; the thumbnails set it to 0..3, and
     * initUI resets it to 0 before each load.
     */
    private int picIndex = 0;
    /**
     * Number of thumbnail views in the layout; it caps how many pictures loadImagesGallery and
     * setSizesGalleryPictures touch.
     */
    private int numberImagesGallery = 4;

    /**
     * Pictures of the current dish, newest comment first after initUI has run sortPicList.
     */
    List<SocialPic> pics = new ArrayList<SocialPic>() ;
    private List<SocialRating> socialRatings = new ArrayList<SocialRating>();

    /**
     * Keys for intent extras and LookEatHelper origin markers; FROM_FEED and FROM_CATEGORIES are
     * compared against LookEatHelper.getDishDetailFrom().
     */
    public static String DISH_NAME = "dish_name";
    public static String DISH_PIC_URL = "dish_pic_url";
    public static String RESTAURANT_NAME = "restaurant_name";
    public static String RESTAURANT_PICTURE_URL = "restaurant_picture_url";
    public static String RESTAURANT_ADDRESS = "restaurant_address";
    public static String DISH_TAGS_STRING = "dish_tags_string";
    public static String FROM_TOP = "from_top" ;
    public static String FROM_CATEGORIES = "from_categories" ;
    public static String FROM_FEED = "from_feed" ;
    public static String FROM_UPLOAD_PIC = "from_upload_pic" ;
    public static String RESTAURANT_ID = "restaurant_id";

    public static String DISH_ID = "dish_id" ;

    public static String CATEGORY_ID = "category" ;

    private String restaurantName;
    private String restaurantCity;

    private float screenDensity;

    public static String DISH_DETAIL_ID = "dish_detail_id" ;

    public static String DISH_DATA = "dish_data" ;


    /**
     * Flag read in onStop; it is set only when the add-picture option starts sign-in, and is
     * published to LookEatHelper there.
     */
    private int scrollYTabsVisible;
    private SocialDishRatingsAdapter ratingsAdapter ;

    private Dialog actionDialog  ;
    private Dialog reasonDialog  ;
    private Dialog otherReasonDialog;

    private boolean addPicture;

    /**
     * Request code passed to requestPermissions and checked again in onRequestPermissionsResult;
     * both must match.
     */
    public static int MY_PERMISSIONS_WRITE_EXTERNAL_STORAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.social_menu_dish_layout_3);

        context = this ;

        // Density is the dp-to-pixel factor used by setLayoutsParamsGallery, so it has to be read
        // before initUI runs.
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenDensity = metrics.density;

        // The next/previous dish bar is hidden for dishes opened from the feed, since navigation
        // walks a menu or category list.
        if(LookEatHelper.getDishDetailFrom() != null && LookEatHelper.getDishDetailFrom().equals(FROM_FEED)) {
            getNextDishSection().setVisibility(View.GONE);
        } else {
            getNextDishSection().setVisibility(View.VISIBLE);
        }


        // Listeners are attached before initUI, so every view has its handler by the time data is
        // shown.
        setClickListeners();



        initUI();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Clears the origin marker on every pause, so after the first pause getNextDishId and
        // getDishBeforeId no longer see FROM_CATEGORIES and walk the menu's dish list instead.
        LookEatHelper.setDishDetailFrom(null);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Publishes whether the user left to add a picture, then resets the local flag so a later
        // stop without that action reports false.
        if(addPicture) {
            LookEatHelper.setAddDishPicture(true);
        } else {
            LookEatHelper.setAddDishPicture(false);
        }

        addPicture = false;

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onBackPressed(){
        backToSocialMenu();
    }

    private void backToSocialMenu() {
        // Resets the shared dish data before finishing, so the next screen does not find this dish
        // still loaded.
        LookEatHelper.initSocialDishInfoData();

        finish();
    }



    private void setClickListeners() {
        getOptionsBtnImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showActionsPopup();
            }
        });

        getBackBtnView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backToSocialMenu();
            }
        });

        // Opens the external post of the current picture; an empty link or an empty picture list
        // does nothing.
        getCommentHeaderView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(pics.size() > 0) {
                    String url = pics.get(picIndex).getFacebookOrInstagramLinkUrl();
                    if(!url.isEmpty()) {
                        goToPicLink(url);
                    }
                }

            }
        });

        getRateBtnTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToRating();
            }
        });

        getPicUserCommentDescTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setUserCommentMaxLines();
            }
        });

        getPicUserCommentTextMoreImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setUserCommentMaxLines();
            }
        });

        // The ripple button moves to the next dish, using the id of the dish currently stored in
        // LookEatHelper.
        getRippleButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToNextDish(LookEatHelper.getSocialDishInfoData().getSocialDishInfo().getId());
            }
        });

        getPreviousDishBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToDishBefore(LookEatHelper.getSocialDishInfoData().getSocialDishInfo().getId());
            }
        });


        // Each thumbnail selects its fixed index; setPicContent then redraws the large picture and
        // the highlight sizes.
        getSmallPic0ImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                picIndex = 0;
                setPicContent();
            }
        });

        getSmallPic1ImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                picIndex = 1;
                setPicContent();
            }
        });

        getSmallPic2ImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                picIndex = 2;
                setPicContent();
            }
        });

        getSmallPic3ImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                picIndex = 3;
                setPicContent();
            }
        });

        // Toggles the restaurant's reply text; setPicContent decides whether the toggle button is
        // shown at all.
        getRestaurantAnswerBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getRestaurantResponseTextView().getVisibility()== View.GONE) {
                    getRestaurantResponseTextView().setVisibility(View.VISIBLE);
                } else {
                    getRestaurantResponseTextView().setVisibility(View.GONE);
                }
            }
        });


    }

    private void initUI() {
        // Resetting picIndex here means a next or previous dish always opens on its newest picture
        // unless the feed id below overrides it.
        picIndex =0;
        setLayoutsParamsGallery();
        SocialDishInfoData dishInfoData = LookEatHelper.getSocialDishInfoData();
        if(dishInfoData != null) {
            SocialDishInfo dishInfo = dishInfoData.getSocialDishInfo();
            // Reads the first picture below, so this path assumes the dish has at least one
            // picture and one user rating.
            pics = sortPicList(dishInfoData.getSocialDishPicsList());


            // set the position of the user image in the gallery list if coming from feed
            if(LookEatHelper.getDishDetailIdFromFeed() != 0) {
                int index = 0;
                for(SocialPic tmpPic: pics) {
                    if(tmpPic.getId() == LookEatHelper.getDishDetailIdFromFeed()) {
                        if(index<=3) {
                            picIndex = index;
                        }
                        break;
                    } else {
                        index++;
                    }
                }
                LookEatHelper.setDishDetailIdFromFeed(0);
            }


            socialRatings = dishInfo.getUserRatings();
            restaurantName = dishInfoData.getSocialDishPicsList().get(0).getRestaurantName();
            if(LookEatHelper.getSocialMenuData() != null && LookEatHelper.getSocialMenuData().getRestaurant() != null) {
                restaurantCity = LookEatHelper.getSocialMenuData().getRestaurant().getCity();
            }
            if(restaurantCity == null) {
                restaurantCity = "";
            }

            restaurantCity = "";

            String hashTags = dishInfo.getHashTags();

            // Bold length is taken from the first tag. Example: "#pasta #spicy" splits into "",
            // "pasta ", "spicy"; element 1 has length 6, so characters 0..6, "#pasta", are bold. A
            // string with no '#' or nothing after it throws here.
            int boldStringSize = hashTags.split("#")[1].length();


            SpannableStringBuilder ssb = new SpannableStringBuilder(hashTags);

            ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, boldStringSize, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            getHashTagsTextView().setText(ssb);

            dishName = dishInfo.getName();
            dishId = dishInfo.getId();
            getDishNameTextView().setText(dishName);

            // Seeds the date with the first rating's date; setPicContent below overwrites it with
            // the selected picture's comment date when pictures exist.
            String date = DateHelper.getStringSince(dishInfo.getUserRatings().get(0).getDate(), context);
            getPicUserDateWhenTextView().setText(date);


            // Order matters: the ratings list is sized first, thumbnails are loaded and made
            // visible, then setPicContent applies sizes and fills the large view for picIndex.
            initRecyclerView();
            loadImagesGallery();
            setPicContent();
        }
    }

    /**
     * Selection sort by comment date, newest first: each pass scans the pictures not yet taken and
     * keeps the latest date, replacing only on a strictly later date, so ties keep list order.
     * Example: dates March, January, February give March, February, January. Membership uses
     * list.contains, so it relies on SocialPic equality, and the cost grows with the square of the
     * count.
     */
    private List<SocialPic> sortPicList(List<SocialPic> picList) {
        List<SocialPic> list = new ArrayList<SocialPic>();
        for(int i =0; i<picList.size(); i++) {
            SocialPic pic = null;
            for(SocialPic tmpPic: picList) {
                if(!list.contains(tmpPic)) {
                    Date tmpDate = tmpPic.getCommentDate();
                    // the first has no value
                    if (pic== null) {
                        pic = tmpPic;
                    } else {
                        // if the current pic is with a higher date
                        if (tmpDate.after(pic.getCommentDate())) {
                            pic = tmpPic;
                        }
                    }
                }
            }
            list.add(pic);
        }
        return list;
    }


    private void setPicContent() {

        // With pictures, the selected one fills every field; with none, fields and thumbnails are
        // cleared and the large image is emptied.
        if(!pics.isEmpty()) {
            setSizesGalleryPictures();
            SocialPic pic = pics.get(picIndex);
            // An empty restaurant reply hides both the button and the text; otherwise only the
            // button is shown and the text keeps its current toggle state.
            if(pic.getCommentRestaurant().isEmpty()) {
                getRestaurantAnswerBtn().setVisibility(View.GONE);
                getRestaurantResponseTextView().setVisibility(View.GONE);
            } else {
                getRestaurantAnswerBtn().setVisibility(View.VISIBLE);
                getRestaurantAnswerBtnTextView().setText(getString(R.string.restaurant_response_btn_text, pic.getRestaurantName()));
                getRestaurantResponseTextView().setText(pic.getCommentRestaurant());
            }

            if(pic.getFacebookOrInstagramLinkUrl().isEmpty()) {
                getPicUploadByFacebookTextView().setVisibility(View.GONE);
                getPicUploadByFacebookHyphenTextView().setVisibility(View.GONE);
            } else {
                getPicUploadByFacebookTextView().setVisibility(View.VISIBLE);
                getPicUploadByFacebookHyphenTextView().setVisibility(View.VISIBLE);
                // The label names the source network; for any other foreign-user value the label
                // stays visible with its previous text.
                if(pic.getForeignUser() == ForeignUserEnum.INSTAGRAM) {
                    getPicUploadByFacebookTextView().setText(getString(R.string.upload_by_instagram));
                } else if(pic.getForeignUser() == ForeignUserEnum.FACEBOOK) {
                    getPicUploadByFacebookTextView().setText(getString(R.string.upload_by_facebbok));
                }

            }

            setPicUserContent(pic);

            getLikesCounterTextView().setText(pic.getLikesNumber());

            // Loads the full picture asynchronously into the large view; the listener callbacks
            // are empty, so load failures leave the view as it was.
            ImageLoader.getInstance().displayImage(pic.getDishPictureUrl(), getDishImageView(), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String url, View view) {

                }

                @Override
                public void onLoadingFailed(String url, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String url, View view, Bitmap loadedImage) {
                }

                @Override
                public void onLoadingCancelled(String url, View view) {

                }
            });


        } else {
            getPicUploadByFacebookTextView().setVisibility(View.GONE);
            getPicUploadByFacebookHyphenTextView().setVisibility(View.GONE);
            clearPicUserContent();
            // Resource id 0 clears the image drawable.
            getDishImageView().setImageResource(0);
            clearPicsList();
        }



    }

    private void clearPicsList() {
        getSmallPic0ImageView().setVisibility(View.GONE);
        getSmallPic1ImageView().setVisibility(View.GONE);
        getSmallPic2ImageView().setVisibility(View.GONE);
        getSmallPic3ImageView().setVisibility(View.GONE);
    }

    private void loadImagesGallery() {

        if(!pics.isEmpty()) {
            getSmallPic0ImageView().setVisibility(View.VISIBLE);
            getSmallPic1ImageView().setVisibility(View.VISIBLE);
            getSmallPic2ImageView().setVisibility(View.VISIBLE);
            getSmallPic3ImageView().setVisibility(View.VISIBLE);

            // Loads at most four thumbnails. Example: seven pictures load indexes 0..3; two
            // pictures load 0..1.
            int max = numberImagesGallery;
            if (pics.size() <= max) {
                max = pics.size();
            }

            for (int i = 0; i < max; i++) {
                SocialPic pic = pics.get(i);


                ImageLoader.getInstance().displayImage(pic.getDishPictureUrl(), getPictureGallery(i));
            }
        }
        // Runs on both paths, so with an empty list all four thumbnails end up hidden.
        removeUnusedImagesGallery();
    }

    /**
     * Gives the selected thumbnail the large layout and the others the small one. A picIndex
     * beyond the loaded thumbnails leaves all of them small.
     */
    private void setSizesGalleryPictures() {

        int max = numberImagesGallery;
        if (pics.size() <= max) {
            max = pics.size();
        }

        for(int i=0; i<max; i++) {
            if(i == picIndex) {
                getPictureGallery(i).setLayoutParams(selectedPicLayoutParams);
            } else {
                getPictureGallery(i).setLayoutParams(unselectedPicLayoutParams);
            }
        }
    }



    LinearLayout.LayoutParams unselectedPicLayoutParams;
    LinearLayout.LayoutParams selectedPicLayoutParams;
    private void setLayoutsParamsGallery() {
        // Sizes in dp are scaled by density. Example at density 2: the selected thumbnail is 120
        // px square with 20 px side margins; unselected ones are 84 px with 4 px side margins and
        // a 16 px top margin, which lowers the smaller images.
        int imageSizeSelected = (int)(60*screenDensity);
        int imageSizeUnselected = (int)(42*screenDensity);

        int marginSelected = (int)(10*screenDensity);
        int marginUnselected = (int)(2*screenDensity);
        int marginVerticalUnselected = (int)(8*screenDensity);

        // One LayoutParams object of each kind is shared by every thumbnail that uses it.
        LinearLayout.LayoutParams selectedLayoutParams = new LinearLayout.LayoutParams(imageSizeSelected, imageSizeSelected);
        LinearLayout.LayoutParams unselectedLayoutParams = new LinearLayout.LayoutParams(imageSizeUnselected, imageSizeUnselected);
        selectedLayoutParams.setMargins(marginSelected, 0, marginSelected, 0);
        unselectedLayoutParams.setMargins(marginUnselected, marginVerticalUnselected, marginUnselected, 0);

        selectedPicLayoutParams = selectedLayoutParams;
        unselectedPicLayoutParams = unselectedLayoutParams;
    }

    /**
     * Maps a gallery index to its thumbnail view; indexes outside 0..3 fall to the default branch.
     */
    private ImageView getPictureGallery(int index) {
        ImageView picView = null;
        switch (index) {
            case 0: picView=getSmallPic0ImageView();
                break;
            case 1: picView=getSmallPic1ImageView();
                break;
            case 2: picView=getSmallPic2ImageView();
                break;
            case 3: picView=getSmallPic3ImageView();
                break;
            default: picView=getSmallPic1ImageView();
        }
        return picView;
    }

    private void removeUnusedImagesGallery() {

        // Hides the thumbnails from the picture count up to the fourth. Example: two pictures hide
        // indexes 2 and 3; four or more hide none.
        for(int i = pics.size(); i<4; i++) {
            switch (i) {
                case 0:
                    getSmallPic0ImageView().setVisibility(View.GONE);
                    break;
                case 1:
                    getSmallPic1ImageView().setVisibility(View.GONE);
                    break;
                case 2:
                    getSmallPic2ImageView().setVisibility(View.GONE);
                    break;
                case 3:
                    getSmallPic3ImageView().setVisibility(View.GONE);
            }
        }

    }





    private void setPicUserContent(SocialPic pic) {
        String restaurantName = pic.getRestaurantName();
        // The restaurant line becomes "name , city" only when a city is known; otherwise it is the
        // name alone.
        if(StringHelper.isEmpty(restaurantCity)) {
            getPicUserRestaurantNameTextView().setText(restaurantName);
        } else {
            getPicUserRestaurantNameTextView().setText(String.format("%s , %s", restaurantName, restaurantCity));
        }
        String date = DateHelper.getStringSince(pic.getCommentDate(), this);
        getPicUserDateWhenTextView().setText(date);

        String comment = pic.getComment();
        String rating = pic.getRating();
        SocialUser user = pic.getUser();
        if(user != null) {
            String name = user.getName();
            String urlPicture = user.getPictureUrl();
            if(!StringHelper.isEmpty(urlPicture)) {
                // The user's avatar is loaded only for a non-empty URL, so an empty URL keeps the
                // image already shown.
                ImageLoader.getInstance().displayImage(urlPicture, getPicUserImageView());
            }
            getPicUserNameTextView().setText(name);
        }
        getPicUserCommentDescTextView().setText(comment);

        // The rating string must be numeric or this throws. Values 1..5 pick a matching icon; any
        // other value picks the zero icon. Example: "3" shows comment_3 and both rating views; "0"
        // hides them.
        int ratingInt = Integer.parseInt(rating);
        getPicUserRatingTextView().setText(rating);
        switch (ratingInt) {
            case 1 :
                getPicUserRatingImageView().setImageResource(R.drawable.social_menu_dish_comment_1);
                break;
            case 2 :
                getPicUserRatingImageView().setImageResource(R.drawable.social_menu_dish_comment_2);
                break;
            case 3 :
                getPicUserRatingImageView().setImageResource(R.drawable.social_menu_dish_comment_3);
                break;
            case 4 :
                getPicUserRatingImageView().setImageResource(R.drawable.social_menu_dish_comment_4);
                break;
            case 5 :
                getPicUserRatingImageView().setImageResource(R.drawable.social_menu_dish_comment_5);
                break;
            default: getPicUserRatingImageView().setImageResource(R.drawable.social_menu_dish_comment_0);
        }

        // Visibility depends only on zero; a value such as 7 shows the zero icon with "7" beside
        // it.
        if(ratingInt == 0) {
            getPicUserRatingImageView().setVisibility(View.GONE);
            getPicUserRatingTextView().setVisibility(View.GONE);
        } else {
            getPicUserRatingImageView().setVisibility(View.VISIBLE);
            getPicUserRatingTextView().setVisibility(View.VISIBLE);
        }
    }

    private void clearPicUserContent() {
        getPicUserRestaurantNameTextView().setText("");
        getPicUserDateWhenTextView().setText("");
        getPicUserCommentDescTextView().setText("");
        // Reset to "0" and the zero icon, matching what setPicUserContent shows for an unrated
        // picture.
        getPicUserRatingTextView().setText("0");
        getPicUserRatingImageView().setImageResource(R.drawable.social_menu_dish_comment_0);
        getPicUserNameTextView().setText("");
    }

    /**
     * Sizes the large image from the drawable's intrinsic size, so a drawable must already be set.
     * A landscape image takes screen-width height scaled by height over width: a 1080 px screen
     * and an 800x600 image give 810 px with FIT_XY. A portrait or square image gets a height equal
     * to the screen width with FIT_CENTER.
     */
    private void setTopImageSize() {
        int originalWidth = getDishImageView().getDrawable().getIntrinsicWidth();
        int originalHeight = getDishImageView().getDrawable().getIntrinsicHeight();
        int desiredHeight = UIHelper.getDisplaySize(this).x ;
        if (originalWidth > originalHeight){
            desiredHeight = (int) (desiredHeight * ((double)originalHeight / (double)originalWidth)) ;
            getDishImageView().setScaleType(ImageView.ScaleType.FIT_XY);
        } else {
            getDishImageView().setScaleType(ImageView.ScaleType.FIT_CENTER);
        }

        getDishImageView().getLayoutParams().height = desiredHeight;
        getDishImageView().requestLayout();
    }


    private void goToPicLink(String url) {
        // ACTION_VIEW lets the system choose an app for the link, such as a browser or the
        // network's own app.
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }


    /**
     * Toggles between two lines and the full text. Example: a five-line comment shown at two lines
     * is set to five; on the next tap getMaxLines returns five, so it goes back to two. A comment
     * of two lines or fewer always stays at two.
     */
    private void setUserCommentMaxLines() {
        int maxLines  = getPicUserCommentDescTextView().getMaxLines();
        int actualLines = getPicUserCommentDescTextView().getLineCount();

        if(maxLines == 2 && actualLines > 2) {
            getPicUserCommentDescTextView().setLines(actualLines);
        } else {
            getPicUserCommentDescTextView().setLines(2);
        }
    }



    private void initRecyclerView() {
        RecyclerView recCategories = getRecyclerView();
        final ViewGroup.LayoutParams params = recCategories.getLayoutParams();
        // Fixed height of 120 dp per rating, capped at eight rows. Example at density 2: three
        // ratings give 720 px; twelve ratings give 1920 px and the list scrolls inside.
        int size = socialRatings.size();
        if(size < 8) {
            params.height = (int)(size * DpToPixelConverter.convertDpToPixel(120,this));
        } else {
            params.height = (int)(8 * DpToPixelConverter.convertDpToPixel(120,this));
        }

        recCategories.setLayoutParams(params);



        // The adapter gets the restaurant name and city from initUI, so this must run after they
        // are set.
        ratingsAdapter = new SocialDishRatingsAdapter(this, socialRatings , restaurantName, restaurantCity);
        recCategories.setAdapter(ratingsAdapter);

        recCategories.setLayoutManager(new LinearLayoutManager(context));
        // This listener runs once, on the next layout pass of the list. It then scrolls the page
        // back to the top and sets the loading flag 700 ms later.
        recCategories.getViewTreeObserver().addOnGlobalLayoutListener(

                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {

                        getRecyclerView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        getMainScrollView().scrollTo(0,0);

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                isRecyclerViewFinishLoading = true;
                            }
                        }, 700);

                    }

                });

    }


    /**
     * Chooses the like or unlike request from the current state. The local flag changes and the
     * view redraws only after the server reports success; on failure nothing changes.
     */
    private void sendLikeUnlikePic(final int picId, boolean userAlredyLiked) {
        if(!userAlredyLiked) {
            new SendSocialPicLikeAsyncTask(this, new SendSocialPicLikeAsyncTask.TaskPostExecute() {
                @Override
                public void onPostExecute(boolean successOrError) {
                    if (successOrError == true) {
                        setPicLike(picId, true);
                        setPicContent();
                    }
                }
            }).executeThreaded("" + picId);
        } else {
            new SendSocialPicUnlikeAsyncTask(this, new SendSocialPicUnlikeAsyncTask.TaskPostExecute() {
                @Override
                public void onPostExecute(boolean successOrError) {
                    if (successOrError == true) {
                        setPicLike(picId, false);
                        setPicContent();
                    }
                }
            }).executeThreaded("" + picId);
        }
    }

    /**
     * Updates every picture with that id, not just the first.
     */
    private void setPicLike(int picId, boolean value) {
        for(SocialPic pic: pics) {
            if(picId == pic.getId()) {
                pic.setUserLikePic(value);
            }
        }
    }

    private void goToNextDish(int id) {
        requestSocialDishInfo(getNextDishId(id)+"");
    }

    private void goToDishBefore(int id) {
        requestSocialDishInfo(getDishBeforeId(id)+"");
    }

    /**
     * Returns the id after the given one, wrapping to the first when the id is last or absent.
     * Example: ids 5, 8, 9 give 9 for 8 and 5 for 9. The list source is the category list only
     * while the origin is FROM_CATEGORIES.
     */
    private int getNextDishId(int id) {
        Boolean takeNext = false;

        List<SocialDish> dishes;
        if(LookEatHelper.getDishDetailFrom() != null && LookEatHelper.getDishDetailFrom().equals(FROM_CATEGORIES)) {
            dishes = LookEatHelper.getDishCategoryList();
        } else {
            dishes = LookEatHelper.getSocialMenuData().getDishes();
        }

        for(SocialDish dish: dishes) {
            if(takeNext == true) {
                return dish.getId();
            } else if(dish.getId() == id) {
                takeNext = true;
            }
        }

        return dishes.get(0).getId();
    }

    /**
     * Returns the id before the given one, wrapping to the last when it is first. Example: ids 5,
     * 8, 9 give 5 for 8; for 5 no earlier id is known at the match, so the loop ends and 9 is
     * returned.
     */
    private int getDishBeforeId(int id) {
        int beforeId = -1;

        List<SocialDish> dishes;
        if(LookEatHelper.getDishDetailFrom() != null && LookEatHelper.getDishDetailFrom().equals(FROM_CATEGORIES)) {
            dishes = LookEatHelper.getDishCategoryList();
        } else {
            dishes = LookEatHelper.getSocialMenuData().getDishes();
        }

        for(SocialDish dish: dishes) {
            if(dish.getId() == id) {
                if(beforeId != -1) {
                    return beforeId;
                }
            } else {
                beforeId = dish.getId();
            }
        }

        return dishes.get(dishes.size()-1).getId();
    }




    private void showActionsPopup() {


        String saveText = getString(R.string.feed_action_save);
        String reportText = getString(R.string.report_image);
        String shareImage = getString(R.string.social_dish_detail_option_share);
        String addPic = getString(R.string.social_dish_detail_option_add_picture);


        // Option indexes follow the argument order: 0 save, 1 add picture, 2 share, 3 report.
        actionDialog = DialogHelper.showFourOptionsDialog(this, saveText, addPic, shareImage, reportText, new DialogHelper.OptionsDialogListener() {
            @Override
            public void onOptionClicked(int option) {
                actionDialog.dismiss();
                //save feed clicked
                if (option == 0) {
                    // The rating and restaurant id strings are parsed to int, so non-numeric
                    // values throw.
                    SocialPic pic = pics.get(picIndex);
                    final FeedItem feedItem = new FeedItem();
                    feedItem.setId(pic.getId());
                    feedItem.setPictureUrl(pic.getDishPictureUrl());
                    feedItem.setRating(Integer.parseInt(pic.getRating()));
                    feedItem.setRestaurantName(pic.getRestaurantName());
                    feedItem.setDtCreation(pic.getCommentDate());
                    feedItem.setDishName(LookEatHelper.getSocialDishInfoData().getSocialDishInfo().getName());
                    // the Saved tab opens the dish again from its restaurant and dish ids
                    feedItem.setRestaurantId(Integer.parseInt(pic.getRestaurantId()));
                    feedItem.setMenuSocialDishId(dishId);
                    showPopupSaveFeed(feedItem);
                }
                if(option == 1) {
                    // Stores where the camera should return and sets addPicture, which onStop
                    // publishes. Sign-in then opens the camera as its next screen.
                    LookEatHelper.setLastClassBeforeCameraActivity(SocialDishDetailActivity.class);
                    addPicture = true;
                    LookEatHelper.setActivityClassAfterSignIn(CameraActivity.class);
                    context.startActivity(new Intent(context, SocialSignInActivity.class));

                }
                if(option == 2) {
                    tryShareDish();
                }
                if(option == 3) {
                    openChoiceReasonReportPopup();
                }
            }
        });
    }



    public void showPopupSaveFeed(final FeedItem feedItem) {
        String messageText = context.getResources().getString(R.string.feed_action_save);
        // Reuses actionDialog for the confirmation, replacing the reference to the options dialog,
        // which was dismissed above.
        actionDialog = DialogHelper.showConfirmDialogBigger(context, messageText, new DialogHelper.OptionsDialogListener() {
            @Override
            public void onOptionClicked(int option) {
                actionDialog.dismiss();
                //save feed confirmed
                if (option == 1) {
                    SharedPreferencesHelper.saveFeed(feedItem);
                    String confirmMessageText = context.getResources().getString(R.string.feed_action_saved);
                    UIHelper.showConfirmationSnakBar((Activity)context, confirmMessageText, new Snackbar.Callback() {
                        @Override
                        public void onDismissed(Snackbar snackbar, int event) {

                        }

                        @Override
                        public void onShown(Snackbar snackbar) {

                        }
                    });
                }

            }
        });
    }


    private void openChoiceReasonReportPopup() {
        String note = getString(R.string.dish_not_in_menu_report);
        String report1 = getString(R.string.image_name_report);
        String report2 = getString(R.string.other_reason_report);
        reasonDialog = DialogHelper.showOptionsDialog(this, note, report1, report2, new DialogHelper.OptionsDialogListener() {
            @Override
            public void onOptionClicked(int option) {
                reasonDialog.dismiss();
                // Options 1 and 2 send a fixed reason at once; any other option opens the
                // free-text reason dialog.
                if(option == 1|| option ==2) {
                    int picId = pics.get(picIndex).getId();
                    ReportImageEnum reportEnum;
                    if(option ==1) {
                        reportEnum = ReportImageEnum.NOT_IN_MENU;
                    } else {
                        reportEnum = ReportImageEnum.IMAGE_NAME;
                    }
                    String reason = reportEnum.getValue();
                    reportImage(picId, reason, "");
                } else {
                    openOtherReasonPopup();
                }
            }
        });
    }


    private void openOtherReasonPopup() {
        otherReasonDialog = DialogHelper.showOtherReasonDialog(this, new DialogHelper.OptionsDialogWithTextListener() {
            @Override
            public void onOptionClicked(String reasonText) {
                otherReasonDialog.dismiss();
                // Uses picIndex at the time the text is submitted, which is the picture shown when
                // the report began.
                int picId = pics.get(picIndex).getId();
                ReportImageEnum reportEnum = ReportImageEnum.OTHER;
                String reason = reportEnum.getValue();
                reportImage(picId, reason, reasonText);
            }
        });
    }


    private void goToRating() {
        int dishIdComment = dishId;
        String picKey = pics.get(picIndex).getDishPictureUrl();
        // Parsing and re-formatting normalizes the id, for example "007" to "7"; a non-numeric id
        // throws.
        String restaurantId = ""+Integer.parseInt(pics.get(picIndex).getRestaurantId());
        LookEatHelper.setSocialCommentData(new SocialCommentData("" + dishIdComment, dishName, picKey,
                restaurantId, null, null, null,
                false, null, SocialCommentData.NameActivity.DISH_DETAIL));

        SocialUser socialUser = SharedPreferencesHelper.getSocialUser();

        // if user signed in
        if(socialUser!=null) {
            startActivity(new Intent(this,SocialRatingDishActivity.class));
        } else {
            LookEatHelper.setActivityClassAfterSignIn(SocialRatingDishActivity.class);
            startActivity(new Intent(this, SocialSignInActivity.class));
        }


    }


    private void tryShareDish() {

        // Storage permission is checked before sharing; shareDish runs now if granted, or later
        // from onRequestPermissionsResult.
        boolean permissionGranted = (ActivityCompat.checkSelfPermission(context,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);


        if(!permissionGranted) {

            ActivityCompat.requestPermissions((Activity)context,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    MY_PERMISSIONS_WRITE_EXTERNAL_STORAGE);
        } else {
            shareDish();
        }


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        // Only the first result is checked, and a refusal does nothing, so the share is dropped
        // without notice.
        if (requestCode == MY_PERMISSIONS_WRITE_EXTERNAL_STORAGE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            shareDish();
        }
    }


    private void shareDish() {
        SocialPic pic = pics.get(picIndex);
        String shareString = getResources().getString(R.string.share_dish_text, dishName, pic.getRestaurantName());
        String shareTitle = getResources().getString(R.string.dish_share_subject);
        String urlImage =  pic.getDishPictureUrl();
        // UIHelper builds the share intent from the text, subject and image URL of the picture
        // shown.
        Intent shareIntent = UIHelper.createShareImageTextIntent(context, shareString, shareTitle ,urlImage);
        startActivity(shareIntent);
    }



    private void requestSocialDishInfo(String dishId) {
        new GetSocialDishInfoAsyncTask(this, new GetSocialDishInfoAsyncTask.TaskPostExecute() {
            @Override
            public void onPostExecute(SocialDishInfoData result) {
                // A null result leaves the current dish on screen; a valid one replaces the shared
                // data and rebuilds every view via initUI.
                if(result != null) {
                    LookEatHelper.setSocialDishInfoData(result);
                    initUI();
                }
            }
        }).executeThreaded(dishId);

    }


    private void reportImage(int imageId, String reason, String otherReason) {
        new ReportImageAsyncTask(this, new ReportImageAsyncTask.TaskPostExecute() {
            @Override
            public void onPostExecute(boolean successOrError) {
                UIHelper.showConfirmationSnakBar(SocialDishDetailActivity.this, getString(R.string.thank_you_report), new Snackbar.Callback() {
                    @Override
                    public void onDismissed(Snackbar snackbar, int event) {

                    }

                    @Override
                    public void onShown(Snackbar snackbar) {

                    }
                });
            }
        }).executeThreaded(imageId+"", reason, otherReason);
    }


    private void goToRestaurantPage() {
        Intent intent = new Intent(this, RestaurantInfoActivity3.class);
        // CLEAR_TOP with SINGLE_TOP returns to an existing restaurant screen in the back stack
        // instead of stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);

    }


    /**
     * Each view getter calls findViewById on every use instead of caching the view, so callers may
     * call them repeatedly.
     */
    private ImageView getBackBtnView() {
        return ((ImageView)findViewById(R.id.exit_btn));
    }

    private ImageView getOptionsBtnImageView() {
        return ((ImageView)findViewById(R.id.options_btn));
    }


    private NestedScrollView getMainScrollView() {
        return ((NestedScrollView)findViewById(R.id.nested_scroll_view));
    }

    private LinearLayout getScrollContent() {
        return ((LinearLayout)findViewById(R.id.restaurant_info_scroll_content));
    }

    private RelativeLayout getTab0View() {
        return ((RelativeLayout)findViewById(R.id.tab_0));
    }

    private RelativeLayout getTab1View() {
        return ((RelativeLayout)findViewById(R.id.tab_1));
    }

    private RelativeLayout getTab2View() {
        return ((RelativeLayout)findViewById(R.id.tab_2));
    }

    private AppBarLayout getAppBarLayout() {
        return ((AppBarLayout)findViewById(R.id.appbar));
    }

    private RelativeLayout getCommentHeaderView() {
        return ((RelativeLayout)findViewById(R.id.comment_header));
    }

    private TextView getRateBtnTextView() {
        return ((TextView)findViewById(R.id.to_comment_text));
    }


    private ImageView getDishImageView() {
        return ((ImageView)findViewById(R.id.dish_image));
    }

    private TextView getDishNameTextView() {
        return ((TextView)findViewById(R.id.dish_detail_name));
    }

    private TextView getLikesCounterTextView() {
        return ((TextView)findViewById(R.id.likes_counter));
    }



    private TextView getPicRatingIntegerTextView() {
        return ((TextView)findViewById(R.id.rating_integer));
    }

    private TextView getPicRatingDotTextView() {
        return ((TextView)findViewById(R.id.rating_dot));
    }

    private TextView getPicRatingTenthTextView() {
        return ((TextView)findViewById(R.id.rating_tenth));
    }

    private ImageView getPicLikeImageView() {
        return ((ImageView)findViewById(R.id.like_btn_image));
    }

    private TextView getHashTagsTextView() {
        return ((TextView)findViewById(R.id.hashTags_textView));
    }


    private CircleImageView getPicUserImageView() {
        return ((CircleImageView)findViewById(R.id.comment_person_picture));
    }

    private ImageView getPicUserRatingImageView() {
        return ((ImageView)findViewById(R.id.comment_rating_image));
    }

    private TextView getPicUserNameTextView() {
        return ((TextView)findViewById(R.id.comment_person_name));
    }

    private TextView getPicUserRestaurantNameTextView() {
        return ((TextView)findViewById(R.id.comment_restaurant_name));
    }

    private TextView getPicUserRatingTextView() {
        return ((TextView)findViewById(R.id.comment_rating_integer));
    }

    private TextView getPicUserDateWhenTextView() {
        return ((TextView)findViewById(R.id.comment_date));
    }

    private ImageView getPicUserCommentTextMoreImageView() {
        return ((ImageView)findViewById(R.id.dish_comment_more_icon));
    }

    private TextView getPicUserCommentDescTextView() {
        return ((TextView)findViewById(R.id.dish_comment_text));
    }


    private ImageView getSmallPic0ImageView() {
        return ((ImageView)findViewById(R.id.small_pic0));
    }

    private ImageView getSmallPic1ImageView() {
        return ((ImageView)findViewById(R.id.small_pic1));
    }

    private ImageView getSmallPic2ImageView() {
        return ((ImageView)findViewById(R.id.small_pic2));
    }

    private ImageView getSmallPic3ImageView() {
        return ((ImageView)findViewById(R.id.small_pic3));
    }

    private RecyclerView getRecyclerView() {
        return ((RecyclerView)findViewById(R.id.ratings_recyclerView));
    }

    private TextView getPicUploadByFacebookTextView() {
        return ((TextView)findViewById(R.id.upload_by_facebook));
    }

    private TextView getPicUploadByFacebookHyphenTextView() {
        return ((TextView)findViewById(R.id.upload_by_facebook_hyphen));
    }


    private TextView getNextDishBtnTextView() {
        return (TextView) findViewById(R.id.next_dish_text);
    }

    private ImageView getPreviousDishBtn() {
        return (ImageView) findViewById(R.id.next_dish_arrow_right);
    }

    private ImageView getNextDishBtn() {
        return (ImageView) findViewById(R.id.next_dish_arrow);
    }

    private LinearLayout getRestaurantAnswerBtn() {
        return (LinearLayout) findViewById(R.id.restaurant_answer_btn);
    }

    private TextView getRestaurantResponseTextView() {
        return (TextView) findViewById(R.id.restaurant_response_text);
    }

    private TextView getRestaurantAnswerBtnTextView() {
        return (TextView) findViewById(R.id.restaurant_answer_btn_text);
    }

    private Button getRippleButton() {
        return (Button) findViewById(R.id.ripple_animation_button);
    }

    private RelativeLayout getNextDishSection() {
        return (RelativeLayout) findViewById(R.id.next_dish_section);
    }



    ///////// GESTURES ////////////////

    class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        private static final String DEBUG_TAG = "Gestures";

        /**
         * Start point of the last handled scroll. onScroll fires many times during one drag with
         * the same first event, so comparing it here lets each drag change the picture only once.
         */
        private float scrollStartX;
        private float scrollStartY;

        SocialDishDetailActivity activity;

        @Override
        public boolean onDown(MotionEvent event) {
            // Returning true from onDown makes the detector deliver the later scroll events of the
            // gesture.
            Log.d(DEBUG_TAG,"onDown: " + event.toString());
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            Log.d(DEBUG_TAG, "onScroll: ");
            if(!((scrollStartX == e1.getX())&&(scrollStartY == e1.getY()))) {
                scrollStartX = e1.getX();
                scrollStartY = e1.getY();

                // distanceX is the previous x minus the current x, so a positive value means a
                // right-to-left drag, which steps back one picture. Left-to-right steps forward.
                // Both stop at the ends of the list.
                if (distanceX > 0) {
                    Log.d(DEBUG_TAG, "Scroll right to left");
                    if(activity.picIndex > 0) {
                        activity.picIndex--;
                        activity.setPicContent();
                    }

                } else {
                    Log.d(DEBUG_TAG, "Scroll left to right");
                    if(activity.picIndex < activity.pics.size()-1) {
                        activity.picIndex++;
                        activity.setPicContent();
                    }
                }
            }
            return true;
        }

    }
    private GestureDetectorCompat mDetector;

}
