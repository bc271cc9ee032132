/*
 * Shows the VIP announcement text in a web view, with an OK button that takes it off the screen.
 * onCreateView reads the text from the VIP_ANNONCE_ARG argument set by VipFragment.showAnnonce. It
 * inflates the layout and wires the button only once, but loads the text again on every call.
 */
package com.calmelix.restcall.fragment.vip;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.calmelix.restcall.R;

/**
 * Fragment qui affiche l'annonce vip qui est afficher avant le formulaire
 */
public class VipAnnonceFragment extends Fragment {

    private View view;
    private String annonce;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The text is read again each time the view is created, so the arguments must be set
        // before the fragment is shown.
        annonce = getArguments().getString(VipFragment.VIP_ANNONCE_ARG);
        if(view == null) {
            view = inflater.inflate(R.layout.fragment_vip_annonce, container, false);
            setOnClickOk();
        }

        initTextAnnonce();

        return view;
    }

    private void initTextAnnonce() {
        WebView textAnnonce = (WebView)view.findViewById(R.id.fragment_vip_annonce_webview);
        // The text is placed inside the markup as it is, so tags in it take effect; the span makes
        // it white so it shows on the black background set next.
        textAnnonce.loadData("<span charset=\"UTF-8\" style=\"color:white\">" + annonce + "</span>",  "text/html; charset=UTF-8", null);
        textAnnonce.setBackgroundColor(getResources().getColor(R.color.black));
        textAnnonce.reload();
    }

    private void setOnClickOk() {
        Button okButton = (Button)view.findViewById(R.id.fragment_vip_annonce_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment f = getActivity().getFragmentManager().findFragmentByTag("voile-fragment");
                // A single transaction removes both this fragment and the overlay tagged
                // voile-fragment, so the overlay does not stay behind; after that, the back stack
                // is popped.
                getActivity().getFragmentManager().beginTransaction().remove(VipAnnonceFragment.this).remove(f).commit();
                getFragmentManager().popBackStack();
            }
        });
    }
}
