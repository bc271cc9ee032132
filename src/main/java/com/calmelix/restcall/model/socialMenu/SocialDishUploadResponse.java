package com.calmelix.restcall.model.socialMenu;

/**
 * The dish the server created from an uploaded picture: id, menuSocialDishId, name, pictureUrl
 * and restaurantId, as in MyDish.
 */
public class SocialDishUploadResponse extends MyDish {
}
