/*
 * Data holder for one category row. Its id is what CategoryAdapter hands to its click listener,
 * and the adapter picks name or en_name for display by the language.
 */
package com.zenromex.doahayesheye.model;

/**
 * One row of tbl_Category. name is the Persian name, en_name the English one.
 */
public class Category {

    private int id;
    private String name;
    private String icon;
    private String en_name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getEn_name() {
        return en_name;
    }

    public void setEn_name(String en_name) {
        this.en_name = en_name;
    }
}
