package com.calmelix.restcall.model;

import java.io.Serializable;
import java.util.List;

/**
 * A category of filter tags with its tags, as the filter screen shows it. It is passed between
 * screens inside an Intent extra, hence Serializable.
 */
public class FilterTagsCategory implements Serializable {

    private int id;
    private int sort;
    private String label;
    private List<FilterTag> tags;

    public FilterTagsCategory(int id, int sort, String label, List<FilterTag> tags) {
        this.id = id;
        this.sort = sort;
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
