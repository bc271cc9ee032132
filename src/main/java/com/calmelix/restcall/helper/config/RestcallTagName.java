/*
 * Holds the string names used as tags across the app, mostly for popups, error screens and other
 * fragments. Each value is distinct, and a new constant should keep it that way, since two
 * constants with equal text could not be told apart wherever the strings are compared. The values
 * mix hyphen and underscore styles and must be used exactly as written; for example
 * "fragment-confirm" and "fragment-confirm-status" are different tags.
 */
package com.calmelix.restcall.helper.config;

public interface RestcallTagName {
    String FRAGMENT_FEEDBACK_TAG = "fragment_feedback_tag";
    String TAG_FRAGMENT_FEEDBACK_ALREADY_SEND = "feedback-already-send-tag";
    String TAG_FRAGMENT_FEEDBACK_INFO = "fragment_feedback_info";
    String TAG_POPUP_WAITING_FRAGMENT = "waiting-tag";
    String TAG_POPUP_CALL_WAITING_FRAGMENT = "fragment-waiting-status";
    String TAG_POPUP_CALL_CONFIRM_FRAGMENT = "fragment-confirm";
    String TAG_POPUP_CALL_SUCCESS_FRAGMENT = "fragment-confirm-status";
    String TAG_POPUP_LOADING = "fragment-loading";
    /**
     * These six are plain camel-case words rather than fragment-style names, paired by bill or
     * waiter for the call, cancel and tokef cases.
     */
    String TAG_CALL_BILL = "callBill";
    String TAG_CALL_WAITER = "callWaiter";
    String TAG_CANCEL_BILL = "cancelBill";
    String TAG_CANCEL_WAITER = "cancelWaiter";
    String TAG_TOKEF_BILL = "tokefBill";
    String TAG_TOKEF_WAITER = "tokefWaiter";
    String FRAGMENT_LEAK = "fragment_leak";

    /**
     * Tags from here down cover the welcome, home, VIP, gift, screen-saver, tutorial, error and
     * menu screens.
     */
    String WELCOME_FRAGMENT_TAG = "welcome_fragment";
    String TAG_FRAGMENT_SHARED = "fragment-shared";
    String TAG_FRAGMENT_VIP_SUCCESS = "fragment-vip-success";
    String TAG_FRAGMENT_HOME_TOP = "fragment-home-top";
    String TAG_FRAGMENT_VIP = "vip-fragment-tag";
    String TAG_FRAGMENT_VIP_ANNONCE = "fragment-vip-annonce";
    String TAG_FRAGMENT_GIFT = "gift-fragment-tag";
    String NO_SIMULTANOUS_FRAGMENT_TAG = "no_simultanous_fragment_tag";
    String PHONE_NOT_VALIDATE_FRAGMENT_TAG = "phone-no-validate-fragment";
    String EXTRA_FRAGMENT_TAG = "extra_fragment_tag";
    String TAG_SCREEN_SAVER_DETAIL = "screen-saver-detail";
    String CODE_PROTECTED_FRAGMENT_TAG = "code-protected-tag";
    String EXIT_CONFIRM_FRAGMENT_TAG = "exit-confirm-fragment-tag";
    String FRAGMENT_CODE_PROTECTED_ERROR = "fragment_code_protected_error";
    String FRAGMENT_VIP_ERROR = "fragment_vip_error_tag";
    String FRAGMENT_LOGIN_ERROR_NO_INTERNET = "fragment_login_error_no_internet_tag";
    String FRAGMENT_LOGIN_ERROR_WRONG_CODE = "fragment_login_error_wrong_code_tag";
    String FRAGMENT_LOGIN_ERROR_BLOCK_PHONE = "fragment_login_error_block_phone";
    String FRAGMENT_SCREEN_SAVER = "fragment_screen_saver_tag";
    String FRAGMENT_DIDACTICIEL_PAGE_2_TAG = "fragment_didacticiel_page_2_tag";
    String FRAGMENT_DIDACTICIEL_TAG = "fragment_didacticiel_tag";
    String MENU_FRAGMENT_TAG = "menu-fragment";
    String TAG_FRAGMENT_HOME_BOTTOM = "fragment-home-bottom";
    String TAG_FRAGMENT_MORE_INFO = "fragment-more-info";
}
