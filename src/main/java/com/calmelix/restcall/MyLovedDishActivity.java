package com.calmelix.restcall;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.calmelix.restcall.adapter.AdapterDishLoved;
import com.calmelix.restcall.application.RestCallApplication;
import com.calmelix.restcall.helper.DialogHelper;
import com.calmelix.restcall.helper.JSonHelper;
import com.calmelix.restcall.helper.RestcallSession;
import com.calmelix.restcall.helper.UIHelper;
import com.calmelix.restcall.task.PostExecute;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists the loved dishes; each row can be slid sideways by a swipe, up to 100dp.
 */
public class MyLovedDishActivity extends FragmentActivity {

	// Log Tag
	protected String activityLogTag = "MyLovedDishActivity";
	// Dishes Adapter
	private AdapterDishLoved dishsAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_loved_dish);		
		initListDishes();
	}
	
	/**
	 * Close this activity.
	 * 
	 * @param view Back button
	 */
	public void clickBack(View view) {
		finish();
	}
	
	/**
	 * Call the server for the loved dishes.
	 */
	public void initListDishes() {
		
		
		// Call for server
		RestcallSession.getInstance()
				.getDishLovedFromServer(new PostExecute() {

					@Override
					public void execute() {
						// The list is touched only on the UI thread, whatever thread the callback
						// runs on.
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								fillListDishes();								
							}
						});
						
					}
				});
	}
		
	/**
	 * Fill the list with the loved dishes.
	 */
	public void fillListDishes() {
      	
		// The list is hidden when the session holds no dishes, but the adapter is set either way.
		if (RestcallSession.getInstance()
				.getRestaurantsAndDishsLoved().getDishes().size() > 0)
		{			
			getListDishes().setVisibility(View.VISIBLE);			

		}
		else
		{
			getListDishes().setVisibility(View.GONE);
		}
				
				
				// Add dish row
				dishsAdapter = new AdapterDishLoved(
						MyLovedDishActivity.this,
						getLayoutInflater(), R.layout.dish_section_new,
						R.id.menueDishHeaderText, R.id.linearlayout_header,
						R.id.bookRow_itemHolder, 0, R.id.empty_view, true,
						true);
				getListDishes().setAdapter(dishsAdapter);
				// Reattached after each fill; it replaces the previous touch listener.
				addSwipe();
			
			
	}
	
	public void addSwipe() {
		// List view swipe detector
		SwipeDetector swipeDetector = new SwipeDetector();
		getListDishes().setOnTouchListener(swipeDetector);
		
	}

	
	private void updateView(int position,float mDownX,long duration) {
		// Set the size of final position
	 
		 int finalX = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100.0f, RestCallApplication.getAppContext().getResources().getDisplayMetrics());
		
		 
			// In Hebrew (RTL) the offset is clamped to [-finalX, 0], otherwise to [0, finalX].
			if(UIHelper.isHebrewLocale(getResources())==true){
			if (mDownX < -finalX) {//option for RTL HEBREW
				
				mDownX = -finalX;
			}
			else if (mDownX > 0) {
				mDownX = 0;
			}}
		else {
			if (mDownX > finalX) {
					
					mDownX = finalX;
				} else if (mDownX < 0) {
					mDownX = 0;
				}
		}
		
		// getChildAt takes an index among visible children. An off-screen row gives null and
		// nothing moves.
		View child = getListDishes()
				.getChildAt(
						position - getListDishes().getFirstVisiblePosition());
		if (child == null) {
			return;
		}
		LinearLayout itemLayout = (LinearLayout) child
				.findViewById(R.id.adapter_menu_dish_layout);
		itemLayout.animate().translationX(mDownX).setDuration(duration).start();
	}

	/**
	 * Slide the row at the position to the given X offset without animation time
	 * @param position
	 * @param y
	 */
	private void updateView(int position,float y) {
		// Duration 0 makes the row follow the finger directly.
		updateView(position, y,0);
	}
	
	/**
	 * List view
	 */

	public ListView getListDishes(){
		return (ListView) findViewById(R.id.activity_my_loved_gift_list);
	}
	/**
	 * Delete al the loved dishes.
	 * 
	 * @param view Delete all button
	 */
	public void deleteAllDishes(View view) {
		// Dialog confirmation text
		String text = getResources().getString(R.string.my_loved_gift_delete_all_dishes);
		// Display confirmation dialog
		DialogHelper.showOneLineTwoButtonDialog(
				MyLovedDishActivity.this, text, new View.OnClickListener() {
					
					@Override
					public void onClick(final View v) {
						try {
							// Call the server
							JSonHelper.getInstance().deleteAllLoveDish();
							// Delete all dishes
							RestcallSession.getInstance()
									.getRestaurantsAndDishsLoved().setDishes(new ArrayList<>());
							// Delete all restaurant
							RestcallSession.getInstance()
									.getRestaurantsAndDishsLoved().setRestaurants(new HashMap<>());
							// Update the adapter
							if (dishsAdapter != null) {
								dishsAdapter.notifyDataSetChanged();
							}
							// Remove the list
							getListDishes().setVisibility(View.GONE);
						} catch (Exception e) {
							UIHelper.showToast(getResources().getString(R.string.my_loved_gift_delete_all_dishes_error));
						}
					}
				});
	}
	/**
	 *
	 * Swipe detector class
	 */
	public class SwipeDetector implements View.OnTouchListener {
		//  Statics
		private static final String logTag = "SwipeDetector";
		/**
		 * In raw pixels, not dp.
		 */
		private static final int MIN_DISTANCE = 50;
		// Swipe actions
		private Action mSwipeDetected = Action.None;
		// Is swipe
		private boolean isSwipe=false;	
		
		// Down X falue
		private float downX;

		// Down Y value
		private float downY;
				
		// Up X and Y values
		private float upX, upY;
	
		
		public boolean swipeDetected() {
			return mSwipeDetected != Action.None;
		}

		public Action getAction() {
			return mSwipeDetected;
		}


	

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// The position under the current point, so a move over another row slides that row.
			int position = getListDishes().pointToPosition((int) event.getX(), (int) event.getY()); 
			Log.d("test","Position: "+position);
			// Action MotionEvent.ACTION_DOWN:
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				downX = event.getX();
				downY = event.getY();

				mSwipeDetected = Action.None;

				Log.d(logTag, "Swipe ACTION_DOWN " + downX);
				// Returning false on down lets the ListView still handle clicks and scrolling.
				return false;
			}
			// Action MotionEvent.ACTION_UP: 
			case MotionEvent.ACTION_UP: {
				upX = event.getX();
				upY = event.getY();

				// Positive when the finger moved left.
				float deltaX = downX - upX;
				// Empty the swipe state
				isSwipe=false;			
				// Get the screen density
				int finalX = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100.0f, RestCallApplication.getAppContext().getResources().getDisplayMetrics());				
											
				// Not swiped far enough: slide the row back
				if(UIHelper.isHebrewLocale(getResources())==true){//option for RTL HEBREW
					// Snaps back unless dragged far enough. For example, with finalX 300 and
					// MIN_DISTANCE 50, RTL keeps the row only after a move of more than 350px
					// left, and LTR only after more than 350px right.
					if (-deltaX + MIN_DISTANCE > -finalX) {
						updateView(position, 0, 200);
					}
				}
				else if (-deltaX - MIN_DISTANCE < finalX) {
						updateView(position, 0, 200);
					}
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				upX = event.getX();
				upY = event.getY();

				float deltaX = downX - upX;

			
				// Moved far enough to count as a swipe
				if (isSwipe || Math.abs(deltaX) > MIN_DISTANCE) {
					isSwipe=true;
						// Left to right
						if (deltaX < 0) {
							Log.d(logTag, "Swipe Left to Right " + downX + " | "+ upX + " -> " + (deltaX));
							mSwipeDetected = Action.LR;
							
							if(UIHelper.isHebrewLocale(getResources())==true){//option for RTL HEBREW
								updateView(position, -deltaX + MIN_DISTANCE);
							}
							else{
								updateView(position, -deltaX - MIN_DISTANCE);
							}
							
							// Consuming the move keeps the list from scrolling during a swipe.
							return true;
						}
						// Right to left
						if (deltaX > 0) {
							Log.d(logTag, "Swipe Right to Left " + downX + " | "+ upX + " -> " + (deltaX));
							mSwipeDetected = Action.RL;
							
							updateView(position, -deltaX + MIN_DISTANCE);
							return true;
						}
				}
			}
			// Reached for moves below the threshold; returning false lets the list scroll.
			break;
			case MotionEvent.ACTION_CANCEL: {
				// Empty the swipe state and slide the row back
				isSwipe=false;
				updateView(position, 0, 200);
				break;
			}
			default: {
				Log.d(logTag, "Swipe inconnu " + event.getAction());
			}
			}
			return false;
		}


	}

	/**
	 * SwipeDetector sets only LR, RL and None.
	 */
	public enum Action {
		// Left to right
		LR,
		// Right to left
		RL,
		// Top to bottom
		TB,
		// Bottom to top
		BT,

		None
	}

}
