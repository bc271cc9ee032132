/*
 * Builds a feedback form from the settings list ScreenActivity.feedbacksRestaurant, one row per
 * setting: a rating bar for type 1, single-choice toggle buttons for type 2 and a text field for
 * type 3, with divider lines between rows. Each row's widgets are wrapped in a
 * FeedbackRestaurantContener kept in feedbackRestaurantConteners. Pressing OK turns each wrapper
 * into a FeedbackResponse and sends it through JSonHelper with the restaurant id from init. It
 * then removes the fragment, notifies the host activity through FeedbackDialogListener and shows
 * PopUpFeedbackInfo. The static FEEDBACK_SENDED flag, set here and in FragmentInfo, decides
 * whether onDestroy drops the cached form.
 */
package com.calmelix.restcall.fragment.feedback;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.calmelix.restcall.R;
import com.calmelix.restcall.ScreenActivity;
import com.calmelix.restcall.helper.JSonHelper;
import com.calmelix.restcall.helper.UIHelper;
import com.calmelix.restcall.helper.config.RestcallResolution;
import com.calmelix.restcall.model.FeedbackResponse;
import com.calmelix.restcall.model.FeedbackRestaurantContener;
import com.calmelix.restcall.model.FeedbackSetting;
import com.calmelix.restcall.model.Restaurant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FeedbackFragment extends Fragment {
	/**
	 * This flag is static, so it is shared by every instance and by FragmentInfo. Nothing in this
	 * class sets it back to false.
	 */
	public static boolean FEEDBACK_SENDED = false;
	private FeedbackDialogListener mListener;
	private View view;
	private List<FeedbackRestaurantContener> feedbackRestaurantConteners = new ArrayList<FeedbackRestaurantContener>();
	private Restaurant restaurant;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d("editText", "feedbak onCreateView");
		// The form is built once per instance. Later calls return the cached view with any answers
		// already entered.
		if (view == null) {
			createFeedbackDialog(container);
		}

		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.d("editText", "feedbak onAttach");
		try {
			// The host activity must implement FeedbackDialogListener. If it does not, the cast
			// failure is rethrown with a message naming the activity.
			this.mListener = (FeedbackDialogListener) activity;
		}
		catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " didn't implement FeedbackDialogListener");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d("editText", "feedbak on resume");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d("editText", "feedbak on Destroy");
		// State is released only after a send. Otherwise the built form and its wrappers survive
		// for reuse.
		if (FEEDBACK_SENDED) {
			view = null;
			feedbackRestaurantConteners = null;
			restaurant = null;
			mListener = null;
		}
	}

	private void createFeedbackDialog(ViewGroup container) {

		// Any exception while building the form, including one from reorderList or from iterating
		// a null settings list, is logged and swallowed here.
		try {
			createView(container);
		}
		catch (Exception e) {
			Log.e(getClass().getSimpleName(), String.valueOf(e.getMessage()), e);
		}
		// If inflation itself failed, view stays null, no listeners are attached and onCreateView
		// returns null.
		if (view != null) {
			setOnClickOkListener();
			setOnClickCloseListener();
		}
	}

	private void setOnClickOkListener() {
		Button ok = (Button) view.findViewById(R.id.feedback_ok);
		ok.clearFocus();
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// All sends run before the fragment is removed. The flag is then set whatever the
				// sends reported, so onDestroy releases the form in either case.
				sendAllFeedback();
				close();

				FEEDBACK_SENDED = true;
				mListener.onFeedbackReturn();
                showConfirmFragment();
			}
		});
	}

	private void setOnClickCloseListener() {
		view.findViewById(R.id.feedback_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				close();
			}
		});
	}

	private void close() {
		UIHelper.removeFragmentWithAnimation(getActivity(), this, UIHelper.ANIMATION_ENUM.FEEDBACK);
	}

	// Stops sending once one response has failed.
	protected void sendAllFeedback() {
		boolean ok = true;

		for (FeedbackRestaurantContener feedbackRestaurantContener : feedbackRestaurantConteners) {
			// The loop visits every wrapper but sends only while ok holds. With three wrappers
			// where the second fails, the first is sent, the second is tried and the third is
			// skipped.
			if (ok) {
				ok = sendFeedback(feedbackRestaurantContener);
			}
		}

	}

	private boolean sendFeedback(FeedbackRestaurantContener feedbackRestaurantContener) {
		FeedbackResponse feedbackResponse = createFeedbackResponse(feedbackRestaurantContener);
		// An untouched row, with no comment and a note of 0, is not sent and counts as success, so
		// it never stops the loop.
		if (!(feedbackResponse.getComment() == null && feedbackResponse.getNote() == 0)) {
			return sendFeedbackResponse(feedbackResponse);
		}
		return true;
	}

	private FeedbackResponse createFeedbackResponse(FeedbackRestaurantContener feedbackRestaurantContener) {
		FeedbackResponse feedbackResponse = new FeedbackResponse();
		feedbackResponse.setFeedbackRestaurantId(feedbackRestaurantContener.getFeedbackRestaurant().getId());
		// The comment is used only when the wrapper marks itself as a comment and its text is
		// non-empty. Otherwise the note is taken, so an empty comment row is skipped by
		// sendFeedback only if its note is 0.
		if (feedbackRestaurantContener.isComment() && !"".equals((feedbackRestaurantContener.getComment()))) {
			feedbackResponse.setComment(feedbackRestaurantContener.getComment());
		}
		else {
			feedbackResponse.setNote(feedbackRestaurantContener.getNote());
		}
		return feedbackResponse;
	}

	private boolean sendFeedbackResponse(FeedbackResponse feedbackResponse) {
		try {
			// A null restaurant, meaning init was never called, makes getId throw here. That is
			// caught below like any send error: it is logged, shown as a toast and reported as
			// false.
			JSonHelper.getInstance().sendFeedback(feedbackResponse, restaurant.getId());
			return true;
		}
		catch (Exception e) {
			Log.e(getClass().getCanonicalName(), e.getMessage(), e);
			UIHelper.showToast(FeedbackFragment.this.getActivity(), e.getMessage());
		}
		return false;
	}

	public void reorderList() throws Exception {
		if (ScreenActivity.feedbacksRestaurant != null) {
			// This sorts the shared static list in place, so every other reader of
			// ScreenActivity.feedbacksRestaurant sees the new order.
			Collections.sort(ScreenActivity.feedbacksRestaurant);
			// Wrappers from any earlier build are discarded. The create methods refill this empty
			// list in the sorted order, one wrapper per row of type 1 to 3.
			feedbackRestaurantConteners = new ArrayList<FeedbackRestaurantContener>(ScreenActivity.feedbacksRestaurant.size());
		}
	}

	public void init(Restaurant restaurant) {
		this.restaurant = restaurant;
		for (FeedbackRestaurantContener feedbackRestaurantContener : feedbackRestaurantConteners) {
			// Only wrappers whose setting has langue_id 1 get init(). The others are left as they
			// were built.
			if (feedbackRestaurantContener.getFeedbackRestaurant().getLangue_id() == 1) {
				feedbackRestaurantContener.init();
			}
		}
	}

	private View createView(ViewGroup container) throws Exception {
		LayoutInflater inflater = FeedbackFragment.this.getActivity().getLayoutInflater();
		view = inflater.inflate(R.layout.feedback, container, false);
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.feedback_add);

		reorderList();
		// This holds the most recently added divider, so the one after the last dividing row can
		// be removed at the end.
		View lineLayout = null;

		for (FeedbackSetting feedbackRestaurant : ScreenActivity.feedbacksRestaurant) {

			View itemLayout;
			// Types other than 1, 2 and 3 add no row and no wrapper.
			switch (feedbackRestaurant.getFeedback_type_id()) {
			case 1:
				itemLayout = createLayoutStars(inflater, feedbackRestaurant);
				lineLayout = insertFeedbackView(inflater, layout, lineLayout, feedbackRestaurant, itemLayout);
				break;
			case 2:
				itemLayout = createLayoutToggle(inflater, feedbackRestaurant);
				lineLayout = insertFeedbackView(inflater, layout, lineLayout, feedbackRestaurant, itemLayout);
				break;
			case 3:
				itemLayout = createLayoutText(inflater, feedbackRestaurant);
				lineLayout = insertFeedbackView(inflater, layout, lineLayout, feedbackRestaurant, itemLayout);
				break;
			}

		}
		// For rating, toggle, text, the dividers follow the rating and the toggle, and lineLayout
		// still points at the toggle's divider. Removing it leaves rating, divider, toggle, text.
		if (lineLayout != null) {
			layout.removeView(lineLayout);
		}

		return view;
	}

	private View insertFeedbackView(LayoutInflater inflater, LinearLayout layout, View lineLayout,
			FeedbackSetting feedbackRestaurant, View currentView) {
		layout.addView(currentView);
		// Text rows get no divider after them and return lineLayout unchanged.
		if (feedbackRestaurant.getFeedback_type_id() != 3) {
			lineLayout = inflater.inflate(R.layout.line_layout, null);
			layout.addView(lineLayout);
		}
		return lineLayout;
	}

	private View createLayoutStars(LayoutInflater inflater, FeedbackSetting feedbackRestaurant) {
		View ratingBar = inflater.inflate(R.layout.feedback_rating, null);
		((TextView) ratingBar.findViewById(R.id.feedback_rating_text)).setText(feedbackRestaurant.getQuestion());

		FeedbackRestaurantContener feedbackRestaurantContener = new FeedbackRestaurantContener(feedbackRestaurant,
				ratingBar.findViewById(R.id.feedback_rating_rating));
		feedbackRestaurantConteners.add(feedbackRestaurantContener);
		return ratingBar;
	}

	private View createLayoutToggle(LayoutInflater inflater, FeedbackSetting feedbackRestaurant) {
		View toggle = inflater.inflate(R.layout.feedback_toggle, null);
		((TextView) toggle.findViewById(R.id.pub_feedback_modifier)).setText(feedbackRestaurant.getQuestion());
		LinearLayout layout = (LinearLayout) toggle.findViewById(R.id.feedback_toggle_contener);
		// Four choice slots are passed. Null or empty ones produce no button in createChoice.
		final List<ToggleButton> toggleButtons = createChoices(inflater, layout, feedbackRestaurant.getChoice1(),
				feedbackRestaurant.getChoice2(), feedbackRestaurant.getChoice3(), feedbackRestaurant.getChoice4());
		addEventToButtons(toggleButtons);

		FeedbackRestaurantContener feedbackRestaurantContener = new FeedbackRestaurantContener(feedbackRestaurant, toggleButtons);
		feedbackRestaurantConteners.add(feedbackRestaurantContener);

		return toggle;
	}

	private View createLayoutText(LayoutInflater inflater, FeedbackSetting feedbackRestaurant) {
		Log.d("editText", "--------------------------------------");
		Log.d("editText", "------------EditText created-------------");
		Log.d("editText", "--------------------------------------");
		View text = inflater.inflate(R.layout.feedback_text, null);
		EditText feedback = ((EditText) text.findViewById(R.id.feedback_text_feedback));
		if (!feedback.hasFocus()) {
			feedback.requestFocus();
		}
		feedback.setBackgroundResource(R.drawable.fill_text);
		feedback.setHint(feedbackRestaurant.getQuestion());

		FeedbackRestaurantContener feedbackRestaurantContener = new FeedbackRestaurantContener(feedbackRestaurant,
				feedback);
		UIHelper.setListenerKeyboardDisapear(feedback);
		feedbackRestaurantConteners.add(feedbackRestaurantContener);
		return text;
	}

	private List<ToggleButton> createChoices(LayoutInflater inflater, LinearLayout layout, String... choices) {
		List<ToggleButton> toggleButtons = new ArrayList<ToggleButton>();
		// The weight is one over the number of non-null choices. For "Yes", "No", null, null each
		// button gets 0.5. Empty strings are counted but make no button. With all four null the
		// result is Infinity, but no button uses it.
		float ratio = getRatioForToggle(choices);
		for (String choice : choices) {
			ToggleButton t = createChoice(inflater, choice, layout, ratio);
			if (t != null) {
				toggleButtons.add(t);
			}
		}
		return toggleButtons;
	}

	private float getRatioForToggle(String... choices) {
		int i = 0;
		for (String string : choices) {
			if (string != null) {
				i += 1;
			}
		}
		return 1f / i;
	}

	private ToggleButton createChoice(LayoutInflater inflater, String choice, LinearLayout layout, float ratio) {
		ToggleButton t = null;
		if (choice != null && !choice.equals("")) {
			t = (ToggleButton) inflater.inflate(R.layout.feedback_toggle_button, null);

			t.setText(choice);
			t.setTextOff(choice);
			t.setTextOn(choice);
			// The height is 100 when the button's tag equals the S3 resolution value and 45
			// otherwise. The width is 260 with weight ratio and margins of 20 on each side.
			int sizeInt = RestcallResolution.S3.getResolution().equals(t.getTag()) ? 100 : 45;

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(260, sizeInt, ratio);
			params.setMarginStart(20);
			params.setMarginEnd(20);

			t.setLayoutParams(params);
			addFocus(t);
			layout.addView(t);
		}

		return t;
	}

	private void addFocus(View t) {
		t.setFocusable(true);
		t.setFocusableInTouchMode(true);
	}

	private void addEventToButtons(final List<ToggleButton> toggleButtons) {
		for (final ToggleButton toggleButton : toggleButtons) {
			toggleButton.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {
					// On finger-up the listener flips the checked state itself. It returns false,
					// so the event still reaches the button's own handling.
					if (arg1.getAction() == MotionEvent.ACTION_UP) {
						((ToggleButton) arg0).setChecked(!((ToggleButton) arg0).isChecked());
					}
					return false;
				}
			});

			toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// This keeps the choices single-select: checking one unchecks every other
					// button whose text differs. Buttons are matched by text, so two choices with
					// the same label would both stay checked.
					if (isChecked) {

						for (ToggleButton toggleButtonCompare : toggleButtons) {

							if (!toggleButtonCompare.getText().equals(buttonView.getText())) {
								toggleButtonCompare.setChecked(false);
							}
						}
						buttonView.setChecked(true);
					}
				}
			});
		}

	}

        private void showConfirmFragment() {
            PopUpFeedbackInfo popUpFeedbackInfoFragment = new PopUpFeedbackInfo();
            // show comes from RestcallFragment and is given the activity that hosted this form.
            popUpFeedbackInfoFragment.show(this.getActivity());
        }

	/**
	 * The host activity implements this interface. It is called once per OK press, after the sends
	 * and the removal.
	 */
	public interface FeedbackDialogListener {
		public void onFeedbackReturn();
	}
}
