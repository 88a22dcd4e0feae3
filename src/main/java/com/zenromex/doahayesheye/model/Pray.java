package com.zenromex.doahayesheye.model;

/**
 * One row of tbl_Pray: the Arabic text, its Persian translation and the name of its sound file.
 */
public class Pray {

    private int id;
    private int categoryId;
    private String ar;
    private String fa;
    private String sound;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getAr() {
        return ar;
    }

    public void setAr(String ar) {
        this.ar = ar;
    }

    public String getFa() {
        return fa;
    }

    public void setFa(String fa) {
        this.fa = fa;
    }

    public String getSound() {
        return sound;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }
}
