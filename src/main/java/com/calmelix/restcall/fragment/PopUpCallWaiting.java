/*
 * Shows the call-waiting popup for the call type passed in the "type" argument. The layout is
 * inflated only on the first onCreateView, and later calls return the same view; the type is read
 * from the arguments on each call.
 */
package com.calmelix.restcall.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calmelix.restcall.R;
import com.calmelix.restcall.dialog.CallTypeEnum;

public class PopUpCallWaiting extends RestcallFragment
{
    
    private CallTypeEnum confirmEnum;
    private View view;
    
    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        if(view == null)
        {
            view = inflater.inflate(R.layout.popup_call_waiting, container, false);
        }
        int confirmType = this.getArguments().getInt("type");
        // The argument is an ordinal of CallTypeEnum, so a value outside 0 to values().length - 1
        // throws ArrayIndexOutOfBoundsException.
        confirmEnum = CallTypeEnum.values()[confirmType];
        
        return configureView(container);
    }
    
    private View configureView(ViewGroup container)
    {
        switch(confirmEnum)
        {
            case BILL:
                break;
            case WAITER:
                break;
        }
        return view;
    }
    @Override
    public String getTagName()
    {
        return "fragment-waiting-status";
    }
}
