/*
 * Bundles the dish, category and menu lists into one object. Each list starts as an empty
 * ArrayList, and the getters return the live list, so adding to it changes this object. A setter
 * swaps in the caller's list, which may be null.
 */
package com.calmelix.restcall.model;

import java.util.ArrayList;
import java.util.List;

public class MenuData extends PdoBase {

    private List<MenuDish> dishsList = new ArrayList<MenuDish>();
    private List<MenuCategory> categorisList = new ArrayList<>();
    private List<Menu> menusList = new ArrayList<>();

    public List<MenuDish> getDishsList() {
        return dishsList;
    }

    public void setDishsList(List<MenuDish> dishsList) {
        this.dishsList = dishsList;
    }

    public List<MenuCategory> getCategorisList() {
        return categorisList;
    }

    public void setCategorisList(List<MenuCategory> categorisList) {
        this.categorisList = categorisList;
    }

    public List<Menu> getMenusList() {
        return menusList;
    }

    public void setMenusList(List<Menu> menusList) {
        this.menusList = menusList;
    }

}
