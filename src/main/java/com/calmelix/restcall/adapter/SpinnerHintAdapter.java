/*
 * An ArrayAdapter of strings whose constructors pass their arguments straight to ArrayAdapter. It
 * changes only the reported count, so the last string stays stored but is never listed.
 */
package com.calmelix.restcall.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

public class SpinnerHintAdapter extends ArrayAdapter<String>{

    private boolean mOpenInitiated = false;

    public SpinnerHintAdapter(Context context, int resource) {
        super(context, resource);
    }

    public SpinnerHintAdapter(Context context, int resource, int textViewResourceId) {
        super(context, resource, textViewResourceId);
    }

    public SpinnerHintAdapter(Context context, int resource, String[] objects) {
        super(context, resource, objects);
    }

    public SpinnerHintAdapter(Context context, int resource, int textViewResourceId, String[] objects) {
        super(context, resource, textViewResourceId, objects);
    }

    public SpinnerHintAdapter(Context context, int resource, List<String> objects) {
        super(context, resource, objects);
    }

    public SpinnerHintAdapter(Context context, int resource, int textViewResourceId, List<String> objects) {
        super(context, resource, textViewResourceId, objects);
    }

    // the last item is the hint and is not listed
    @Override
    public int getCount() {
        int count = super.getCount();
        // With 4 strings the count is 3. With none it stays 0 rather than -1.
        return count > 0 ? count - 1 : count;
    }

}
