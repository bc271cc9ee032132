/*
 * Holds the loaded menus, dishes, categories, gifts and word dictionary in static fields shared
 * across the app, with a few lookups over them. Readers treat the first entry of listMenu as the
 * current menu. Received gifts sit in a private sparse array keyed by gift id and can be turned
 * into a list sorted by gift order. reinit swaps in fresh collections for dishes and gifts only,
 * while menus, categories, the category map and the dictionary keep their contents.
 */
package com.calmelix.restcall.helper;

import android.util.SparseArray;

import com.calmelix.restcall.model.Gift;
import com.calmelix.restcall.model.Menu;
import com.calmelix.restcall.model.MenuCategory;
import com.calmelix.restcall.model.MenuDictionary;
import com.calmelix.restcall.model.MenuDish;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MenuHelper {

    public static String DISH_DETAIL_TYPE = "dish_detail_type";
    public static String DISH_LIST = "dish_list";
    public static String DISH_POSITION = "dish_position";

    public static List<MenuDish> listMenuDish = new ArrayList<>();
    public static List<MenuCategory> listMenuCategory = new ArrayList<>();
    public static List<Menu> listMenu = new ArrayList<>();
    public static SparseArray<Gift> listGift = new SparseArray<>();
    public static SparseArray<MenuCategory> mapMenuCategory = new SparseArray<>();
    public static List<MenuDictionary> dictionary = new ArrayList<>();

    private static SparseArray<Gift> listGiftReceived = new SparseArray<>();

    public static String getMenuTitle(){
        // Only the first menu is consulted, and null comes back when none is loaded.
        return listMenu != null && listMenu.size() > 0 ? listMenu.get(0).getDescription() : null;
    }

    /**
     * Linear scan with an exact, case-sensitive match; the first matching entry wins when words
     * repeat, and -1 means no match.
     */
    public static int getIDFromDictionary(String itemToFind){
        for (int i = 0; i < dictionary.size(); i++) {
            if(dictionary.get(i).getWord().compareTo(itemToFind)==0){
                return dictionary.get(i).getId();
            }
        }
        return -1;
    }



    public static Menu getMenu() {
        // Falls back to a new empty Menu, so callers never get null.
        Menu menu = new Menu();
        if(listMenu!=null && listMenu.size()>0) {
            menu = listMenu.get(0);
        }
        return menu;
    }

    public static SparseArray<Gift> getGiftReceived() {
        return listGiftReceived;
    }

    public static void addGiftReceived(Gift gift){
        // A gift whose id is already present replaces the earlier one.
        listGiftReceived.append(gift.getId(), gift);
    }

    public static void reinit() {
        listGiftReceived = new SparseArray<>();
        listMenuDish = new ArrayList<>();
        listGiftReceived = new SparseArray<>();
        listGift = new SparseArray<>();
    }
    /**
     * Values come out in ascending key order, which is gift id order.
     */
    private static List<Gift> asList(SparseArray<Gift> sparseArray) {
        if (sparseArray == null) return null;
        List<Gift> arrayList = new ArrayList<Gift>(sparseArray.size());
        for (int i = 0; i < sparseArray.size(); i++)
            arrayList.add(sparseArray.valueAt(i));
        return arrayList;
    }

    public static List<Gift> sortListByOrder(SparseArray<Gift> sparseArrayGift){
        List<Gift> giftList = asList(sparseArrayGift);
        // Sorts ascending by gift order; Collections.sort is stable, so gifts with equal order
        // keep their id order.
        Collections.sort(giftList, new Comparator<Gift>() {
            @Override
            public int compare(Gift lhs, Gift rhs) {
                // Explicit branches instead of a subtraction: orders 3 and 1 give 1, so the gift
                // with order 1 is placed first.
                return lhs.getGift_order() < rhs.getGift_order() ? -1 : (lhs.getGift_order() == rhs.getGift_order() ? 0 : 1);
            }
        });

        return giftList;
    }


}
