/*
 * Shows text in a TextView with the first case-insensitive match of a search string styled, either
 * in bold with a colour or in colour only. The search lowercases both strings with the US locale,
 * and the span covers the length of the search string from the match index. When there is no
 * match, the plain text is shown.
 */
package com.calmelix.restcall.helper;

import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.widget.TextView;

import java.util.Locale;

public class TextHighlightHelper {

    public static void highlightFilterdTextBold(String text, String highlightedText, int color, TextView textView) {
        String textToHighlight = highlightedText.toLowerCase(Locale.US);
        String tvt = text.toLowerCase(Locale.US);
        // Only the first occurrence is styled. For example, text "Pizza Place" and query "pla"
        // gives index 6, end 9, so "Pla" keeps its original case.
        int indexOfHighlightedWord = tvt.indexOf(textToHighlight);
        int indexOfLastHighlightedWord = indexOfHighlightedWord + highlightedText.length();
        if (indexOfHighlightedWord != -1) {
            Spannable highlightedWordOnResult = new SpannableString(text);
            // A single empty state set matches every view state, so the colour applies whatever
            // the state. A text size of -1 leaves the size unchanged.
            ColorStateList colorStateList = new ColorStateList(new int[][]{new int[]{}}, new int[] { color });
            TextAppearanceSpan highlightSpan = new TextAppearanceSpan(null, Typeface.BOLD, -1, colorStateList, null);
            highlightedWordOnResult.setSpan(highlightSpan, indexOfHighlightedWord, indexOfLastHighlightedWord, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(highlightedWordOnResult);
        } else {
            textView.setText(text);
        }
    }

    public static void highlightFilterdText(String text, String highlightedText, int color, TextView textView) {
        String textToHighlight = highlightedText.toLowerCase(Locale.US);
        String tvt = text.toLowerCase(Locale.US);
        int indexOfHighlightedWord = tvt.indexOf(textToHighlight);
        // The end is computed before the -1 check but is used only after a match is confirmed.
        int indexOfLastHighlightedWord = indexOfHighlightedWord + highlightedText.length();
        if (indexOfHighlightedWord != -1) {
            Spannable highlightedWordOnResult = new SpannableString(text);
            highlightedWordOnResult.setSpan(new ForegroundColorSpan(color), indexOfHighlightedWord, indexOfLastHighlightedWord, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(highlightedWordOnResult);
        } else {
            textView.setText(text);
        }
    }

}
