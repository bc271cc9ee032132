package com.calmelix.restcall.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.calmelix.restcall.R;
import com.calmelix.restcall.dialog.CallTypeEnum;
import com.calmelix.restcall.helper.UIHelper;

/**
 * Popup shown when the calls are locked for a while.
 * 
 */
public class PopupCallLimitFragment extends RestcallFragment {
  /**
   * Set only by the one-argument constructor. A fragment re-created by the system uses the empty
   * constructor, so this is null then.
   */
  private String texte;

  private View view;
  private CallTypeEnum tag;
  /**
   * Milliseconds. Must be set before the view is created, because configureView reads it there.
   */
  private long timeRemainingWaiterLocked;

  public static final String TAG_PARAMETER = "tag-parameter";

  /**
   * Empty constructor
   */
  public PopupCallLimitFragment() {
  }

  /**
   * A Constructor with a Text.
   */
  @SuppressLint("ValidFragment")
  public PopupCallLimitFragment(String texteT) {
    texte = texteT;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    if (view == null) {
      view = inflater.inflate(R.layout.popup_call_limit, container, false);
      setOnClickCancelListener();
    }

    // Get the Type of the call.
    tag = (CallTypeEnum) getArguments().getSerializable(TAG_PARAMETER);

    // This sets the default locked title; a non-blank text below replaces it.
    configureView(container);

    // Write the description, if it exists.
    if (texte != null && texte.trim().compareTo("") != 0) {
      getTitleTextView().setText(texte);
    }

    return view;
  }

  /**
   * Change the view accordingly of some parameters.
   * 
   * @param container
   *          Container which contains the view
   */
  private void configureView(ViewGroup container) {

    // The cast applies before the division, so whole seconds are shown: 90 500 ms gives 90.
    getTimeToAutorizedTextView().setText(
        getResources().getQuantityString(R.plurals.waiter_locked_description, (int) timeRemainingWaiterLocked / 1000,
            (int) timeRemainingWaiterLocked / 1000));
    getTitleTextView().setText(getPeriode());
  }

  /**
   * Get the title TextView.
   * 
   * @return the Title TextView.
   */
  private TextView getTitleTextView() {
    return (TextView) view.findViewById(R.id.popup_call_limit_text1);
  }

  /**
   * Register the remaining time TextView for the type of the call and get the title.
   * 
   * @return the locked title.
   */
  private String getPeriode() {

    String seconds = getResources().getString(R.string.locked_title);

    // Registers the remaining-time view with UIHelper for the matching call type. Any other tag
    // registers nothing.
    if (tag == CallTypeEnum.WAITER) {
      UIHelper.setRemainingCallWaiterTimeId(getTimeToAutorizedTextView());
    } else if (tag == CallTypeEnum.BILL) {
      UIHelper.setRemainingCallBillTimeId(getTimeToAutorizedTextView());
    }

    return seconds;
  }

  /**
   * Get the TimeToAutorizedTextView.
   * 
   * @return the Time To Autorized TextView.
   */
  private TextView getTimeToAutorizedTextView() {
    return (TextView) view.findViewById(R.id.popup_call_limit_text2);
  }

  /**
   * Set the Time to Autorize Waiter
   * 
   * @param timeLeft
   *          Time Left for the User.
   */
  public void setTimeRemainingWaiterLocked(long timeLeft) {
    timeRemainingWaiterLocked = timeLeft;
  }

  /**
   * Set a listeners on the Close Button.
   */
  private void setOnClickCancelListener() {
    Button mButton = (Button) view.findViewById(R.id.popup_call_limit_close);
    mButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
      }
    });
  }

  @Override
  public String getTagName() {
    return "callBill";
  }

}
