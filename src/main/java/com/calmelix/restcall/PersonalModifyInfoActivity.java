/*
 * Lets the user edit the cached profile's name and birthday and manage its picture. On each
 * resume, the photo options panel collapses, the fields are filled from the user held by
 * SharedPreferencesHelper, and the listeners are attached again. Confirm first ends name editing
 * if it is active. Otherwise it validates both fields, sends them through TemplateRequest only
 * when they differ from the cached user, and closes the screen. After a server call completes,
 * CheckTokenTask fetches the user again, and the result is stored or removed from the cache. The
 * photo options panel is inflated after an animation and offers change, delete and cancel.
 */
package com.calmelix.restcall;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.calmelix.restcall.helper.SharedPreferencesHelper;
import com.calmelix.restcall.helper.StringHelper;
import com.calmelix.restcall.helper.UIHelper;
import com.calmelix.restcall.model.TemplateRequestResult;
import com.calmelix.restcall.model.socialMenu.SocialUser;
import com.calmelix.restcall.task.CheckTokenTask;
import com.calmelix.restcall.task.TemplateRequest;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class PersonalModifyInfoActivity extends AppCompatActivity
{

	/**
	 * Last picker built by openDatePicker, kept so that losing focus on the birthday field can
	 * dismiss it. It stays null until the first picker opens.
	 */
	private DatePickerDialog datePickerDialog;
	/**
	 * Request code passed to requestPermissions for the camera and matched again in
	 * onRequestPermissionsResult.
	 */
	public static int MY_PERMISSIONS_CAMERA = 1;
	/**
	 * The activity itself, set in onCreate. It serves as the request context, the inflater source
	 * and the Activity for permission requests.
	 */
	private Context context;
	/**
	 * True while the name is being edited, so the next confirm tap only closes the keyboard
	 * instead of saving. The name section tap and the name field's focus listener both set it.
	 */
	private boolean nameEditTextHasFocus;
	/**
	 * Passed to scaleY for the options background: -150 when showing and 150 when hiding, with the
	 * pivot at the top set in setupUI.
	 */
	private int translationAnimationAmount = -150;
	/**
	 * Cached user read in setupUI, possibly null. userInfoChanged compares against it, and
	 * openDatePicker starts from its birthday.
	 */
	private SocialUser socialUser;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_modify_info_layout);
		context = this;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Runs on every resume, so the panel is collapsed and the options layout detached before
		// the fields are refilled.
		toggleOptionSection(false);
		setupUI();
		setClickListeners();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	public void onBackPressed()
	{
		goBack();
	}

	private void goBack()
	{
		this.finish();
	}

	private void setupUI()
	{
		// A pivot at the top makes the scaleY animation in toggleOptionSection grow and shrink
		// from the top edge.
		getPictureOptionsBackground().setPivotY(0);

		// Read again on every resume, so the fields show the current cache each time the screen
		// returns.
		socialUser = SharedPreferencesHelper.getSocialUser();

		if (socialUser != null)
		{
			if (!StringHelper.isEmpty(socialUser.getName()))
				getEditNameTextView().setText(socialUser.getName());
			if (socialUser.getBirthday() != null && !StringHelper.isEmpty(socialUser.getBirthday().toString()))
			{
				// This pattern must match the one parsed in isDate and in userInfoChanged.
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
				String reportDate = dateFormat.format(socialUser.getBirthday());
				getBirthdayTextView().setText(reportDate);
			}

			if (!StringHelper.isEmpty(socialUser.getPictureUrl()))
				UIHelper.displayImage(socialUser.getPictureUrl(), getPictureView());
			else
			{
				// With no picture URL, the default image is chosen from the stored gender flag.
				if (SharedPreferencesHelper.isUserIsWomen())
					getPictureView().setImageDrawable(getResources().getDrawable(R.drawable.image_woman));
				else
					getPictureView().setImageDrawable(getResources().getDrawable(R.drawable.image_man));
			}
		}
	}

	private void setClickListeners()
	{
		getBackButton().setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				goBack();
			}
		});

		getConfirmView().setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// While the name is being edited, the first tap only ends editing, and a second
				// tap is needed to save.
				if (nameEditTextHasFocus)
				{
					hideKeyboard(getEditNameTextView());
					getEditNameTextView().setCursorVisible(false);
					nameEditTextHasFocus = false;
				}
				else
				{
					// Validity is checked first because userInfoChanged parses the birthday text
					// and needs a parseable yyyy-MM-dd string. Once the data is valid, finish()
					// runs whether or not the data is sent.
					if (isDataValid())
					{
						if (userInfoChanged())
							sendDataToServer();
						finish();
					}
				}
			}
		});

		getNameSectionView().setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Focus, cursor and keyboard are set together so the whole section acts as a tap
				// target for the name field.
				getEditNameTextView().requestFocus();
				getEditNameTextView().setCursorVisible(true);
				showKeyboard(getEditNameTextView());
				nameEditTextHasFocus = true;
			}
		});

		getEditPhotoView().setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				hideKeyboard(view);
				getEditNameTextView().setCursorVisible(false);
				toggleOptionSection(true);
			}
		});

		getGreyMaskView().setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				toggleOptionSection(false);
			}
		});

		// Keeps the cursor and nameEditTextHasFocus in step when the name field gains or loses
		// focus by other means, such as checkInput requesting it.
		getEditNameTextView().setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View view, boolean hasFocus)
			{
				getEditNameTextView().setCursorVisible(hasFocus);
				nameEditTextHasFocus = hasFocus;
			}
		});

		getBirthdaySectionView().setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				getEditNameTextView().setCursorVisible(false);
				openDatePicker();
			}
		});

		getBirthdayTextView().setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				openDatePicker();
			}
		});

		// The birthday field only triggers the picker. Gaining focus hides the keyboard and opens
		// it, and losing focus dismisses a picker that is still showing.
		getBirthdayTextView().setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View view, boolean hasFocus)
			{
				if (hasFocus)
				{
					hideKeyboard(view);
					openDatePicker();
				}
				else
				{
					if (datePickerDialog != null && datePickerDialog.isShowing())
						datePickerDialog.dismiss();
				}
			}
		});

		getBirthdayTextView().addTextChangedListener(new TextWatcher()
		{

			public void afterTextChanged(Editable s)
			{
				// Text of exactly one character, as when a key is typed into an empty field, opens
				// the picker and is cleared. Longer text, such as a picked ten-character date, is
				// left alone.
				if (s.toString().length() == 1)
				{
					openDatePicker();
					s.clear();
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			public void onTextChanged(CharSequence s, int start, int before, int count)
			{

			}
		});
	}

	private void openDatePicker()
	{
		Calendar calendar = Calendar.getInstance();
		// socialUser is set by setupUI and may be null. The picker opens on the stored birthday, or
		// on today when there is none.
		if (socialUser != null && socialUser.getBirthday() != null && !StringHelper.isEmpty(socialUser.getBirthday().toString()))
			calendar.setTime(socialUser.getBirthday());

		datePickerDialog = new DatePickerDialog(PersonalModifyInfoActivity.this, new DatePickerDialog.OnDateSetListener()
		{

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
			{
				// Builds yyyy-MM-dd by hand. For 5 March 1990 the picker gives monthOfYear 2 and
				// dayOfMonth 5, so the text is "1990-" + "03" + "-" + "05" = "1990-03-05", which
				// isDate and userInfoChanged can parse.
				String day = dayOfMonth < 10 ? "0" + dayOfMonth : "" + dayOfMonth;
				String date = year + "-" + getMonthFromInt(monthOfYear) + "-" + day;
				getBirthdayTextView().setText(date);

				hideKeyboard(getBirthdayTextView());
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		// Limits the picker to dates up to one second before now, so no future birthday can be
		// chosen.
		datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis() - 1000);
		datePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
				hideKeyboard(getBirthdayTextView());
			}
		});

		datePickerDialog.show();
	}

	/**
	 * Converts a zero-based Calendar month into two digits: 0 gives "01" and 11 gives "12". The
	 * day is set to 1 first so the current day cannot push the month forward. For example, setting
	 * month 1 (February) while the day is still 31 would roll over into March.
	 */
	public String getMonthFromInt(int num)
	{
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.MONTH, num);
		SimpleDateFormat df = new SimpleDateFormat("MM");
		return df.format(calendar.getTime());
	}

	private void showKeyboard(View view)
	{
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_IMPLICIT asks for the keyboard as an implicit request rather than a forced one.
		imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	private void hideKeyboard(View view)
	{
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hiding works through the window token of the given view, so any view attached to this
		// window will do.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * Returns true when a save is needed. That happens when there is no cached user, the name text
	 * differs, the birthday text fails to parse, no birthday is stored, or the year, month or day
	 * differs. Only those three date fields are compared, so the time of day in the stored
	 * birthday is ignored.
	 */
	public boolean userInfoChanged()
	{
		if (socialUser == null || !getEditNameTextView().getText().toString().equals(socialUser.getName()))
			return true;
		String fullDate = getBirthdayTextView().getText().toString();
		// Parsed as yyyy-MM-dd. For example, "1990-03-05" gives year 1990, month 3 and
		// day 5.
		Calendar entered = Calendar.getInstance();
		try
		{
			entered.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(fullDate));
		}
		catch (ParseException e)
		{
			return true;
		}
		int year = entered.get(Calendar.YEAR);
		// Both sides add 1 to the zero-based month, so the comparison is the same with or without
		// it.
		int month = entered.get(Calendar.MONTH) + 1;
		int day = entered.get(Calendar.DAY_OF_MONTH);

		// no stored birthday yet, so a valid entered one is a change
		if (socialUser.getBirthday() == null)
			return true;

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(socialUser.getBirthday());

		// Example: entered "1990-03-05" against a stored 1990-03-06 passes the year and month
		// checks and returns true at the day check.
		if (year != calendar.get(Calendar.YEAR))
			return true;
		if (month != (calendar.get(Calendar.MONTH) + 1))
			return true;
		if (day != calendar.get(Calendar.DAY_OF_MONTH))
			return true;

		return false;
	}

	private boolean isDataValid()
	{
		// Short-circuits, so an empty name stops the check before the birthday is parsed or the
		// picker opened.
		return checkInput(getEditNameTextView()) && isDate(getBirthdayTextView().getText().toString());
	}

	// check if the field is not empty
	private boolean checkInput(EditText field)
	{
		// Only an empty string fails, so a name made of spaces passes. On failure the field takes
		// focus, and its focus listener then shows the cursor and sets nameEditTextHasFocus.
		if (field.getText().toString().isEmpty())
		{
			field.requestFocus();
			return false;
		}
		return true;
	}

	// check if field contains date
	private boolean isDate(String fDate)
	{
		// SimpleDateFormat is lenient by default and parses only a leading match. As a result,
		// text such as "1990-13-05" or "1990-03-05x" still yields a Date and counts as valid.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date date = null;

		try
		{
			date = formatter.parse(fDate);
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}

		if (date != null)
			return true;
		else
		{
			// Opens the picker so an unparseable birthday can be corrected at once. Because
			// validation failed, confirm does not finish the activity.
			openDatePicker();
			return false;
		}
	}

	private void deletePicture()
	{
		final TemplateRequest request;

		// Sends a GET to service "me", action "deletePicture". The error callback is empty, so a
		// failed request leaves the panel and image as they are.
		request = new TemplateRequest(context, TemplateRequest.Verb.GET);
		request.setService("me");
		request.setAction("deletePicture");

		final Type resultType = new TypeToken<TemplateRequestResult<String>>()
		{
		}.getType();

		request.setReturnType(resultType);
		request.execute(new TemplateRequest.Callback()
		{
			@Override
			public void onError(String errorMessage)
			{

			}

			@Override
			public void onCompleted(TemplateRequestResult result)
			{
				// Connectivity is checked after the request completes, and only then is the user
				// fetched again through CheckTokenTask.
				if (MainActivity.isNetworkConnected(context))
				{
					new CheckTokenTask().execute(new MainActivity.TaskPostExecute()
					{
						@Override
						public void onPostExecute(SocialUser socialUser)
						{
							// A user without a mail address is removed from the cache rather than
							// stored.
							if (socialUser != null && socialUser.getMail() != null)
							{
								SharedPreferencesHelper.setSocialUser(socialUser);
								if (SharedPreferencesHelper.isUserIsWomen())
									getPictureView().setImageDrawable(getResources().getDrawable(R.drawable.image_woman));
								else
									getPictureView().setImageDrawable(getResources().getDrawable(R.drawable.image_man));

								// The default image is shown and the panel collapsed only after
								// the fetched user has been stored.
								toggleOptionSection(false);
							}
							else
								SharedPreferencesHelper.removeSocialUser();
						}
					});
				}
				else
					MainActivity.displayNoConnectionMessage(context);
			}
		});
	}

	private void sendDataToServer()
	{
		final TemplateRequest request;

		// Posts the name and the birthday exactly as typed, with the birthday as yyyy-MM-dd text.
		// The confirm handler calls finish() right after this method returns, so the callback runs
		// after the activity has started finishing.
		request = new TemplateRequest(context, TemplateRequest.Verb.POST);
		request.setService("user");
		request.setAction("userModify");

		final Type resultType = new TypeToken<TemplateRequestResult<String>>()
		{
		}.getType();

		request.setReturnType(resultType);
		request.addParameter("name", getEditNameTextView().getText().toString());
		request.addParameter("birthday", getBirthdayTextView().getText().toString());

		request.doesNotWantSpinner();
		request.execute(new TemplateRequest.Callback()
		{
			@Override
			public void onError(String error)
			{

			}

			@Override
			public void onCompleted(TemplateRequestResult result)
			{
				if (MainActivity.isNetworkConnected(context))
				{
					new CheckTokenTask().execute(new MainActivity.TaskPostExecute()
					{
						@Override
						public void onPostExecute(SocialUser socialUser)
						{
							if (socialUser != null && socialUser.getMail() != null)
							{
								SharedPreferencesHelper.setSocialUser(socialUser);

								Intent openSocialMenu = new Intent(PersonalModifyInfoActivity.this, PersonalAreaActivity2.class);
								// CLEAR_TOP together with SINGLE_TOP reuses an existing
								// PersonalAreaActivity2 in the task and closes the activities
								// above it, instead of stacking a new instance.
								openSocialMenu.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
								startActivity(openSocialMenu);
							}
							else
								SharedPreferencesHelper.removeSocialUser();
						}
					});
				}
				else
					MainActivity.displayNoConnectionMessage(context);
			}
		});
	}

	private void tryToGoToChangePhoto()
	{
		// Camera permission is required before the picture screen opens. If it is already granted,
		// that screen opens directly.
		boolean hasPermission = (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED);
		if (hasPermission)
		{
			goToChangePhoto();
		}
		else
		{
			// The answer arrives in onRequestPermissionsResult with MY_PERMISSIONS_CAMERA as the
			// request code.
			ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_CAMERA);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
	{
		if (requestCode == MY_PERMISSIONS_CAMERA)
		{
			// Empty results mean the request was interrupted. A denial does nothing, and the
			// options panel stays open.
			if (grantResults.length > 0 &&
					grantResults[0] == PackageManager.PERMISSION_GRANTED)
			{
				goToChangePhoto();
			}
		}
	}

	private void goToChangePhoto()
	{
		// Removes the panel and hides the mask at once, without the hide animation, before opening
		// the picture screen.
		getMainScreen().removeView(getPictureOptionsLayout());
		getGreyMaskView().setVisibility(View.INVISIBLE);

		Intent goToChangePictureActivity = new Intent(PersonalModifyInfoActivity.this, PersonalModifyPictureGetActivity.class);
		startActivity(goToChangePictureActivity);
	}

	private void toggleOptionSection(final boolean show)
	{
		// Showing makes the mask visible at once. Hiding instead removes the options layout at
		// once, and the mask is hidden only when the animation ends.
		if (show)
			getGreyMaskView().setVisibility(View.VISIBLE);
		else
		{
			final RelativeLayout parent = getMainScreen();
			parent.removeView(getPictureOptionsLayout());
		}

		ViewPropertyAnimator animator = getPictureOptionsBackground().animate();
		// Both directions call scaleY, with -150 for show and 150 for hide, over 150 ms.
		animator.scaleY(show ? translationAnimationAmount : -translationAnimationAmount);
		animator.setDuration(150);

		animator.setListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationEnd(Animator animation)
			{
				super.onAnimationEnd(animation);
				if (show)
				{
					RelativeLayout includeLayout;
					LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
					// Inflated with no parent and then given explicit parameters pinning it to the
					// bottom of the screen.
					includeLayout = (RelativeLayout) inflater.inflate(R.layout.personal_modify_info_options_layout, null);
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

					includeLayout.setLayoutParams(params);

					final RelativeLayout parent = getMainScreen();
					parent.addView(includeLayout);

					// The three option buttons are wired here because findViewById can find them
					// only after the inflated layout has been added.
					getPhotoCancelView().setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View view)
						{
							toggleOptionSection(false);
						}
					});

					getPhotoChangeView().setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View view)
						{
							tryToGoToChangePhoto();
						}
					});

					getPhotoDeleteView().setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View view)
						{
							deletePicture();
						}
					});
				}
				else
				{
					getGreyMaskView().setVisibility(View.INVISIBLE);
				}

			}
		});
		animator.start();
	}

	private RelativeLayout getMainScreen()
	{
		// Each getter looks up its view by id on every call and caches nothing. The options layout
		// getter and the photo button getters return views only while the inflated options layout
		// is attached.
		return (RelativeLayout) findViewById(R.id.screen);
	}

	private ImageView getBackButton()
	{
		return (ImageView) findViewById(R.id.back_btn);
	}

	private RelativeLayout getConfirmView()
	{
		return (RelativeLayout) findViewById(R.id.done_button);
	}

	private ImageView getPictureView()
	{
		return (ImageView) findViewById(R.id.photo);
	}

	private RelativeLayout getNameSectionView()
	{
		return (RelativeLayout) findViewById(R.id.name_section);
	}

	private RelativeLayout getBirthdaySectionView()
	{
		return (RelativeLayout) findViewById(R.id.birthday_section);
	}

	private EditText getEditNameTextView()
	{
		return (EditText) findViewById(R.id.name_edit_text);
	}

	private EditText getBirthdayTextView()
	{
		return (EditText) findViewById(R.id.birthday_edit_text);
	}

	private RelativeLayout getEditPhotoView()
	{
		return (RelativeLayout) findViewById(R.id.photo_section);
	}

	private RelativeLayout getPictureOptionsBackground()
	{
		return (RelativeLayout) findViewById(R.id.photo_options);
	}

	private RelativeLayout getPictureOptionsLayout()
	{
		return (RelativeLayout) findViewById(R.id.photo_options_layout);
	}

	private ImageView getGreyMaskView()
	{
		return (ImageView) findViewById(R.id.grey_mask);
	}

	private RelativeLayout getPhotoDeleteView()
	{
		return (RelativeLayout) findViewById(R.id.photo_delete);
	}

	private RelativeLayout getPhotoChangeView()
	{
		return (RelativeLayout) findViewById(R.id.photo_change);
	}

	private RelativeLayout getPhotoCancelView()
	{
		return (RelativeLayout) findViewById(R.id.photo_cancel);
	}
}
