package com.calmelix.restcall.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.calmelix.restcall.R;
import com.calmelix.restcall.fragment.interfaces.ReleaseInterface;
import com.calmelix.restcall.helper.UIHelper;

/**
 * Popup asking the user for the access code.
 * 
 */
public class PopupCodeProtectedFragment extends RestcallFragment {

  private View view;

  private CodeProtectedListener mListener;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    // The inflated view is kept, so the listeners and keyboard handling are set up only once.
    if (view == null) {
      view = inflater.inflate(R.layout.popup_code_protected, container, false);
      addOnClickListener();

      configureEditText();
    }

    return view;
  }

  /**
   * Configure the EditText so that the keyboard disappears.
   */
  private void configureEditText() {

    UIHelper.setListenerKeyboardDisapear(getEditTextView());
  }

  /**
   * Add a listener on the button of the popup
   */
  private void addOnClickListener() {
    getCloseButton().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Si le code n'est pas valide, on l'indique à l'utilisateur, sinon on continue avec les fragments
        // enregistré
        if (mListener.onCodeProtectedEntered(getEditTextView().getText().toString()) == false) {
          // An invalid code keeps this popup open and shows the error popup on top, so the user
          // can try again.
          CodeProtectedErrorFragment fragment = new CodeProtectedErrorFragment();
          fragment.show(getActivity());
        } else {
          // Release the listener and close the popup if the code is valid
          mListener.release();
          dismiss();
        }
      }
    });
  }

  /**
   * Get the button of the PopUP to close the message
   * 
   * @return Button to close the popup.
   */
  private Button getCloseButton() {
    return (Button) view.findViewById(R.id.popup_code_protected_close);
  }

  /**
   * Get the EditText of the PopUP in which the code is entered
   * 
   * @return EditText of the code.
   */
  private EditText getEditTextView() {
    return (EditText) view.findViewById(R.id.fragment_code_protected_edit_text);
  }

  /**
   * Get the Activity which adds the fragment.
   */
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    try {
      // The host activity must implement CodeProtectedListener. Otherwise a ClassCastException
      // naming the activity is thrown.
      mListener = (CodeProtectedListener) activity;
    } catch (ClassCastException e) {
      throw new ClassCastException(activity.toString() + " must implement CodeProtectedListener");
    }

  }

  /**
   * Interface to the Fragment.
   * 
   */
  public static interface CodeProtectedListener extends ReleaseInterface {

    /**
     * Returns true to accept the code and close the popup. False keeps the popup open.
     */
    boolean onCodeProtectedEntered(String code);

  }

  @Override
  public String getTagName() {
    return "code-protected-tag";
  }
}
