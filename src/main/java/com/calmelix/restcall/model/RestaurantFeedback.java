/*
 * Holds three feedback values as doubles that default to 0.0, mapped to JSON keys through Gson
 * annotations.
 */
package com.calmelix.restcall.model;

import com.google.gson.annotations.SerializedName;

public class RestaurantFeedback {

    /**
     * Each key equals its field name, so renaming the Java field still reads and writes the same
     * JSON key.
     */
    @SerializedName("feedback0")
    private double feedback0;

    @SerializedName("feedback1")
    private double feedback1;

    @SerializedName("feedback2")
    private double feedback2;

    public double getFeedback0() {
        return feedback0;
    }

    public void setFeedback0(double feedback0) {
        this.feedback0 = feedback0;
    }

    public double getFeedback1() {
        return feedback1;
    }

    public void setFeedback1(double feedback1) {
        this.feedback1 = feedback1;
    }

    public double getFeedback2() {
        return feedback2;
    }

    public void setFeedback2(double feedback2) {
        this.feedback2 = feedback2;
    }
}
