package com.calmelix.restcall.Listeners;

import android.view.View;

/**
 * Callback for a click on a RecyclerView item.
 */
public interface RecyclerItemClickListener {

    /**
     * Receives the clicked item view and its adapter position.
     */
    public void onItemClicked(View v, int position);
}
