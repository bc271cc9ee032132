/*
 * Enumerates two call types, WAITER and BILL.
 */
package com.calmelix.restcall.dialog;

public enum CallTypeEnum {

    WAITER,
    BILL
}
