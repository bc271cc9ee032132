package com.calmelix.restcall.model;

import com.calmelix.restcall.model.socialMenu.SocialUser;

/**
 * A user who liked a feed item: the social user's name, picture and points.
 */
public class FeedLikeUsersItem extends SocialUser {
}
