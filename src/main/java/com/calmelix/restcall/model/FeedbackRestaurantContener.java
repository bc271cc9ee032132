/*
 * Pairs one feedback question with the Android widget that answers it, and reads or resets that
 * widget according to the question's feedback type id. value must match the id: a RatingBar for 1,
 * a List of ToggleButton for 2, an EditText for 3. init clears the widget, getNote turns types 1
 * and 2 into a number, and getComment returns the text for type 3.
 */
package com.calmelix.restcall.model;

import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.ToggleButton;

import java.util.List;

public class FeedbackRestaurantContener {

    private FeedbackSetting feedbackRestaurant;
    /**
     * Kept as Object so one holder fits all three widget kinds. A widget that does not match the
     * type id makes the casts below throw ClassCastException.
     */
    private Object value;


    public FeedbackRestaurantContener(FeedbackSetting feedbackRestaurant, Object value) {
        super();
        this.feedbackRestaurant = feedbackRestaurant;
        this.value = value;
    }

    public FeedbackSetting getFeedbackRestaurant() {
        return feedbackRestaurant;
    }

    public void setFeedbackRestaurant(FeedbackSetting feedbackRestaurant) {
        this.feedbackRestaurant = feedbackRestaurant;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public boolean isComment() {
        return 3 == this.feedbackRestaurant.getFeedback_type_id();
    }

    public void init() {
        int feedback_type_id = this.feedbackRestaurant.getFeedback_type_id();

        // 1: star rating, 2: emoticon toggles, 3: text comment
        switch (feedback_type_id) {
            case 1:
                ((RatingBar) value).setRating(0);
                break;

            case 2:
                List<ToggleButton> emoticonsCtr = (List<ToggleButton>) value;
                for (int i = 0; i < emoticonsCtr.size(); i++) {
                    emoticonsCtr.get(i).setChecked(false);
                }
                break;

            case 3:
                ((EditText) value).setText("");
                break;
            default:
                break;
        }

    }


    /**
     * Type 2 example: toggles off, on, off give 2. If several are checked, the last checked one
     * wins; if none is checked, the result is 0. Type 3 and unknown ids also give 0.
     */
    public float getNote() {
        float noteValue = 0;

        int feedback_type_id = this.feedbackRestaurant.getFeedback_type_id();

        switch (feedback_type_id) {
            case 1:
                noteValue = ((RatingBar) value).getRating();
                break;

            case 2:
                // the note is the 1-based position of the checked emoticon
                List<ToggleButton> emoticonsCtr = (List<ToggleButton>) value;
                for (int i = 0; i < emoticonsCtr.size(); i++) {
                    if (emoticonsCtr.get(i).isChecked()) {
                        noteValue = i + 1;
                    }
                }
                break;

            default:
                break;
        }

        return noteValue;
    }

    /**
     * Returns an empty string for any type other than 3, so a non-empty result always came from an
     * EditText.
     */
    public String getComment() {
        String textValue = "";

        int feedback_type_id = this.feedbackRestaurant.getFeedback_type_id();

        if (3 == feedback_type_id) {
            textValue = ((EditText) value).getText().toString();
        }

        return textValue;
    }
}
