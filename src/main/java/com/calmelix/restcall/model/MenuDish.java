package com.calmelix.restcall.model;

/**
 * One dish of a restaurant menu, with its restaurant's details for the dishes lists that mix
 * restaurants. The prices 1 to 3 are optional texts with their descriptions; price is the main
 * price. The natural order puts the most loved dishes first.
 */
public class MenuDish extends PdoBase implements Comparable<MenuDish> {

    private String name;
    private String description;
    private String pictureUrl;
    private double price;
    private String price1;
    private String price2;
    private String price3;
    private String price1Description;
    private String price2Description;
    private String price3Description;
    private int love;
    private boolean loveMe;
    private int menuCategoryId;
    /**
     * Starts as "" so that callers can test it with isEmpty().
     */
    private String categoryBackgroundUrl = "";
    private boolean categoryTextColorWhite;
    private int restaurantId;
    private String restaurantName;
    private String restaurantPicture;
    private String address;
    private String city;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public double getPrice() {
        return price;
    }

    public String getPrice1() {
        return price1;
    }

    public String getPrice2() {
        return price2;
    }

    public String getPrice3() {
        return price3;
    }

    public String getPrice1Description() {
        return price1Description;
    }

    public String getPrice2Description() {
        return price2Description;
    }

    public String getPrice3Description() {
        return price3Description;
    }

    public int getLove() {
        return love;
    }

    public void setLove(int love) {
        this.love = love;
    }

    public boolean isLoveMe() {
        return loveMe;
    }

    public void setLoveMe(boolean loveMe) {
        this.loveMe = loveMe;
    }

    public int getMenuCategoryId() {
        return menuCategoryId;
    }

    public String getCategoryBackgroundUrl() {
        return categoryBackgroundUrl;
    }

    public boolean isCategoryTextColorWhite() {
        return categoryTextColorWhite;
    }

    public int getRestaurantId() {
        return restaurantId;
    }

    public String getRestaurantName() {
        return restaurantName;
    }

    public String getRestaurantPicture() {
        return restaurantPicture;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    /**
     * Popularity order: more loves first.
     */
    @Override
    public int compareTo(MenuDish other) {
        return Integer.compare(other.love, love);
    }
}
