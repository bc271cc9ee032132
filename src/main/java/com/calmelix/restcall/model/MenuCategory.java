package com.calmelix.restcall.model;

/**
 * A category of a restaurant menu. parentId is 0 for a root category; sort orders the
 * categories of one level.
 */
public class MenuCategory extends PdoBase {

    private String name;
    private String description;
    private int parentId;
    private int sort;

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public int getParentId() {
        return parentId;
    }

    public int getSort() {
        return sort;
    }
}
