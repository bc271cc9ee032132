package com.calmelix.restcall.model;

import java.io.Serializable;
import java.util.List;

/**
 * A category of filter tags with its tags, as the filter screen shows it. It is passed between
 * screens inside an Intent extra, hence Serializable. Its sort rank is not kept: nothing reads it.
 */
public class FilterTagsCategory implements Serializable {

    private int id;
    private String label;
    private List<FilterTag> tags;

    public FilterTagsCategory(int id, int sort, String label, List<FilterTag> tags) {
        this.id = id;
        this.label = label;
        this.tags = tags;
    }

    public int getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public List<FilterTag> getTags() {
        return tags;
    }
}
