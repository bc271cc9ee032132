/*
 * Shows the code entry screen: the layout is inflated once and cached, and then the code field is
 * set up. A text watcher tracks the code length and enables the send button only above
 * RESTAURANT_CODE_LENGTH, and the keyboard's send action presses the button under the same length
 * rule.
 */
package com.calmelix.restcall.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calmelix.restcall.R;
import com.calmelix.restcall.helper.UIHelper;

public class LoginFragment extends Fragment
{
	private View view;
	/**
	 * Updated by the text watcher after each edit and read by the editor action listener, so the
	 * two stay in step.
	 */
	private int codeLength = 0;
	/**
	 * The code must be longer than this: with 4, typing "1234" keeps send disabled and "12345"
	 * enables it.
	 */
	private static final int RESTAURANT_CODE_LENGTH = 4;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		if (view == null)
		{
			view = inflater.inflate(R.layout.fragment_login_lookeat, container, false);
			initView();
		}
		return view;
	}

	private void initView()
	{
		// In an Arabic locale the field switches to plain text input.
		if (UIHelper.isArabicLocale(getResources()))
			getEntryCodeTextView().setInputType(InputType.TYPE_CLASS_TEXT);
		getEntryCodeTextView().setHintTextColor(getResources().getColor(R.color.gray_light));
		
		UIHelper.setListenerKeyboardDisapear(getEntryCodeTextView());

		getEntryCodeTextView().setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				// IME_ACTION_SEND only counts when the length rule also holds; otherwise false is
				// returned and the keyboard handles the action as usual.
				if (actionId == EditorInfo.IME_ACTION_SEND && codeLength > RESTAURANT_CODE_LENGTH)
				{
					// performClick runs whatever click listener the send button has, so the
					// keyboard action and a tap go through the same path.
					getSendButton().performClick();
					return true;
				}
				return false;
			}
		});

		getEntryCodeTextView().addTextChangedListener(new TextWatcher()
		{

			public void afterTextChanged(Editable s)
			{
				// The length of the whole current text, so deleting characters can disable the
				// button again.
				codeLength = s.length();
				if (codeLength > RESTAURANT_CODE_LENGTH)
					getSendButton().setEnabled(true);
				else
					getSendButton().setEnabled(false);
			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after)
			{
			}

			public void onTextChanged(CharSequence s, int start,
					int before, int count)
			{
			}
		});
	}

	private EditText getEntryCodeTextView()
	{
		return (EditText) view.findViewById(R.id.fragment_login_entry_code);
	}

	private Button getSendButton()
	{
		return (Button) view.findViewById(R.id.connexionButton);
	}

	private TextView getMoreInfoText()
	{
		return (TextView) view.findViewById(R.id.more_info);
	}
}
