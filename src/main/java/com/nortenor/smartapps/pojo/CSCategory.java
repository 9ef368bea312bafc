package com.nortenor.smartapps.pojo;

/**
 * One customer support case category: its id and title.
 */
public class CSCategory {

    /**
     * Both fields are kept as text. The id is never parsed here.
     */
    private String cat_id;
    private String cat_title;

    public String getCat_id() {
        return cat_id;
    }

    public void setCat_id(String cat_id) {
        this.cat_id = cat_id;
    }

    public String getCat_title() {
        return cat_title;
    }

    public void setCat_title(String cat_title) {
        this.cat_title = cat_title;
    }
}
