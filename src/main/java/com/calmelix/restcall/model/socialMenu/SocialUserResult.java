/*
 * Wraps a response in Result, adding a readable error text and one SocialUser payload, both
 * exposed read-only.
 */
package com.calmelix.restcall.model.socialMenu;

import com.calmelix.restcall.model.Result;

public class SocialUserResult extends Result{

    private String error;

    public String getError() {
        return error;
    }

    private SocialUser data;

    public SocialUser getData() {
        return data;
    }

}
