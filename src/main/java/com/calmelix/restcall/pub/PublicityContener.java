package com.calmelix.restcall.pub;

/**
 * One item of the publicity queue: its type and the data that type shows (a picture URL for PUB
 * and MENU_PUB, a MenuDish for SCREEN_SAVER, a Gift for GIFT, null for MEAL_READY).
 */
public class PublicityContener {

    private AnimationTypeEnum type;
    private Object data;

    public PublicityContener(AnimationTypeEnum type, Object data) {
        this.type = type;
        this.data = data;
    }

    public AnimationTypeEnum getType() {
        return type;
    }

    public Object getData() {
        return data;
    }
}
