/*
 * Shared constants for the app: time spans in milliseconds, language and locale codes, preference
 * and key names, and the two screen-width qualifiers that RestcallResolution maps to values.
 */
package com.calmelix.restcall.helper.config;

public interface RestcallConfiguration {
    int MILLISECONDS_IN_SECONDS = 1000;
    int SECONDS_IN_MINUTE = 60;
    int MINUTES_IN_HOUR = 60;
    /**
     * 1000 × 60 = 60000.
     */
    int MILLISECONDS_IN_MINUTE = MILLISECONDS_IN_SECONDS * SECONDS_IN_MINUTE;
    /**
     * 60 × 60 = 3600, counted in seconds rather than milliseconds.
     */
    int SECONDS_IN_HOUR = SECONDS_IN_MINUTE * MINUTES_IN_HOUR;
    int EXPIRED_CALL_MINUTES = 20000;
    int WAITING_POP_UP_TIMER = 2000;
    int TIME_PRINT_TAG_EXPIRED = 5000;
    int TIME_PRINT_CONFIRM_CALL = 2000;
    /**
     * 1000 × 60 = 60000 ms, equal to MILLISECONDS_IN_MINUTE.
     */
    int SCREEN_SAVER_TIMER = MILLISECONDS_IN_SECONDS * 60;
    /**
     * 2 × 1000 = 2000 ms.
     */
    int SCREEN_SAVER_DETAIL_TIMER = 2 * MILLISECONDS_IN_SECONDS;

    int TIME_WAITER_LOCKED = 60000;

    String SHARED_NAME = "com.calmelix.restcall";

    String ARABIC_LANG_CODE = "ar";
    String HEBREW_LANG_CODE = "iw";
    String HEBREW_LOCALE  = "iw_IL";

    int ANIMATION_PUBLICITY_TIME = 1000;
    int ANIMATE_PUBLICITY_STAY_TIME = 3000;
    int ANIMATE_PUBLICITY_STAY_TIME_GIFT = 5000;

    String CODE_GUICHA_KEY = "codeguicha";

    String TOKEN_KEY = "token";

    String S3_DPI = "sw360dp";
    String S3MINI_DPI = "sw320dp";
}
