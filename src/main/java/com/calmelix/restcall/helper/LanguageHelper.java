package com.calmelix.restcall.helper;

import java.util.Locale;

/**
 * The language the server should answer in: the device's.
 */
public class LanguageHelper {

    private static final LanguageHelper instance = new LanguageHelper();

    public static LanguageHelper getInstance() {
        return instance;
    }

    /**
     * @return the ISO 639 code of the default locale ("en", "fr", "iw"...)
     */
    public String getLanguageCode() {
        return Locale.getDefault().getLanguage();
    }
}
