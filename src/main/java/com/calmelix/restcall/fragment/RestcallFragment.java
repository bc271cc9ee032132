/*
 * Base for the popup fragments: show adds the fragment under its getTagName tag through UIHelper,
 * and dismiss removes it only while the fragment is attached to an activity.
 */
package com.calmelix.restcall.fragment;

import android.app.Activity;
import android.app.Fragment;

import com.calmelix.restcall.helper.UIHelper;

public abstract class RestcallFragment extends Fragment {

    public void dismiss() {
        if (getActivity()!=null) {
            UIHelper.removeFragmentWithVoileToScreen(getActivity(), this, true);
        }
    }

    public void show(Activity activity) {
        UIHelper.addFragmentWithVoileToScreen(activity, this, getTagName());
    }

    abstract public String getTagName();
}
