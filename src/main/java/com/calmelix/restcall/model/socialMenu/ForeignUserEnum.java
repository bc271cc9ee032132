/*
 * Three constants used as SocialPic's foreignUser value, which defaults to LOOKEAT.
 */
package com.calmelix.restcall.model.socialMenu;

public enum ForeignUserEnum {
    FACEBOOK, INSTAGRAM, LOOKEAT
}
