/*
 * Extends Result with a data list of Autosuggest entries; the list starts out null until set.
 */
package com.calmelix.restcall.model.socialMenu;

import com.calmelix.restcall.model.Result;

import java.util.List;

public class AutosuggestResult extends Result {
    private List<Autosuggest> data;

    public List<Autosuggest> getData() {
        return data;
    }

    public void setData(List<Autosuggest> data) {
        this.data = data;
    }
}
