/*
 * Callback that receives the clicked view and the matched dictionary word from
 * LinkEnabledTextView.
 */
package com.calmelix.restcall.helper.link;

import android.view.View;

public interface TextLinkClickListener {
        public void onTextLinkClick(View textView,String clickedString);
}
