package com.calmelix.restcall.model;

/**
 * The answer to one feedback question, as sent by JSonHelper.sendFeedback: the note of a star or
 * choice question, or the comment of a text question.
 */
public class FeedbackResponse {

    private int feedbackRestaurantId;
    private float note;
    private String comment;

    public int getFeedbackRestaurantId() {
        return feedbackRestaurantId;
    }

    public void setFeedbackRestaurantId(int feedbackRestaurantId) {
        this.feedbackRestaurantId = feedbackRestaurantId;
    }

    public float getNote() {
        return note;
    }

    public void setNote(float note) {
        this.note = note;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
