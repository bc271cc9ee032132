/*
 * Each time its view is created, launches a share chooser for a result, using a subject and
 * message from resources. When the chooser returns, switches the app back to home through both the
 * host activity's listener and the bottom navigation fragment.
 */
package com.calmelix.restcall.fragment.home;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calmelix.restcall.R;
import com.calmelix.restcall.fragment.LoginBottomFragment;
import com.calmelix.restcall.helper.UIHelper;

public class ShareFragment extends Fragment {

    /**
     * This request code is matched in onActivityResult to tell the share result apart from others.
     */
    private static int SHARE_INTENT_CODE = 1;

    private View view;
    private LoginBottomFragment.LoginBottomFragmentListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(view == null) {
            view = inflater.inflate(R.layout.fragment_home_share, container, false);
        }

        // Runs on every onCreateView, even when the cached view is reused, so the chooser opens
        // each time the fragment is shown.
        shareAll();

        return view;
    }

    private void shareAll() {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");

        startActivityForResult(UIHelper.chooseShareApp(getString(R.string.fragment_share_subject), getString(R.string.fragment_share_msg)), SHARE_INTENT_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked, so both a finished and a cancelled share return to home.
        if(requestCode == SHARE_INTENT_CODE) {
            listener.onHomeClick();
            // Needs a LoginBottomFragment added under this tag in the activity's fragment manager.
            LoginBottomFragment bottom = (LoginBottomFragment) getActivity().getFragmentManager().findFragmentByTag("fragment-home-bottom");
            bottom.clickHome();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement LoginBottomFragmentListener, or this cast throws
        // ClassCastException.
        listener = (LoginBottomFragment.LoginBottomFragmentListener) activity;
    }


}
