/*
 * Shows a popup whose only action is a close button that dismisses it; the layout is inflated once
 * and reused on later onCreateView calls, and getTagName returns a fixed tag string.
 */
package com.calmelix.restcall.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.calmelix.restcall.R;

public class PopupCallNoSimultanousFragment extends RestcallFragment {

  private View view;
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflating only while view is null keeps the same View across repeated onCreateView calls, so
    // the close listener is attached just once.
    if (view == null) {
      view = inflater.inflate(R.layout.popup_call_no_simultanous, container, false);
      addOnClickListener();
    }
    
    return view;
  }
  
  /**
   * Add the onClick listener on the button
   * 
   */
  private void addOnClickListener() {
    getCloseButton().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
      }
    });
  }
  
  /**
   * Button which close the dialog
   * 
   * @return the close Buttton
   */
  private Button getCloseButton() {
    return (Button) view.findViewById(R.id.popup_call_no_simultanous_close);
  }
  
  
  @Override
  public String getTagName() {
    return "no_simultanous_fragment_tag";
  }

}
