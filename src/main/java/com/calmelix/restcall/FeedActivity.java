/*
 * Shows the main feed screen. It loads the newest feed items from the server into a RecyclerView
 * backed by FeedAdapter and appends older pages when maybeAskOlderFeeds is called. It reloads the
 * newest page when a drag ends without the list having moved. Public methods act on a given
 * FeedItem: like, save, share, or open the restaurant, dish-detail or like-list screens. Each
 * issues a TemplateRequest or an async task and stores the reply in LookEatHelper before starting
 * the next activity. Boolean flags keep at most one older-page request and one scroll-triggered
 * refresh in flight, and a request counter makes dish-detail navigation wait for both replies
 * belonging to the latest tap.
 */
package com.calmelix.restcall;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.reflect.TypeToken;
import com.calmelix.restcall.adapter.FeedAdapter;
import com.calmelix.restcall.helper.BottomBarHelper;
import com.calmelix.restcall.helper.DialogHelper;
import com.calmelix.restcall.helper.ImageHelper;
import com.calmelix.restcall.helper.LookEatHelper;
import com.calmelix.restcall.helper.SharedPreferencesHelper;
import com.calmelix.restcall.helper.UIHelper;
import com.calmelix.restcall.model.FeedItem;
import com.calmelix.restcall.model.FeedLikeUsersItem;
import com.calmelix.restcall.model.FilterTagsCategory;
import com.calmelix.restcall.model.Restaurant;
import com.calmelix.restcall.model.TemplateRequestResult;
import com.calmelix.restcall.model.socialMenu.MyDish;
import com.calmelix.restcall.model.socialMenu.MyDishesData;
import com.calmelix.restcall.model.socialMenu.SocialAddDishCategory;
import com.calmelix.restcall.model.socialMenu.SocialDish;
import com.calmelix.restcall.model.socialMenu.SocialDishInfoData;
import com.calmelix.restcall.model.socialMenu.SocialDishStatusEnum;
import com.calmelix.restcall.model.socialMenu.SocialMenuData;
import com.calmelix.restcall.task.GetCategoriesAsyncTask;
import com.calmelix.restcall.task.GetFilterTagsAsyncTask;
import com.calmelix.restcall.task.GetMyDishesAsyncTask;
import com.calmelix.restcall.task.GetSocialDishInfoAsyncTask;
import com.calmelix.restcall.task.GetSocialMenuAsyncTask;
import com.calmelix.restcall.task.TemplateRequest;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/**
 * context holds this activity and is used wherever a Context or an Activity cast is needed, so it
 * must be assigned in onCreate before anything reads it.
 */
public class FeedActivity extends AppCompatActivity {
    protected Context context;
    private boolean isRTL;
    private FeedAdapter adapter;
    private List<FeedItem> feeds;
    /**
     * True from the moment showProgressBar starts until hideProgressBar's animation ends. The
     * scroll listener and reloadLatestFeeds both check it, so a scroll refresh cannot start while
     * the loading panel is shown or still collapsing.
     */
    private boolean progressBarVisible;
    /**
     * Set on every onScrolled call and cleared when a drag begins, so when scrolling stops it
     * tells whether that drag moved the list at all.
     */
    private boolean yScrollChanged;
    /**
     * Whole pixels per density-independent pixel, truncated by the int cast: a density of 2.625
     * gives 2 and 1.5 gives 1. Only the heart animation reads it.
     */
    private int screenDensity;
    private boolean olderFeedRequestStarted;
    private boolean olderFeedRequestNoMore;
    private boolean likeRequestStarted;
    /**
     * Both items are kept in fields because sharing and detail navigation finish later, after a
     * permission dialog or network replies, and read the item from here at that time.
     */
    private FeedItem feedToShare;
    private FeedItem feedToGoToDetail;
    private boolean dishDetailRequestCompleted;
    private boolean menuSocialRequestCompleted;
    /**
     * Counts goToDishDetail calls; each detail request captures the current value so replies to an
     * earlier tap can be recognised and dropped.
     */
    private int detailRequest;
    /**
     * Set through setPositionFeedinList and compared against the last index of feeds when a scroll
     * settles.
     */
    private int positionFeedinList;
    /**
     * Assigned from showOneOptionDialog's return value; the dialog's listener dismisses it through
     * this field, which by the time of a click holds the dialog created there.
     */
    Dialog dialog;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Firebase instance token is only logged here and is not sent anywhere by this code.
        String token = FirebaseInstanceId.getInstance().getToken();
        Log.d("PUSH-ID", "id: " + token);

