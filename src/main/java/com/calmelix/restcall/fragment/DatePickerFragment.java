/*
 * Shows a date picker that starts on the optional "date" argument in epoch milliseconds, or on
 * now. When Set is pressed, it passes the chosen date and the VipFields parsed from the fragment
 * tag to the listener in the "listener" argument. The listener must be Serializable because it
 * travels inside the argument Bundle.
 */
package com.calmelix.restcall.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.DatePicker;

import com.calmelix.restcall.application.RestCallApplication;
import com.calmelix.restcall.model.VipFields;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
	
	private DatepickerListener mListener;
	private Date time;
	
	public interface DatepickerListener extends Serializable {
		void onDatePickerReturn(VipFields tag, Date date);
	}
	
	public Date getTime(){
		return time;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
        
        // The arguments must hold a "listener" entry of this type, or the cast fails.
        mListener  = (DatepickerListener) getArguments().get("listener");
        
        // Use the given date, or the current date, as the default date in the picker
        Calendar currentDateAndTime = createCalendar();
        
        int year = currentDateAndTime.get(Calendar.YEAR);
        int month = currentDateAndTime.get(Calendar.MONTH);
        int day = currentDateAndTime.get(Calendar.DAY_OF_MONTH);
        
        DatePickerDialog builder = new DatePickerDialog(getActivity(), this, year, month, day);
        
        // The button labels are looked up by name at runtime; a missing name gives 0, and
        // getString then throws Resources.NotFoundException.
        int setString = RestCallApplication.getAppContext().getResources().getIdentifier("datepicker_set", "string", getActivity().getPackageName());
        int cancelString = RestCallApplication.getAppContext().getResources().getIdentifier("datepicker_cancel", "string", getActivity().getPackageName());
        
        // The dialog itself is the positive listener, and its click handler calls onDateSet on
        // this fragment.
        builder.setButton(DatePickerDialog.BUTTON_POSITIVE,  getResources().getString(setString), builder);  
        // A null listener just closes the dialog without a callback.
        builder.setButton(DatePickerDialog.BUTTON_NEGATIVE,  getResources().getString(cancelString), (DialogInterface.OnClickListener) null);  
        
        return builder;
    }

    private Calendar createCalendar() {
    	
    	Calendar currentDateAndTime = null;
    	 
    	if(getArguments().containsKey("date")){
    		Long date = getArguments().getLong("date");
    		currentDateAndTime = Calendar.getInstance();
    		currentDateAndTime.setTimeInMillis(date);
    		Date dateUser = new Date();
    		dateUser.setTime(date);
    	}else{
    		currentDateAndTime = Calendar.getInstance();
    	}
    	return currentDateAndTime;
    }
    
	public void onDateSet(DatePicker view, int year, int month, int day) {
		
		Calendar calendar = Calendar.getInstance();
	    // The month is zero based, as the picker gives it, and the time of day is left at the
	    // current time from getInstance.
	    calendar.set(year, month, day);
        time = calendar.getTime();
        // The fragment's tag must be a name that VipFields.fromString recognises.
        mListener.onDatePickerReturn(VipFields.fromString(getTag()),time);
	}
}
