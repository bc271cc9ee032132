/*
 * An abstract confirmation panel. Subclasses supply the main text through getMainText and may
 * override getSubText, which defaults to the feedback_send_succesfully_2 string. The exit button
 * removes this fragment and the one tagged "voile-fragment" in a single transaction, then sets
 * FeedbackFragment.FEEDBACK_SENDED so a later FeedbackFragment onDestroy releases its form.
 */
package com.calmelix.restcall.fragment.feedback;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.calmelix.restcall.R;

public abstract class FragmentInfo extends Fragment {
	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Texts and the listener are set only on the first creation. Later calls reuse the view
		// without asking the subclass for text again.
		if (view == null) {

			view = inflater.inflate(R.layout.fragment_info, container, false);
			setOnClickOkListener();
			setText();
			setText2();
		}

		return view;
	}

	private void setText() {
		getTextView().setText(getMainText());
	}

	private void setText2() {
		getTextView2().setText(getSubText());
	}

	protected String getSubText() {
		return getString(R.string.feedback_send_succesfully_2);
	}

	private TextView getTextView() {
		return (TextView) view.findViewById(R.id.fragment_info_text);
	}

	private TextView getTextView2() {
		return (TextView) view.findViewById(R.id.fragment_info_text_2);
	}

	protected abstract String getMainText();

	private Button getButtonExit(View view) {
		return (Button) view.findViewById(R.id.fragment_info_exit);
	}

	private void setOnClickOkListener() {
		getButtonExit(view).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The overlay is looked up by tag at click time, so it must still be registered
				// under "voile-fragment" then.
				Fragment f = getActivity().getFragmentManager().findFragmentByTag("voile-fragment");
				FragmentTransaction ft = getActivity().getFragmentManager().beginTransaction();
				ft.remove(FragmentInfo.this).remove(f).commit();
				FeedbackFragment.FEEDBACK_SENDED = true;
			}
		});
	}
}
