/*
 * Shows a splash screen with a frame animation and the table number, then plays up to two
 * restaurant images in turn before dismissing itself and opening the login publicities and gifts.
 * createView starts the animation and posts an ExpiredTask on the handler. That task stops the
 * animation and calls playNextMedia, which polls the image loader's memory cache through
 * waitMediaDownloaded before calling playMedia1 or playMedia2. Each shown image posts either the
 * next ExpiredTask or a CloseImageTast, and ending a run means closeFragment followed by
 * launchPub. onDestroy nulls view and handler, which the pending tasks check so they launch the
 * publicities instead of touching views.
 */
package com.calmelix.restcall.fragment;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.calmelix.restcall.R;
import com.calmelix.restcall.ScreenActivity;
import com.calmelix.restcall.helper.FasterAnimationsContainer;
import com.calmelix.restcall.helper.MenuHelper;
import com.calmelix.restcall.helper.SharedPreferencesHelper;
import com.calmelix.restcall.helper.StringHelper;
import com.calmelix.restcall.helper.UIHelper;
import com.calmelix.restcall.model.Gift;
import com.calmelix.restcall.model.Pub;
import com.calmelix.restcall.pub.PubHandler;
import com.calmelix.restcall.pub.Publicity;
import com.calmelix.restcall.task.UILHelper;
import com.calmelix.restcall.util.ImagePath;

import java.util.List;
import java.util.TimerTask;

public class AnimatedFragment extends RestcallFragment {

	private static final String TAG = "AnimatedFragment";
	
    /**
     * Frame resource ids handed to the animation container, each frame lasting ANIMATION_INTERVAL
     * ms.
     */
    private static final int[] imageResources = {};

    /**
     * Milliseconds the splash animation runs before the first ExpiredTask fires.
     */
    private static final int PLAY_TIMEOUT = 3000;
    /**
     * Milliseconds between two memory cache checks in waitMediaDownloaded.
     */
    private static final int CHECK_TIMER = 500;
    private static final int ANIMATION_INTERVAL = 40;
    
    private ScreenActivity parent;
    private View view;
	private FasterAnimationsContainer mFasterAnimationsContainer;
	private AnimationDrawable frameAnimation;
	/**
	 * Makes launchPub show the login pubs and gifts at most once per view creation; createView
	 * resets it.
	 */
	private boolean launchedPub;
	private Handler handler;
	/**
	 * Number of cache checks waitMediaDownloaded makes before playing anyway.
	 */
	private final int MAX_TRY_VIDEO = 5;
	/**
	 * Set in onAttach; playNextMedia returns at once while it is null, and launchPub skips the
	 * login pubs.
	 */
	private Activity mActivity;

	public AnimatedFragment() {
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		view = inflater.inflate(R.layout.fragment_animated, container, false);
		
		createView();
		
		return view;
	}
			
	private void createView() {
        
        launchedPub = false;
        
        // The handler is bound to the thread running onCreateView, so every posted task,
        // ExpiredTask included, runs on the UI thread.
        handler = new Handler();
        
        setBackgroundToSplash();
        setTableNumber();
        // initSplashAnim must run before startSplashAnimation, which uses the container it
        // creates.
        initSplashAnim();
        startSplashAnimation(); 
        
		// Although ExpiredTask is a TimerTask, it is posted here as a plain Runnable, not
		// scheduled on a Timer.
		ExpiredTask task = new ExpiredTask();
		task.setMediaToPlay(ImagePath.TYPE_MEDIA.IMAGE1);
		handler.postDelayed(task, PLAY_TIMEOUT);
	}
	
	/**
	 * Returns true when the restaurant id is 0 or the media URL is valid, and false only for a
	 * loaded restaurant whose URL is null or invalid, so no time is spent waiting for media that
	 * cannot load. Example: id 12 with a null media1 URL gives false, and play runs at once.
	 */
	private boolean haveToWaitMedia(ImagePath.TYPE_MEDIA mediaToPlay) {
		
		boolean result = true;
		
		if(ScreenActivity.getRestaurant().getId() != 0) {
			
			String mediaUrl = null;
			
			if (mediaToPlay == ImagePath.TYPE_MEDIA.IMAGE1) {
				
				mediaUrl = ScreenActivity.getRestaurant().getMedia1url();
				
			} else if(mediaToPlay == ImagePath.TYPE_MEDIA.IMAGE2) {
				
				mediaUrl = ScreenActivity.getRestaurant().getMedia2url();
				
			}
			
			if(mediaUrl != null && URLUtil.isValidUrl(mediaUrl)) result = true;
			else result = false;
			
		}
		
		return result ;
	}
	
