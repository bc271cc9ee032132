/*
 * Ties each connection method to its string code, and fromString looks an entry up from that code.
 */
package com.calmelix.restcall;

public enum ConnectionMethodEnum {

    BY_CODE("Code"),
    BY_QRCODE("QRCode");

    private String code;

    private ConnectionMethodEnum(final String code) {
        this.code = code;
    }

    public String getCode() {
        return this.code;
    }

    /**
     * Matching ignores case, so "qrcode" gives BY_QRCODE; null or an unknown code returns null.
     */
    public static ConnectionMethodEnum fromString(String status) {
        if (status != null) {
            for (ConnectionMethodEnum entry : ConnectionMethodEnum.values()) {
                if (status.equalsIgnoreCase(entry.code)) {
                    return entry;
                }
            }
        }
        return null;
    }
}
