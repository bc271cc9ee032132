/*
 * Report reasons, each tied to a string value. fromString matches that value ignoring case and
 * falls back to NOT_IN_MENU for null or unknown input: "OTHER" maps to OTHER, but "misc" maps to
 * NOT_IN_MENU.
 */
package com.calmelix.restcall.model.socialMenu;

public enum ReportImageEnum {
    IMAGE_NAME("image_name_report"),
    NOT_IN_MENU("dish_not_in_menu_report"),
    OTHER("other");

    private String value;

    private ReportImageEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public static ReportImageEnum fromString(String value) {
        if (value != null) {
            for (ReportImageEnum entry : ReportImageEnum.values()) {
                if (value.equalsIgnoreCase(entry.value)) {
                    return entry;
                }
            }
        }
        return ReportImageEnum.NOT_IN_MENU;
    }
}
