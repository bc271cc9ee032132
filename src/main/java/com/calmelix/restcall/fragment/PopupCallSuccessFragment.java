package com.calmelix.restcall.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmelix.restcall.R;
import com.calmelix.restcall.dialog.CallTypeEnum;
import com.calmelix.restcall.helper.config.RestcallConfiguration;

/**
 * Popup which confirm the success of a call.
 * 
 */
public class PopupCallSuccessFragment extends RestcallFragment {

  private View view;

  private final Handler handler = new Handler();

  private CallTypeEnum confirmEnum;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Here "type" must be a serialized CallTypeEnum, unlike the ordinal int used by the confirm
    // popup.
    confirmEnum = (CallTypeEnum) getArguments().getSerializable("type");
    if (view == null) {
      createView(container);
    }

    return view;
  }

  @Override
  public void onResume() {
    super.onResume();
    addTimerForFragment();
  }

  @Override
  public void onPause() {
    super.onPause();
    handler.removeCallbacksAndMessages(null);
  }

  /**
   * Add the execution time (2s) to the popup
   */
  private void addTimerForFragment() {

    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        dismiss();
      }
    }, RestcallConfiguration.TIME_PRINT_CONFIRM_CALL);
  }

  /**
   * Change the UI accordingly to the type of the call.
   */
  private void setTextForConfirmType() {

    TextView popupTextView = (TextView) view.findViewById(R.id.popup_call_success_text1);
    // Change the Text
    switch (confirmEnum) {
      case BILL:
        popupTextView.setText(getString(R.string.request_sended_bill_part1));
        break;
      case WAITER:
        popupTextView.setText(getString(R.string.request_sended_waiter_part1));
        break;
      default:
        break;

    }
  }

  /**
   * Apply the height of the Image for Responsive application.
   * 
   * @param previewIV
   *          Image which the height will be modified.
   * @param originalHeight
   *          Original Height of the Object.
   */
  private void applyHeightToImage(ImageView previewIV, int originalHeight) {
    // Non-positive heights leave the layout unchanged. The value is in dp, so 100 at density 2.0
    // becomes 200 px.
    if (originalHeight > 0) {
      int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, originalHeight, getResources()
          .getDisplayMetrics());
      previewIV.getLayoutParams().height = height;
    }
  }

  /**
   * Create the view for the popup
   * 
   * @param container
   *          Container for the popup.
   * @return The modified view
   */
  private View createView(ViewGroup container) {

    view = getActivity().getLayoutInflater().inflate(R.layout.popup_call_success, container, false);

    // The text is set only when the view is first inflated. Later onCreateView calls keep it.
    setTextForConfirmType();

    return view;
  }

  @Override
  public String getTagName() {
    return "fragment-confirm-status";
  }
}