        ImageHelper.initUniversalImageLoader();
        UIHelper.setLightGreyStausBar(this);
        setContentView(R.layout.feed_activity_layout);
        // Order matters here: context is assigned before setupAdapter, which casts it to
        // FeedActivity for FeedAdapter. feeds is created before the adapter so it wraps a non-null
        // list. The first load then runs with animateTransition true, so its reply never collapses
        // the loading panel.
        context = this;
        isRTL = UIHelper.isHebrewLocale(getResources());
        feeds = new ArrayList<>();
        setupAdapter();
        reloadLatestFeeds(true);
        initialSetup();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Clears every in-flight and end-of-feed flag on each return to the screen, so a request
        // left pending while paused no longer blocks new ones. It then re-fetches the user's
        // dishes to update the badge.
        olderFeedRequestStarted = false;
        olderFeedRequestNoMore = false;
        likeRequestStarted = false;
        dishDetailRequestCompleted = false;
        menuSocialRequestCompleted = false;
        requestMyDishesData();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void initialSetup() {

        // Filter tags and dish categories are fetched once per creation and only stored in
        // LookEatHelper; nothing in this activity waits for them.
        BottomBarHelper.init(this, findViewById(R.id.bottom_bar), BottomBarHelper.barMenu.FEED);
        // request Filter Tags
        requestFilterTags();
        getSocialDishCategories();
        // screen density
        getScreenDensity();

        getSocialCameraButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BottomBarHelper.handleSocialCameraButtonClick((Activity) context);
            }
        });


        // Without cached dishes data it fetches the data, or sends a signed-out user to sign-in,
        // before opening MySocialDishesTabActivity. With cached data it opens that screen
        // directly.
        getAppBarCameraBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LookEatHelper.getMyDishesData() == null) {
                    requestUserDishesAndGoToMyDishesPageOrLogIn(true);
                } else {
                    startActivity(new Intent(FeedActivity.this, MySocialDishesTabActivity.class));
                }
            }
        });

        // launch menus around activity
        getLocationButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FeedActivity.this, MenusAroundActivity.class);
                startActivity(intent);
            }
        });


        getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Log.d("SCROLL y: ", "y: " + dy);

                // Movement in either direction marks the current gesture as one that scrolled.
                yScrollChanged = true;
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                Log.d("SCROLL state: ", "state: " + newState);

                // State 1 is SCROLL_STATE_DRAGGING; a new drag starts out as unmoved.
                if (newState == 1) {
                    yScrollChanged = false;
                }

                // State 0 is SCROLL_STATE_IDLE. A refresh runs only when the drag that just ended
                // did not move the list and the stored position is before the last item. With 10
                // feeds, position 3 passes (3 < 9) and position 9 does not. With an empty list the
                // limit is -1, so the default position 0 does not pass.
                if (newState == 0 && getPositionFeedinList() < feeds.size() - 1 && !yScrollChanged) {
                    Log.d("REFRESH", "");
                    // progressBarVisible blocks a second refresh while one is showing; the first
                    // load from onCreate never sets it.
                    if (!progressBarVisible) {
                        showProgressBar();
                        reloadLatestFeeds(false);
                    }
                }

            }
        });


    }

    public void getScreenDensity() {

        // screen density
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenDensity = (int) metrics.density;
    }

    private void getSocialDishCategories() {
        String locale = Locale.getDefault().getLanguage();

        GetCategoriesAsyncTask task = new GetCategoriesAsyncTask(this, new GetCategoriesAsyncTask.TaskPostExecute() {
            @Override
            public void onPostExecute(List<SocialAddDishCategory> data) {
                LookEatHelper.setSocialAddDishCategories(data);
            }
        });

        task.executeThreaded(locale);
    }

    private void requestFilterTags() {
        GetFilterTagsAsyncTask task = new GetFilterTagsAsyncTask(this, new GetFilterTagsAsyncTask.TaskPostExecute() {
            @Override
            public void onPostExecute(List<FilterTagsCategory> data) {
                LookEatHelper.setTagsCategories(data);
            }
        });

        task.executeThreaded();
    }

    private void setupAdapter() {

        // The adapter receives this activity and the initial list. Because reloadLatestFeeds later
        // replaces the feeds field with a new list, each load hands the current list over through
        // updateList.
        adapter = new FeedAdapter((FeedActivity) context, feeds);
        getRecyclerView().setAdapter(adapter);
        getRecyclerView().setLayoutManager(new LinearLayoutManager(this));

    }

    /**
     * Stored only for the scroll listener's refresh check.
     */
    public void setPositionFeedinList(int positionFeedinList) {
        this.positionFeedinList = positionFeedinList;
    }

    private int getPositionFeedinList() {
        return this.positionFeedinList;
    }

    public void showPopupSaveFeed(final FeedItem feed) {


        // The dialog has a single option: index 0 saves the feed, and any other index leaves it
        // unsaved.
        String feedActionSaved = context.getResources().getString(R.string.feed_action_save);

        dialog = DialogHelper.showOneOptionDialog(context, feedActionSaved,
                new DialogHelper.OptionsDialogListener() {
                    @Override
                    public void onOptionClicked(int option) {
                        dialog.dismiss();
                        if (option == 0) {
                            // Saves the whole FeedItem to shared preferences, redraws every row,
                            // then confirms with a snackbar whose callbacks do nothing.
                            SharedPreferencesHelper.saveFeed(feed);
                            adapter.notifyDataSetChanged(); // the row's star shows it saved
                            String confirmationMessage = context.getResources().getString(R.string.feed_action_saved);
                            UIHelper.showConfirmationSnakBar((Activity) context,
                                    confirmationMessage, new Snackbar.Callback() {
                                        @Override
                                        public void onShown(Snackbar snackbar) {

                                        }

                                        @Override
                                        public void onDismissed(Snackbar snackbar, int event) {

                                        }
                                    });
                        }
                    }
                });
    }


    public void goToRestaurantInfo(FeedItem feed) {
        // The id becomes a string through concatenation with "" because request parameters are
        // passed as strings.
        String strtemp = "" + feed.getRestaurantId();
        TemplateRequest m = new TemplateRequest(context, TemplateRequest.Verb.GET);
        m.setService("restaurantAround");
        m.setAction("restaurantAroundId");
        Type returnType = new TypeToken<TemplateRequestResult<Restaurant>>() {
        }.getType();
        m.setReturnType(returnType);
        m.addParameter("restaurant_id", strtemp);
        // On success the server's Restaurant is passed as the "restaurant_to_info" extra after
        // LookEatHelper is told the screen opens from the feed. Errors are ignored, so a failed
        // lookup leaves the user on the feed.
        m.execute(new TemplateRequest.Callback() {
            @Override
            public void onCompleted(TemplateRequestResult temp) {
                LookEatHelper.setRestaurantInfoFromFeed(true);
                Restaurant restaurant = (Restaurant) temp.getData();
                Intent intent = new Intent(context, RestaurantInfoActivity3.class);
                intent.putExtra("restaurant_to_info", restaurant);
                context.startActivity(intent);
            }

            @Override
            public void onError(String error) {
            }
        });
    }

    public void goToDishDetail(FeedItem feedItem) {
        // Both completion flags are reset and detailRequest is bumped before the two requests
        // start, so replies to an earlier tap fail the generation check. Tap A makes it 1 and tap
        // B makes it 2; A's replies carry 1 and are ignored.
        feedToGoToDetail = feedItem;
        dishDetailRequestCompleted = false;
        menuSocialRequestCompleted = false;
        detailRequest++;
        performDetailRequests();
    }

    public void maybeGoToLikesListActivity(FeedItem feedItem) {

        // No request is made when the like count is zero, so nothing opens for an item without
        // likes.
        if (feedItem.getLikesNumber() > 0) {
            TemplateRequest m = new TemplateRequest(context, TemplateRequest.Verb.POST);
            m.setService("socialDishDetail");
            m.setAction("likeUsers");
            Type returnType = new TypeToken<TemplateRequestResult<List<FeedLikeUsersItem>>>() {
            }.getType();
            m.setReturnType(returnType);
            m.addParameter("social_dish_detail_id", "" + feedItem.getId());
            m.execute(new TemplateRequest.Callback() {
                @Override
                public void onCompleted(TemplateRequestResult temp) {
                    // The list of users is handed over through LookEatHelper; the Intent itself
                    // carries no extras.
                    List<FeedLikeUsersItem> likeUsersItemList = (List<FeedLikeUsersItem>) temp.getData();
                    LookEatHelper.setLikesListFeed(likeUsersItemList);
                    Intent intent = new Intent(context, FeedLikeListActivity.class);
                    context.startActivity(intent);
                }

                @Override
                public void onError(String error) {
                }
            });
        }
    }


    public void shareFeedItem(FeedItem feedItem) {
        feedToShare = feedItem;
        tryShareDish();
    }

    /**
     * Saved state is found by scanning the saved list for a matching id rather than the same
     * object, so a freshly loaded copy of a saved item still counts as saved. The star drawable is
     * swapped directly on the passed view instead of notifying the adapter.
     */
    public void toggleFavoriteStatus(FeedItem feedItem, ImageView favoriteView) {
        boolean saved = false;
        for (FeedItem f : SharedPreferencesHelper.getSavedFeedList()) {
            if (f.getId() == feedItem.getId()) {
                saved = true;
                break;
            }
        }

        if (saved) {
            SharedPreferencesHelper.deleteFeed(feedItem);
            favoriteView.setImageDrawable(context.getResources().getDrawable(R.drawable.feed_star_off));

            String confirmationMessage = context.getResources().getString(R.string.feed_my_dishes_deleted);
            UIHelper.showConfirmationSnakBarWhiteGreyLine((Activity) context,
                    confirmationMessage, new Snackbar.Callback() {
                        @Override
                        public void onShown(Snackbar snackbar) {

                        }

                        @Override
                        public void onDismissed(Snackbar snackbar, int event) {

                        }
                    });
        } else {
            SharedPreferencesHelper.saveFeed(feedItem);
            favoriteView.setImageDrawable(context.getResources().getDrawable(R.drawable.feed_star_on));

            String confirmationMessage = context.getResources().getString(R.string.feed_action_saved);
            UIHelper.showConfirmationSnakBarWhiteGreyLine((Activity) context,
                    confirmationMessage, new Snackbar.Callback() {
                        @Override
                        public void onShown(Snackbar snackbar) {

                        }

                        @Override
                        public void onDismissed(Snackbar snackbar, int event) {

                        }
                    });
        }
    }

    private void showProgressBar() {
        progressBarVisible = true;
        // Grows the loading panel to 100 times the exact density in pixels over 400 ms, e.g. 300 px
        // at density 3 and 150 px at 1.5. progressBarVisible is set before the animation starts, so scroll
        // events during it cannot start another reload.
        ValueAnimator slideAnimator = ValueAnimator
                .ofInt(getLoadingView().getMeasuredHeight(), Math.round(100 * getResources().getDisplayMetrics().density));

        slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = getLoadingView().getLayoutParams();
                layoutParams.height = value;
                getLoadingView().setLayoutParams(layoutParams);
            }
        });
        slideAnimator.setDuration(400);
        slideAnimator.start();

    }

    /**
     * Collapses the loading panel to 1 pixel rather than 0 over 400 ms. progressBarVisible is
     * cleared only in onAnimationEnd, so scroll refreshes stay blocked until the panel has
     * finished collapsing.
     */
    private void hideProgressBar() {

        ValueAnimator slideAnimator = ValueAnimator
                .ofInt(getLoadingView().getMeasuredHeight(), 1);

        slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = getLoadingView().getLayoutParams();
                layoutParams.height = value;
                getLoadingView().setLayoutParams(layoutParams);
            }
        });
        slideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                progressBarVisible = false;
            }
        });
        
        slideAnimator.setDuration(400);
        slideAnimator.start();

    }

    /**
     * Exposes likeRequestStarted; in this code the flag is cleared when a like or unlike reply
     * completes and in onResume.
     */
    public boolean getlikeRequestStarted() {
        return likeRequestStarted;
    }

    public void setLikeRequestStarted(boolean likeRequestStarted) {
        this.likeRequestStarted = likeRequestStarted;
    }

    /**
     * @param feedItem
     * @param liked    true = like it
     *                 false = unlike it
     */
    public void likeItem(FeedItem feedItem, final boolean liked) {

        // Liking and unliking share one service and differ only in the action name. The reply is
        // typed as a like-users list, but its data is not read here.
        TemplateRequest m = new TemplateRequest(context, TemplateRequest.Verb.POST);
        m.setService("socialDishDetail");
        if (liked) {
            m.setAction("like");
        } else {
            m.setAction("unlike");
        }
        m.doesNotWantSpinner();
        Type returnType = new TypeToken<TemplateRequestResult<List<FeedLikeUsersItem>>>() {
        }.getType();
        m.setReturnType(returnType);
        m.addParameter("social_dish_detail_id", "" + feedItem.getId());
        m.execute(new TemplateRequest.Callback() {
            @Override
            public void onCompleted(TemplateRequestResult temp) {
                setLikeRequestStarted(false);
            }

            @Override
            public void onError(String error) {
            }
        });

    }

    /**
     * A Timer fires at once and then every 40 ms. The anonymous subclass overrides cancel so that
     * ending the task also cancels its Timer and lets the Timer's thread stop. Eight resize steps
     * take about 320 ms, and the ninth tick cancels.
     */
    public void animateHeart(ImageView imageView) {
        final Timer timer = new Timer();
        timer.scheduleAtFixedRate(new TimerAnimateHeart(imageView) {
            @Override
            public boolean cancel() {
                timer.cancel();
                return super.cancel();
            }
        }, 0, 40);

    }

    /**
     * run is called on the Timer's background thread, but all view work is posted through
     * runOnUiThread because views may only be changed on the main thread; step is read and
     * incremented only inside that posted runnable.
     */
    private class TimerAnimateHeart extends TimerTask {

        int step;
        int maxSteps;
        ImageView view;
        TimerAnimateHeart task;

        public TimerAnimateHeart(ImageView imageView) {
            this.view = imageView;
            this.step = 0;
            this.maxSteps = 8;
            // task holds this instance, which is the anonymous subclass created in animateHeart,
            // so task.cancel() reaches its override and cancels the Timer too.
            this.task = this;
        }

        @Override
        public void run() {
            runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            if (step == maxSteps) {
                                task.cancel();
                            } else {

                                // The view's layout params must be FrameLayout.LayoutParams,
                                // meaning its parent is a FrameLayout, or this cast throws
                                // ClassCastException.
                                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();

                                int left = layoutParams.leftMargin;
                                int top = layoutParams.topMargin;
                                int right = layoutParams.rightMargin;
                                int bottom = layoutParams.bottomMargin;
                                int height = layoutParams.height;
                                int width = layoutParams.width;

                                int increment;

                                // Trace with d = screenDensity. Step 0 moves every margin in by 3d
                                // and cuts width and height by 6d. Steps 1 to 5 each move margins
                                // out by d and add 2d, leaving the view 4d larger than at the
                                // start. Steps 6 and 7 each take back d and 2d. Margins total 3 -
                                // 5 + 2 = 0 and sizes -6 + 10 - 4 = 0, so the view ends at its
                                // original geometry.
                                if (step == 0) {
                                    increment = 3 * screenDensity;
                                } else if (step < maxSteps - 2) {
                                    increment = -1 * screenDensity;
                                } else {
                                    increment = 1 * screenDensity;
                                }

                                Log.d("ANIMATION", "" +
                                        "increment: " + increment +
                                        " indice: " + step +
                                        " top: " + top +
                                        " left: " + left +
                                        " right: " + right +
                                        " bottom: " + bottom +
                                        " height: " + height +
                                        " width: " + width);
                                // Every margin shifts by the same increment while width and height
                                // change by twice that, which keeps the view's centre in place
                                // when its size is a fixed value.
                                layoutParams.setMargins(
                                        left += increment,
                                        top += increment,
                                        right += increment,
                                        bottom += increment);

                                layoutParams.height = height -= 2 * increment;
                                layoutParams.width = width -= 2 * increment;


                                view.setLayoutParams(layoutParams);
                                step++;
                                view.invalidate();

                            }
                        }
                    }
            );
        }
    }


    private void tryShareDish() {

        // Sharing goes ahead only with write access to external storage. Without it the permission
        // is requested, and the share resumes from onRequestPermissionsResult.
        boolean canWriteToExternalMemory = ActivityCompat.checkSelfPermission(context, WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        if (!canWriteToExternalMemory) {
            // Uses the request code defined by SocialDishDetailActivity, and the result handler
            // below matches on that same constant.
            ActivityCompat.requestPermissions((Activity) context,
                    new String[]{WRITE_EXTERNAL_STORAGE},
                    SocialDishDetailActivity.MY_PERMISSIONS_WRITE_EXTERNAL_STORAGE);
        } else {
            shareDish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (requestCode == SocialDishDetailActivity.MY_PERMISSIONS_WRITE_EXTERNAL_STORAGE) {
            // An empty result array, which the platform delivers when the request is interrupted,
            // ends without sharing and without a message, as does a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                shareDish();
            }
        }
    }

    private void shareDish() {
        // The text is formatted from the dish and restaurant names. The image is the item's own
        // picture when setupNewFeedData marked it as having one, otherwise the dish picture.
        String message = getResources().getString(R.string.share_dish_text, feedToShare.getDishName(), feedToShare.getRestaurantName());
        String title = getResources().getString(R.string.dish_share_subject);

        String pictureUrl;
        if (feedToShare.isPicture()) {
            pictureUrl = feedToShare.getPictureUrl();
        } else {
            pictureUrl = feedToShare.getDishPictureUrl();
        }
        Intent shareIntent = UIHelper.createShareImageTextIntent(context, message, title, pictureUrl);
        startActivity(shareIntent);
    }

    /**
     * The two requests start back to back without waiting on each other; whichever reply arrives
     * second triggers navigation through maybeGoToDetail.
     */
    private void performDetailRequests() {
        requestSocialDishInfo();
        requestRestaurantSocialMenu();
    }

    /**
     * Both flags are reset in onResume and when a new detail is requested. If the dish info comes back null, its flag stays
     * false and navigation does not happen. Both callbacks read feedToGoToDetail when they finish,
     * so they act on whichever item was set last.
     */
    private void maybeGoToDetail() {
        if (dishDetailRequestCompleted && menuSocialRequestCompleted) {
            LookEatHelper.setDishDetailIdFromFeed(feedToGoToDetail.getId());
            LookEatHelper.setDishDetailFrom(SocialDishDetailActivity.FROM_FEED);
            context.startActivity(new Intent(context, SocialDishDetailActivity.class));
        }
    }

    private void requestSocialDishInfo() {

        // The menu social dish id is sent, not the feed item id. thisRequest captures the current
        // generation for the reply check.
        String id = feedToGoToDetail.getMenuSocialDishId() + "";
        final int thisRequest = detailRequest;

        GetSocialDishInfoAsyncTask request = new GetSocialDishInfoAsyncTask(context, new GetSocialDishInfoAsyncTask.TaskPostExecute() {
            @Override
            public void onPostExecute(SocialDishInfoData socialDishInfoData) {
                // A null reply or one from an older tap is ignored. The info is stored before its
                // flag is set, so maybeGoToDetail navigates only once both data sets are in
                // LookEatHelper.
                if (socialDishInfoData != null && thisRequest == detailRequest) {
                    LookEatHelper.setSocialDishInfoData(socialDishInfoData);
                    dishDetailRequestCompleted = true;
                    maybeGoToDetail();
                }
            }
        });
        request.executeThreaded(id);
    }

    private void requestRestaurantSocialMenu() {
        String id = feedToGoToDetail.getRestaurantId() + "";
        final int thisRequest = detailRequest;

        GetSocialMenuAsyncTask request = new GetSocialMenuAsyncTask(this, new GetSocialMenuAsyncTask.TaskPostExecute() {
            @Override
            public void onPostExecute(SocialMenuData socialMenuData) {
                // Same guard as the dish-info reply. Passing it ties feedToGoToDetail to the tap
                // this reply belongs to, so the restaurant id read below matches the request.
                if (socialMenuData == null || thisRequest != detailRequest) return;
                // save restaurant id
                // save also all data of Social Menu
                LookEatHelper.setSocialRestaurantId(feedToGoToDetail.getRestaurantId());
                LookEatHelper.setSocialMenuData(socialMenuData);

                // save selected dish in helper
                for (SocialDish d : socialMenuData.getDishes()) {
                    if (d.getId() == feedToGoToDetail.getMenuSocialDishId()) {
                        LookEatHelper.setSelectedDish(d);
                        break;
                    }
                }
                // A menu without restaurant data stores an empty name.
                String name = socialMenuData.getRestaurant() == null ? "" : socialMenuData.getRestaurant().getName();
                LookEatHelper.setSocialRestaurantName(name);

                menuSocialRequestCompleted = true;
                maybeGoToDetail();

            }
        });
        request.executeThreaded(id);
    }

    /**
     * Runs only for a signed-in social user; a null reply leaves the cached data and the badge
     * untouched.
     */
    private void requestMyDishesData() {
        if (SharedPreferencesHelper.getSocialUser() != null) {
            GetMyDishesAsyncTask task = new GetMyDishesAsyncTask(this, new GetMyDishesAsyncTask.TaskPostExecute() {
                @Override
                public void onPostExecute(MyDishesData data) {
                    if (data != null) {
                        LookEatHelper.setMyDishesData(data);
                        setNumberDishesNeedAction(data.getDishes());
                    }
                }
            });
            task.executeThreaded();
        }
    }

    /**
     * Counts dishes waiting for feedback or confirmation: statuses WaitForFeedback, any other
     * status, and WaitForConfirmation give a badge of 2. A count of zero, or a null or empty list,
     * leaves the badge views as they were; this code never hides them.
     */
    private void setNumberDishesNeedAction(List<MyDish> myDishes) {
        if (myDishes == null || myDishes.isEmpty()) {
            return;
        }

        int number = 0;
        for (MyDish m : myDishes) {
            if (m.getStatus() != SocialDishStatusEnum.WaitForFeedback &&
                    m.getStatus() != SocialDishStatusEnum.WaitForConfirmation) {
                continue;
            }

            number++;
        }

        if (number != 0) {
            getNewDishescircleView().setVisibility(View.VISIBLE);
            getNewDishesNumberTextView().setText("" + number);
            getNewDishesNumberTextView().setVisibility(View.VISIBLE);
        }
    }

    /**
     * logInIfNeeded matters only for a signed-out user. When true, it records
     * MySocialDishesTabActivity as the screen to open after sign-in and opens
     * SocialSignInActivity; when false, nothing happens. A signed-in user gets a fresh fetch, and
     * the dishes screen opens only if data comes back.
     */
    private void requestUserDishesAndGoToMyDishesPageOrLogIn(final boolean logInIfNeeded) {
        if (SharedPreferencesHelper.getSocialUser() != null) {
            GetMyDishesAsyncTask task = new GetMyDishesAsyncTask(this, new GetMyDishesAsyncTask.TaskPostExecute() {
                @Override
                public void onPostExecute(MyDishesData data) {
                    if (data != null) {
                        LookEatHelper.setMyDishesData(data);
                        startActivity(new Intent(FeedActivity.this, MySocialDishesTabActivity.class));
                    }
                }
            });
            task.executeThreaded();
        } else if (logInIfNeeded){
            LookEatHelper.setActivityClassAfterSignIn(MySocialDishesTabActivity.class);
            startActivity(new Intent(FeedActivity.this, SocialSignInActivity.class));
        }
    }


    /**
     * animateTransition is true only for the first load from onCreate, and then the reply never
     * touches the loading panel. Otherwise every outcome (null data, success or error) collapses
     * the panel if it is showing, so a failed refresh still ends its spinner.
     */
    private void reloadLatestFeeds(final boolean animateTransition) {
        TemplateRequest m = new TemplateRequest(context, TemplateRequest.Verb.GET);
        m.setService("feed");
        m.setAction("last");

        Type returnType = new TypeToken<TemplateRequestResult<List<FeedItem>>>() {
        }.getType();
        m.setReturnType(returnType);
        m.doesNotWantSpinner();

        m.execute(new TemplateRequest.Callback() {

            @Override
            public void onCompleted(TemplateRequestResult temp) {
                List<FeedItem> tempData = (List<FeedItem>) temp.getData();
                if (tempData == null) {
                    if (!animateTransition && progressBarVisible) {
                        hideProgressBar();
                    }
                    return;
                }
                List<FeedItem> newData = setupNewFeedData(tempData);
                // A successful refresh replaces the whole list with the newest page, which drops
                // any older pages already appended. It also re-enables paging by clearing
                // olderFeedRequestNoMore.
                feeds = newData;
                olderFeedRequestNoMore = false;
                LookEatHelper.setFeedItemList(feeds);
                adapter.updateList(feeds);
                if (!animateTransition && progressBarVisible) {
                    hideProgressBar();
                }

            }

            @Override
            public void onError(String error) {
                if (!animateTransition && progressBarVisible) {
                    hideProgressBar();
                }
            }
        });
    }

    public void maybeAskOlderFeeds() {
        // olderFeedRequestStarted allows only one "previous" request at a time.
        // olderFeedRequestNoMore stops asking after a null or empty page. Both are cleared in
        // onResume. olderFeedRequestNoMore is also cleared on refresh, and olderFeedRequestStarted
        // when the request completes or fails.
        if (!olderFeedRequestStarted && !olderFeedRequestNoMore) {
            olderFeedRequestStarted = true;
            // The date string is written by setupNewFeedData from the last item of the most recent
            // page, so each request continues from where the previous page ended.
            String dateForSearch = LookEatHelper.getOldestFeedItemDateString();

            TemplateRequest m = new TemplateRequest(context, TemplateRequest.Verb.GET);
            m.setService("feed");
            m.setAction("previous");

            Type returnType = new TypeToken<TemplateRequestResult<List<FeedItem>>>() {
            }.getType();
            m.setReturnType(returnType);
            m.doesNotWantSpinner();
            m.addParameter("date", dateForSearch);

            m.execute(new TemplateRequest.Callback() {
                @Override
                public void onCompleted(TemplateRequestResult temp) {
                    List<FeedItem> tempData = (List<FeedItem>) temp.getData();
                    if (tempData != null && tempData.size() > 0) {
                        List<FeedItem> newData = setupNewFeedData(tempData);
                        // Older items are appended to the same list object, and the whole list is
                        // passed to the adapter again.
                        feeds.addAll(newData);
                        LookEatHelper.setFeedItemList(feeds);
                        adapter.updateList(feeds);
                    } else {
                        olderFeedRequestNoMore = true;
                    }
                    olderFeedRequestStarted = false;
                }

                @Override
                public void onError(String error) {
                    olderFeedRequestStarted = false;
                }
            });
        }
    }

    private List<FeedItem> setupNewFeedData(List<FeedItem> tempData) {
        // isPicture is true only for a non-null, non-empty picture URL; shareDish uses it to
        // choose between the item's picture and the dish picture.
        for (FeedItem f : tempData) {
            if (f.getPictureUrl() == null || f.getPictureUrl().isEmpty()) {
                f.setPicture(false);
            } else {
                f.setPicture(true);
            }
        }
        // an empty list has no oldest item to remember
        if (!tempData.isEmpty()) {
            // The last element is taken as the oldest, which relies on pages being ordered newest
            // first. The pattern uses a 24-hour clock, and the formatter uses the default time
            // zone.
            Date oldestFeedItemDate = tempData.get(tempData.size() - 1).getDtCreation();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String output = sdf.format(oldestFeedItemDate);
            LookEatHelper.setOldestFeedItemDateString(output);
        }
        return tempData;
    }


    /**
     * Each view getter calls findViewById on every use instead of caching the view. Its cast
     * assumes the layout declares that widget type under the id.
     */
    private Button getAppBarCameraBtn() {
        return (Button) findViewById(R.id.photo_container);
    }

    private TextView getNewDishesNumberTextView() {
        return (TextView) findViewById(R.id.new_dishes_number);
    }

    private ImageView getNewDishescircleView() {
        return (ImageView) findViewById(R.id.circle_notif);
    }

    private Button getLocationButton() {
        return (Button) findViewById(R.id.location_frame);
    }

    private RecyclerView getRecyclerView() {
        return (RecyclerView) findViewById(R.id.feed_recycler);
    }

    private Button getSocialCameraButton() {
        return (Button) findViewById(R.id.social_camera_btn);
    }

    private RelativeLayout getLoadingView() {
        return (RelativeLayout) findViewById(R.id.loadingPanel);
    }
}
