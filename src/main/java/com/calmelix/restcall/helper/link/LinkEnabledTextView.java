/*
 * Shows text in which every occurrence of each word in MenuHelper.dictionary becomes a clickable
 * span. gatherLinksForText strips line breaks, lets gatherLinks record each match for every
 * dictionary word, applies a span only where the text still holds that word, and then sets the
 * text. A click recolours the span and passes the matched word to mListener, which must be set
 * through setOnTextLinkClickListener before any link is clicked.
 */
package com.calmelix.restcall.helper.link;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.calmelix.restcall.R;
import com.calmelix.restcall.helper.MenuHelper;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
            Replacement for Text View that is Link Enabled
 */
public class LinkEnabledTextView extends TextView {
    /**
     * Receives every link click; it stays null until a listener is set.
     */
    public TextLinkClickListener mListener;

    /**
     * Reused across calls and cleared at the start of gatherLinksForText, so only the latest
     * text's matches remain.
     */
    private ArrayList<Hyperlink> listOfLinks = new ArrayList<Hyperlink>();

     /**
      * One match: the matched text, its span, and its start and end offsets in the Spannable.
      */
     class Hyperlink {
         CharSequence sequence;
         InternalURLSpan span;
         int start;
         int end;
     }

     /**
      * Each span keeps the shared Spannable and its own range so that onClick can restyle that
      * exact range.
      */
     class InternalURLSpan extends ClickableSpan{

         private String clickedSpan;
         private Spannable spanable;
         private int start;
         private int end;
         ColorStateList colorStateList = null;

         public InternalURLSpan(String clickedString,Spannable st,int start,int end) {
             clickedSpan = clickedString;
             spanable = st;
             this.start = start;
             this.end = end;
             try {
                 // Any failure loading the colour list is ignored and leaves colorStateList null.
                 colorStateList = getResources().getColorStateList(R.color.link_color);
             }
             catch (Exception e){

             }
         }
         @Override public void onClick(View widget) {
             // The red colour goes onto the shared Spannable, so it stays on this text after the
             // click.
             spanable.setSpan(new ForegroundColorSpan(Color.RED), start, end,
                     Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            ((TextView) widget).setText(spanable);
             mListener.onTextLinkClick(widget, clickedSpan);
         }
     }

    /*
          Basic constructor
     */
    public LinkEnabledTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /*
       Iterate through the text and search for dictionary words
     */
    public void gatherLinksForText(String text) {
       listOfLinks.clear();
       // Line breaks are removed, not replaced by spaces, so "a\nb" becomes "ab" before matching.
       text = text.replaceAll("(\\r|\\n)", "").trim();
       Spannable spannable = new SpannableString(text.trim());
        for (int i = 0; i < MenuHelper.dictionary.size(); i++) {
            String patternString = MenuHelper.dictionary.get(i).getWord().trim();
            // Pattern.quote makes each word match literally, so characters such as "." or "(" in a
            // dictionary word are not treated as regex syntax.
            Pattern pattern = Pattern.compile(Pattern.quote(patternString), Pattern.CANON_EQ);
            gatherLinks(listOfLinks, spannable, pattern);
        }

        // only apply spans whose range in the text still holds the matched word
        for (int i = 0; i < listOfLinks.size(); i++) {
            Hyperlink hyperlink = listOfLinks.get(i);

            // A span is applied only if its word appears in the text and its range still lies
            // inside the text and holds that word after trimming both sides.
            if (text.contains(hyperlink.span.clickedSpan)) {
                String word = hyperlink.span.clickedSpan;

                if (hyperlink.end <= text.length()) {
                    String substring = text.substring(hyperlink.start, hyperlink.end);

                    if (word.trim().compareTo(substring.trim()) == 0) {
                        try {
                            // Overlapping matches from different dictionary words each get their
                            // own span; a failure on one is logged and the rest still apply.
                            spannable.setSpan(hyperlink.span, hyperlink.start, hyperlink.end, 0);
                        } catch (Exception e) {
                            Log.e("SPAN", String.valueOf(e.getMessage()), e);
                        }
                    }
                }

            }
        }

        setText(spannable);
    }

    public void setOnTextLinkClickListener(TextLinkClickListener newListener) {
        mListener = newListener;
    }

    /*
         Gather all links for the regular expression
     */
    private final void gatherLinks(ArrayList<Hyperlink> links, Spannable s, Pattern pattern) {
        // find resumes after each match, so one word's matches never overlap: "aa" in "aaa" is
        // found only once, at offsets 0 to 2.
        Matcher m = pattern.matcher(s);
        while (m.find()) {

            int start = m.start();
            int end = m.end();
            Hyperlink link = new Hyperlink();
            link.sequence = s.subSequence(start, end);
            link.span = new InternalURLSpan(link.sequence.toString(), s, start, end);
            link.start = start;
            link.end = end;
            links.add(link);
        }
    }

}
