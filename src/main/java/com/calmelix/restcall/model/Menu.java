/*
 * Describes one menu as a name, a description, two background URLs and two text colour flags,
 * stored and returned without logic.
 */
package com.calmelix.restcall.model;

public class Menu extends PdoBase {

    private String name;
    private String description;
    /**
     * Both background URLs start as empty strings, so their getters return "" rather than null
     * until set, while name and description start as null.
     */
    private String backgroundUrl = "";
    private String categoryBackgroundUrl = "";
    /**
     * Both colour flags read false until their setters change them.
     */
    private boolean categoryTextColorWhite;
    private boolean descriptionTextColorWhite;

    public boolean isDescriptionTextColorWhite() {
        return descriptionTextColorWhite;
    }

    public void setDescriptionTextColorWhite(boolean descriptionTextColorWhite) {
        this.descriptionTextColorWhite = descriptionTextColorWhite;
    }

    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    public boolean isCategoryTextColorWhite() {
        return categoryTextColorWhite;
    }

    public void setCategoryTextColorWhite(boolean categoryTextColorWhite) {
        this.categoryTextColorWhite = categoryTextColorWhite;
    }

    /**
     * Stores the value as given, so passing null makes getBackgroundUrl return null.
     */
    public void setBackgroundUrl(String backgroundUrl) {
        this.backgroundUrl = backgroundUrl;
    }

    public String getCategoryBackgroundUrl() {
        return categoryBackgroundUrl;
    }

    public void setCategoryBackgroundUrl(String categoryBackgroundUrl) {
        this.categoryBackgroundUrl = categoryBackgroundUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
