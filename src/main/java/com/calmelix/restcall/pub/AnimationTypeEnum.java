/*
 * Lists five named animation types; the constants carry no fields or behavior.
 */
package com.calmelix.restcall.pub;

public enum AnimationTypeEnum {
	MEAL_READY,
	PUB,
	SCREEN_SAVER,
	GIFT,
	MENU_PUB;
}
