/*
 * Extends Result with a data field that holds a SocialDishUploadResponse, read and replaced
 * through its getter and setter.
 */
package com.calmelix.restcall.model;

import com.calmelix.restcall.model.socialMenu.SocialDishUploadResponse;

public class SocialPictureUploadResult extends Result {

    private SocialDishUploadResponse data;

    public SocialDishUploadResponse getData() {
        return data;
    }

    public void setData(SocialDishUploadResponse data) {
        this.data = data;
    }
}
