/*
 * Maps the two screen-width qualifier strings from RestcallConfiguration to enum values, with
 * S3_MINI as the fallback.
 */
package com.calmelix.restcall.helper.config;

public enum RestcallResolution {
    S3(RestcallConfiguration.S3_DPI),S3_MINI(RestcallConfiguration.S3MINI_DPI);

    private RestcallResolution(String dpi) {
        this.dpi = dpi;
    }

    private String dpi;

    public String getResolution() {
        return this.dpi;
    }

    /**
     * Compares ignoring case, so "SW360DP" gives S3, while null or an unknown value such as
     * "sw600dp" gives S3_MINI.
     */
    public static RestcallResolution fromString(String string) {
        if (string != null) {
            for (RestcallResolution resolution : RestcallResolution.values()) {
                if (string.equalsIgnoreCase(resolution.dpi)) {
                    return resolution;
                }
            }
        }
        return S3_MINI;
    }
}
