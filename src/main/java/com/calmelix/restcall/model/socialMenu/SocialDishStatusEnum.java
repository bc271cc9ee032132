/*
 * Four dish statuses; MyDish starts its status at WaitForFeedback.
 */
package com.calmelix.restcall.model.socialMenu;

public enum SocialDishStatusEnum {
    WaitForFeedback, WaitForConfirmation, Approved, Rejected
}
