/*
 * Holds a category's id, name, active flag and SubCatModel entries. It has setters only, so
 * nothing shown here reads the values back.
 */
package com.appcenter.model;

import java.util.ArrayList;

/** One entry of the maker's app-center answer (see SplashHomeActivity.readResponse). */
public class CategoryModel {
    private String id;
    private String name;
    /**
     * A string, not a boolean, so any active check has to compare text.
     */
    private String is_active;
    private ArrayList<SubCatModel> sub_category;

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIs_active(String is_active) {
        this.is_active = is_active;
    }

    public void setSub_category(ArrayList<SubCatModel> sub_category) {
        this.sub_category = sub_category;
    }

}
