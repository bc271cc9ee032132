package com.calmelix.restcall.model;

/**
 * A restaurant tag of the filter screen (a kitchen, a kind of place...) inside its category.
 * checked is the user's choice on screen; it is not part of the server data.
 */
public class FilterTag extends PdoBase {

    private String label;
    private int categoryId;
    private boolean checked;

    public String getLabel() {
        return label;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
