/*
 * Shows a feed of dishes from the server's dish service, with a search mode, paging to older items
 * and a jump to a dish detail screen. onResume rebuilds the list from the newest items, and search
 * edits, the erase button and leaving search fetch again; a counter keeps only the newest reply.
 * Older pages are appended, using the last item's creation date as a cursor. Search mode toggles
 * through a timed crossfade whose end listeners commit the state, while the top bar height
 * animates between 50 and 81 density-scaled units. Opening a dish waits for two parallel requests
 * and passes their data through LookEatHelper.
 */
package com.calmelix.restcall;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.calmelix.restcall.adapter.FoodAdapter;
import com.calmelix.restcall.helper.BottomBarHelper;
import com.calmelix.restcall.helper.ImageHelper;
import com.calmelix.restcall.helper.LookEatHelper;
import com.calmelix.restcall.helper.StringHelper;
import com.calmelix.restcall.helper.UIHelper;
import com.calmelix.restcall.model.FeedItem;
import com.calmelix.restcall.model.TemplateRequestResult;
import com.calmelix.restcall.model.socialMenu.SocialDish;
import com.calmelix.restcall.model.socialMenu.SocialDishInfoData;
import com.calmelix.restcall.model.socialMenu.SocialMenuData;
import com.calmelix.restcall.task.GetSocialDishInfoAsyncTask;
import com.calmelix.restcall.task.GetSocialMenuAsyncTask;
import com.calmelix.restcall.task.TemplateRequest;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FoodActivity extends AppCompatActivity {

    /**
     * Set to this activity in onCreate and used for resources, requests, and the casts to Activity
     * and FoodActivity.
     */
    protected Context context;
    private boolean isRTL;
    /**
     * Backing list of the adapter: each latest-items reply replaces it and each older page is
     * appended to it.
     */
    private List<FeedItem> picturelist;
    private FoodAdapter adapter;
    private int screenDensity;
    private float exactScreenDensity;
    /**
     * Bumped by each getLastFood call, so a reply can tell whether a newer request has been sent
     * since.
     */
    private int lastFoodRequestCount;
    private Animation animationFadeInEnterSearch;
    private Animation animationFadeOutEnterSearch, animationFadeInExitSearch;
    /**
     * Length in ms of each fade and also the start delay of each fade-in, so a full search toggle
     * takes 1000 ms.
     */
    private int timeAnimationSearchFade = 500;
    private String query;
    /**
     * searchAnimationInProgress marks a toggle as pending and blocks the search button; searchIsOn
     * flips only when a toggle's fade-in ends; progressBarVisible tracks the top bar's target
     * height; olderFeedRequestStarted allows one page request at a time; olderFeedRequestNoMore
     * stops paging after an empty page.
     */
    private boolean searchAnimationInProgress, searchIsOn, progressBarVisible, olderFeedRequestStarted, olderFeedRequestNoMore;
    private Animation animationFadeOutExitSearch;
    /**
     * Item last tapped; both detail callbacks read its ids.
     */
    private FeedItem feedToGoToDetail;
    /**
     * Each is set by its own detail reply; the detail screen opens only once both are true.
     */
    private boolean dishDetailRequestCompleted,menuSocialRequestCompleted;
    /**
     * Bumped on each tap; every detail request captures it, so replies that belong to an earlier
     * tap are ignored.
     */
    private int detailRequest;
    /**
     * Paging cursor: the creation date of the last item received, formatted as yyyy-MM-dd HH:mm:ss
     * and sent as the date parameter of older-page requests. It is null after onPause and after
     * each query change.
     */
    private String oldestFeedItemDateString;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UIHelper.setLightGreyStausBar(this);
        ImageHelper.initUniversalImageLoader();
        setContentView(R.layout.food_activity_layout);
        context = this;
        isRTL = UIHelper.isHebrewLocale(getResources());
        // Must run before any top bar animation, because the target heights are multiplied by
        // exactScreenDensity.
        getScreenDensity();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        BottomBarHelper.init((Activity) context, findViewById(R.id.bottom_bar), BottomBarHelper.barMenu.DEALS);
        setupAnimationObjects();
        setupClickListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paging and detail flags are reset and a new list and adapter are built, so every return
        // to this screen starts from a fresh first page fetched with the spinner.
        olderFeedRequestStarted = false;
        olderFeedRequestNoMore = false;
        dishDetailRequestCompleted = false;
        menuSocialRequestCompleted = false;
        picturelist = new ArrayList<>();
        setupAdapter(picturelist);
        getLastFood(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Shrinks the top bar back to its normal height even if it was not grown.
        hideProgressBar();
        //reset search UI
        ((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getSearchEditText().getWindowToken(), 0);
        getSocialCameraFrame().setVisibility(Button.VISIBLE);
        getBottomBar().setVisibility(View.VISIBLE);
        getInfosDishesNumber().setVisibility(View.INVISIBLE);
        query = null;
        oldestFeedItemDateString = null;
        // The search state goes back to off, matching the visibility resets around it, so the next
        // search tap enters search again.
        searchIsOn = false;
        searchAnimationInProgress = false;
        olderFeedRequestNoMore = false;
        // Emptying the field also runs afterTextChanged, which clears query again and hides the
        // erase button.
        getSearchEditText().setText("");
        getEraseButton().setVisibility(View.INVISIBLE);
        getTitleView().setVisibility(View.VISIBLE);
        getSearchEditText().setVisibility(View.INVISIBLE);
        getDishNumberView().setVisibility(View.INVISIBLE);
        getSearchIcon().setImageDrawable(context.getResources().getDrawable(R.drawable.search_black));
    }

    private void setupClickListeners() {
        getSocialCameraButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BottomBarHelper.handleSocialCameraButtonClick((Activity) context);
            }
        });
        getEraseButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setText fires afterTextChanged with empty text, which clears query but does not
                // reload, hence the explicit reload that follows.
                getSearchEditText().setText("");
                query = null;
                //put back the latest items
                getLastFood(false);
                getDishNumberView().setVisibility(View.INVISIBLE);
            }
        });

        getSearchButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap during the 1000 ms crossfade is ignored, so a new toggle cannot start
                // while the last one is still pending.
                if (!searchAnimationInProgress) {
                    toggleSearchMode();
                }
            }
        });

        getSearchEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A changed query may have more pages, so the no-more flag and the old count label
                // are cleared on every edit.
                olderFeedRequestNoMore = false;
                getDishNumberView().setVisibility(View.INVISIBLE);
                String editTextContent = editable.toString();
                // Each non-empty edit resets the paging cursor and asks, without a spinner, for
                // the latest items matching the text. Typing three letters sends three requests,
                // and only the third reply is shown.
                if (!StringHelper.isEmpty(editTextContent) && editTextContent.length() > 0) {
                    getEraseButton().setVisibility(View.VISIBLE);
                    query = editTextContent;
                    oldestFeedItemDateString = null;
                    getLastFood(false);
                } else {
                    // Empty text only clears query; the list keeps its last results until the
                    // erase button or leaving search reloads it.
                    getEraseButton().setVisibility(View.INVISIBLE);
                    query = null;
                }
            }
        });

    }

    public void getScreenDensity() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The cast truncates, e.g. density 2.75 becomes 2 and 1.5 becomes 1. The heights 81 *
        // exactScreenDensity and 50 * exactScreenDensity therefore use the exact density.
        screenDensity = (int) metrics.density;
        exactScreenDensity = metrics.density;
    }

    /**
     * Builds the four crossfade animations once, and every toggle reuses them. Each fade-in waits
     * timeAnimationSearchFade before it starts, so it begins as the matching fade-out ends: out at
     * 0 to 500 ms, in at 500 to 1000 ms.
     */
    public void setupAnimationObjects() {
        animationFadeInEnterSearch = new AlphaAnimation(0f, 1f);
        animationFadeInEnterSearch.setInterpolator(new DecelerateInterpolator());
        animationFadeInEnterSearch.setStartOffset(timeAnimationSearchFade);
        animationFadeInEnterSearch.setDuration(timeAnimationSearchFade);
        animationFadeInEnterSearch.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Entering search is committed only when the search field has fully faded in.
                onSearchModeEntered();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        animationFadeInExitSearch = new AlphaAnimation(0f, 1f);
        animationFadeInExitSearch.setInterpolator(new DecelerateInterpolator());
        animationFadeInExitSearch.setStartOffset(timeAnimationSearchFade);
        animationFadeInExitSearch.setDuration(timeAnimationSearchFade);
        animationFadeInExitSearch.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Leaving search is committed only when the title has fully faded back in.
                onSearchModeExited();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


        animationFadeOutEnterSearch = new AlphaAnimation(1f, 0f);
        animationFadeOutEnterSearch.setInterpolator(new AccelerateInterpolator());
        animationFadeOutEnterSearch.setDuration(timeAnimationSearchFade);
        animationFadeOutEnterSearch.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // An AlphaAnimation without fillAfter leaves the view opaque again when it ends,
                // so the faded view is hidden here. The check skips this when onPause has already
                // reset the search UI.
                if (searchAnimationInProgress) {
                    getTitleView().setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        animationFadeOutExitSearch = new AlphaAnimation(1f, 0f);
        animationFadeOutExitSearch.setInterpolator(new AccelerateInterpolator());
        animationFadeOutExitSearch.setDuration(timeAnimationSearchFade);
        animationFadeOutExitSearch.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Same as the title fade-out: the faded search field is hidden unless onPause has
                // already reset search.
                if (searchAnimationInProgress) {
                    getSearchEditText().setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    private void onSearchModeEntered() {
        // An animation end that comes after onPause reset the search mode is ignored.
        if (!searchAnimationInProgress) {
            return;
        }
        // Search takes over the screen: the camera frame and the bottom bar are hidden, and the
        // search icon becomes a back arrow.
        getSocialCameraFrame().setVisibility(Button.INVISIBLE);
        getBottomBar().setVisibility(View.GONE);
        getSearchIcon().setImageDrawable(context.getResources().getDrawable(R.drawable.back_black));
        getSearchEditText().setVisibility(View.VISIBLE);
        getInfosDishesNumber().setVisibility(View.VISIBLE);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED opens the keyboard; onPause and onSearchModeExited close it again with
        // hideSoftInputFromWindow.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        getSearchEditText().requestFocus();

        // Emptying the field runs afterTextChanged, so search starts with no query and the
        // unfiltered list.
        getSearchEditText().setText("");
        searchAnimationInProgress = false;
        // searchIsOn is flipped rather than set, and toggleSearchMode reads it to choose the
        // direction of the next toggle.
        searchIsOn = !searchIsOn;
    }

    private void onSearchModeExited() {
        if (!searchAnimationInProgress) {
            return;
        }
        getSocialCameraFrame().setVisibility(Button.VISIBLE);
        getBottomBar().setVisibility(View.VISIBLE);
        getSearchIcon().setImageDrawable(context.getResources().getDrawable(R.drawable.search_black));
        getTitleView().setVisibility(View.VISIBLE);
        ((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getSearchEditText().getWindowToken(), 0);
        // query is cleared before the reload, so getLastFood asks for the unfiltered latest items
        // without a spinner.
        query = null;
        getLastFood(false);
        getSearchEditText().setText("");
        searchAnimationInProgress = false;
        searchIsOn = !searchIsOn;
    }

    /**
     * Starts a toggle: it marks the toggle as pending, then crossfades and resizes the top bar in
     * the direction opposite to the current searchIsOn. Entering grows the bar and leaving shrinks
     * it.
     */
    private void toggleSearchMode() {
        searchAnimationInProgress = true;
        boolean shouldEnterSearch = !searchIsOn;
        animateSearch(shouldEnterSearch);
        updateProgressBar(shouldEnterSearch);
    }

    private void animateSearch(boolean shouldEnterSearch) {
        getDishNumberView().setVisibility(View.INVISIBLE);
        if (shouldEnterSearch) {
            getTitleView().startAnimation(animationFadeOutEnterSearch);
            getSearchEditText().startAnimation(animationFadeInEnterSearch);
        } else {
            // Leaving hides the count row at once, then fades the field out and the title back in.
            getInfosDishesNumber().setVisibility(View.INVISIBLE);
            getSearchEditText().startAnimation(animationFadeOutExitSearch);
            getTitleView().startAnimation(animationFadeInExitSearch);
        }
    }

    /**
     * Animates the top bar from its current measured height to 81 * exactScreenDensity px over 400 ms,
     * e.g. 243 px at density 3. progressBarVisible is set at the start so a second show is
     * skipped.
     */
    private void showProgressBar() {
        progressBarVisible = true;
        ValueAnimator valueAnimator = ValueAnimator.ofInt(getTopBarView().getMeasuredHeight(), Math.round(81 * exactScreenDensity));

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int animatedValue = (int) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = getTopBarView().getLayoutParams();
                layoutParams.height = animatedValue;
                getTopBarView().setLayoutParams(layoutParams);
            }
        });
        valueAnimator.setDuration(400);
        valueAnimator.start();
    }

    /**
     * Animates the top bar back to 50 * exactScreenDensity px, e.g. 150 px at density 3.
     * progressBarVisible stays true until the animation ends, so a show requested during the
     * shrink is skipped by updateProgressBar.
     */
    private void hideProgressBar() {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(getTopBarView().getMeasuredHeight(), Math.round(50 * exactScreenDensity));
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int animatedValue = (int) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = getTopBarView().getLayoutParams();
                layoutParams.height = animatedValue;
                getTopBarView().setLayoutParams(layoutParams);
            }

        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                progressBarVisible = false;
            }
        });
        valueAnimator.setDuration(400);
        valueAnimator.start();
    }

    /**
     * Called with true on entering search and with false on leaving, so the top bar height follows
     * the search mode.
     */
    private void updateProgressBar(boolean shouldShow) {
        if (shouldShow) {
            if (!progressBarVisible) {
                showProgressBar();
            }
        } else {
            if (progressBarVisible) {
                hideProgressBar();
            }
        }
    }

    /**
     * A new adapter wraps the given list on each onResume.
     */
    private void setupAdapter(List<FeedItem> feedItems) {
        adapter = new FoodAdapter((FoodActivity) context, feedItems);
        getRecyclerView().setAdapter(adapter);
        getRecyclerView().setLayoutManager(new LinearLayoutManager(FoodActivity.this));
    }

    /**
     * Asks dish/last for the newest items, filtered by social_dish_name when a query is set, and
     * replaces the whole list with the reply. needSpinner is true only from onResume;
     * search-driven calls run without it.
     */
    public void getLastFood(boolean needSpinner) {
        // showing a searching label while getting the latest items
        if (!StringHelper.isEmpty(query)) {
            getDishNumberView().setVisibility(View.VISIBLE);
            // While the request runs, the label shows the food_search string in parentheses; the
            // result count replaces it when the reply arrives.
            String infoDishesBase = String.format("%s%s%s", "(", context.getResources().getString(R.string.food_search), ")");
            getDishNumberView().setText(infoDishesBase);
        }
        TemplateRequest request = new TemplateRequest(context, TemplateRequest.Verb.GET);
        request.setService("dish");
        request.setAction("last");
        if (!StringHelper.isEmpty(query)) {
            request.addParameter("social_dish_name", query);
        }
        // The anonymous TypeToken subclass keeps the generic type that erasure would drop, so the
        // reply is parsed as a list of FeedItem.
        Type returnType = new TypeToken<TemplateRequestResult<List<FeedItem>>>() {
        }.getType();
        request.setReturnType(returnType);
        if (!needSpinner) {
            request.doesNotWantSpinner();
        }

        // Captured per call: with calls 1, 2 and 3 in flight, replies 1 and 2 see a count of 3 and
        // return early.
        final int requestNumber = ++lastFoodRequestCount;
        request.execute(new TemplateRequest.Callback() {
            @Override
            public void onCompleted(TemplateRequestResult responseObject) {
                // Only the reply to the latest request is shown.
                if (requestNumber != lastFoodRequestCount) {
                    return;
                }
                List<FeedItem> newFeedItems = (List<FeedItem>) responseObject.getData();
                // The list is replaced rather than appended, so the view jumps back to the newest
                // item.
                getRecyclerView().scrollToPosition(0);
                if (newFeedItems != null && newFeedItems.size() > 0) {
                    newFeedItems = setupNewFeedData(newFeedItems);
                    picturelist = newFeedItems;
                    adapter.updateList(picturelist);
                } else {
                    picturelist = new ArrayList<FeedItem>();
                    adapter.updateList(picturelist);
                }
                int numberOfItemsFound = picturelist.size();
                // In search with a query, 12 items show as (+12), and no items leave the label
                // empty.
                if (searchIsOn && !StringHelper.isEmpty(query)) {
                    if (numberOfItemsFound > 0) {
                        getDishNumberView().setText("(+" + numberOfItemsFound + ")");
                    } else {
                        getDishNumberView().setText("");
                    }
                    getDishNumberView().setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(String errorString) {

            }
        });

    }

    /**
     * Appends the next older page by asking dish/previous for items before
     * oldestFeedItemDateString, keeping any query filter. olderFeedRequestStarted keeps a single
     * request in flight. olderFeedRequestNoMore, set by an empty page, blocks further calls until
     * an edit or onResume clears it.
     */
    public void maybeAskOlderFood() {
        if (!olderFeedRequestStarted && !olderFeedRequestNoMore) {
            olderFeedRequestStarted = true;
            if (!StringHelper.isEmpty(query)) {
                getDishNumberView().setVisibility(View.VISIBLE);
                String infoDishesBase = String.format("%s%s%s", "(", context.getResources().getString(R.string.food_search), ")");
                getDishNumberView().setText(infoDishesBase);
            }
            TemplateRequest request = new TemplateRequest(context, TemplateRequest.Verb.GET);
            request.setService("dish");
            request.setAction("previous");
            Type returnType = new TypeToken<TemplateRequestResult<List<FeedItem>>>() {
            }.getType();
            request.setReturnType(returnType);
            request.doesNotWantSpinner();

            request.addParameter("date", oldestFeedItemDateString);
            if (!StringHelper.isEmpty(query)) {
                request.addParameter("social_dish_name", query);
            }
            request.execute(new TemplateRequest.Callback() {
                @Override
                public void onCompleted(TemplateRequestResult responseObject) {
                    List<FeedItem> newFeedItems = (List<FeedItem>) responseObject.getData();
                    if (newFeedItems != null && newFeedItems.size() > 0) {
                        newFeedItems = setupNewFeedData(newFeedItems);
                        // Appends into picturelist, which after a latest-items reply is the
                        // reply's own list, then hands the whole list back to the adapter.
                        picturelist.addAll(newFeedItems);
                        adapter.updateList(picturelist);
                    } else {
                        olderFeedRequestNoMore = true;
                    }
                    int numberOfItemsFound = picturelist.size();
                    if (searchIsOn && !StringHelper.isEmpty(query)) {
                        // The plus sign marks that more pages may exist: with 20 items and pages
                        // left the label reads (+20), and after an empty page it reads (20).
                        if(olderFeedRequestNoMore){
                            getDishNumberView().setText("("+numberOfItemsFound+")");
                        }else {
                            getDishNumberView().setText("(+" + numberOfItemsFound + ")");
                        }
                        getDishNumberView().setVisibility(View.VISIBLE);
                    }
                    // Cleared on success and on error, which re-enables the next page request.
                    olderFeedRequestStarted = false;
                }

                @Override
                public void onError(String errorString) {
                    olderFeedRequestStarted = false;
                }
            });
        }
    }

    /**
     * Marks each item as having a picture only when its URL is neither null nor empty, then moves
     * the paging cursor to the last item's creation date. Both callers pass only non-empty lists,
     * since get(size - 1) needs at least one item. The last item is taken as the oldest, so paging
     * follows the order of the reply.
     */
    private List<FeedItem> setupNewFeedData(List<FeedItem> feedItems) {
        for (FeedItem avg : feedItems) {
            if (avg.getPictureUrl() == null || avg.getPictureUrl().isEmpty()) {
                avg.setPicture(false);
            } else {
                avg.setPicture(true);
            }
        }
        Date oldestDate = feedItems.get(feedItems.size() - 1).getDtCreation();
        // SimpleDateFormat formats in the device's default time zone, and a new formatter is built
        // on each call.
        oldestFeedItemDateString = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(oldestDate);
        return feedItems;
    }

    /**
     * Opens the detail screen for a tapped item once both its dish info and its restaurant's menu
     * have arrived. Bumping detailRequest makes replies from an earlier tap be ignored, so two
     * quick taps on different items lead only to the second.
     */
    public void goToDishDetail(FeedItem selectedItem) {
        feedToGoToDetail = selectedItem;
        dishDetailRequestCompleted = false;
        menuSocialRequestCompleted = false;
        detailRequest++;
        performDetailRequests();
    }

    private void performDetailRequests(){
        requestSocialDishInfo();
        requestRestaurantSocialMenu();
    }

    /**
     * Runs after each reply and starts the detail activity only when both flags are set; the data
     * reaches that screen through LookEatHelper rather than through Intent extras.
     */
    private void maybeGoToDetail(){
        if(dishDetailRequestCompleted && menuSocialRequestCompleted){
            LookEatHelper.setDishDetailIdFromFeed(feedToGoToDetail.getId());
            LookEatHelper.setDishDetailFrom(SocialDishDetailActivity.FROM_FEED);
            context.startActivity(new Intent(context, SocialDishDetailActivity.class));
        }
    }

    private void requestSocialDishInfo() {
        String dishId = feedToGoToDetail.getMenuSocialDishId() + "";
        final int request = detailRequest;
        new GetSocialDishInfoAsyncTask(context, new GetSocialDishInfoAsyncTask.TaskPostExecute() {
            @Override
            public void onPostExecute(SocialDishInfoData socialDishInfoData) {
                // A null reply never sets the flag, so the detail screen does not open for this
                // tap.
                if (socialDishInfoData != null && request == detailRequest) {
                    LookEatHelper.setSocialDishInfoData(socialDishInfoData);
                    dishDetailRequestCompleted = true;
                    maybeGoToDetail();
                }
            }
        }).executeThreaded(dishId);
    }

    private void requestRestaurantSocialMenu() {
        final int request = detailRequest;
        new GetSocialMenuAsyncTask(this, new GetSocialMenuAsyncTask.TaskPostExecute() {
            @Override
            public void onPostExecute(SocialMenuData data) {
                if (data == null || request != detailRequest) return;
                LookEatHelper.setSocialRestaurantId(feedToGoToDetail.getRestaurantId());
                LookEatHelper.setSocialMenuData(data);
                // Looks for the tapped dish in the menu by its menu-social dish id; when no dish
                // matches, setSelectedDish is not called.
                for (SocialDish dish : data.getDishes()) {
                    if (dish.getId() == feedToGoToDetail.getMenuSocialDishId()) {
                        LookEatHelper.setSelectedDish(dish);
                        break;
                    }
                }
                // A missing restaurant gives an empty name.
                LookEatHelper.setSocialRestaurantName(data.getRestaurant() == null ? "" : data.getRestaurant().getName());
                menuSocialRequestCompleted = true;
                maybeGoToDetail();
            }
        }).executeThreaded(feedToGoToDetail.getRestaurantId() + "");
    }

    /**
     * Each getter looks its view up with findViewById on every call; nothing is cached.
     */
    private RelativeLayout getSocialCameraFrame() {
        return (RelativeLayout) findViewById(R.id.social_camera_frame);
    }

    private Button getSocialCameraButton() {
        return (Button) findViewById(R.id.social_camera_btn);
    }

    private RecyclerView getRecyclerView() {
        return (RecyclerView) findViewById(R.id.feed_recycler);
    }

    private RelativeLayout getEraseButton() {
        return (RelativeLayout) findViewById(R.id.erase_button);
    }

    private RelativeLayout getSearchButton() {
        return (RelativeLayout) findViewById(R.id.search_button);
    }


    private ImageView getSearchIcon() {
        return (ImageView) findViewById(R.id.search_icon);
    }


    private TextView getTitleView() {
        return (TextView) findViewById(R.id.title_screen);
    }

    private EditText getSearchEditText() {
        return (EditText) findViewById(R.id.edit_text);
    }

    private ConstraintLayout getTopBarView() {
        return (ConstraintLayout) findViewById(R.id.top_bar_section);
    }

    private LinearLayout getBottomBar() {
        return (LinearLayout) findViewById(R.id.bottom_bar);
    }

    private RelativeLayout getInfosDishesNumber() {
        return (RelativeLayout) findViewById(R.id.info_dish_number);
    }
    private TextView getDishNumberView() {
        return (TextView) findViewById(R.id.dish_number_label);
    }

}