	/**
	 * Only the memory cache is checked, for the URL of the given media.
	 */
	private boolean isMediaDownloaded(ImagePath.TYPE_MEDIA mediaToPlay) {

		// Starting from an empty string makes any type other than IMAGE1 or IMAGE2 count as not
		// downloaded.
		String imgUri = "";
		
		if (mediaToPlay == ImagePath.TYPE_MEDIA.IMAGE1) {
			
			imgUri = ScreenActivity.getRestaurant().getMedia1url();
			
		} else if (mediaToPlay == ImagePath.TYPE_MEDIA.IMAGE2) {

			imgUri = ScreenActivity.getRestaurant().getMedia2url();
		}
		
		// A cached bitmap of any size for that URI counts as downloaded.
		return StringHelper.isEmpty(imgUri) ? 
				false : MemoryCacheUtils.findCachedBitmapsForImageUri(imgUri, ImageLoader.getInstance().getMemoryCache()).size() > 0;
		
	}

	private void playNextMedia(ImagePath.TYPE_MEDIA mediaToPlay) {
		
		if(mActivity == null) return;
		
		// A null view means onDestroy already ran, so no view is touched.
		if(view == null) {
			
			closeFragment();
			launchPub();
			return;
		}
		
		switch (mediaToPlay) {
		
			case IMAGE1:
				
				// This waits, on the handler and without blocking, for up to 5 × 500 ms = 2500 ms
				// before the media is shown.
				waitMediaDownloaded(ImagePath.TYPE_MEDIA.IMAGE1, new Runnable() {
					
					@Override
					public void run() {
						playMedia1();
					}
				}, 0);
			
			
				break;
				
			case IMAGE2:
				
				waitMediaDownloaded(ImagePath.TYPE_MEDIA.IMAGE2, new Runnable() {
					
					@Override
					public void run() {
						playMedia2();
					}
				}, 0);
	        	
				break;

			default:
				break;
		}	        		
	}

	
	/**
	 * Runs play once the media arrived, or after MAX_TRY_VIDEO checks whether or not it did. Each
	 * check is posted to the handler CHECK_TIMER ms later; if the fragment was destroyed meanwhile,
	 * it closes and launches the publicities instead of playing.
	 */
	private void waitMediaDownloaded(final ImagePath.TYPE_MEDIA mediaToPlay, final Runnable play, final int nbTry) {

		// The view is checked first because onDestroy nulls it together with the handler used
		// below.
		if(view == null) {
			closeFragment();
			launchPub();
		} else if(nbTry < MAX_TRY_VIDEO && haveToWaitMedia(mediaToPlay) && !isMediaDownloaded(mediaToPlay)) {
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					waitMediaDownloaded(mediaToPlay, play, nbTry + 1);
				}
			}, CHECK_TIMER);
		} else {
			play.run();
		}
	}


	/**
	 * The restaurant gives seconds; for example 8 becomes 8000 ms for postDelayed.
	 */
	private int getMedia1Time() {
		return ScreenActivity.getRestaurant().getMedia1Time() * 1000;
	}
	
	private int getMedia2Time() {
		return ScreenActivity.getRestaurant().getMedia2Time() * 1000;
	}

	/**
	 * Image 1 alone shows it and closes after its time; both images show image 1 and then hand
	 * over to an IMAGE2 ExpiredTask; image 2 alone shows it with its own time; neither closes at
	 * once.
	 */
	private void playMedia1() {

		final boolean isImage1Valid = isImage1Valid();
		final boolean isImage2Valid = isImage2Valid();

		if(isImage1Valid) {
			playMedia(ScreenActivity.getRestaurant().getMedia1url());
			
			if(!isImage2Valid) {
				closeImage(getMedia1Time());
			} else {
				ExpiredTask task = new ExpiredTask();
				task.setMediaToPlay(ImagePath.TYPE_MEDIA.IMAGE2);
				handler.postDelayed(task, getMedia1Time());
			}
			
		} else if(isImage2Valid) {
			playMedia(ScreenActivity.getRestaurant().getMedia2url());
			closeImage(getMedia2Time());
		}
		
		if(!isImage1Valid && !isImage2Valid) {
			closeFragment();
			launchPub();
		}
	}

	/**
	 * Unlike playMedia, the image goes into a new ImageView that takes the place of the splash
	 * container in the switcher before showPrevious changes the displayed child.
	 */
	private void playMedia2() {

		if(isImage2Valid()) {

			ImageView view = new ImageView(mActivity);
			UILHelper.background(ScreenActivity.getRestaurant().getMedia2url(), view);
			
			ViewSwitcher switcher = getViewSwitcher();
			switcher.removeView(getSplashContainer()); // remove the splash container first
			switcher.addView(view);
			switcher.showPrevious();
			
			// close media
			CloseImageTast task = new CloseImageTast();
			handler.postDelayed(task, getMedia2Time());
			
		} else {
			closeFragment();
			launchPub();
		}
	}
	
	/**
	 * Loads the URL into the image view and moves the switcher from the splash to the next child.
	 */
	private void playMedia(String url) {
		UILHelper.background(url, getImageView());
		getViewSwitcher().showNext();
	}

	private void closeImage(int timeout) {
		CloseImageTast task = new CloseImageTast();
		handler.postDelayed(task, timeout);
	}

	private boolean isImage1Valid() {
		return isImageValid(ScreenActivity.getRestaurant().getMedia1url());
	}
	
	private boolean isImage2Valid() {
		return isImageValid(ScreenActivity.getRestaurant().getMedia2url());
	}
	
	/**
	 * The null check comes first because isValidUrl is given the raw path.
	 */
	private boolean isImageValid(String path) {
		return path != null && URLUtil.isValidUrl(path);
	}

	private void closeFragment() {
		dismiss();
	}
	
	/**
	 * initAdvertisment runs on every call, even when the login pubs were already launched.
	 */
	private void launchPub() {
		
		// launch pub login
		if(mActivity != null && !launchedPub) {
        	
        	launchedPub = true;  
        	
        	mActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					showLoginPub();
				}
			});
        	
        }		
		
		PubHandler.getInstance((ScreenActivity)mActivity).initAdvertisment();
	}
	
    /**
     * Publicities are opened before the gifts.
     */
    private void showLoginPub() {
    	addPubLogin();
        addGiftLogin();
	}
    
    /**
     * Methode permettant d'ajouter les cadeaux de login au menu
     */
    private void addGiftLogin() 
	{
    	// Gifts are taken in the order from sortListByOrder. A used gift, or one flagged
    	// ACTIF_ACCUEIL_WITHOUT_PRINT, goes to the received list; one flagged ACTIF_ACCUEIL is
    	// opened; any other is skipped. A null or empty list only shows a toast.
    	SparseArray<Gift> listGift = MenuHelper.listGift;
        
        if(listGift != null && listGift.size() > 0) 
        {
        	List<Gift> giftsList = MenuHelper.sortListByOrder(listGift);
        	
        	for( Gift gift : giftsList)
        	{
        		if (gift.isAlreadyUsed() || gift.getDisplayAtLogin() == Gift.ACTIF_ACCUEIL_WITHOUT_PRINT) {
        			MenuHelper.addGiftReceived(gift);
				}else if (gift.getDisplayAtLogin() == Gift.ACTIF_ACCUEIL) {
					Publicity.getInstance().openGift(gift);
				}
        	}
        }
        else
        {
        	UIHelper.showToast("Gift non recuperees (ou aucun gift configure)");
        }
	}
    
    private void addPubLogin() {
    	
    	// Only pubs flagged for automatic login display are opened, each for its own display time;
    	// a null or empty list shows a toast.
    	if(mActivity != null && mActivity instanceof ScreenActivity) {
    		ScreenActivity screenActivity = ((ScreenActivity) mActivity);
    		List<Pub> pubList = ScreenActivity.getListPub();
    		
            if(pubList != null && pubList.size() > 0) {
                
            	for( Pub pub : pubList) {
            		if(pub.getAutomaticShowLogin())
            			Publicity.getInstance().openPublicity(pub.getUrl(), pub.getAutomaticShowDisplayTime());
            	}
            } else {
            	UIHelper.showToast("Pubs non recuperees (ou aucune pub configuree)");
            }
    	}
	}

	private void setBackgroundToSplash() {
    	String backgroundUrl = SharedPreferencesHelper.getSplashBackgroundUrl();
        // An empty string means no splash background is stored, so the layout's own background
        // stays.
        if(!backgroundUrl.equals("")) {
            UILHelper.background(backgroundUrl, getSplashContainer());
        }
    }
    
    private void initSplashAnim(){
    	
    	Log.d(TAG, "initSplashAnim()");
    	
    	ImageView viewImage = getImageViewSplash();

		// The container is created once per fragment instance, so a new view keeps the container
		// built for the first splash image view.
		if (mFasterAnimationsContainer == null) {
        	mFasterAnimationsContainer = FasterAnimationsContainer.getInstance(viewImage);
            mFasterAnimationsContainer.addAllFrames(imageResources, ANIMATION_INTERVAL);
        }
    }

	private void startSplashAnimation() {
        mFasterAnimationsContainer.start();
    }
    
    private void stopSplashAnimation(){
    	mFasterAnimationsContainer.stop();
    }
    
    private void setTableNumber() {
        String tableNumberText = "";
        // For Arabic locales the stored table number is parsed as an int and written in Arabic
        // digits, so a non-numeric value throws NumberFormatException.
        if (!UIHelper.isArabicLocale(getResources())) {
            tableNumberText = getString(R.string.activity_call_table) + " " + SharedPreferencesHelper.getTableNumber();
        } else {
            tableNumberText = getString(R.string.activity_call_table) + " " + UIHelper.formatNumberToArabic(Integer.parseInt(SharedPreferencesHelper.getTableNumber()));
        }
        getTableNumberTextView().setText(tableNumberText);
    }
    
    /**
     * These lookups go through the current view, so they can only be called while view is not
     * null.
     */
    private ViewSwitcher getViewSwitcher() {
    	return (ViewSwitcher) view.findViewById(R.id.fragment_animated_switcher);
    }

    private ImageView getImageViewSplash() {
    	return (ImageView) view.findViewById(R.id.fragment_splash_image);
    }
    
    private TextView getTableNumberTextView() {
    	return (TextView) view.findViewById(R.id.splash_table_textView);
    }
    
    private RelativeLayout getSplashContainer() {
    	return (RelativeLayout) view.findViewById(R.id.splash_container);
    }
    
    private ImageView getImageView() {
    	return (ImageView) view.findViewById(R.id.fragment_animated_image);
    }

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		mActivity = activity;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Nulling these lets pending delayed tasks detect that the fragment is gone.
		view = null;
		handler = null;
	}

	@Override
	public void dismiss() {
	    super.dismiss();
	}
	
	public void setScreenActivityParent(ScreenActivity ScreenActivity)
	{
		this.parent = ScreenActivity;
	}
	
	private class ExpiredTask extends TimerTask {
		
		private ImagePath.TYPE_MEDIA mediaToPlay;
		
		public void setMediaToPlay(ImagePath.TYPE_MEDIA mediaToPlay) {
			this.mediaToPlay = mediaToPlay;
		}

		@Override
		public void run() {
			
			// The animation stops first on both paths.
			stopSplashAnimation();
       		
        	int idRestaurant = ScreenActivity.getRestaurant().getId();
        	// An id of 0 means the restaurant was not retrieved, so no media is played.
        	if(idRestaurant == 0) {
        		UIHelper.showToast("Impossible de recuperer le restaurant");
				closeFragment();	
				launchPub();
        	} else {
				playNextMedia(mediaToPlay);
        	}
			
		}
				
	}

	/**
	 * Posted with an image's display time; when it fires, the fragment ends and the publicities
	 * open.
	 */
	private class CloseImageTast extends TimerTask {
		@Override
		public void run() {
			
			closeFragment();
			launchPub();
			
		}
	}


	public void finshedAnimationAtParent()
	{
		// Needs setScreenActivityParent to have been called first, or parent is null.
		parent.setHasIntilized();
	}

	@Override
	public String getTagName() {
		return "welcome_fragment";
	}
}
