/*
 * A wrapping tag editor in which child views flow left to right and start a new row when the next
 * one would reach the right edge. The last child is an EditText, and addTag inserts every tag view
 * just before it. Typing a word wrapped in '#' on both ends turns it into a tag, and pressing
 * delete in the empty field removes the newest tag. tagsList keeps the tag strings in the same
 * order as the tag views, and an optional InputListener is told whether the field and tags hold
 * anything.
 */
package com.calmelix.restcall.widget;

import android.content.Context;
import android.graphics.Point;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import com.calmelix.restcall.R;

import java.util.ArrayList;
import java.util.List;

public class IngredientTagsLayout extends ViewGroup {

    /**
     * Added in the constructor and kept as the last child; addTag and removeLastTag work out their
     * indexes from that.
     */
    private EditText input;
    private Context context;
    /**
     * Tag strings in insertion order, without duplicates; entry i matches the tag view at child
     * index i.
     */
    private List<String> tagsList = new ArrayList<>();
    private InputListener listener = null;
    /**
     * Width of the default display in pixels, read once in initViews; onMeasure uses it only when
     * the parent sets no width.
     */
    private int deviceWidth;

    public IngredientTagsLayout(Context context) {
        this(context, null);
    }

    public IngredientTagsLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public IngredientTagsLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews(context);
    }

    private void initViews(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(  Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        deviceWidth = size.x;
        // The input is added here, so it is the first child, and every later tag goes in front of
        // it.
        addInput();
    }

    public interface InputListener {
        void onTextChange(boolean isEmpty);
    }
        @Override
        protected void onLayout(boolean b, int l, int t, int r, int b1) {
            final int count = getChildCount();
            final int paddingLeft = getPaddingLeft();
            int paddingTop = getPaddingTop();

            int currentWidth = paddingLeft;
            int currentHeight = paddingTop;

            final int width = getMeasuredWidth() - getPaddingRight();
            final int height = getMeasuredHeight() - getPaddingBottom();


            final int childWidth = width - paddingLeft;
            final int childHeight = height - paddingTop;

            int maxHeight = 0;

            for (int i = 0; i < count; i++) {
                final View child = getChildAt(i);
                // a hidden child ends the layout pass
                if (child.getVisibility() == GONE) {
                    return;
                }
                // Each child is measured again here, at most the inner width and height, so its
                // size can differ from the one found in onMeasure.
                child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.AT_MOST));
                int w = child.getMeasuredWidth();
                int h = child.getMeasuredHeight();

                // Uses >=, so a child that would end exactly on the edge also wraps. With width
                // 1000, left padding 20 and widths 400, 500 and 100, the second child ends at 920
                // and the third would reach 1020, so the third starts at x 20 one row lower.
                if (currentWidth + w >= width) {
                    currentWidth = paddingLeft;
                    // The next row starts below the tallest child of the row just closed.
                    currentHeight += maxHeight;
                    maxHeight = 0;
                }

                child.layout(currentWidth, currentHeight, currentWidth + w, currentHeight + h);


                if (maxHeight < h) {
                    maxHeight = h;
                }
                currentWidth += w;
            }

        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

            int maxHeight = 0;
            int maxWidth = 0;
            int childState = 0;
            int rowCount = 0;
            int allItemsWidth = getPaddingLeft();
            int rowHeight = 0;
            // With no width limit from the parent, the display width is the row limit; otherwise
            // the limit is the offered size less right padding.
            final int rowLimit = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                    ? deviceWidth : MeasureSpec.getSize(widthMeasureSpec) - getPaddingRight();

            int count = getChildCount();
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                if (child.getVisibility() != GONE) {
                    measureChild(child, widthMeasureSpec, heightMeasureSpec);
                    // The width reported at the end is that of the widest single child, not the
                    // widest row, resolved against the width spec.
                    maxWidth = Math.max(maxWidth, child.getMeasuredWidth());
                    // Rows wrap as in onLayout, against the width this view is given. Widths
                    // 300, 500 and 400 with a 1080 limit put the third child on a new row.
                    if (allItemsWidth + child.getMeasuredWidth() >= rowLimit){
                        allItemsWidth = getPaddingLeft();
                        maxHeight += rowHeight;
                        rowHeight = 0;
                        rowCount++;
                    }
                    allItemsWidth += child.getMeasuredWidth();
                    rowHeight = Math.max(rowHeight, child.getMeasuredHeight());

                    childState = combineMeasuredStates(childState, child.getMeasuredState());
                }
            }

            maxHeight += rowHeight;
            maxHeight = Math.max(maxHeight, getSuggestedMinimumHeight());

            setMeasuredDimension(resolveSizeAndState(Math.max(maxWidth, getSuggestedMinimumWidth()), widthMeasureSpec, childState), resolveSizeAndState(maxHeight, heightMeasureSpec, childState << MEASURED_HEIGHT_STATE_SHIFT));
        }


    public void setListener(InputListener listener) {
        this.listener = listener;
    }


    /**
     * Duplicates, matched by exact, case-sensitive equality, are ignored. The new view goes in at
     * index childCount - 1, just before the input, so the input stays last.
     */
    public void addTag(String str) {
        if (!isTagExist(str)){
            addView( new IngredientTagView(context, str), getChildCount() - 1);
            tagsList.add(str);
        }
    }

    public void addInput() {
        LayoutInflater inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        // With no parent given, the layout root's layout_ attributes are not applied; addView at
        // the end gives the field default params.
        input = (EditText) inflater.inflate(R.layout.ingredient_tags_view_input, null);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                Log.d("beforeTextChanged", charSequence.toString());
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                Log.d("onTextChanged", charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String editTextText = editable.toString();
                Log.d("afterTextChanged", editTextText);
                if (!editTextText.isEmpty()) {
                    // A tag needs more than two characters with '#' at both ends, so "#salt#"
                    // becomes "salt" while "#" and "##" do not. Resetting the field to "#" runs
                    // this watcher again with one character. The cursor then moves past that '#',
                    // so the next word already starts as a tag.
                    if (editTextText.length() > 2 && editTextText.startsWith("#") && editTextText.endsWith("#")) {
                        editTextText = editTextText.substring(1, editTextText.length() - 1);
                        addTag(editTextText);
                        input.setText("#");
                        input.setSelection(input.getText().length());
                    }
                    if (listener != null) {
                        listener.onTextChange(false);
                    }
                } else {
                    if (listener != null) {
                        // Empty text reports empty only when there are no tags, so clearing the
                        // field while tags remain sends nothing.
                        if (tagsList.isEmpty()) {
                            listener.onTextChange(true);
                        }
                    }
                }
            }
        });

        input.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts on key down only, so one press removes one tag. After a tag is made the
                // field holds "#", so the first delete erases that character and the next press
                // removes the tag. Returning true consumes the key.
                if(keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN &&  input.getText().toString().isEmpty() && !tagsList.isEmpty()) {
                    removeLastTag();
                    return true;
                } else {
                    return false;
                }
            }
        });
        addView(input);
    }

    public void removeLastTag() {
        if (!tagsList.isEmpty()) {
            tagsList.remove(tagsList.size() - 1);
            // childCount - 2 is the view right before the input, which matches the tagsList entry
            // just removed.
            removeViewAt(getChildCount() - 2);
            if (listener != null) {
                listener.onTextChange(tagsList.isEmpty());
            }
        }
    }

    public List<String> getTagList() {
        // Returns the live list; changing it adds or removes no tag views.
        return tagsList;
    }

    public String getTagListAsString() {
        String tag = input.getText().toString();
        // Text longer than one character that is still in the field is committed with its first
        // character dropped, so "#pepper" adds "pepper". Clearing the field then runs the text
        // watcher with empty text.
        if (tag.length() > 1) {
            addTag(tag.substring(1,tag.length()));
            input.setText("");
        }
        tag = "";
        // Joined with commas and no spaces: salt and pepper give "salt,pepper", and no tags give
        // an empty string.
        for (String str : tagsList) {
            if (!tag.isEmpty()) {
                tag += ",";
            }
            tag += str;
        }
        return tag;
    }

    private boolean isTagExist(String str){
        for (String string: tagsList) {
            if (string.equals(str)){
                return true;
            }
        }
        return false;
    }
}
