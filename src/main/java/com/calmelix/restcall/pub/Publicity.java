/*
 * Queues overlay items (pictures, menu pictures, gifts, a meal-ready notice and a dish screen
 * saver) and shows them one at a time over a FrameLayout of the current activity. The open methods
 * wrap data in a PublicityContener and offer it. Offer adds the item to the tail of this
 * LinkedList and, while the app is in the foreground, playPublicity polls the head unless an item
 * is already playing. Playing an item inflates its layout into the frame, posts an open animation
 * and posts timers on myHandler that fade and then remove it; removal clears isPlaying and plays
 * the next item. Close buttons and screen saver presses clear every pending myHandler callback,
 * which cancels those timers. One static instance is shared and is replaced by each
 * getInstance(Activity) call; listeners hear when items start and when some of them finish.
 */
package com.calmelix.restcall.pub;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.calmelix.restcall.GiftActivity;
import com.calmelix.restcall.MenusAroundActivity;
import com.calmelix.restcall.R;
import com.calmelix.restcall.ScreenActivity;
import com.calmelix.restcall.application.RestCallLifecycle;
import com.calmelix.restcall.fragment.RestcallFragment;
import com.calmelix.restcall.fragment.ScreenSaverDetailFragment;
import com.calmelix.restcall.fragment.gift.FragmentGift;
import com.calmelix.restcall.helper.MenuHelper;
import com.calmelix.restcall.helper.StringHelper;
import com.calmelix.restcall.helper.UIHelper;
import com.calmelix.restcall.model.Gift;
import com.calmelix.restcall.model.MenuDish;
import com.calmelix.restcall.pub.screensaver.ScreenSaver;
import com.calmelix.restcall.helper.config.RestcallConfiguration;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class Publicity extends LinkedList<PublicityContener> {
    private static final long serialVersionUID = 1L;
    /**
     * Holds the instance built by the latest getInstance(Activity); the no-arg getInstance returns
     * null until that has run once.
     */
    private static Publicity instance;

    /**
     * Shared by all instances: the accelerator drives createUpAnimation and the decelerator drives
     * the stretch bounces.
     */
    private static final AccelerateInterpolator sAccelerator = new AccelerateInterpolator();
    private static final DecelerateInterpolator sDecelerator = new DecelerateInterpolator();
    private Activity screenActivity;
    /**
     * Runs every close timer and every posted animatePublicity runnable. Close and touch handlers
     * call removeCallbacksAndMessages(null) on it, which drops all of them at once. It is built
     * without a Looper argument, so it binds to the thread that creates the instance, and that
     * thread must have a Looper.
     */
    private Handler myHandler = new Handler();
    /**
     * Stay time in milliseconds before a non-gift item fades. setShowDisplayTime overwrites it and
     * nothing resets it, so a new value holds for every later item.
     */
    private int showDisplayTime = RestcallConfiguration.ANIMATE_PUBLICITY_STAY_TIME;
    private List<PublicityListener> listeners = new ArrayList<>();
    /**
     * Kept apart from myHandler so the delayed reveal of the picture close button survives the
     * callback clearing done on myHandler.
     */
    private Handler handlerCloseButton = new Handler();
    /**
     * True from the moment an item is polled until animateRemovePublicity or a screen saver close
     * clears it. While it is true, playPublicity leaves the queue alone, so only one item shows at
     * a time.
     */
    private boolean isPlaying = false;

    private Publicity(Activity activity) {
        this.screenActivity = activity;
    }

    public void addListener(PublicityListener listener) {
        listeners.add(listener);
    }

    /**
     * Builds a new instance on every call rather than reusing one, so the static handle no longer
     * points at the previous queue. Call it on a thread with a Looper, since both handlers bind
     * there.
     */
    public static Publicity getInstance(Activity activity) {
        instance = new Publicity(activity);
        return instance;
    }

    public static Publicity getInstance() {
        return instance;
    }

    /**
     * The gift is recorded through MenuHelper before it is queued, so it counts as received even
     * while it waits behind other items.
     */
    public void openGift(Gift gift) {
        PublicityContener publicityContener = new PublicityContener(AnimationTypeEnum.GIFT, gift);
        MenuHelper.addGiftReceived(gift);
        offer(publicityContener);
    }

    /**
     * Acts on the static instance, which is not necessarily this one. displayTime is in seconds: 8
     * becomes 8000 ms through setShowDisplayTime, and 0 keeps the current stay time.
     */
    public void openPublicity(String pictureUrl, int displayTime) {
        if (displayTime != 0) {
            getInstance().setShowDisplayTime(displayTime);
        }
        getInstance().openPublicity(pictureUrl);
    }

    public void openPublicity(String pictureUrl) {
        PublicityContener publicityContener = new PublicityContener(AnimationTypeEnum.PUB, pictureUrl);
        offer(publicityContener);
    }

    public void openMenuPublicity(String pictureUrl) {
        PublicityContener publicityContener = new PublicityContener(AnimationTypeEnum.MENU_PUB, pictureUrl);
        offer(publicityContener);
    }

    public void openMealAdvertisment() {
        // Queued with null data; createLayoutForPublicity handles it in its default branch.
        PublicityContener publicityContener = new PublicityContener(AnimationTypeEnum.MEAL_READY, null);
        offer(publicityContener);
    }

    public void openScreenSaver(MenuDish menu) {
        PublicityContener publicityContener = new PublicityContener(AnimationTypeEnum.SCREEN_SAVER, menu);
        offer(publicityContener);
    }

    /**
     * Adds the item to the tail. When the app is in the background, the item stays queued until a
     * later offer or playPublicity call starts the queue.
     */
    @Override
    public boolean offer(PublicityContener publicityContener) {
        boolean result = super.offer(publicityContener);
        if (RestCallLifecycle.isApplicationInForeground()) {
            playPublicity();
        }
        return result;
    }

    /**
     * Starts the head item only if nothing is playing and UIHelper reports no voile fragment open;
     * otherwise the item stays queued. On an empty queue poll returns null and the call ends
     * quietly.
     */
    public void playPublicity() {
        boolean voileFragmentOpened = UIHelper.isVoileFragmentOpened();
        if (!isPlaying && !voileFragmentOpened) {
            PublicityContener publicityContener = this.poll();
            if (publicityContener != null) {
                if(isPlaying){
                    addFirst(publicityContener);
                } else {
                    // Set before playing, so any offer made while this item shows only queues.
                    isPlaying = true;
                    playPublicity(publicityContener);
                }
            }
        }
    }

    /**
     * Start listeners fire for every item. The open animation and both close timers are posted to
     * myHandler, so they run after this method returns.
     */
    private void playPublicity(PublicityContener publicityContener) {
        sendStartListeners();

        View pubLayout = createLayoutForPublicity(publicityContener);

        animateOpenPublicity(pubLayout, publicityContener.getType());

        addTimerToClosePublicity(pubLayout, publicityContener.getType());

    }

    private View createLayoutForPublicity(PublicityContener publicityContener) {
        View pubLayout;
        // Each branch inflates its layout and adds it to the frame. The data cast must match what
        // the matching open method stored: a String for PUB and MENU_PUB, a MenuDish for
        // SCREEN_SAVER and a Gift for GIFT.
        switch (publicityContener.getType()) {
            case PUB:
                String pictureUrl = (String) publicityContener.getData();
                UIHelper.showToast("Loading pub : " + publicityContener.getData());
                pubLayout = getAdvertisementLayout(pictureUrl);
                break;
            case MENU_PUB:
                pictureUrl = (String) publicityContener.getData();
                pubLayout = getMenuAdvertisementLayout(pictureUrl);
                break;
            case SCREEN_SAVER:
                MenuDish menu = (MenuDish) publicityContener.getData();
                pubLayout = getScreenSaverLayout(menu);
                break;
            case GIFT:
                Gift gift = (Gift) publicityContener.getData();
                pubLayout = getGiftLayout(gift);
                break;
            // MEAL_READY lands here, as does any type without its own case.
            default:
                pubLayout = getMealReadyLayout();
                TextView mealReadyText1 = (TextView) pubLayout.findViewById(R.id.meal_ready_text1);
                TextView mealReadyText2 = (TextView) pubLayout.findViewById(R.id.meal_ready_text2);
                TextView mealReadyText3 = (TextView) pubLayout.findViewById(R.id.meal_ready_text3);

                break;
        }
        return pubLayout;
    }

    private View getGiftLayout(Gift gift) {
        // Full-screen layout. Tapping the gift layout opens the gift fragment, while its close
        // button only dismisses it.
        View giftLayout = addPublicityToLayout(R.layout.pub_gift, true);
        setTextToGiftLayout(gift, giftLayout);
        setImageToGiftLayout(gift, giftLayout);
        addChooseGiftListener(giftLayout);
        addOnCloseGiftListener(giftLayout);
        return giftLayout;
    }

    private void setImageToGiftLayout(Gift gift, View giftLayout) {
        // An empty or missing URL skips the load and leaves the layout's own image.
        if (!StringHelper.isEmpty(gift.getUrl())) {
            ImageView imageView = (ImageView) giftLayout.findViewById(R.id.pub_gift_image);
            ImageLoader.getInstance().displayImage(gift.getUrl(), imageView);
        }
    }

    private void setTextToGiftLayout(Gift gift, View giftLayout) {
        TextView giftTitle = (TextView) giftLayout.findViewById(R.id.pub_gift_textTitle);
        TextView giftContact = (TextView) giftLayout.findViewById(R.id.pub_gift_textContact);
        giftTitle.setText(gift.getDescription());
        giftContact.setText(gift.getDetails());
    }

    private View getAdvertisementLayout(String pictureUrl) {
        // The picture layout takes 3/7 of the display height and is the only layout with a delayed
        // close button.
        View pubLayout = addPublicityToLayout(R.layout.pub_popup, false);
        if (pictureUrl != null) {
            ImageView pubImageView = (ImageView) pubLayout.findViewById(R.id.pub_popup_image);
            ImageLoader.getInstance().displayImage(pictureUrl, pubImageView);
        }
        addOnCloseListenerToPub(pubLayout);
        return pubLayout;
    }

    private View getMenuAdvertisementLayout(String pictureUrl) {
        // Full-screen picture with no close control, so only the timers from
        // addTimerToClosePublicity take it away.
        View pubLayout = addPublicityToLayout(R.layout.menu_pub_layout, true);
        if (pictureUrl != null) {
            ImageView pubImageView = (ImageView) pubLayout.findViewById(R.id.menu_pub_image);
            ImageLoader.getInstance().displayImage(pictureUrl, pubImageView);
        }
        return pubLayout;
    }

    private View getMealReadyLayout() {
        View pubLayout = addPublicityToLayout(R.layout.meal_ready, false);
        return pubLayout;
    }

    private View getScreenSaverLayout(MenuDish menu) {
        // Reuses the screen saver view already in the frame when there is one, so a new dish
        // replaces text and image in place instead of stacking a second view. Otherwise it
        // inflates one at 3/7 height.
        View frameLayout = getScreenSaverFrameLayout();
        if (frameLayout == null) {
            frameLayout = addPublicityToLayout(R.layout.screen_saver, false);
        }
        setTextToScreenSaverLayout(menu, frameLayout);
        setImageToScreenSaverLayout(menu, frameLayout);
        addOnListenersToScreenSaver(menu, frameLayout);

        return frameLayout;
    }

    private void addOnListenersToScreenSaver(MenuDish menu, View pubLayout) {
        addOnCloseListenerToScreenSaver(pubLayout);
        addOnTouchListenerToScreenSaver(menu, pubLayout);
    }

    private void addOnTouchListenerToScreenSaver(final MenuDish menu, final View pubLayout) {
        // A press drops every pending myHandler callback, including this screen saver's fade timer
        // and any earlier closeDetail, and shows a detail fragment. A release dismisses that
        // detail after SCREEN_SAVER_DETAIL_TIMER. Returning false leaves the event unconsumed.
        pubLayout.setOnTouchListener(new View.OnTouchListener() {
            // The detail fragment from the latest press; each press replaces it.
            private RestcallFragment showScreenSaverDetail;

            private Runnable closeDetail = new Runnable() {
                @Override
                public void run() {
                    if (showScreenSaverDetail != null) {
                        showScreenSaverDetail.dismiss();
                    }
                }
            };

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        myHandler.removeCallbacksAndMessages(null);
                        showScreenSaverDetail = showScreenSaverDetail(menu, pubLayout);

                        break;
                    case MotionEvent.ACTION_UP:
                        myHandler.postDelayed(closeDetail, RestcallConfiguration.SCREEN_SAVER_DETAIL_TIMER);
                        break;
                }
                return false;
            }
        });
    }

    private void addOnCloseListenerToScreenSaver(final View pubLayout) {
        // Stops the ScreenSaver, posts the fade, then removes the view at once. isPlaying is reset
        // and finish listeners fire inside that posted runnable. This path skips
        // animateRemovePublicity, so the queue waits for the next offer or playPublicity call.
        pubLayout.findViewById(R.id.screen_saver_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myHandler.removeCallbacksAndMessages(null);
                ScreenSaver.getInstance(Publicity.this).stop();
                animateClosePublicity(pubLayout, AnimationTypeEnum.SCREEN_SAVER);
                getFrameLayout().removeView(pubLayout);
            }
        });
    }

    private void addOnCloseListenerToPub(final View pubLayout) {
        final View closeLayout = pubLayout.findViewById(R.id.pub_popup_close);

        Runnable showCloseButton = new Runnable() {
            @Override
            public void run() {
                closeLayout.setVisibility(View.VISIBLE);
            }
        };
        // Closes at once: it drops pending timers, posts a fade and removes the view, which also
        // advances the queue.
        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myHandler.removeCallbacksAndMessages(null);
                animateClosePublicity(pubLayout, AnimationTypeEnum.PUB);
                animateRemovePublicity(pubLayout);
            }
        });
        // Makes the close button visible 1500 ms after the layout is built. This runs on
        // handlerCloseButton, so clearing myHandler does not stop it.
        handlerCloseButton.postDelayed(showCloseButton, 1500);
    }

    private void addOnCloseGiftListener(final View pubLayout) {
        pubLayout.findViewById(R.id.pub_gift_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myHandler.removeCallbacksAndMessages(null);
                animateClosePublicity(pubLayout, AnimationTypeEnum.GIFT);
                animateRemovePublicity(pubLayout);
            }
        });
    }

    private void addChooseGiftListener(final View pubLayout) {
        // Dismisses the gift the same way its close button does, then adds FragmentGift to the
        // activity with the gift animation under the tag gift-fragment-tag.
        pubLayout.findViewById(R.id.pub_gift_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myHandler.removeCallbacksAndMessages(null);
                animateClosePublicity(pubLayout, AnimationTypeEnum.GIFT);
                animateRemovePublicity(pubLayout);
                FragmentGift fragmentGift = new FragmentGift();
                UIHelper.addFragmentWithAnimation(screenActivity, fragmentGift, "gift-fragment-tag", UIHelper.ANIMATION_ENUM.GIFT);
            }
        });
    }

    private RestcallFragment showScreenSaverDetail(MenuDish menu, final View pubLayout) {
        // The fragment gets references back to this instance and to the layout, so its onClose can
        // re-post the screen saver's timer. The dish travels in the arguments bundle under
        // screen-saver, so MenuDish must be Serializable.
        ScreenSaverDetail showScreenSaverDetail = new ScreenSaverDetail();
        showScreenSaverDetail.publicity = this;
        showScreenSaverDetail.pubLayout = pubLayout;

        Bundle bundle = new Bundle();
        bundle.putSerializable("screen-saver", menu);
        showScreenSaverDetail.setArguments(bundle);

        showScreenSaverDetail.show(screenActivity);
        return showScreenSaverDetail;
    }

    // ========================================
    // Methods for setting Image to layouts
    private void setImageToScreenSaverLayout(MenuDish menu, View pubLayout) {
        if (!StringHelper.isEmpty(menu.getPictureUrl())) {
            ImageView imageView = (ImageView) pubLayout.findViewById(R.id.screen_saver_image);
            ImageLoader.getInstance().displayImage(menu.getPictureUrl(), imageView);
        }
    }

    // ========================================
    // Methods for setting Text to layouts
    private void setTextToScreenSaverLayout(MenuDish menu, View pubLayout) {
        // Both text views receive the dish name.
        TextView textViewScreenSaver = (TextView) pubLayout.findViewById(R.id.screen_saver_text);
        TextView textViewSizeScreenSaver = (TextView) pubLayout.findViewById(R.id.screen_saver_text_width);
        textViewScreenSaver.setText(menu.getName());
        textViewSizeScreenSaver.setText(menu.getName());
    }

    // ========================================
    // Methods for add Layout to screen
    private View addPublicityToLayout(int layoutId, boolean fullScreen) {
        // Inflates layoutId, adds it to the frame and returns it parked off-screen for
        // animatePublicity to place. Height is the full display height or, for partial layouts,
        // size.y / 7 * 3 with the integer division done first: a 1920 px display gives 274 * 3 =
        // 822 px. Width is the frame's current width, which is 0 if the frame has not been laid
        // out yet.
        LayoutInflater layoutInflater = screenActivity.getLayoutInflater();

        int height = 0;

        View rootView = getFrameLayout();
        if (screenActivity instanceof ScreenActivity) {
            View bandeau = rootView.findViewById(R.id.login_bandeau_fragment);
            View layout = bandeau.findViewById(R.id.fragment_screen_call_waiter_layout);
            int[] location = new int[2];
            layout.getLocationOnScreen(location);
        }

        Display display = screenActivity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);


        if (fullScreen) {
            height = size.y;
        } else {
            height = size.y / 7 * 3;
        }
        // Inflated with no parent; the frame's addView call supplies the size.
        View pubLayout = layoutInflater.inflate(layoutId, null);
        FrameLayout layout = getFrameLayout();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(layout.getWidth(), height);
        params.gravity = Gravity.BOTTOM;
        layout.addView(pubLayout, params);

        // Starts one frame height down, outside the frame's visible area, until the open animation
        // moves it.
        pubLayout.setTranslationY(layout.getHeight());

        return pubLayout;
    }

    /**
     * Posts two steps on myHandler: a fade at the stay time and a removal one second later. With a
     * stay time of 8000 ms, for example, the item fades at 8000 and is removed at 9000.
     * SCREEN_SAVER items only fade their image and stay in the frame. Any
     * removeCallbacksAndMessages(null) on myHandler cancels both steps.
     */
    private void addTimerToClosePublicity(final View pubLayout, final AnimationTypeEnum type) {
        Runnable showDisplay = new Runnable() {
            @Override
            public void run() {
                animateClosePublicity(pubLayout, type);
            }
        };

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if(type != AnimationTypeEnum.SCREEN_SAVER){
                    animateRemovePublicity(pubLayout);
                }
            }
        };

        // GIFT ignores showDisplayTime: fade is posted at 5000 ms and removal 1000 ms later.
        if(type == AnimationTypeEnum.GIFT){
            Log.w("jordan", type.name());
            addActionTimer(showDisplay, RestcallConfiguration.ANIMATE_PUBLICITY_STAY_TIME_GIFT);
            addActionTimer(runnable, RestcallConfiguration.ANIMATE_PUBLICITY_STAY_TIME_GIFT + RestcallConfiguration.ANIMATION_PUBLICITY_TIME);
        } else {
            addActionTimer(showDisplay, showDisplayTime);
            addActionTimer(runnable, showDisplayTime + 1000);
        }

    }

    private void addActionTimer(Runnable runnable, int delayMillis) {
        myHandler.postDelayed(runnable, delayMillis);
    }

    // ========================================
    // Methods for remove Pub from screen
    private void animateRemovePublicity(View view) {
        // Removes the view and clears isPlaying before calling playPublicity. In the other order
        // playPublicity would still see an item playing and leave the queue untouched.
        FrameLayout layout = getFrameLayout();
        layout.removeView(view);
        isPlaying = false;
        playPublicity();
    }

    // ========================================
    // Methods for close or open pub
    private void animateOpenPublicity(View view, AnimationTypeEnum type) {
        animatePublicity(false, view, type);
    }

    private void animateClosePublicity(View view, AnimationTypeEnum type) {
        animatePublicity(true, view, type);
    }

    /**
     * Posted to myHandler so it runs after the current message. The click handlers clear callbacks
     * before they call it, so that clearing leaves this post intact. Height comes from the layout
     * params set in addPublicityToLayout. Pivoting on the bottom-left corner makes the scale
     * animations grow and shrink from the bottom edge.
     */
    public void animatePublicity(final boolean close, final View pubLayout, final AnimationTypeEnum type) {
        myHandler.post(new Runnable() {
            @Override
            public void run() {
                final int height = pubLayout.getLayoutParams().height;

                pubLayout.setPivotX(0);
                pubLayout.setPivotY(height);

                // Only MEAL_READY fills this set. Other types use view AlphaAnimations, and
                // starting the empty set does nothing.
                AnimatorSet animatorSet = new AnimatorSet();

                if (close) {
                    switch (type) {
                        case PUB:
                            createSequenceAnimationFadeCloseForOpen(pubLayout, 1000);
                            break;
                        case MENU_PUB:
                            Publicity.getInstance().size();
                            createSequenceAnimationFadeCloseForOpen(pubLayout, 1000);
                            break;
                        case SCREEN_SAVER:
                            // A screen saver never goes through animateRemovePublicity, so its
                            // close frees the queue here.
                            isPlaying = false;
                            // Only the image fades; the text and the view itself stay.
                            View imageView = pubLayout.findViewById(R.id.screen_saver_image);
                            createSequenceAnimationFadeCloseForOpen(imageView, 1000);

                            break;
                        case GIFT:
                            createSequenceAnimationFadeCloseForOpen(pubLayout, 1000);
                            createSequenceAnimationFadeCloseForOpen(pubLayout, 1000);
                            break;
                        case MEAL_READY:
                            createSequenceAnimationForClose(pubLayout, 1000, animatorSet);
                            break;
                    }
                } else {
                    // Moves the view to the frame height minus its own height, e.g. 1920 - 822 =
                    // 1098 px of translation for a partial layout.
                    setPublicityInitPosition(pubLayout, height);
                    switch (type) {
                        case PUB:
                            // PUB, GIFT and MEAL_READY clear any screen saver view from the frame
                            // before showing; MENU_PUB and SCREEN_SAVER leave it in place.
                            removeScreenSaverIfExist(pubLayout);
                            createSequenceAnimationFadeForOpen(pubLayout, 1000);
                            break;
                        case MENU_PUB:
                            Publicity.getInstance().size();
                            createSequenceAnimationFadeForOpen(pubLayout, 1000);
                            break;
                        case SCREEN_SAVER:
                            View imageView = pubLayout.findViewById(R.id.screen_saver_image);
                            createSequenceAnimationFadeForOpen(imageView, 1000);
                            break;
                        case GIFT:
                            removeScreenSaverIfExist(pubLayout);
                            createSequenceAnimationFadeForOpen(pubLayout, 1000);
                            removeScreenSaverIfExist(pubLayout);
                            createSequenceAnimationFadeForOpen(pubLayout, 1000);
                            break;
                        case MEAL_READY:
                            removeScreenSaverIfExist(pubLayout);
                            createSequenceAnimationForOpen(pubLayout, 1000, animatorSet);
                            break;
                    }
                }

                animatorSet.start();

                // Finish listeners fire only when a SCREEN_SAVER or MENU_PUB closes, while start
                // listeners fire for every item.
                if(close){
                    if(type == AnimationTypeEnum.SCREEN_SAVER || type == AnimationTypeEnum.MENU_PUB){
                        sendFinishListeners();
                    }
                }
            }
        });
    }

    private void removeScreenSaverIfExist(View pubLayout) {
        // Removes the view with id screen_saver_layout from the frame if one is present.
        View frameLayout = getScreenSaverFrameLayout();
        if (frameLayout != null) {
            FrameLayout layoutFrame = getFrameLayout();
            layoutFrame.removeView(frameLayout);
        }
    }

    private void setPublicityInitPosition(View pubLayout, int height) {
        FrameLayout layoutFrame = getFrameLayout();
        pubLayout.setTranslationY(layoutFrame.getHeight() - height);
    }

    // ========================================
    // Methods for Animation
    private void createSequenceAnimationFadeForOpen(View pubLayout, long duration) {
        // Fades in over the given duration after a 20 ms offset. Fill-after is not set, so the
        // view's own alpha applies once the animation ends.
        Animation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(duration);
        animation.setStartOffset(20);
        pubLayout.startAnimation(animation);
    }

    private void createSequenceAnimationFadeCloseForOpen(View pubLayout, long duration) {
        // Fade-out counterpart. With fill-after unset, a view still in the frame draws at its own
        // alpha again after the fade.
        Animation animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(duration);
        animation.setStartOffset(20);
        pubLayout.startAnimation(animation);
    }

    private void createSequenceAnimationForOpen(View pubLayout, long duration, AnimatorSet animatorSet) {
        // With duration 1000 the sequence runs four steps. First an instant shrink to 0.01 scale,
        // then a 500 ms accelerating grow back to 1. Next a 250 ms stretch of scaleY to 1.10,
        // played forward and reversed (500 ms). Last a 500 ms stretch to 1.05 and back (1000 ms).
        // The whole sequence takes about 2000 ms.
        ObjectAnimator stretchUpAnimator = createStretchAnimation(pubLayout, duration / 4, 1.10f);
        ObjectAnimator stretchToZeroAnimator = createStretchToZeroAnimation(pubLayout, 0);
        ObjectAnimator goUpAnimator = createUpAnimation(pubLayout, duration / 2);
        ObjectAnimator bounceDownAnimator = createStretchAnimation(pubLayout, duration / 2, 1.05f);
        animatorSet.playSequentially(stretchToZeroAnimator, goUpAnimator, stretchUpAnimator, bounceDownAnimator);
    }

    private void createSequenceAnimationForClose(View pubLayout, long duration, AnimatorSet animatorSet) {
        // With duration 1000, scaleY goes to 1.10 and back over 500 ms, then both axes shrink to
        // 0.01 over 500 ms. The view stays that small until the removal timer takes it out.
        ObjectAnimator stretchUpAnimator = createStretchAnimation(pubLayout, duration / 4, 1.10f);
        ObjectAnimator stretchToZeroAnimator = createStretchToZeroAnimation(pubLayout, duration / 2);
        animatorSet.playSequentially(stretchUpAnimator, stretchToZeroAnimator);
    }

    private ObjectAnimator createStretchToZeroAnimation(View pubLayout, long duration) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(pubLayout, PropertyValuesHolder.ofFloat(View.SCALE_X, 0.01f), PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.01f));
        objectAnimator.setDuration(duration);
        return objectAnimator;
    }

    private ObjectAnimator createStretchAnimation(View pubLayout, long duration, float stretcheValue) {
        // Animates scaleX to 1 and scaleY to stretcheValue from their current values, then plays
        // once in reverse, so one call lasts twice the given duration.
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(pubLayout, PropertyValuesHolder.ofFloat(View.SCALE_X, 1), PropertyValuesHolder.ofFloat(View.SCALE_Y, stretcheValue));
        objectAnimator.setRepeatCount(1);
        objectAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        objectAnimator.setInterpolator(sDecelerator);
        objectAnimator.setDuration(duration);
        return objectAnimator;
    }

    private ObjectAnimator createUpAnimation(View pubLayout, long duration) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(pubLayout, PropertyValuesHolder.ofFloat(View.SCALE_X, 1), PropertyValuesHolder.ofFloat(View.SCALE_Y, 1));
        objectAnimator.setInterpolator(sAccelerator);
        objectAnimator.setDuration(duration);
        return objectAnimator;
    }

    /**
     * The screen saver's dish detail. The FragmentManager only adds public static fragment
     * classes, so it is not an anonymous class.
     */
    public static class ScreenSaverDetail extends ScreenSaverDetailFragment {
        /**
         * Set only by showScreenSaverDetail. They stay null when the system re-creates the
         * fragment, and the null check in onClose covers that case.
         */
        private Publicity publicity;
        private View pubLayout;

        /**
         * On dismissal, re-posts the screen saver's fade timer, which the press on the screen
         * saver had cleared, and restarts the ScreenSaver through its no-arg accessor.
         */
        @Override
        public void onClose() {
            if (publicity != null) {
                publicity.addTimerToClosePublicity(pubLayout, AnimationTypeEnum.SCREEN_SAVER);
            }
            Log.i("Publicity", "ScreenSaver start");
            ScreenSaver.getInstance().start();
        }
    }

    /**
     * onStartPublicity fires as each item starts playing; onFinishPublicity fires only when a
     * SCREEN_SAVER or MENU_PUB closes.
     */
    public interface PublicityListener {
        void onStartPublicity();

        void onFinishPublicity();
    }

    private FrameLayout getFrameLayout() {
        // Looked up from the current activity on every call. MenusAroundActivity and GiftActivity
        // both use menus_around_layout, and any other activity uses activity_call_layout.
        if(screenActivity instanceof MenusAroundActivity){
            return (FrameLayout) screenActivity.findViewById(R.id.menus_around_layout);
        } else if(screenActivity instanceof GiftActivity){
            return (FrameLayout) screenActivity.findViewById(R.id.menus_around_layout);
        }
        return (FrameLayout) screenActivity.findViewById(R.id.activity_call_layout);
    }

    public void setShowDisplayTime(int displayTime) {
        // Takes seconds and stores milliseconds: 8 gives 8000.
        this.showDisplayTime = displayTime * 1000;
    }

    private void sendStartListeners() {
        for (PublicityListener publicityListener : listeners) {
            publicityListener.onStartPublicity();
        }
    }
    protected void sendFinishListeners() {
        for (PublicityListener publicityListener : listeners) {
            publicityListener.onFinishPublicity();
        }
    }

    private View getScreenSaverFrameLayout() {
        // Returns null when no screen saver view is in the frame. getScreenSaverLayout reuses the
        // view this returns, and removeScreenSaverIfExist removes it.
        return getFrameLayout().findViewById(R.id.screen_saver_layout);
    }
}
