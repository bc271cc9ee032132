package com.calmelix.restcall.model;

/**
 * One question of a restaurant's feedback form. feedback_type_id gives its widget: 1 stars,
 * 2 a choice among choice1 to choice4, 3 a text comment. The natural order follows the type, then
 * the id, so the star questions come first and the comment last.
 */
public class FeedbackSetting extends PdoBase implements Comparable<FeedbackSetting> {

    private int feedback_type_id;
    private int langue_id;
    private String question;
    private String choice1;
    private String choice2;
    private String choice3;
    private String choice4;

    public int getFeedback_type_id() {
        return feedback_type_id;
    }

    public int getLangue_id() {
        return langue_id;
    }

    public String getQuestion() {
        return question;
    }

    public String getChoice1() {
        return choice1;
    }

    public String getChoice2() {
        return choice2;
    }

    public String getChoice3() {
        return choice3;
    }

    public String getChoice4() {
        return choice4;
    }

    @Override
    public int compareTo(FeedbackSetting other) {
        if (feedback_type_id != other.feedback_type_id) {
            return Integer.compare(feedback_type_id, other.feedback_type_id);
        }
        return Integer.compare(getId(), other.getId());
    }
}
