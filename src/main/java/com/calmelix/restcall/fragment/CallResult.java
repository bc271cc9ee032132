/*
 * Holds the outcome of one call: its type, a success flag and error text.
 */
package com.calmelix.restcall.fragment;

import com.calmelix.restcall.dialog.CallTypeEnum;

public class CallResult {
	public CallTypeEnum callType;
	public String error;
	public boolean success;
}
