package com.calmelix.restcall.util;

import com.calmelix.restcall.helper.StringHelper;

/**
 * Checks on the texts the server sends.
 */
public class Tools {

    /**
     * @return true when the text is one or more digits only
     */
    public static boolean isNumeric(String text) {
        return text != null && text.matches("\\d+");
    }

    public static boolean isEmpty(String text) {
        return StringHelper.isEmpty(text);
    }
}
